// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the reading area: health news, discover topics with their articles, notices, and the
// H5 pages of articles (article/details_h5?id=) and of the scale pop-up ads (index/news?ID=).
//
// Table "article" (seed), every readable article: id, kind "news" (the news tab) / "find" (a
//   discover topic's) / "notice", cid (news column), classId (a findClass id, kind find), title,
//   image (relative), add_time, likes int (read count: each opened page counts it up), body (HTML).
// Table "findClass" (seed), the discover topics: id, title, imgUrl [relative paths] (the topic's banner).
// A notice's webaddr is the id of its article, the page that opens it.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class NewsApi {

    private NewsApi() {
    }

    static void register(MdyxServer s) {
        s.api("article/get_unifiend_list", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject row : newest("news")) {
                if (req.str("cid").isEmpty() || req.str("cid").equals(row.getString("cid"))) {
                    out.add(Db.pick(row, "id", "title", "add_time").fluentPut("image_input", req.abs(row.getString("image"))));
                }
            }
            return Reply.ok(Reply.page(req, out));
        });
        s.api("findClass/getFindClassInfoList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : Db.table("findClass")) {
                out.add(Db.pick(row, "title", "imgUrl").fluentPut("id", row.getString("id")));
            }
            return Reply.ok(out);
        });
        s.api("findDetails/getFindDetailsByClassId", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : newest("find")) {
                if (req.str("classId").equals(row.getString("classId"))) {
                    out.add(Db.pick(row, "id", "title", "likes").fluentPut("specificDate", row.getString("add_time"))
                            .fluentPut("imgUrl", req.abs(row.getString("image"))));
                }
            }
            return Reply.ok(out);
        });
        s.api("Article/GetNoticeList.ashx", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : newest("notice")) {
                out.add(Db.pick(row, "title").fluentPut("webaddr", row.getString("id")));
            }
            return Reply.ok(out);
        });
        s.page("article/details_h5", req -> {
            JSONObject row = Db.find("article", "id", req.str("id"));
            if (row == null) {
                return null;
            }
            row.put("likes", row.getIntValue("likes") + 1);
            String image = row.getString("image") == null ? "" : "<img src=\"/" + row.getString("image") + "\" width=\"100%\">";
            return Reply.html(row.getString("title"), "<p>" + row.getString("add_time") + " · " + row.get("likes")
                    + "阅读</p>" + image + row.getString("body"));
        });
        s.page("index/news", req -> {
            JSONObject ad = Db.find("scaleAdv", "id", req.str("ID"));
            return ad == null ? null : Reply.html(ad.getString("title"), "<img src=\"/" + ad.getString("img")
                    + "\" width=\"100%\"><p>" + ad.getString("content") + "</p>");
        });
    }

    /** The articles of a kind, newest first. */
    private static List<JSONObject> newest(String kind) {
        List<JSONObject> rows = Db.where("article", "kind", kind);
        rows.sort((a, b) -> b.getString("add_time").compareTo(a.getString("add_time")));
        return rows;
    }
}

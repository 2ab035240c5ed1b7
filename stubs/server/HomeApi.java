// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the home feed and the courses: banners, home categories, course plans, course lists,
// course details with their lessons, lesson videos (paid courses need access) and my courses.
//
// Table "banner": {id, classId "1" home / "3" find page, image (relative file path), title}
// Table "recommend", the home categories: {id, title, icon (relative)}; sportsGoods.categoryId
//   points at them.
// Table "gradeCate", the course plans of the home plan grid: {id, name, pic (relative)}
// Table "special", one record per course:
//   id, title, image (relative), banner [relative paths], label [texts], type int (5 = video column,
//   whose entries are topics: courses of their own with pid = the column's id), money String
//   ("0.00" free), browse_count int (counted up by each opened detail), gradeId (a gradeCate id),
//   subjectId, pid ("" for a course of the lists)
// Table "task", the lessons: {id, special_id, title, image (relative), link (relative video file)}
// Table "specialUser": {uid, special_id, kind "buy" (bought: opens a paid course) / "study"
//   (a lesson of it was played)}; my courses are the courses a user has a record of.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class HomeApi {

    private HomeApi() {
    }

    static void register(MdyxServer s) {
        s.api("index/get_banner", req -> {
            String classId = req.str("classId").isEmpty() ? "1" : req.str("classId");
            return Reply.ok(rows(Db.where("banner", "classId", classId), "id", "image", "title"));
        });
        s.api("index/get_recommend", req -> Reply.ok(Reply.withFile(req, Db.table("recommend"), "icon", "id", "title")));
        s.api("special/get_grade_cate", req -> Reply.ok(Reply.withFile(req, Db.table("gradeCate"), "pic", "id", "name")));
        s.api("special/get_special_list", req -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : Db.where("special", "pid", "")) {
                if (matches(req, "grade_id", row, "gradeId") && matches(req, "subject_id", row, "subjectId")
                        && matches(req, "type", row, "type") && row.getString("title").contains(req.str("search"))) {
                    found.add(card(req, row));
                }
            }
            return Reply.ok(Reply.page(req, found));
        });
        s.api("special/details", req -> {
            JSONObject special = Db.find("special", "id", req.str("id"));
            if (special == null) {
                return Reply.fail("课程不存在");
            }
            special.put("browse_count", special.getIntValue("browse_count") + 1);
            JSONArray banner = new JSONArray();
            for (Object path : special.getJSONArray("banner")) {
                banner.add(req.abs((String) path));
            }
            return Reply.ok(card(req, special).fluentPut("banner", banner));
        });
        s.api("special/get_course_list", req -> {
            JSONObject special = Db.find("special", "id", req.str("special_id"));
            if (special == null) {
                return Reply.fail("课程不存在");
            }
            // a video column lists its topics, any other course its lessons
            Object id = special.get("id");
            JSONArray entries = Reply.withFile(req, special.getIntValue("type") == 5 ? Db.where("special", "pid", id)
                    : Db.where("task", "special_id", id), "image", "id", "title");
            for (int i = 0; i < entries.size(); i++) {
                entries.getJSONObject(i).put("special_id", String.valueOf(id));
            }
            return Reply.ok(new JSONObject().fluentPut("list", Reply.page(req, entries)));
        });
        s.api("special/getTaskInfo", HomeApi::taskInfo);
        s.api("special/get_my_grade_list", req -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JSONObject record : Db.where("specialUser", "uid", req.str("uid"))) {
                ids.add(String.valueOf(record.get("special_id")));
            }
            List<JSONObject> mine = new ArrayList<>();
            for (String id : ids) {
                mine.add(card(req, Db.find("special", "id", id)));
            }
            return Reply.ok(new JSONObject().fluentPut("list", Reply.page(req, mine)));
        });
    }

    /** The lesson's video; a paid course needs a bought record of the user, else code "403". */
    private static Object taskInfo(Req req) {
        JSONObject task = Db.find("task", "id", req.str("task_id"));
        JSONObject special = task == null ? null : Db.find("special", "id", task.get("special_id"));
        if (special == null || !String.valueOf(special.get("id")).equals(req.str("special_id"))) {
            return Reply.fail("课程不存在");
        }
        // a topic is sold with its video column
        JSONObject course = special.getString("pid").isEmpty() ? special : Db.find("special", "id", special.get("pid"));
        String uid = req.str("uid");
        if (new BigDecimal(course.getString("money")).signum() > 0 && !has(uid, course, "buy")) {
            JSONObject refused = Reply.fail("暂无权限播放");
            refused.put("code", "403");
            return refused;
        }
        if (Db.find("user", "id", uid) != null && !has(uid, course, "study")) {
            Db.insert("specialUser", new JSONObject(true).fluentPut("uid", uid).fluentPut("special_id", course.get("id"))
                    .fluentPut("kind", "study"));
        }
        JSONObject info = Db.pick(task, "id", "title", "special_id").fluentPut("link", req.abs(task.getString("link")));
        return Reply.ok(new JSONObject().fluentPut("taskInfo", info));
    }

    private static boolean has(String uid, JSONObject course, String kind) {
        for (JSONObject record : Db.where("specialUser", "uid", uid)) {
            if (record.getString("kind").equals(kind) && String.valueOf(record.get("special_id")).equals(String.valueOf(course.get("id")))) {
                return true;
            }
        }
        return false;
    }

    /** A filter the app sends as "" or "0" for any. */
    private static boolean matches(Req req, String param, JSONObject row, String key) {
        String wanted = req.str(param);
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(String.valueOf(row.get(key)));
    }

    /** A course as the lists show it. */
    private static JSONObject card(Req req, JSONObject special) {
        return Db.pick(special, "id", "title", "type", "money", "browse_count", "label")
                .fluentPut("image", req.abs(special.getString("image")));
    }

    private static JSONArray rows(List<JSONObject> rows, String... keys) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.add(Db.pick(row, keys));
        }
        return out;
    }

}

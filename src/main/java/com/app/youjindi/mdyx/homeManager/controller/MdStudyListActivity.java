package com.app.youjindi.mdyx.homeManager.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.mineManager.controller.MdMineStudyListActivity;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;

import java.util.HashMap;

/**
 * 方案课程: the courses of one course plan of the home plan grid (TypeName, TypeId), listed as
 * 我的课程 lists the user's courses.
 */
public class MdStudyListActivity extends MdMineStudyListActivity {

    @Override
    public void initView(String titleValue) {
        super.initView(titleValue);
        tv_top_center.setText(getIntent().getStringExtra("TypeName"));
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        HashMap<String, String> params = new HashMap<>();
        params.put("grade_id", getIntent().getStringExtra("TypeId"));
        params.put("page", "1");
        params.put("limit", "20");
        action.requestPostHttpData(asyncResult, RequestParamsModel.commonRequestParamsToJson(params), CommonUrl.getHomeStudyListUrl);
    }

    @Override
    public void getListInfo(String result) {
        // The course list comes as data; the list it extends reads data.list.
        JSONObject reply = TextUtils.isEmpty(result) ? null : JSON.parseObject(result);
        if (reply != null) {
            reply.put("data", new JSONObject().fluentPut("list", reply.get("data")));
        }
        super.getListInfo(reply == null ? result : reply.toJSONString());
    }
}

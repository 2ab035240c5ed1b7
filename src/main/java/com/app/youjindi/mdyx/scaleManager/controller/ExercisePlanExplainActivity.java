/*
 * Shows the details of one exercise step, fetched by the id passed from the plan details screen.
 * initView reads SPORTID and SportImage from the Intent and sends REQUEST_SPORT_CLASS_DETAIL. The
 * response goes through onSuccess to getPlanSportDetailInfo, which fills five text views from the
 * first data entry and hands the full video URL and the action name to initPlayer. Failures and
 * bad responses end in toasts, and a successful response with no entries closes the screen.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.scaleManager.model.SportClassModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exercise_plan_explain)
public class ExercisePlanExplainActivity extends BaseStatusBarActivity {

    /**
     * Step id from the SPORTID extra, sent as "id" in the detail request.
     */
    private String sportId = "";
    private String sportImage = "";

    @ViewInject(R.id.sport_nandu)
    private TextView sport_nandu;
    @ViewInject(R.id.sport_qixie)
    private TextView sport_qixie;
    @ViewInject(R.id.sport_buwei)
    private TextView sport_buwei;
    @ViewInject(R.id.sport_huxi)
    private TextView sport_huxi;
    @ViewInject(R.id.sport_yaoling)
    private TextView sport_yaoling;

    @Override
    public void initView(String tittle) {
        // The passed title is replaced by this screen's fixed title.
        super.initView("运动计划详解");

        sportId = getIntent().getStringExtra("SPORTID");
        sportImage = getIntent().getStringExtra("SportImage");
        requestPlanSportDetailDataApi();
    }

    /**
     * Copies the first entry's fields into the text views. It is called only after a status 1
     * response that has data.
     */
    public void initViewController(SportClassModel.DataDTO info) {
        // Difficulty is shown as a count followed by a fixed suffix, so a difficulty of 3 reads
        // 3颗星.
        sport_nandu.setText(info.getDifficulty() + "颗星");
        sport_qixie.setText(info.getApparatus());
        sport_buwei.setText(info.getPosition());
        sport_huxi.setText(info.getBreathing());
        sport_yaoling.setText(info.getAction());

        // The video path in the response is relative and gets the server address from BaseHuiApp
        // as a prefix.
        initPlayer(BaseHuiApp.APP_SERVER_SUO_URL + info.getVideo(), info.getActionName());
    }

    private void initPlayer(String vedioUrl, String vedioTitle) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void enterTinyWindow(View view) {
    }


    // 请求运动动作详情接口
    private void requestPlanSportDetailDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", sportId);
        // Builds the JSON body into the inherited requestParams, which doInBackground reads when
        // it posts.
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // REQUEST_SPORT_CLASS_DETAIL selects getSportsDetailsById in doInBackground and
        // getPlanSportDetailInfo in onSuccess.
        request(CommonCode.REQUEST_SPORT_CLASS_DETAIL, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // REQUEST_SPORT_CLASS_DETAIL is the only code with an endpoint here.
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_CLASS_DETAIL:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getSportsDetailsById);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_CLASS_DETAIL:
                getPlanSportDetailInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A request failure shows the network error toast and leaves the views empty.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Checks in order for non-empty text, a parsed model, status 1 and at least one data entry.
     * Each failed check shows the request-failed toast, except empty data, which shows a message
     * and finishes the screen. An HttpException from parsing shows the unusual-request toast.
     */
    public void getPlanSportDetailInfo(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                SportClassModel model = JsonMananger.jsonToBean(resultInfo, SportClassModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        if (model.getData().size() > 0) {
                            initViewController(model.getData().get(0));
                        } else {
                            ToastUtils.showAnimToast("运动计划修复中");
                            finish();
                        }
                    } else {
                        ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
                    }
                } else {
                    ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


}

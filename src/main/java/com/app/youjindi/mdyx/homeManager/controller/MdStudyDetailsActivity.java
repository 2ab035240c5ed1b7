/*
 * Shows one course's details and its lesson list, and plays a lesson's video in an embedded
 * player. initView reads the course id, type, price and count from the Intent, builds the list,
 * sends two requests, and sets up the player. Each request stores its parameters in the shared
 * requestParams field, and a request code picks the URL in doInBackground and the parser in
 * onSuccess. Tapping a row either opens MdStudyDetailsMoreActivity (type 5) or asks for a play
 * address and starts playback here. The pause, stop, resume and destroy callbacks share playFlag,
 * position and a delayed runnable to pause, release and restore the player.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.model.MdStudyDetailListModel;
import com.app.youjindi.mdyx.homeManager.model.MdStudyDetailModel;
import com.app.youjindi.mdyx.homeManager.model.MdStudyVedioModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;
import org.song.videoplayer.QSVideo;
import org.song.videoplayer.media.BaseMedia;
import org.song.videoplayer.media.IjkMedia;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_study_details)
public class MdStudyDetailsActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.ivExerciseP_banner)
    private ImageView ivExerciseP_banner;
    @ViewInject(R.id.tvExerciseP_title)
    private TextView tvExerciseP_title;
    @ViewInject(R.id.tvExerciseP_number)
    private TextView tvExerciseP_number;
    @ViewInject(R.id.tvExerciseP_ka)
    private TextView tvExerciseP_ka;
    @ViewInject(R.id.tvExerciseP_add)
    private TextView tvExerciseP_add;
    @ViewInject(R.id.tvExerciseP_instruction)
    private TextView tvExerciseP_instruction;
    @ViewInject(R.id.tvExerciseP_time)
    private TextView tvExerciseP_time;
    @ViewInject(R.id.tvExerciseP_total)
    private TextView tvExerciseP_total;

    @ViewInject(R.id.rvExercise_plan)
    private RecyclerView rvExercise_plan;
    private CommonAdapter commonAdapter;
    /**
     * Rows of the lesson list, shared by the adapter, the row click handler and getPlanDetailInfo,
     * which appends to it.
     */
    private List<MdStudyDetailListModel.DataDTO.ListDTO> list = new ArrayList<>();

    /**
     * Comes from the ISPLATLIST extra, is shown in tvExerciseP_ka, and is forwarded unchanged to
     * the next page for type 5.
     */
    private String readNum = "0";
    private String sportId = "";
    /**
     * Type 5 makes row taps open nested pages and the total label count topics; any other value
     * plays the tapped row here.
     */
    private int studyType=0;
    /**
     * A price of 0 shows a fixed free label instead of the number.
     */
    private float studyMoney=0;

    @ViewInject(R.id.study_lab)
    private TextView study_lab;

    @Override
    public void initView(String title) {
        super.initView("课程详情");

        readNum = getIntent().getStringExtra("ISPLATLIST");
        sportId = getIntent().getStringExtra("SPORTID");
        studyType=getIntent().getIntExtra("STUDYTYPE",0);

        studyMoney= getIntent().getFloatExtra("STUDYMONEY",0);
        // An exact float comparison: only a missing extra or an explicit 0 counts as free, so 0.01
        // shows "0.01".
        if (studyMoney==0){
            tvExerciseP_number.setText("免费");
        }else {
            tvExerciseP_number.setText(studyMoney+"");
        }
        tvExerciseP_ka.setText(readNum);

        // The adapter must exist before getPlanDetailInfo calls notifyDataSetChanged on it.
        initListViews();
        requestPlanDetailDataApi();
        requestStudyListApi();
        initVideoPlayer();
    }

    @ViewInject(R.id.beisu_play)
    TextView beisu_play;

    /**
     * Holds whether the video was playing when onPause ran, so that onResume restarts only a video
     * that was playing.
     */
    private boolean playFlag;

    Class<? extends BaseMedia> decodeMedia;

    String url;

    /**
     * The last link returned by the play-address request.
     */
    private String requestPlayUrl = "";

    private void play(String url, Class<? extends BaseMedia> clazz) {
        // Releases any current media before the decoder is swapped and a new source is set up.
        demoVideoView.release();
        demoVideoView.setDecodeMedia(clazz);

        // All four entries use the same url and differ only in their definition and resolution
        // labels, so choosing a quality in the player does not change the stream.
        demoVideoView.setUp(QSVideo.Build(url).title("示例专栏").definition("标清").resolution("标清 720P").build()
                , QSVideo.Build(url).title("示例专栏").definition("高清").resolution("高清 1080P").build()

                , QSVideo.Build(url).title("示例专栏").definition("2K").resolution("超高清 2K").build()
                , QSVideo.Build(url).title("示例专栏").definition("4K").resolution("极致 4K").build()

        );
        demoVideoView.play();
        this.url = url;
        this.decodeMedia = clazz;

    }

    /**
     * Playback position saved by the delayed release runnable; onResume seeks to it once and
     * resets it to 0, so a value of 0 means there is nothing to restore.
     */
    private int position;

    DemoQSVideoView demoVideoView;

    public void initVideoPlayer() {
        demoVideoView = findViewById(R.id.qs);
        demoVideoView.getCoverImageView().setImageResource(R.drawable.ic_720x400);
        demoVideoView.enterFullMode = 3;
        demoVideoView.isWindowGesture = true;
        demoVideoView.setPlayListener(new PlayListener() {

            // Records the latest mode reported by the player.
            int mode;

            @Override
            public void onStatus(int newStatus) {
                // 5: playback completed
                if (newStatus == 5) {
                    demoVideoView.quitWindowFullscreen();
                }
            }

            @Override
            public void onMode(int newMode) {
                mode = newMode;
            }

            @Override
            public void onEvent(int what, Integer... integers) {
                // close icon of the system float window
                if (what == 1005 && integers[0].intValue() == R.id.help_float_close
                        && demoVideoView.isSystemFloatMode()) {
                    finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // When the player handles back itself and is in system float mode, the task moves to the
        // background so the floating video keeps running. When the player does not handle it, the
        // activity handles back as usual.
        if (demoVideoView.onBackPressed()) {
            if (demoVideoView.isSystemFloatMode()) {
                moveTaskToBack(true);
            }
        } else super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any pending delayed release first, so returning within 15 seconds keeps the
        // player alive. A released player is restored to the saved position.
        if (playFlag) demoVideoView.play();
        handler.removeCallbacks(runnable);
        if (position > 0) {
            demoVideoView.seekTo(position);
            position = 0;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // In system float mode the video keeps playing while the page is paused, so nothing is
        // saved or paused.
        if (demoVideoView.isSystemFloatMode())
            return;
        // Saves whether the video was playing before pausing it, for onResume.
        playFlag = demoVideoView.isPlaying();
        demoVideoView.pause();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Float mode skips scheduling the release. Otherwise the player is released after 15000 ms
        // in the background, unless onResume cancels it first.
        if (demoVideoView.isSystemFloatMode())
            return;

        // release the player if the page stays in the background
        handler.postDelayed(runnable, 15000);
    }

    private Handler handler = new Handler();
    /**
     * Saves the position unless playback had completed, so a finished video starts from the
     * beginning on return, then releases the player.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 5: playback completed
            if (demoVideoView.getCurrentState() != 5)
                position = demoVideoView.getPosition();
            demoVideoView.release();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the system float window before the release, then cancels any pending delayed
        // release so it cannot run after destruction.
        if (demoVideoView.isSystemFloatMode()) {
            demoVideoView.quitWindowFloat();
        }
        demoVideoView.release();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * Current playback speed, shown on beisu_play.
     */
    float rate = 1.0f;

    /**
     * Steps the speed by 0.25 and wraps around. For example, 1.75 becomes 2.0, then 2.25 exceeds
     * 2.0 and resets to 0.25.
     */
    public void playVideoRateSet() {
        rate = rate + 0.25f;
        if (rate > 2.0f) {
            rate = 0.25f;
        }
        // If the decoder rejects the speed, a toast is shown and the stored rate goes back to 1.0,
        // so the label shows x1.0.
        if (!demoVideoView.setSpeed(rate)) {
            Toast.makeText(this, "该解码器不支持", Toast.LENGTH_SHORT).show();
            rate = 1.0f;
        }
        beisu_play.setText("倍速播放 x" + rate);
    }

    private void initListViews() {

        beisu_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoRateSet();
            }
        });

        tvExerciseP_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Binds each row's image and title from list; the llExerciseP_top block is hidden only on
        // the first row.
        commonAdapter = new CommonAdapter<MdStudyDetailListModel.DataDTO.ListDTO>(mContext, R.layout.item_exercise_plan, list) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llExerciseP_top, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.llExerciseP_top, View.VISIBLE);
                }
                MdStudyDetailListModel.DataDTO.ListDTO listModel = MdStudyDetailsActivity.this.list.get(position);
                viewHolder.setImageUrl(R.id.ivExerciseP_image, listModel.getImage());
                viewHolder.setTitleText(R.id.tvExerciseP_name, listModel.getTitle());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // For type 5 the item's id becomes SPORTID of the next page, this page's sportId
                // is passed as ZHUANLANID, and the column's price and learner count go along.
                // Otherwise the item's task and special ids are used to fetch a play address.
                if (studyType==5){
                    Intent intent = new Intent(mContext, MdStudyDetailsMoreActivity.class);
                    intent.putExtra("SPORTID", list.get(position).getId()+"");
                    intent.putExtra("ZHUANLANID", sportId);
                    intent.putExtra("STUDYMONEY", studyMoney);
                    intent.putExtra("ISPLATLIST", readNum);
                    startActivity(intent);
                }else {
                    MdStudyDetailListModel.DataDTO.ListDTO dto = list.get(position);
                    String task_id=dto.getId()+"";
                    String special_id=dto.getSpecial_id();
                    requestStudyListPlayUrlApi(task_id,special_id);
                }
            }
        });

        // The adapter starts with an empty list; rows appear once getPlanDetailInfo fills the list
        // and notifies the adapter.
        rvExercise_plan.setLayoutManager(new LinearLayoutManager(this));
        rvExercise_plan.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

// --------------------------------------------------------------------------------------------------------------------------

    /**
     * 方案详情接口
     */
    private void requestPlanDetailDataApi() {
        // requestParams is a shared field read later in doInBackground, so it is assigned right
        // before each request call.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", sportId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_SPORT_DETAIL, true);
    }

    private void requestStudyListApi() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("special_id", sportId);
        // Requests only the first page of up to 100 rows; no further pages are fetched, so rows
        // beyond 100 never show.
        params.put("page", "1");
        params.put("limit", "100");
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(8012, true);
    }

    /**
     * 获取播放地址
     */
    private void requestStudyListPlayUrlApi(String task_id, String sepcilId) {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("special_id", sepcilId);
        params.put("task_id", task_id);
        // Sends the user id along with the task and special ids, so the server can decide whether
        // this user may play the video.
        params.put("uid", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(8020, true);
    }

    /**
     * Runs the network call for each request code against its own URL; unknown codes do nothing.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // 网络请求响应
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_DETAIL:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getMdStudyDetailUrl);
                break;
            case 8012:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getMdStudyDetailListUrl);
                break;
            case 8020:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestStudyTaskVedioUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Sends the body's string form to the parser for that request code.
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_DETAIL:
                addSportPlanToUserJsonToModel(result.toString());
                break;
            case 8012:
                getPlanDetailInfo(result.toString());
                break;
            case 8020:
                getPlanVedioplayDetailInfo(result.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Every failed request, whatever its code, shows the same network error toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // 错误信息
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 详情返回值解析
     **/
    public void addSportPlanToUserJsonToModel(String resultInfo) {
        // Closes the loading dialog before parsing, so it closes even if the body is empty or
        // malformed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                //model 对象
                MdStudyDetailModel detailModel = JsonMananger.jsonToBean(resultInfo, MdStudyDetailModel.class);
                if (detailModel != null && detailModel.getData() != null) {

                    // Until the image loads, the banner shows the same placeholder that the video
                    // cover uses.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_720x400);
                    // Only the first banner image and the first label are shown, when there are any.
                    if (!detailModel.getData().getBanner().isEmpty())
                        Glide.with(this).load(detailModel.getData().getBanner().get(0)).apply(options).into(ivExerciseP_banner);
                    tvExerciseP_title.setText(detailModel.getData().getTitle());
                    if (!detailModel.getData().getLabel().isEmpty())
                        study_lab.setText(detailModel.getData().getLabel().get(0));

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getPlanDetailInfo(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                //model 对象
                MdStudyDetailListModel model = JsonMananger.jsonToBean(resultInfo, MdStudyDetailListModel.class);
                // Only code 200 fills the list; any other code, or a null model, shows the
                // request-failed toast and leaves the list unchanged.
                if (model != null && model.getCode() == 200) {
                    // Appends without clearing, so each successful response adds to the rows
                    // already present.
                    for (MdStudyDetailListModel.DataDTO.ListDTO dto : model.getData().getList()) {
                        list.add(dto);
                    }
                    // Both counters use the list size. For example, 12 rows show "12", and the
                    // total reads 共12节专题 for type 5 or 共12节课程 otherwise.
                    tvExerciseP_time.setText(list.size() + "");
                    if (studyType==5){
                        tvExerciseP_total.setText("共" + list.size() + "节专题");
                    }else {
                        tvExerciseP_total.setText("共" + list.size() + "节课程");
                    }

                    commonAdapter.notifyDataSetChanged();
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

    /**
     * 获得播放地址
     */
    public void getPlanVedioplayDetailInfo(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                // The code is read through a generic map before bean parsing, so a 403 shows the
                // no-permission toast and nothing else is parsed.
                if (String.valueOf(JsonMananger.jsonToMap(resultInfo).get("code")).equals("403")) {
                    ToastUtils.showAnimToast("暂无权限播放");
                } else {
                    MdStudyVedioModel model = JsonMananger.jsonToBean(resultInfo, MdStudyVedioModel.class);
                    // A code other than 200 or 403, or a null model, shows the request-failed
                    // toast.
                    if (model != null && model.getCode() == 200) {
                        MdStudyVedioModel.DataDTO.TaskInfoDTO taskInfo = model.getData().getTaskInfo();
                        // An empty link does nothing: no toast, and the banner stays in place.
                        if (!TextUtils.isEmpty(taskInfo.getLink())) {

                            requestPlayUrl = taskInfo.getLink();
                            play(requestPlayUrl, IjkMedia.class);

                            // Once playback starts, the player and the speed button replace the
                            // banner image.
                            demoVideoView.setVisibility(View.VISIBLE);
                            ivExerciseP_banner.setVisibility(View.GONE);
                            beisu_play.setVisibility(View.VISIBLE);

                        }
                    } else {
                        ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
                    }
                }
            } else {
                ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


}

/*
 * Lets the user publish a slimming post made of one cropped photo and a text. A tap on the image
 * frame asks for camera and storage permissions; granted() opens a bottom dialog that starts
 * either the camera or the gallery, and onActivityResult sends either result through a crop step.
 * When the crop returns, the image is encoded, previewed and uploaded at once, and the server's
 * reply fills uploadImgUrl. Submit then posts the user id, that URL and the text, and a success
 * reply deletes the local photo folder, sets RESULT_OK and finishes. Both requests pass their body
 * through the shared requestParams field, which must be set just before request(what) is called.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.scaleManager.model.UploadImageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.PhotoUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseActionMd.StatusMsg;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 瘦身秀
 */
@ContentView(R.layout.activity_thin_body_release)
public class ThinBodyReleaseActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.flRelease_image)
    private FrameLayout flRelease_image;
    @ViewInject(R.id.ivRelease_delete)
    private ImageView ivRelease_delete;
    @ViewInject(R.id.tvThinBody_submit)
    private TextView tvThinBody_submit;

    @ViewInject(R.id.etThinBody_content)
    private EditText etThinBody_content;
    @ViewInject(R.id.ivRelease_image)
    private ImageView ivRelease_image;

    private Dialog photoDialog;
    private Uri cropImageUri;
    private String img_release = "";
    private String uploadImgUrl = "";


    @Override
    public void initView(String tittle) {
        // The title string is fixed here and the tittle argument is not used.
        super.initView("发布动态");

        initViewListener();

    }

    private void initViewListener() {
        // These three views all route to onClick below and are told apart by view id.
        View[] listListen = {flRelease_image, ivRelease_delete, tvThinBody_submit};
        for (int i = 0; i < listListen.length; i++) {
            View view = listListen[i];
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // When MlmmApp.isCanClick() returns false, the tap is dropped before any branch runs.
        if (!MlmmApp.isCanClick())
            return;

        switch (v.getId()) {
            case R.id.flRelease_image:
                // The outcome arrives through the overrides below: granted() opens the photo
                // dialog and denied() only shows a toast.
                requestPermissions(mContext, permissions);
                break;
            case R.id.ivRelease_delete:
                // Clearing uploadImgUrl blocks submit again until another crop and upload succeed.
                // img_release keeps the old encoded string until the next crop overwrites it.
                ivRelease_image.setImageDrawable(null);
                uploadImgUrl = "";
                break;
            case R.id.tvThinBody_submit:
                // Submit is blocked until statusMessageJsonToModel has stored a URL. Picking an
                // image is not enough, because the URL arrives only after request POST_RELEASE_IMG succeeds.
                if (TextUtils.isEmpty(uploadImgUrl)) {
                    DialogToast.T.showAnimToast(this, "请上传图片");
                    return;
                }
                // TextUtils.isEmpty does not trim, so text made only of spaces passes this check.
                if (TextUtils.isEmpty(etThinBody_content.getText().toString())){
                    DialogToast.T.showAnimToast(this, "请填写动态内容");
                    return;
                }
                postThinBodyDongTaiApi();
                break;
            default:
                break;
        }
    }

    /**
     * 权限申请成功
     */
    @Override
    public void granted() {
        showPhotoDialog();
    }

    /**
     * 权限申请失败
     */
    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    //camera
    private String folderUriPath = Environment.getExternalStorageDirectory().getPath() + "/image_app";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image_app/photo.jpg";
    /**
     * These field initializers run when the activity object is built, before initView. fileUri
     * receives the camera picture and fileCropUri receives the cropped image.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(folderUriPath), "/photo.jpg");
    private File fileCropUri = new File(PhotoUtils.checkDirPath(folderUriPath), "/cropphoto.jpg");
    /**
     * All three permissions are requested together from the image-frame tap.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 显示选择图片的dialog
    private void showPhotoDialog() {
        // A fresh view is inflated on every call, but it becomes the dialog's content only the
        // first time, when photoDialog is still null.
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(outerView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) outerView.getLayoutParams();
            // Setting the width to the display width in pixels makes the bottom dialog span the
            // full screen.
            params.width = getResources().getDisplayMetrics().widthPixels;
            outerView.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        photoDialog.show();
        outerView.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });
        outerView.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // The camera writes into fileUri, and its result comes back to onActivityResult
                // with REQUEST_CODE_CAMERA.
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });
        outerView.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // The gallery result returns the chosen item as data.getData() under
                // REQUEST_CODE_GALLERY.
                PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
    }

    // 判断sdcard是否被挂载
    public static boolean hasSdcard() {
        // This returns true only for the exact MEDIA_MOUNTED state, so a card mounted read-only
        // counts as absent.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    // 通过uri加载图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 打开相机
            case CommonCode.REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // cropImageUri is stored in a field because the REQUEST_CROP branch reads the
                    // cropped file back from it and does not use the crop's result intent.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri imageUri = Uri.fromFile(fileUri);
                    //回调加载图片
                    if (imageUri != null) {
                        // The full-size camera file is the crop source, and the cropped output
                        // goes to fileCropUri.
                        PhotoUtils.cropImageUri(mActivity, imageUri, cropImageUri, 4, 3);
                    }
                }
                break;
            // 打开相册
            case CommonCode.REQUEST_CODE_GALLERY:
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    if (data != null && data.getData() != null) {
                        // The picked item's URI is turned into a path string by
                        // PhotoUtils.getPath. If the path is empty or data is null, nothing is
                        // cropped and no message is shown.
                        String strImagePath = PhotoUtils.getPath(mActivity, data.getData());
                        if (!TextUtils.isEmpty(strImagePath)) {
                            Uri imageUri = Uri.parse(strImagePath);
                            //回调加载图片
                            if (imageUri != null) {
                                PhotoUtils.cropImageUri(mActivity, imageUri, cropImageUri, 4, 3);
                            }
                        }
                    }

                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            // 裁剪完成
            case PhotoUtils.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    //get bitmap
                    Bitmap imageBitmap = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    if (imageBitmap != null) {
                        // The encoded string is kept in img_release and sent as the imgData field
                        // of the upload.
                        img_release = PhotoUtils.bitmapStreamToBaseStringImg(imageBitmap);
                        ivRelease_image.setImageBitmap(imageBitmap);
                        ivRelease_image.setBackgroundResource(0);
                        // The upload starts as soon as the crop finishes, and submit stays blocked
                        // until its reply sets uploadImgUrl.
                        postThinBodyDongTaiImageApi();
                    }
                }
                break;
            default:
                break;
        }
    }



    /*************************************上传数信息************************************/

    private void postThinBodyDongTaiApi() {
        // The progress dialog is dismissed in addOrderEvaluationInfo once the reply has been
        // parsed.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        params.put("imgUrl", uploadImgUrl);
        params.put("content", etThinBody_content.getText().toString());

        // doInBackground reads this shared requestParams field, so it has to be assigned before
        // request() is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // The same request code selects the URL in doInBackground and the parser in onSuccess.
        request(CommonCode.REQUEST_RELEASE_SHOW, true);
    }

    private void postThinBodyDongTaiImageApi() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("imgData", img_release);

        // This overwrites requestParams with the image payload. The post body is rebuilt
        // separately in postThinBodyDongTaiApi.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.POST_RELEASE_IMG, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // Only these two request codes are handled, and any other code makes no HTTP call.
        switch (what) {
            case CommonCode.REQUEST_RELEASE_SHOW:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addSlimmingShow);
                break;
            case CommonCode.POST_RELEASE_IMG:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.uploadImg);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case CommonCode.REQUEST_RELEASE_SHOW:
                // The response object is turned into a string with toString() and then parsed as
                // JSON.
                addOrderEvaluationInfo(result.toString());
                break;
            case CommonCode.POST_RELEASE_IMG:
                statusMessageJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // Both requests share this failure path, which shows the same network-error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void statusMessageJsonToModel(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                UploadImageModel stateMsgBean = JsonMananger.jsonToBean(result, UploadImageModel.class);
                if (stateMsgBean != null) {
                    int statusCode = stateMsgBean.getStatus();
                    // The URL is stored only when status is 1 and data has at least one entry, and
                    // only the first entry's imgUrl is used. Any other status leaves uploadImgUrl
                    // as it was and shows no toast.
                    if (statusCode == 1 &&
                            stateMsgBean.getData().size() > 0) {
                        uploadImgUrl = stateMsgBean.getData().get(0).getImgUrl();
                    }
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

    public void addOrderEvaluationInfo(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMsg statusMsg = JsonMananger.jsonToBean(result, StatusMsg.class);
                if (statusMsg != null) {
                    int status = statusMsg.getStatus();
                    if (status == 1) {
                        // This removes both photo.jpg and cropphoto.jpg after a successful post.
                        PhotoUtils.deleteDirWihtFile(new File(folderUriPath));
                        ToastUtils.showAnimSuccessToast(statusMsg.getMsg());
                        // RESULT_OK tells ThinBodyShowActivity to reload its list from page 1.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-1 status the server's message is shown and the screen stays
                        // open, so the user can submit again.
                        ToastUtils.showAnimErrorToast(statusMsg.getMsg());
                    }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

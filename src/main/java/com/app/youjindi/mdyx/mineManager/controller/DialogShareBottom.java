/*
 * A bottom sheet that shares either a link or a downloaded image to WeChat, sending it to a single
 * chat or to the timeline through the WeChat open SDK. showDialogView sets the kind of share and
 * the image URL, then shows the sheet. Each of the two options stores its target in typeTo and
 * calls checkWeXinApp, which starts the matching share and closes the sheet. Both share paths run
 * on a new thread: they build a message with a 150-pixel square thumbnail and send it through api.
 * typeShare, typeTo, imageUrl and bitmap are fields shared with those threads.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.AppUtils;
import com.norridor.weixin_share.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class DialogShareBottom {

    private Activity mActivity;
    private Dialog mDialog;
    private ChooseOnClickListener mChooseOnClickListener;

    private IWXAPI api;
    private int typeShare = 1; //0-分享url, 1-分享图片
    /**
     * This value is sent unchanged as req.scene, so it has to match the SDK's scene values.
     */
    private int typeTo = 0;    //0-个人, 1-朋友圈
    /**
     * showDialogView overwrites this on every call, so the default lasts only until the sheet is
     * first shown.
     */
    private String shareUrl = BaseHuiApp.APP_SERVER_WEB_URL;
    /**
     * This persists across shows: an empty URL passed to showDialogView leaves the previous image
     * URL in place.
     */
    private String imageUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    /**
     * returnBitMap and both share threads all write this field, and each share thread recycles it
     * once the thumbnail is made.
     */
    private Bitmap bitmap = null;
    /**
     * The side length, in pixels, of the square thumbnail. The source is stretched to 150 by 150
     * whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    public DialogShareBottom(final Activity mContext) {

        mActivity = mContext;

        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_share_choose, null);
        LinearLayout llWeChat = view.findViewById(R.id.llShareC_weChat);
        LinearLayout llWeCircle = view.findViewById(R.id.llShareC_weCircle);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        // Unlike the phone dialog, a tap outside this sheet closes it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

        WindowManager manager = mDialog.getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();  //设置宽度
        mDialog.getWindow().setAttributes(layoutParams);

        /** 微信 **/
        llWeChat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = 0;
                checkWeXinApp();
            }
        });
        /** 朋友圈 **/
        llWeCircle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                typeTo = 1;
                checkWeXinApp();
            }
        });
    }

    public interface ChooseOnClickListener {
        void buyNow();
    }

    public void setChooseOnClickListener(ChooseOnClickListener chooseOnClickListener) {
        mChooseOnClickListener = chooseOnClickListener;
    }

    private void checkWeXinApp() {
        // A typeShare of 1 means an image share; any other value means a link share.
        if (typeShare == 1) {
            gotoShareImage();
        } else {
            gotoShareUrl();
        }
        // The sheet closes at once, while the share goes on running on its own thread.
        closeDialogView();
    }

    private void gotoShareUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = AppUtils.getAppName(mActivity);
                // The app logo serves as the link's thumbnail. The full-size logo is recycled
                // after scaling, and only the scaled copy is turned into bytes.
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_logo);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                msg.description = mActivity.getString(R.string.toast_share_content);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Each transaction id is a type prefix followed by the current millisecond clock,
                // for example "webpage" and then the time, so every request gets a fresh id.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = typeTo;
                api.sendReq(req);
            }
        }).start();
    }

    private void gotoShareImage() {
        // Downloading the current image and sharing it run on a worker thread, as for a link
        // share, so the download never holds up the screen. Each share downloads the image anew
        // (the last share recycled the bitmap it held); a failed download shares nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap = returnBitMap(imageUrl);
                if (bitmap == null) return;

                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                msg.title = AppUtils.getAppName(mActivity);

                msg.description = mActivity.getString(R.string.toast_share_content);

                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = typeTo;
                api.sendReq(req);
            }
        }).start();
    }

    private String buildTransaction(final String type) {
        // With a null type the id is just the millisecond time, with no prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes any bitmap as PNG bytes and does not touch the dialog. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Downloads the image at url into the bitmap field and returns it, or null when it cannot be
     * had. It blocks, so it is called from a worker thread.
     */
    public Bitmap returnBitMap(final String url) {
        try {
            // An empty or malformed URL throws MalformedURLException, which is a subclass of
            // IOException, so it also yields null. decodeStream likewise returns null for data it
            // cannot decode.
            bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public void showDialogView(int typeS, String urlString) {
        typeShare = typeS;
        // The link always comes from CommonUrl.requestShareLoadUrl, whatever was set before.
        shareUrl = CommonUrl.requestShareLoadUrl;
        // urlString must not be null, because equals is called on it. An empty string keeps the
        // earlier image URL.
        if (!urlString.equals("")) imageUrl = urlString;
        mDialog.show();
    }

    public void closeDialogView() {
        mDialog.dismiss();
    }
}

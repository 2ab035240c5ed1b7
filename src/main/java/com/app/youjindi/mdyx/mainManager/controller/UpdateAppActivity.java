/*
 * Shows a forced update dialog for the update data passed in the intent. The activity then closes
 * itself when the dialog is dismissed or no longer showing, or closes at once when no data was
 * passed.
 */
package com.app.youjindi.mdyx.mainManager.controller;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.model.UpdateAppModel;
import com.hailong.appupdate.widget.UpdateDialog;

import org.xutils.view.annotation.ContentView;

/*
 * 版本更新Activity
 */

@ContentView(R.layout.activity_update_app)
public class UpdateAppActivity extends BaseStatusBarActivity {

    private UpdateDialog updateDialog;

    @Override
    public void initView(String tittle) {
        super.initView("");

        // The extra must hold an UpdateAppModel.DataDTO under the key "UpdateBean"; without it the
        // activity finishes before any dialog is built.
        UpdateAppModel.DataDTO UpdateBean = (UpdateAppModel.DataDTO) getIntent().getSerializableExtra("UpdateBean");
        if (UpdateBean == null) {
            finish();
            return;
        }
        updateByApkUrl(UpdateBean);
    }

    private void updateByApkUrl(UpdateAppModel.DataDTO itemBean) {
        //通过apk下载地址自动下载
        updateDialog = UpdateDialog.newInstance(this);
        // The single illustrate string becomes the dialog's only content line, and the APK url
        // comes from the same item.
        String[] strUpdate = new String[]{itemBean.getIllustrate()};
        updateDialog.setUpdateContent(strUpdate)
                .setUpdateForce(true)
                .setNewVernName("版本升级")
                .setApkUrl(itemBean.getUrl())
                .show(getFragmentManager(), "update");

        updateDialog.setOnItemClickListener(new UpdateDialog.onItemClickListener() {
            @Override
            public void onClickDismiss() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!updateDialog.getShowsDialog()){
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

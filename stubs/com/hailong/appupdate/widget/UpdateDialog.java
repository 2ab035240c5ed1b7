// Stand-in for the app-update dialog (com.hailong.appupdate.widget.UpdateDialog): shows the new
// version name and the update notes; it downloads and installs nothing. "立即更新" (and
// "以后再说" when the update is not forced) close the dialog and report onClickDismiss.
package com.hailong.appupdate.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

public class UpdateDialog extends DialogFragment {

    public interface onItemClickListener {
        void onClickDismiss();
    }

    private String[] updateContent = new String[0];
    private boolean updateForce;
    private String newVersionName = "";
    private onItemClickListener itemClickListener;

    public static UpdateDialog newInstance(Context context) {
        return new UpdateDialog();
    }

    public UpdateDialog setUpdateContent(String[] updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateDialog setUpdateForce(boolean updateForce) {
        this.updateForce = updateForce;
        return this;
    }

    public UpdateDialog setNewVernName(String newVersionName) {
        this.newVersionName = newVersionName;
        return this;
    }

    /**
     * The stand-in downloads nothing, so the url is not kept.
     */
    public UpdateDialog setApkUrl(String apkUrl) {
        return this;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (itemClickListener != null) {
                    itemClickListener.onClickDismiss();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(newVersionName)
                .setMessage(TextUtils.join("\n", updateContent))
                .setPositiveButton("立即更新", onClick);
        if (!updateForce) {
            builder.setNegativeButton("以后再说", onClick);
        }
        setCancelable(!updateForce);
        return builder.create();
    }
}

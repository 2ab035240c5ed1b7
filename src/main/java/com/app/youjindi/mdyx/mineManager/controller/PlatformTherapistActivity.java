/*
 * Sets up the therapist workbench menu on the same layout as the advisor menu. Here the therapist
 * row is hidden, and the other three rows open member screens. Each screen gets the received
 * "UsedId" extra and a row-specific "TypeFrom" value.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_manager_platform)
public class PlatformTherapistActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llPlatform_assign) private LinearLayout llPlatform_assign;
    @ViewInject(R.id.llPlatform_invite) private LinearLayout llPlatform_invite;
    @ViewInject(R.id.llPlatform_member) private LinearLayout llPlatform_member;
    @ViewInject(R.id.llPlatform_therapist) private LinearLayout llPlatform_therapist;

    /**
     * Replaced in initView by the "UsedId" extra, which is null when the caller did not supply
     * one.
     */
    private String usedId="";

    @Override
    public void initView(String tittle) {
        super.initView("美疗师工作台");

        usedId = getIntent().getStringExtra("UsedId");

        initViewListener();
    }

    private void initViewListener() {
        // The hidden therapist row is not in the listener array, so it never reaches onClick.
        llPlatform_therapist.setVisibility(View.GONE);

        View[] views = {llPlatform_invite,llPlatform_member,llPlatform_assign};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        // Clicks are ignored whenever MlmmApp.isCanClick() returns false.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llPlatform_invite:
                    // The invite and member rows send TypeFrom 1 and 2 to InviteMembersActivity,
                    // the same as in the advisor menu.
                    Intent intentInvite = new Intent(mContext, InviteMembersActivity.class);
                    intentInvite.putExtra("TypeFrom", 1);
                    intentInvite.putExtra("UsedId", usedId);
                    startActivity(intentInvite);
                    break;

                case R.id.llPlatform_member:
                    Intent intent = new Intent(mContext, InviteMembersActivity.class);
                    intent.putExtra("TypeFrom", 2);
                    intent.putExtra("UsedId", usedId);
                    startActivity(intent);
                    break;
                case R.id.llPlatform_assign:
                    // The assign row sends TypeFrom 3, which sets it apart from the advisor menu's
                    // use of AssignMembersActivity with TypeFrom 2.
                    Intent intentAssign = new Intent(mContext, AssignMembersActivity.class);
                    intentAssign.putExtra("TypeFrom", 3);
                    intentAssign.putExtra("UsedId", usedId);
                    startActivity(intentAssign);
                    break;
            }
        }
    }
}

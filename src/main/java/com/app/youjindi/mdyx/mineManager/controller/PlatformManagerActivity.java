/*
 * Sets up the advisor workbench menu on the shared platform layout. It hides the assign row and
 * opens a member screen from each of the other three rows. Each screen it opens gets the "UsedId"
 * extra this activity received and a "TypeFrom" value that depends on the row.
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
public class PlatformManagerActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llPlatform_assign) private LinearLayout llPlatform_assign;
    @ViewInject(R.id.llPlatform_invite) private LinearLayout llPlatform_invite;
    @ViewInject(R.id.llPlatform_member) private LinearLayout llPlatform_member;
    @ViewInject(R.id.llPlatform_therapist) private LinearLayout llPlatform_therapist;

    /**
     * Replaced in initView by the "UsedId" extra, which is null if the caller did not supply it.
     */
    private String usedId="";

    @Override
    public void initView(String tittle) {
        super.initView("顾问工作台");

        usedId = getIntent().getStringExtra("UsedId");

        initViewListener();
    }

    private void initViewListener() {
        // The hidden assign row is also left without a click listener.
        llPlatform_assign.setVisibility(View.GONE);

        View[] views = {llPlatform_therapist,llPlatform_invite,llPlatform_member};
        for (View v:views){v.setOnClickListener(this);}
    }

    public void onClick(View v) {
        // A click only starts a screen when MlmmApp.isCanClick() returns true.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llPlatform_therapist:
                    // The therapist row opens AssignMembersActivity with TypeFrom 2.
                    Intent intentTherapist = new Intent(mContext, AssignMembersActivity.class);
                    intentTherapist.putExtra("TypeFrom", 2);
                    intentTherapist.putExtra("UsedId", usedId);
                    startActivity(intentTherapist);
                    break;
                case R.id.llPlatform_invite:
                    // The invite and member rows open the same screen, InviteMembersActivity, with
                    // TypeFrom 1 and 2.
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
            }
        }
    }
}

/*
 * Shows the workbench: a set of entry rows where the stored user type decides which rows are
 * visible, and each row opens another screen. When the view is set up, initViewListener gives all
 * eight rows the same click handler and hides them. It then reads the user type from
 * commonPreferences and shows only that type's rows. onClick acts only when MlmmApp.isCanClick()
 * allows it. It maps the tapped row id to an Intent whose TypeFrom extra tells the shared target
 * screen which mode to open in. The current user id goes in the UsedId extra.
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

/**
 * 工作台
 */
@ContentView(R.layout.activity_workbench)
public class WorkbenchActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * The eight row fields are filled by xUtils view injection from the id in each annotation, and
     * initViewListener uses them all.
     */
    @ViewInject(R.id.llWorkbench_plan_release)
    private LinearLayout llWorkbench_plan_release;   //发布活动
    @ViewInject(R.id.llWorkbench_plan_my)
    private LinearLayout llWorkbench_plan_my;        //我的活动
    @ViewInject(R.id.llWorkbench_product)
    private LinearLayout llWorkbench_product;        //产品
    @ViewInject(R.id.llWorkbench_guwen)
    private LinearLayout llWorkbench_guwen;          //顾问
    @ViewInject(R.id.llWorkbench_therapist)
    private LinearLayout llWorkbench_therapist;      //美疗师
    @ViewInject(R.id.llWorkbench_invite)
    private LinearLayout llWorkbench_invite;         //邀请会员
    @ViewInject(R.id.llWorkbench_all)
    private LinearLayout llWorkbench_all;            //会员
    @ViewInject(R.id.llWorkbench_assigned)
    private LinearLayout llWorkbench_assigned;       //分配会员

    /**
     * The default is replaced by the stored user type in initViewListener before any branch reads
     * it.
     */
    private String userRoleId = "3";

    @Override
    public void initView(String tittle) {
        // The tittle argument is ignored, so the screen title is always the fixed workbench label.
        super.initView("工作台");
        initViewListener();
    }

    //按用户类型显示对应入口
    private void initViewListener() {
        // Every row gets the shared listener and starts hidden, so only the role branches below
        // decide what appears.
        View[] views = {llWorkbench_plan_release, llWorkbench_plan_my, llWorkbench_product,
                llWorkbench_guwen, llWorkbench_therapist, llWorkbench_invite, llWorkbench_all, llWorkbench_assigned};
        for (View view : views) {
            view.setOnClickListener(this);
            view.setVisibility(View.GONE);
        }
        // The type is compared as a string; a value other than "0" to "3" matches no branch and
        // leaves every row hidden.
        userRoleId = commonPreferences.getUserType();
        if (userRoleId.equals("0")) {
            llWorkbench_plan_release.setVisibility(View.VISIBLE);
            llWorkbench_product.setVisibility(View.VISIBLE);
            llWorkbench_guwen.setVisibility(View.VISIBLE);
            llWorkbench_invite.setVisibility(View.VISIBLE);
            llWorkbench_all.setVisibility(View.VISIBLE);
        } else if (userRoleId.equals("1")) {
            llWorkbench_plan_release.setVisibility(View.VISIBLE);
            llWorkbench_plan_my.setVisibility(View.VISIBLE);
            llWorkbench_therapist.setVisibility(View.VISIBLE);
            llWorkbench_invite.setVisibility(View.VISIBLE);
            llWorkbench_all.setVisibility(View.VISIBLE);
        } else if (userRoleId.equals("2")) {
            llWorkbench_plan_release.setVisibility(View.VISIBLE);
            llWorkbench_plan_my.setVisibility(View.VISIBLE);
            llWorkbench_all.setVisibility(View.VISIBLE);
            llWorkbench_invite.setVisibility(View.VISIBLE);
            llWorkbench_assigned.setVisibility(View.VISIBLE);
        } else if (userRoleId.equals("3")) {
            llWorkbench_plan_my.setVisibility(View.VISIBLE);
            llWorkbench_invite.setVisibility(View.VISIBLE);
        }
    }

    //点击方法
    @Override
    public void onClick(View v) {
        // When isCanClick() returns false the tap is dropped and nothing opens.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llWorkbench_plan_release: //发布活动
                    startActivity(new Intent(mContext, PublicPlanActivity.class));
                    break;
                case R.id.llWorkbench_plan_my: //我的活动
                    startActivity(new Intent(mContext, AppointPlanActivity.class));
                    break;
                case R.id.llWorkbench_product: //产品
                    startActivity(new Intent(mContext, ShopManagerGoodsActivity.class));
                    break;
                case R.id.llWorkbench_guwen: //顾问
                    // The consultant, therapist and assign-members rows share
                    // AssignMembersActivity and differ only by TypeFrom 1, 2 and 3.
                    gotoAssignMembersActivity(1);
                    break;
                case R.id.llWorkbench_therapist: //美疗师
                    gotoAssignMembersActivity(2);
                    break;
                case R.id.llWorkbench_invite: //邀请会员
                    // Invite members and the member list both open InviteMembersActivity; TypeFrom
                    // 1 here and 2 below picks the mode.
                    Intent intent = new Intent(mContext, InviteMembersActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    intent.putExtra("UsedId", commonPreferences.getUserId());
                    startActivity(intent);
                    break;
                case R.id.llWorkbench_all: //会员
                    Intent intentMember = new Intent(mContext, InviteMembersActivity.class);
                    intentMember.putExtra("TypeFrom", 2);
                    intentMember.putExtra("UsedId", commonPreferences.getUserId());
                    startActivity(intentMember);
                    break;
                case R.id.llWorkbench_assigned: //分配会员
                    gotoAssignMembersActivity(3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callers pass 1, 2 or 3. The extra keys "TypeFrom" and "UsedId" must match what
     * AssignMembersActivity reads.
     */
    public void gotoAssignMembersActivity(int type) {
        Intent intent = new Intent(mContext, AssignMembersActivity.class);
        intent.putExtra("TypeFrom", type);
        intent.putExtra("UsedId", commonPreferences.getUserId());
        startActivity(intent);
    }
}

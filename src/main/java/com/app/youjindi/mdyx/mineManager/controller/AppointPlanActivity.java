/*
 * Shows appointment plans in a two-page ViewPager, "in progress" and "completed", with each page a
 * FragmentAppointmentPlan built from its index. Two text views act as a segmented tab bar. Tapping
 * one moves the pager, and the pager's page-change listener restyles both tabs, so taps and swipes
 * both keep the highlight in step with the visible page.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.fragment.FragmentAppointmentPlan;
import com.app.youjindi.mdyx.util.TabUtils.FragmentInfo;
import com.app.youjindi.mdyx.util.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_appointment_plan)
public class AppointPlanActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.tvExercise_left) private TextView tvExercise_left;
    @ViewInject(R.id.tvExercise_right) private TextView tvExercise_right;

    //tabLayout 控件
    @ViewInject(R.id.vpExercise_plan) private ViewPager view_pager;
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * The length of this array sets the page count, the fragment indexes and the offscreen limit.
     */
    private String[] tittle = {"预约中", "已完成"};

    @Override
    public void initView(String Title) {
        super.initView("预约计划");
        initViewListener();
        createTabLayoutView();
    }

    private void initViewListener() {
        tvExercise_left.setOnClickListener(this);
        tvExercise_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click other than the right tab falls back to page 0.
        int cur_item = 0;
        int viewId = view.getId();
        if (viewId == R.id.tvExercise_right)
            cur_item = 1;
        view_pager.setCurrentItem(cur_item);
    }

    public List<FragmentInfo> getItemList() {
        // The list is filled only once; later calls return the same entries, so fragments are not
        // created twice.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                FragmentInfo info = new FragmentInfo(tittle[i],
                        FragmentAppointmentPlan.newInstance(i));
                fragmentInfos.add(info);
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // A limit equal to the page count (2) keeps both fragments alive, so switching tabs does
        // not rebuild them.
        view_pager.setOffscreenPageLimit(tittle.length);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeTabLineImg(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // onPageSelected is not fired for the page shown first, so page 0's styling is applied
        // here.
        changeTabLineImg(0);
    }

    public void changeTabLineImg(int index) {
        // Only indexes 0 and 1 have styles; any other index leaves both tabs as they are.
        if (index == 0) {
            tvExercise_left.setBackgroundResource(R.drawable.rounded_default_20);
            tvExercise_right.setBackgroundResource(0);
            tvExercise_left.setTextColor(getResources().getColor(R.color.white));
            tvExercise_right.setTextColor(getResources().getColor(R.color.default_color));
        } else if (index == 1) {
            tvExercise_left.setBackgroundResource(0);
            tvExercise_right.setBackgroundResource(R.drawable.rounded_default_20);
            tvExercise_left.setTextColor(getResources().getColor(R.color.default_color));
            tvExercise_right.setTextColor(getResources().getColor(R.color.white));
        }
    }
}

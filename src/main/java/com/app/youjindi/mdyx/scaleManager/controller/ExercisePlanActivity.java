/*
 * Hosts two fragment pages in a ViewPager, switched either by swiping or by tapping the two text
 * buttons above it. Tapping a button sets the pager page, and selecting a page restyles the
 * buttons so the active one gets the rounded background and white text. The fragment list is built
 * lazily once and handed to TablayoutAdapter.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.TabUtils.FragmentInfo;
import com.app.youjindi.mdyx.util.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exercise_plan)
public class ExercisePlanActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.vpExercise_plan)
    private ViewPager view_pager;
    @ViewInject(R.id.tvExercise_left)
    private TextView tvExercise_left;
    @ViewInject(R.id.tvExercise_right)
    private TextView tvExercise_right;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private String[] tittle = {"室内运动", "我的计划"};

    @Override
    public void initView(String tittle) {
        super.initView("运动计划");
        initViewListener();
        createTabLayoutView();
    }

    private void initViewListener() {
        View[] textViews = {tvExercise_left, tvExercise_right};
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // An id other than the two buttons falls back to page 0.
        int pagerPosition = 0;
        switch (view.getId()) {
            case R.id.tvExercise_left:
                pagerPosition = 0;
                break;
            case R.id.tvExercise_right:
                pagerPosition = 1;
                break;
        }
        view_pager.setCurrentItem(pagerPosition);
    }


    /**
     * The list is built only while it is empty, so repeated calls return the same fragments
     * instead of appending duplicates. Page 0 is FragmentExercisePlan and page 1 is
     * FragmentMyExercisePlan, each given its index.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                if (i == 0) {
                    fragmentInfos.add(new FragmentInfo(tittle[i], FragmentExercisePlan.newInstance(i)));
                } else {
                    fragmentInfos.add(new FragmentInfo(tittle[i], FragmentMyExercisePlan.newInstance(i)));
                }
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // A limit equal to the page count, here 2, keeps both fragments alive while switching
        // between them.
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
        // The listener is registered after the adapter and reacts only to later page changes, so
        // the first button is styled explicitly here.
        changeTabLineImg(0);
    }


    /**
     * Only positions 0 and 1 are handled; any other position leaves the buttons as they are.
     * Passing resource id 0 to setBackgroundResource removes the background.
     */
    public void changeTabLineImg(int postion) {
        if (postion == 0) {
            tvExercise_left.setBackgroundResource(R.drawable.rounded_default_20);
            tvExercise_right.setBackgroundResource(0);
            tvExercise_left.setTextColor(getResources().getColor(R.color.white));
            tvExercise_right.setTextColor(getResources().getColor(R.color.default_color));
        } else if (postion == 1) {
            tvExercise_left.setBackgroundResource(0);
            tvExercise_right.setBackgroundResource(R.drawable.rounded_default_20);
            tvExercise_left.setTextColor(getResources().getColor(R.color.default_color));
            tvExercise_right.setTextColor(getResources().getColor(R.color.white));
        }
    }

}

/*
 * Goods management screen with two swipeable pages, one for recommended goods and one for goods on
 * the shelf. The pages can be switched by swiping or by two text tabs. Tab taps move the
 * ViewPager, and the pager's page-selected callback restyles the tabs, so both paths end in
 * changeTabLineImg. The fragment list is built lazily once and handed to the adapter.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.fragment.FragmentShopUpGoods;
import com.app.youjindi.mdyx.mineManager.fragment.FragmentTuiJianGoods;
import com.app.youjindi.mdyx.util.TabUtils.FragmentInfo;
import com.app.youjindi.mdyx.util.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 商品管理
@ContentView(R.layout.activity_manager_shop_goods)
public class ShopManagerGoodsActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.tvExercise_left)
    private TextView tvExercise_left;
    @ViewInject(R.id.tvExercise_right)
    private TextView tvExercise_right;
    @ViewInject(R.id.vpExercise_plan)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * The titles fix the page count and order: index 0 is the recommended page, and every later
     * index is an on-shelf page.
     */
    private String[] tittle = new String[]{"推荐", "已上架"};

    @Override
    public void initView(String tittle) {
        super.initView("商品管理");
        initViewListener();
        createTabLayoutView();
    }

    private void initViewListener() {
        View[] arrs = new View[]{tvExercise_left, tvExercise_right};
        for (View itemView : arrs) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two tabs falls back to page 0.
        int position = 0;
        switch (v.getId()) {
            case R.id.tvExercise_left:
                position = 0;
                break;
            case R.id.tvExercise_right:
                position = 1;
                break;
        }
        // When the page actually changes, ViewPager calls onPageSelected, which restyles the tabs;
        // no styling happens here.
        view_pager.setCurrentItem(position);
    }

    public List<FragmentInfo> getItemList() {
        // Builds the list only while it is empty, so repeated calls return the same fragments
        // instead of adding duplicates.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                if (i == 0) {
                    // Each fragment receives its own page index through newInstance.
                    fragmentInfos.add(new FragmentInfo(tittle[i], FragmentTuiJianGoods.newInstance(i)));
                } else {
                    fragmentInfos.add(new FragmentInfo(tittle[i], FragmentShopUpGoods.newInstance(i)));
                }
            }
        }
        return fragmentInfos;
    }

    //=====>滑动的Layout
    public void createTabLayoutView() {
        //设置Adapter
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        //设置缓存的Fragment数量
        view_pager.setOffscreenPageLimit(tittle.length);
        // Only onPageSelected does work; the scroll callbacks stay empty. Because this listener
        // does not fire for the initial page, the first tab is styled by the direct call that
        // follows.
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
        //默认选中第一个标签
        changeTabLineImg(0);
    }

    //===>切换标签的背景和文字颜色
    public void changeTabLineImg(int position) {
        // The selected tab gets the rounded background and white text, and the other gets no
        // background (0) and the default color. Positions other than 0 and 1 change nothing.
        if (position == 0) {
            tvExercise_left.setBackgroundResource(R.drawable.rounded_default_20);
            tvExercise_right.setBackgroundResource(0);
            tvExercise_left.setTextColor(getResources().getColor(R.color.white));
            tvExercise_right.setTextColor(getResources().getColor(R.color.default_color));
        } else if (position == 1) {
            tvExercise_left.setBackgroundResource(0);
            tvExercise_right.setBackgroundResource(R.drawable.rounded_default_20);
            tvExercise_left.setTextColor(getResources().getColor(R.color.default_color));
            tvExercise_right.setTextColor(getResources().getColor(R.color.white));
        }
    }

}

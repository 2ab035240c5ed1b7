/*
 * Opens the "我的订单" screen as five tabs joined to a ViewPager. Each tab holds a FragmentOrderList
 * whose status code is its index in tittleOrder. initView sets the title and then builds the pager
 * from the cached fragment list.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.TabUtils.FragmentInfo;
import com.app.youjindi.mdyx.util.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseStatusBarActivity {
    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<FragmentInfo>();
    private String[] tittleOrder = {"待支付", "待发货", "待收货", "已完成", "已取消"};
    private int typeTitle = 0;

    @Override
    public void initView(String topTitle) {
        super.initView("我的订单");

        InitViewPager();
    }

    /**
     * Builds the fragments only while the list is empty, so later calls return the same instances.
     * Each tab's status code is its title's index, from 0 to 4.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittleOrder.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittleOrder[i], FragmentOrderList.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        // Fixed mode lays out all five tabs at once instead of making them scroll.
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        //不设置的话，默认是显示第一个页面
        view_pager.setCurrentItem(typeTitle);
    }
}

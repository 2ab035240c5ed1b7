/*
 * Shows a customer's service records as fixed-mode tabs, one FragmentCustomerOrderList per title
 * in CommonCode.tittleOrderCustomer. It opens on the tab given by the "TypeFrom" extra, which
 * defaults to 0. getItemList builds the fragment list once, and InitViewPager attaches it to the
 * pager and the tab bar before selecting that tab.
 */
package com.app.youjindi.mdyx.mineManager.beautyController;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.TabUtils.FragmentInfo;
import com.app.youjindi.mdyx.util.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order)
public class CustomerOrderActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager viewPager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private int orderType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("服务记录");
        // A missing extra falls back to 0, which selects the first tab.
        orderType = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // The list is filled only while it is empty, so later calls return the same fragments
        // instead of adding duplicates.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleOrderCustomer.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleOrderCustomer[i],
                        FragmentCustomerOrderList.newInstance(i + 1)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        viewPager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), this.getItemList()));
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // The tab is selected after the adapter is set, because the pager has no pages to select
        // before that.
        viewPager.setCurrentItem(orderType);
    }

}

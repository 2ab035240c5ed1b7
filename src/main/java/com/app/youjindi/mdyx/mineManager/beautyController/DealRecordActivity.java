/*
 * Shows transaction records as fixed-mode tabs, one FragmentDealRecord per title in
 * CommonCode.tittleDeal. getItemList builds the fragments once, and InitViewPager attaches them to
 * the pager and the tab bar.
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
public class DealRecordActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_type)
    private ViewPager viewPager;

    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Nothing here changes this value, so the pager always opens on the first tab.
     */
    private int orderType = 0;

    @Override
    public void initView(String tittle) {
        super.initView("交易记录");

        InitViewPager();
    }

    public List<FragmentInfo> getItemList() {
        // The list is built only when empty, so repeated calls return the same fragments.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleDeal.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleDeal[i],
                        FragmentDealRecord.newInstance(i)));
            }
        }
        return fragmentInfos;
    }

    private void InitViewPager() {
        viewPager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), this.getItemList()));
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        // The tab is selected after the adapter is set so that the page exists when it is chosen.
        viewPager.setCurrentItem(orderType);
    }

}

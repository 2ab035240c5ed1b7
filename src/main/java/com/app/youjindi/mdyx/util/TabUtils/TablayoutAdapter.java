/*
 * Serves ViewPager pages from a list of FragmentInfo: a position indexes the list for both the
 * fragment and its tab title, and the page count is the list size.
 */
package com.app.youjindi.mdyx.util.TabUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager from a list of FragmentInfo; the tabs read the titles.
 */
public class TablayoutAdapter extends FragmentPagerAdapter {

    private final List<FragmentInfo> fragmentInfos;

    public TablayoutAdapter(FragmentManager fm, List<FragmentInfo> fragmentInfos) {
        // With this behavior only the page on screen is resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept by reference; changing it later needs the caller to notify the adapter.
        this.fragmentInfos = fragmentInfos;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentInfos.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return fragmentInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfos.get(position).getTitle();
    }
}

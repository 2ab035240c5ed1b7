/*
 * Supplies the bottom tab bar's data as three arrays read by index: titles, icon drawables and
 * fragment classes, with six entries each. MainActivity takes entry i from each array for tab i,
 * so all three must keep the same length and order. Each call builds a new array.
 */
package com.app.youjindi.mdyx.mainManager.controller;

import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.fragment.ActionFragment;
import com.app.youjindi.mdyx.mainManager.fragment.FindFragment;
import com.app.youjindi.mdyx.mainManager.fragment.HomeFragment;
import com.app.youjindi.mdyx.mainManager.fragment.MineFragment;
import com.app.youjindi.mdyx.mainManager.fragment.NewsFragment;
import com.app.youjindi.mdyx.mainManager.fragment.ScaleFragment;

public class MainTabBarController {

    public static String[] getTabText() {
        return new String[]{"首页", "课程", "健康秤", "发现", "发现页面", "我的"};
    }

    public static int[] getTabImg() {
        return new int[]{R.drawable.tabbar_home, R.drawable.tabbar_action, R.drawable.tabbar_scale, R.drawable.tabbar_find, R.drawable.tabbar_topic, R.drawable.tabbar_mine};
    }

    public static Class[] getFragments(){
        return new Class[]{HomeFragment.class, ActionFragment.class, ScaleFragment.class, NewsFragment.class, FindFragment.class, MineFragment.class};
    }

}

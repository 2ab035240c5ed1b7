/*
 * Holds one group's title and its child list for the expandable adapter, which reads the child
 * count and each child through the two interface methods backed by that same list.
 */
package com.norridor.huibase.ExpandableRecyclerManager;

import java.util.List;

/**
 * A group with a title and its children.
 */
public class SampleGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<SampleChildBean> {

    private final List<SampleChildBean> mList;
    private final String title;

    public SampleGroupBean(List<SampleChildBean> children, String title) {
        // The list is stored as given, so the caller's later changes to it change what the adapter
        // sees.
        this.mList = children;
        this.title = title;
    }

    public List<SampleChildBean> getmList() {
        return mList;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getChildCount() {
        return mList.size();
    }

    @Override
    public SampleChildBean getChildAt(int index) {
        return mList.get(index);
    }
}

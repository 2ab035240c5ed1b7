/*
 * Flattens groups into list rows: each group row is followed by its children while that group is
 * expanded. The expanded state lives only in expandedGroups, and the row count, the row types and
 * the binding all recompute positions from it on each call by walking the groups in order. A tap
 * on a group row toggles its state through expandGroup or foldGroup, which refresh the whole list.
 */
package com.norridor.huibase.ExpandableRecyclerManager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A list of groups, each one row; a tap on a group row shows or hides its children below it.
 * With no groups and an empty-view producer set, the list shows that one empty row.
 * Subclasses give the groups and make and bind the group and child rows.
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>, ChildBean,
        GroupViewHolder extends RecyclerView.ViewHolder, ChildViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * What each group must offer: its number of children and the child at an index.
     */
    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        ChildBean getChildAt(int index);
    }

    /**
     * TYPE_EMPTY is only returned while the empty row is shown.
     */
    private static final int TYPE_EMPTY = 0, TYPE_GROUP = 1, TYPE_CHILD = 2;

    /**
     * Keyed by object identity: two equal but distinct beans are tracked apart, and a group
     * replaced by a new object starts folded.
     */
    private final Set<GroupBean> expandedGroups = Collections.newSetFromMap(new IdentityHashMap<GroupBean, Boolean>());
    private ViewProducer emptyViewProducer;

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    protected abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent);

    protected abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(GroupViewHolder holder, GroupBean groupBean, boolean isExpand);

    protected abstract void onBindChildViewHolder(ChildViewHolder holder, GroupBean groupBean, ChildBean childBean);

    public void setEmptyViewProducer(ViewProducer emptyViewProducer) {
        this.emptyViewProducer = emptyViewProducer;
        // Refreshes because setting or clearing the producer can add or remove the empty row.
        notifyDataSetChanged();
    }

    public boolean isGroupExpanding(GroupBean groupBean) {
        return expandedGroups.contains(groupBean);
    }

    public void expandGroup(GroupBean groupBean) {
        // Adding a group already there changes nothing; the whole list is rebound, not animated.
        expandedGroups.add(groupBean);
        notifyDataSetChanged();
    }

    public void foldGroup(GroupBean groupBean) {
        expandedGroups.remove(groupBean);
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        // Without a producer an empty list just has no rows.
        return getGroupCount() == 0 && emptyViewProducer != null;
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return 1;
        }
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            GroupBean group = getGroupItem(i);
            // Example: group A with 3 children, expanded, and B with 2, folded, give 1 + 3 + 1 = 5
            // rows.
            count += 1 + (isGroupExpanding(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    /**
     * {group index, child index or -1 for the group row itself} of a list position.
     */
    private int[] locate(int position) {
        // Each group first eats one row for itself, then its visible children. With A (3,
        // expanded) and B (2, folded), position 2 gives 1 after A's row, and 1 < 3 so {0, 1};
        // position 4 gives 3, not below 3, so 0 is left for B and the result is {1, -1}.
        for (int i = 0; i < getGroupCount(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            GroupBean group = getGroupItem(i);
            int children = isGroupExpanding(group) ? group.getChildCount() : 0;
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        // Reached only for positions at or past the row count.
        throw new IndexOutOfBoundsException("no row at this position");
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return TYPE_EMPTY;
        }
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The producer is set here, since this type only comes from showEmpty.
            return emptyViewProducer.onCreateViewHolder(parent);
        }
        // Any type other than group is taken as a child row.
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (showEmpty()) {
            // The empty row has no group, so no lookup is done.
            emptyViewProducer.onBindViewHolder(holder);
            return;
        }
        int[] place = locate(position);
        final GroupBean group = getGroupItem(place[0]);
        if (place[1] < 0) {
            // Set on each bind, replacing the last one, since a recycled holder may now show
            // another group; it holds the group object, not the position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGroupExpanding(group)) {
                        foldGroup(group);
                    } else {
                        expandGroup(group);
                    }
                }
            });
            // The casts are unchecked, so the subclass must make the group and child holder types
            // this class expects.
            onBindGroupViewHolder((GroupViewHolder) holder, group, isGroupExpanding(group));
        } else {
            // place[1] is the child's index inside its group.
            onBindChildViewHolder((ChildViewHolder) holder, group, group.getChildAt(place[1]));
        }
    }
}

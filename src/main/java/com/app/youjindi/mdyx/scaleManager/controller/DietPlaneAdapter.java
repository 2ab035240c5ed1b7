/*
 * Adapts a caller-owned list of group beans to the base expandable adapter: group rows show a
 * title and a fold label, and child rows show an image, a name, a value labelled 卡路里 and a count.
 * Each minus or plus tap goes to changeNumber, which writes the new count into that child bean,
 * redraws every row and passes the same list object to the listener, so the listener reads counts
 * already changed in place.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.R;
import com.norridor.huibase.ExpandableRecyclerManager.BaseExpandableRecyclerViewAdapter;
import com.norridor.huibase.ExpandableRecyclerManager.SampleChildBean;
import com.norridor.huibase.ExpandableRecyclerManager.SampleGroupBean;

import java.util.List;

/**
 * Food categories of the diet plan; a tap on a category shows its foods, each with - and + to
 * change its count. Every count change reports the whole list.
 */
public class DietPlaneAdapter extends BaseExpandableRecyclerViewAdapter<SampleGroupBean, SampleChildBean, BaseViewHolder, BaseViewHolder> {

    /**
     * Callback for count changes; it receives the adapter's own list after the change has been
     * written into it.
     */
    public interface changeKaLuLiNumberFace {
        void selectFoodsAndChangeSeekBar(List<SampleGroupBean> list);
    }

    /**
     * Kept by reference, so changes the caller makes to this list show on the next redraw, and
     * changeNumber edits beans inside it.
     */
    private final List<SampleGroupBean> list;
    private final Context context;
    private changeKaLuLiNumberFace changeKaLuLiNumberListener;

    public DietPlaneAdapter(List<SampleGroupBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setChangeKaLuLiNumberListener(changeKaLuLiNumberFace listener) {
        this.changeKaLuLiNumberListener = listener;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public SampleGroupBean getGroupItem(int groupIndex) {
        return list.get(groupIndex);
    }

    @Override
    protected BaseViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new BaseViewHolder(context, parent, R.layout.item_diet_food_group);
    }

    @Override
    protected BaseViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new BaseViewHolder(context, parent, R.layout.item_diet_food_child);
    }

    @Override
    protected void onBindGroupViewHolder(BaseViewHolder holder, SampleGroupBean groupBean, boolean isExpand) {
        holder.setTitleText(R.id.tvDietF_group, groupBean.getTitle());
        // The label follows isExpand: 收起 while the group is open, 展开 while it is closed.
        holder.setTitleText(R.id.tvDietF_fold, isExpand ? "收起" : "展开");
    }

    @Override
    protected void onBindChildViewHolder(BaseViewHolder holder, SampleGroupBean groupBean, final SampleChildBean childBean) {
        holder.setImageUrl(R.id.ivDietF_image, childBean.getImgUrl());
        holder.setTitleText(R.id.tvDietF_name, childBean.getTitle());
        holder.setTitleText(R.id.tvDietF_energy, childBean.getChildValue() + "卡路里");
        holder.setTitleText(R.id.tvDietF_num, childBean.getNumber());
        holder.getView(R.id.tvDietF_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(childBean, -1);
            }
        });
        holder.getView(R.id.tvDietF_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(childBean, 1);
            }
        });
    }

    private void changeNumber(SampleChildBean childBean, int step) {
        // Example: a count of "2" with step -1 gives 1 and is stored as "1"; at "0" a minus tap
        // gives -1, so the method returns with nothing stored, redrawn or reported. Text that is
        // not an integer throws NumberFormatException here.
        int number = Integer.valueOf(childBean.getNumber()) + step;
        if (number < 0) {
            return;
        }
        childBean.setNumber(number + "");
        // notifyDataSetChanged redraws all rows, not only the tapped one, and runs before the
        // listener is called.
        notifyDataSetChanged();
        if (changeKaLuLiNumberListener != null) {
            changeKaLuLiNumberListener.selectFoodsAndChangeSeekBar(list);
        }
    }
}

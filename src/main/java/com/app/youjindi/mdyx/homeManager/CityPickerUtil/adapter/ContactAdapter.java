/*
 * Supplies the two row kinds the indexed list asks for: a letter row and a name row. Both are
 * built from the same holder type, each with its own layout and text view. The list calls the
 * create methods, then the bind methods with either the index letter or a UserEntity.
 */
package com.app.youjindi.mdyx.homeManager.CityPickerUtil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.CityPickerUtil.Bean.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Rows of the indexed area list: a letter row over each group, one name row per area.
 */
public class ContactAdapter extends IndexableAdapter<UserEntity> {

    /**
     * Built once from the given context and reused for every row.
     */
    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new TextHolder(mInflater.inflate(R.layout.item_contact_index, parent, false), R.id.tvContact_index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new TextHolder(mInflater.inflate(R.layout.item_contact_name, parent, false), R.id.tvContact_name);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextHolder) holder).tvText.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ((TextHolder) holder).tvText.setText(entity.getNick());
    }

    /**
     * Both create methods return this holder, which is why the casts in the bind methods hold. The
     * text view id passed in tells it which view to find in each layout.
     */
    private static class TextHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        TextHolder(View itemView, int textId) {
            super(itemView);
            tvText = itemView.findViewById(textId);
        }
    }
}

/*
 * Generic RecyclerView adapter that inflates mLayoutId for every row into a BaseViewHolder and
 * leaves filling the row to the subclass's convert. onBindViewHolder first attaches click and
 * long-click handlers that pass the holder and the bound position to the optional callbacks, then
 * calls convert. The list passed in is stored as given, so a caller that changes it must call
 * notifyDataSetChanged itself; setDatas swaps in a new list and notifies.
 */
package com.app.youjindi.mdyx.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContent;
    protected int mLayoutId;
    protected List<T> mCommonDatas;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListeners onLongItemClicklistener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClicklistener(OnItemLongClickListeners onLongItemClicklistener) {
        this.onLongItemClicklistener = onLongItemClicklistener;
    }

    public CommonAdapter(Context context, int layoutId, List<T> commonDatas) {
        this.mContent = context;
        this.mLayoutId = layoutId;
        this.mCommonDatas = commonDatas;
    }

    public void setDatas(List<T> commonDatas) {
        this.mCommonDatas = commonDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is the row count.
        return mCommonDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListeners {
        void onLongItemClicklistener(RecyclerView.ViewHolder viewHolder, int position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row uses the same layout.
        return new BaseViewHolder(mContent, viewGroup, mLayoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder viewHolder, final int i) {
        // Taps go through OnMultiClickListener, so a second tap within one second is dropped. The
        // callback field is read at tap time, so it may be set after binding.
        viewHolder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewHolder, i);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onLongItemClicklistener != null) {
                    onLongItemClicklistener.onLongItemClicklistener(viewHolder, i);
                }
                // Returning false leaves the long press unconsumed, so lifting the finger also
                // delivers a normal click.
                return false;
            }
        });
        convert(viewHolder, i);
    }

    /**
     * 抽象方法,用于数据和view之间的匹配
     *
     * @param viewHolder 视图管理者
     * @param i position
     */
    public abstract void convert(BaseViewHolder viewHolder, int i);
}

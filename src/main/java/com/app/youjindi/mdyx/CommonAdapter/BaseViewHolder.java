package com.app.youjindi.mdyx.CommonAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;

/**
 * Wraps one inflated item layout and caches its child views by id, so repeated binds of a recycled
 * holder skip findViewById.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> viewArrays = new SparseArray<>();
    public Context contextViewHolder;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the item itself; the parent is
        // passed only so the root's layout params resolve against it.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        contextViewHolder = context;
    }

    /**
     * 获取view
     * @return view
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 通过ID获取view
     * @param viewId id
     * @param <T> view
     * @return 返回view
     */
    public <T extends View> T getView(int viewId) {
        // A null result is stored too when the id is not in this layout, so a later call for that
        // id searches the tree again.
        View view = viewArrays.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArrays.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    /**
     * 设置textView text文本
     * @param viewId view ID
     * @param value 文本
     */
    public void setTitleText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
    }

    /**
     * 加上横线
     * @param viewId view ID
     */
    public void setCenterLine(int viewId) {
        TextView view = getView(viewId);
        // setFlags replaces every existing paint flag with strike-through plus anti-alias, so
        // flags set earlier (e.g. underline) are dropped.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置字体颜色
     * @param viewId 视图id
     * @param colorId 颜色值
     * @param value 文字
     */
    public void setTitleTextColor(int viewId, int colorId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        // colorId is a resolved color value here, not a resource id, because setTextColor takes
        // the color itself.
        view.setTextColor(colorId);
    }

    /**
     * 设置背景颜色
     * @param viewId 视图id
     * @param colorId 颜色id
     * @param value 文字
     */
    public void setTextBackgroundColor(int viewId, int colorId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        // Unlike setTitleTextColor, colorId here is a resource id, because setBackgroundResource
        // resolves it.
        view.setBackgroundResource(colorId);
    }

    /**
     * 设置本地图片到ImageView
     * @param viewId view ID
     * @param resId 本地drawable资源ID
     */
    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    /**
     * glide 设置图片
     * @param viewId 视图ID
     * @param imgUrl 图片地址
     */
    public void setBeautyImageUrl(int viewId, String imgUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_300x300);//占位水印
        ImageView imageView = getView(viewId);
        // imgUrl is loaded as given, so it must already be a full address; the request follows the
        // lifecycle of contextViewHolder.
        Glide.with(contextViewHolder).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * glide 设置图片
     * @param viewId 视图ID
     * @param imgUrl 图片地址
     */
    public void setImageUrl(int viewId, String imgUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);//占位水印
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * glide 设置头像
     * @param viewId 视图ID
     * @param imgUrl 图片地址
     */
    public void setImageHead(int viewId, String imgUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.cricelogo);//占位水印
        ImageView imageView = getView(viewId);
        // imgUrl is a relative path appended to APP_SERVER_SUO_URL; a full address passed here
        // gets prefixed again.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imgUrl).apply(options).into(imageView);
    }

    /**
     * glide 设置图片
     * @param viewId 视图ID
     * @param imgUrl 图片地址
     */
    public void setBannerImageUrl(int viewId, String imgUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);//占位水印
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imgUrl).apply(options).into(imageView);
    }

    /**
     * glide 设置图片
     * @param viewId 视图ID
     * @param imgUrl 图片地址
     */
    public void setTypeImage(int viewId, String imgUrl) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);//占位水印
        // The explicit cast fixes T as ImageView, since into() is overloaded and T cannot be
        // inferred from it.
        Glide.with(contextViewHolder).load(imgUrl).apply(options).into((ImageView) getView(viewId));
    }

    /**
     * 设置 view 背景色
     * @param viewId 视图ID
     * @param colorId 颜色值
     */
    public void setViewBackgroundColor(int viewId, int colorId) {
        View view = getView(viewId);
        // colorId is a color value, not a resource id.
        view.setBackgroundColor(colorId);
    }

    /**
     * 设置显示/隐藏
     * @param viewId 视图ID
     * @param status 显示 VISIBLE / 隐藏 GONE
     */
    public void setVisibility(int viewId, int status) {
        View view = getView(viewId);
        // status must be View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(status);
    }

    /**
     * 设置文本及显示/隐藏
     */
    public void setTextVisibility(int viewId, String num, int status) {
        TextView view = getView(viewId);
        view.setText(num);
        view.setVisibility(status);
    }

    /**
     * 设置 view OnClickListener 监听
     * @param viewId 视图ID
     * @param clicklistener 监听事件
     */
    public void setOnClickListener(int viewId, OnMultiClickListener clicklistener) {
        View view = getView(viewId);
        // Clicks go through OnMultiClickListener, so this view shares the global one-second click
        // throttle.
        view.setOnClickListener(clicklistener);
    }

}

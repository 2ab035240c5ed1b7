/*
 * Binds banner pages to MyBannerBean entries: each page's image view gets the bean's address
 * loaded by Glide, with a fixed placeholder shown until the load ends.
 */
package com.app.youjindi.mdyx.util.MyBanner;

import android.content.Context;

import com.app.youjindi.mdyx.R;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages whose beans already hold the full image address.
 */
public class ImageAdapter extends BannerImageAdapter<MyBannerBean> {

    /**
     * The context is not kept; only the list goes to the base adapter.
     */
    public ImageAdapter(Context context, List<MyBannerBean> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, MyBannerBean data, int position, int size) {
        Glide.with(holder.itemView).load(data.getImageUrl()).placeholder(R.drawable.ic_720x400).into(holder.imageView);
    }
}

/*
 * Binds the home banner pages: each page's image view gets, through Glide, the address made by
 * putting the app's server prefix before the entry's image path, with a fixed placeholder until it
 * loads.
 */
package com.app.youjindi.mdyx.util.MyBanner;

import android.content.Context;

import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.model.MdBannerModel;
import com.bumptech.glide.Glide;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Home banner pages: each shows the image whose server-relative path the entry holds.
 */
public class ImageBannerAdapter extends BannerImageAdapter<MdBannerModel.DataDTO> {

    /**
     * The context is not kept; only the list goes to the base adapter.
     */
    public ImageBannerAdapter(Context context, List<MdBannerModel.DataDTO> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, MdBannerModel.DataDTO data, int position, int size) {
        // Plain string joining: no separator is added, so the path must fit onto the prefix as it
        // is.
        Glide.with(holder.itemView).load(BaseHuiApp.APP_SERVER_SUO_URL + data.getImage()).placeholder(R.drawable.ic_720x400).into(holder.imageView);
    }
}

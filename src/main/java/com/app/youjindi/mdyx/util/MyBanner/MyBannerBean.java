package com.app.youjindi.mdyx.util.MyBanner;

/**
 * One banner image with its title and view type.
 */
public class MyBannerBean {

    private String imageUrl;
    private String title;
    private int viewType;

    public MyBannerBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

package com.norridor.huibase.ExpandableRecyclerManager;

/**
 * One child row: a title, a picked count, a value per piece (e.g. kcal), an image and an id.
 * Its getters name the fields when the bean is sent as JSON.
 */
public class SampleChildBean {

    private final String title;
    private String number;
    private final String childValue;
    private final String imgUrl;
    private final String id;

    public SampleChildBean(String title, String number, String childValue, String imgUrl, String id) {
        this.title = title;
        this.number = number;
        this.childValue = childValue;
        this.imgUrl = imgUrl;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getChildValue() {
        return childValue;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the JD-style city picker's CityBean (com.lljjcoder.bean): a chosen city by name.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

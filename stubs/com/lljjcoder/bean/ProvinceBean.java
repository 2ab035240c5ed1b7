// Stand-in for the JD-style city picker's ProvinceBean (com.lljjcoder.bean): a chosen province by name.
package com.lljjcoder.bean;

public class ProvinceBean {

    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

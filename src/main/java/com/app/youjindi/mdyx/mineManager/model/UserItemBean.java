package com.app.youjindi.mdyx.mineManager.model;

import java.io.Serializable;

/**
 * A user in the member lists; a chosen one is passed back in an Intent.
 */
public class UserItemBean implements Serializable {

    private String id;
    private String nickname;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

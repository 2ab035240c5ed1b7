package com.app.youjindi.mdyx.homeManager.CityPickerUtil.Bean;

/**
 * One name in the indexed area list.
 */
public class UserEntity {

    private String nick;
    private String value;

    public UserEntity(String nick, String value) {
        this.nick = nick;
        this.value = value;
    }

    public String getNick() {
        return nick;
    }
}

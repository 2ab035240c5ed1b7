package com.app.youjindi.mdyx.homeManager.CityPickerUtil.Bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One name in the indexed area list, listed under the initial of its pinyin.
 */
public class UserEntity implements IndexableEntity {

    private String nick;
    private String pinyin;

    public UserEntity(String nick, String pinyin) {
        this.nick = nick;
        this.pinyin = pinyin;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.nick = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}

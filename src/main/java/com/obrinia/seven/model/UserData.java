/*
 * Adds accessors over fields inherited from UserInfo. phone gets a getter but no setter here.
 */
package com.obrinia.seven.model;

/**
 * 登录用户（登录接口的 data）：字段都在 UserInfo 里，用户 id 是 ids
 */
public class UserData extends UserInfo {

    /**
     * String.valueOf gives the id's text, so an id of 42 becomes "42".
     */
    public String getUserids() {
        return String.valueOf(ids);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
}

/*
 * Holds one promotion order as plain fields with getters and setters: three strings for the
 * buyer's nickname, the order time and the phone, and a double for the earnings.
 */
package com.obrinia.seven.model;

/**
 * A promotion order (/api/generalize/myGeneralize): who bought, when, their phone and what the
 * promoter earned.
 */
public class MyGeneraData {

    private String nickname;
    private String createTime;
    private String phone;
    /**
     * Defaults to 0.0 when never set, which reads the same as an order that earned nothing.
     */
    private double money;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}

package com.obrinia.seven.model;

/**
 * An offline coupon of money that costs uNum bodhi fruit to redeem.
 */
public class OfflineCoupon {

    private int id;
    private int money;
    private int uNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getuNum() {
        return uNum;
    }

    public void setuNum(int uNum) {
        this.uNum = uNum;
    }
}

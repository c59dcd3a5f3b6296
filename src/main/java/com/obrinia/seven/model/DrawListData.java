/*
 * Holds one withdrawal record as a plain bean whose fields map one to one to getters and setters,
 * with no checks and no derived values.
 */
package com.obrinia.seven.model;

/**
 * A withdrawal record (/api/withdraw/drawList); status 1 submitted, 2 done, 3 failed.
 */
public class DrawListData {

    private String items;
    /**
     * A double, so sums over many records can pick up binary rounding.
     */
    private double money;
    private String createTime;
    private int status;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

package com.obrinia.seven.model;

/**
 * The return of an order item (/api/refund/refundInfo): its number, the money refunded, when it
 * was asked and the seller's remark when refused.
 */
public class ReturnApplyData {

    public int ids;
    public double money;
    public String createTime;
    public String remark;

    public int getIds() {
        return ids;
    }

    public double getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}

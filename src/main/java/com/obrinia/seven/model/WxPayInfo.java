/*
 * Holds payment request parameters as public strings; unlike the other records here, it is not
 * Serializable.
 */
package com.obrinia.seven.model;

public class WxPayInfo {

    public String nonceStr;
    public String appId;
    public String partnerId;
    public String prepayid;
    public String pre_pay_order_status;

    public String signType;
    public String timeStamp;
    public String paySign;
}

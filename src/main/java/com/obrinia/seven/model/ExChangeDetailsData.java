/*
 * Serializable exchange-order record with public fields for contact, order number, credits,
 * tracking number, address, times and a numeric status.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class ExChangeDetailsData implements Serializable {

    public int ids;
    public String linkman;
    public String orderNo;
    public int credits;
    public String trackingNum;
    public String title;
    public String createTime;
    public String fullTime;
    public String address;
    public String img;
    public String payTime;
    public String phone;
    public int status;

    //物流
    public String logistics;
}

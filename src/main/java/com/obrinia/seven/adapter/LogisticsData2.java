package com.obrinia.seven.adapter;

/**
 * The data of /api/order/logistics: where the parcel goes.
 */
public class LogisticsData2 {

    public String address;

    public String getAddress() {
        return address;
    }
}

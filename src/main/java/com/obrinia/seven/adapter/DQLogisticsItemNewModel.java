package com.obrinia.seven.adapter;

/**
 * One trace of a parcel's route: what happened (status) and when.
 */
public class DQLogisticsItemNewModel {

    public String status;
    public String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}

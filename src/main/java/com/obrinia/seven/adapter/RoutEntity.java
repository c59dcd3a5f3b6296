package com.obrinia.seven.adapter;

import java.util.List;

/**
 * The route of a parcel, sent as the msg of /api/order/logistics: status 0 when found (else msg
 * tells why), the courier and waybill number, and its traces.
 */
public class RoutEntity {

    public int status;
    public String msg;
    public Result result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        public String typeName;
        public String number;
        public List<DQLogisticsItemNewModel> list;

        public String getTypeName() {
            return typeName;
        }

        public String getNumber() {
            return number;
        }

        public List<DQLogisticsItemNewModel> getList() {
            return list;
        }
    }
}

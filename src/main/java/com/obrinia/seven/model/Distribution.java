/*
 * Serializable record with public numeric fields (money, score, ratio, type, mold and others) and
 * string timestamps, with no methods.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class Distribution implements Serializable {

    public int ids;
    public int money;
    public int type;
    public String createTime;
    public int operator;
    public String operationTime;
    public String remark;
    public int mold;
    public int delFlag;
    public int score;
    public int ratio;
}

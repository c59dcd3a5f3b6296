/*
 * Holds one user coupon as a Serializable bean, so a whole coupon can be passed where Java
 * serialization is used. Every field has a plain getter and setter, and nothing is derived.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

/**
 * A coupon of the user: status 0 unused, 1 used, 2 expired; valid from stime to etime.
 */
public class CouponData implements Serializable {

    private int id;
    private String name;
    /**
     * An int, so only whole amounts can be held.
     */
    private int amount;
    private int status;
    /**
     * Both validity bounds are kept as strings, so comparing them with a date is left to callers.
     */
    private String stime;
    private String etime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}

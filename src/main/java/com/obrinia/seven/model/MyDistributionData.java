package com.obrinia.seven.model;

import java.io.Serializable;

/**
 * Serializable holder of three double amounts, balance, tEarnings and yEarnings, reached through
 * getters and setters.
 */
public class MyDistributionData implements Serializable {

    /**
     * balance : 20
     * tEarnings : 2
     * yEarnings : 0.5
     */

    private double balance;
    /**
     * Accessor names put get or set before the field name unchanged, which gives gettEarnings and
     * getyEarnings.
     */
    private double tEarnings;
    private double yEarnings;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double gettEarnings() {
        return tEarnings;
    }

    public void settEarnings(double tEarnings) {
        this.tEarnings = tEarnings;
    }

    public double getyEarnings() {
        return yEarnings;
    }

    public void setyEarnings(double yEarnings) {
        this.yEarnings = yEarnings;
    }
}

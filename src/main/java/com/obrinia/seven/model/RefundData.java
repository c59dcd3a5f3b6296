/*
 * Serializable course and refund record with public fields; couponsMoney is kept as a string and
 * read as an int through one getter.
 */
package com.obrinia.seven.model;

import android.text.TextUtils;

import java.io.Serializable;

public class RefundData implements Serializable {

    public int totalDay;
    public int continueDay;
    public String fruitStatus;
    public int study;
    public int homework;
    public String img;
    public String title;
    public String couponsMoney;
    public int ids;
    public int coupon;
    public double price;

    public int couponsNum;
    public int courseId;

    public int getCouponsMoney() {
        // Null or empty gives 0; otherwise the text is parsed as a double and truncated, so "12.9"
        // becomes 12. Non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(couponsMoney) ? (int) Double.parseDouble(couponsMoney) : 0;
    }
}

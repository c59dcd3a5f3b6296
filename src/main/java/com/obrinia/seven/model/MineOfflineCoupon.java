package com.obrinia.seven.model;

/**
 * An offline coupon the user holds (/api/couponUser/getAllUserCoupon, typeId 1): a user coupon.
 */
public class MineOfflineCoupon extends CouponData {
}

package com.obrinia.seven.model;

/**
 * One page of the user's coupons (/api/couponUser/getUserCoupon): the shared page shape.
 */
public class CouponPageData extends PageData<CouponData> {
}

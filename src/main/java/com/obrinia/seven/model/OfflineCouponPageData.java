package com.obrinia.seven.model;

/**
 * One page of the offline coupons to redeem with bodhi fruit (/api/couponUser/getOfflineCouponList).
 */
public class OfflineCouponPageData extends PageData<OfflineCoupon> {
}

package com.obrinia.seven.adapter;

/**
 * A page of a volunteer entry's banner: one image url, as a goods's banner shows it.
 */
public class SpirteerBannerViewHolder extends ShopDetailsBannerViewHolder {
}

/*
 * Stand-in for MZBanner's holder.MZHolderCreator (com.zhouwei.mzbanner): gives MZBannerView a new
 * holder for each page it shows.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}

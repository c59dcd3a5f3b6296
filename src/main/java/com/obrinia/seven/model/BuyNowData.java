package com.obrinia.seven.model;

import java.math.BigDecimal;

/**
 * Buying one goods now (/api/orderItem/nowBuyGoods) or in a group (/api/orderItem/goodsGroupShop):
 * the default address (none when the user has none), the order item and, for a group, the group.
 */
public class BuyNowData {

    public AddressBean address;
    public GoodsItem goodsItem;
    public GroupAlonePayData.GroupData group;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public GroupAlonePayData.GroupData getGroup() {
        return group;
    }

    /**
     * The address, as the address list gives it.
     */
    public static class AddressBean extends AddrListData {
    }

    /**
     * The order item: the goods, unit price, number, their total and the freight (isFreight 1: free).
     */
    public static class GoodsItem {

        public int ids;
        public String image;
        public String title;
        public String price;
        public BigDecimal totalPrice;
        public int number;
        public int isFreight;
        public String freight;

        public int getIds() {
            return ids;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }

        public int getNumber() {
            return number;
        }

        public int getIsFreight() {
            return isFreight;
        }

        public String getFreight() {
            return freight;
        }
    }
}

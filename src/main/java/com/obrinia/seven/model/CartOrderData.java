package com.obrinia.seven.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * The check-out of cart rows (/api/goodsCart/newGoBalance): the default address (none when the user
 * has none), the goods, their total and the freight.
 */
public class CartOrderData {

    public AddressData address;
    public List<GoodsData> goods;
    public BigDecimal totalPrice;
    public BigDecimal freight;

    public AddressData getAddress() {
        return address;
    }

    public void setAddress(AddressData address) {
        this.address = address;
    }

    public List<GoodsData> getGoods() {
        return goods;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    /**
     * The address, as the address list gives it.
     */
    public static class AddressData extends AddrListData {
    }

    public static class GoodsData {

        public String imgUrl;
        public String goodsName;
        public BigDecimal nowGoodsPrice;
        public int goodsNum;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public BigDecimal getNowGoodsPrice() {
            return nowGoodsPrice;
        }

        public int getGoodsNum() {
            return goodsNum;
        }
    }
}

package com.obrinia.seven.model;

import java.io.Serializable;
import java.util.List;

/**
 * One order (/api/order/orderInfo): where it goes (address, linkman, phone), what was paid, its
 * number and times, the homework number of a course, its status (as OrderListData) and items.
 */
public class OrderDetailsData {

    public String address;
    public String linkman;
    public String phone;
    public double money;
    public String orderNo;
    public String createTime;
    public String payTime;
    public String dealTime;
    public String snHomework;
    public int status;
    public List<ItemsData> items;

    public String getAddress() {
        return address;
    }

    /** The consignee, linkman as in the other address models. */
    public String getLinkman() {
        return linkman;
    }

    public String getPhone() {
        return phone;
    }

    public double getMoney() {
        return money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public String getSnHomework() {
        return snHomework;
    }

    public int getStatus() {
        return status;
    }

    public List<ItemsData> getItems() {
        return items;
    }

    /**
     * An item of the order, handed to the evaluate and return screens: mold 1 can be evaluated,
     * type 1 can't be returned, state is its return (as OrderListData.ItemsData).
     */
    public static class ItemsData implements Serializable {

        public int ids;
        public int orderIds;
        public int mold;
        public int type;
        public int state;
        public int number;
        public double price;
        public double totalPrice;
        public String image;
        public String title;

        public int getIds() {
            return ids;
        }

        public int getOrderIds() {
            return orderIds;
        }

        public int getMold() {
            return mold;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public int getNumber() {
            return number;
        }

        public double getPrice() {
            return price;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}

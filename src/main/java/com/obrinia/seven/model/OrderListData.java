package com.obrinia.seven.model;

import java.util.List;

/**
 * An order of the user (/api/order/myOrder): status 1 unpaid, 2 to ship, 3 shipped, 4 received,
 * 5 done; mold 1 plain, 3 group (state 1 open, 2 done, 3 failed, with its orderGroup); type 1 and
 * 3 are courses.
 */
public class OrderListData {

    public int ids;
    public int groupIds;
    public int type;
    public int mold;
    public int status;
    public int state;
    public double money;
    public String createTime;
    public String trackingNum;
    public String phone;
    public GroupDetailsData.OrderGroup orderGroup;
    public List<ItemsData> items;

    public int getIds() {
        return ids;
    }

    public int getGroupIds() {
        return groupIds;
    }

    public int getType() {
        return type;
    }

    public int getMold() {
        return mold;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return state;
    }

    public double getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public String getPhone() {
        return phone;
    }

    public GroupDetailsData.OrderGroup getOrderGroup() {
        return orderGroup;
    }

    public List<ItemsData> getItems() {
        return items;
    }

    /**
     * A course or goods of the order; state is its return: 1 none, 2 applied, 3 refused,
     * 4 agreed, 5 returning, 6 refunded.
     */
    public static class ItemsData {

        public int ids;
        public int goodsIds;
        public int state;
        public double price;
        public String image;
        public String title;

        public int getIds() {
            return ids;
        }

        public int getGoodsIds() {
            return goodsIds;
        }

        public int getState() {
            return state;
        }

        public double getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}

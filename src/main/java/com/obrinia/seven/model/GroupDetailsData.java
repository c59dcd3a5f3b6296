/*
 * Holds one group-buy order as a bean tree: the order row, an OrderGroup with the group's size and
 * members, and a list of Item entries for what was bought. Every member is a plain getter or
 * setter, so progress is left for callers to derive; for example, number 5 minus amount 3 leaves 2
 * places. Nested objects and lists come back as stored, not copied.
 */
package com.obrinia.seven.model;

import java.util.List;

/**
 * A group-buy order (/api/order/groupOrderInfo): state 1 open, 2 done, 3 failed; status 1 unpaid.
 */
public class GroupDetailsData {

    /**
     * Is the order's own id, separate from groupIds, the group it belongs to.
     */
    private int ids;
    private int groupIds;
    private int type;
    /**
     * The group outcome (state) and payment (status) are independent codes, so an order can be
     * open and still unpaid.
     */
    private int state;
    private int status;
    /**
     * Doubles, so sums such as money plus freight can carry binary rounding; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double money;
    private double freight;
    private String body;
    /**
     * Is null until set, so a caller reading the group size must check it first.
     */
    private OrderGroup orderGroup;
    private List<Item> items;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(int groupIds) {
        this.groupIds = groupIds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public OrderGroup getOrderGroup() {
        return orderGroup;
    }

    public void setOrderGroup(OrderGroup orderGroup) {
        this.orderGroup = orderGroup;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * The group: its size (number), members so far (amount), their comma-separated avatars, the
     * user who opened it and when it closes (yyyy-MM-dd HH:mm:ss).
     */
    public static class OrderGroup {

        private int number;
        /**
         * Is the count of members so far; with number 5 and amount 5 every place is taken, though
         * the outcome is carried by state.
         */
        private int amount;
        /**
         * Joins the avatars into one string; nothing here ties their count to amount.
         */
        private String images;
        private int userIds;
        /**
         * Is unparsed text; a countdown must parse it with the pattern named above before
         * comparing it with the clock.
         */
        private String endTime;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getUserIds() {
            return userIds;
        }

        public void setUserIds(int userIds) {
            this.userIds = userIds;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * A course or goods of the order.
     */
    public static class Item {

        private int goodsIds;
        private String image;
        private String title;
        /**
         * Is the unit price; a line total is price times number, for example 9.5 × 2 = 19.0, and
         * callers compute it.
         */
        private double price;
        /**
         * Is the quantity of this line, separate from OrderGroup.number, which counts people.
         */
        private int number;

        public int getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(int goodsIds) {
            this.goodsIds = goodsIds;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}

package com.obrinia.seven.model;

import java.util.List;

/**
 * The shop tab (/api/goods/shopMall): its banner. The hot goods (/api/goods/isHot) and the goods
 * search (/api/goods/goodsSeek) come as lists of GoodsBean.
 */
public class ShopListData {

    public List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * A banner page: its image and the goods it opens (genre 1 a group-buy goods, 0 a plain one).
     */
    public static class BannerBean {

        public String img;
        public String contentId;
        public int genre;

        public String getImg() {
            return img;
        }

        public String getContentId() {
            return contentId;
        }

        public int getGenre() {
            return genre;
        }
    }

    /**
     * A goods of the grid: type 1 is sold as a group buy of bulkNum people at the price buy.
     */
    public static class GoodsBean {

        public int ids;
        public int type;
        public String img;
        public String title;
        public String price;
        public int bulkNum;
        public String buy;

        public int getIds() {
            return ids;
        }

        public int getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public int getBulkNum() {
            return bulkNum;
        }

        public String getBuy() {
            return buy;
        }
    }
}

package com.obrinia.seven.model;

import java.util.List;

/**
 * A region of the /api/area/location reply: a province with its cities in children, each city
 * with its districts.
 */
public class CityListData {

    private int ids;
    private String name;
    private List<CityListData> children;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityListData> getChildren() {
        return children;
    }

    public void setChildren(List<CityListData> children) {
        this.children = children;
    }

    /**
     * Lays the province tree out level by level for the address picker.
     */
    public static YwpAddressBean getAddrMark(List<CityListData> provinces) {
        YwpAddressBean bean = new YwpAddressBean();
        add(bean, provinces, "0", 0);
        return bean;
    }

    private static void add(YwpAddressBean bean, List<CityListData> regions, String parentIds, int level) {
        if (regions == null || level > 2) {
            return;
        }
        List<YwpAddressBean.AddressItemBean> list = level == 0 ? bean.province : level == 1 ? bean.city : bean.district;
        for (CityListData region : regions) {
            String ids = String.valueOf(region.ids);
            list.add(new YwpAddressBean.AddressItemBean(ids, region.name, parentIds));
            add(bean, region.children, ids, level + 1);
        }
    }
}

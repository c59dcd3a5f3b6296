package com.obrinia.seven.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions for the address picker, level by level; each city and district names its parent.
 */
public class YwpAddressBean {

    public List<AddressItemBean> province = new ArrayList<>();
    public List<AddressItemBean> city = new ArrayList<>();
    public List<AddressItemBean> district = new ArrayList<>();

    public static class AddressItemBean {

        public String ids;
        public String name;
        public String parentIds;

        public AddressItemBean(String ids, String name, String parentIds) {
            this.ids = ids;
            this.name = name;
            this.parentIds = parentIds;
        }
    }
}

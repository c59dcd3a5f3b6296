/*
 * Mutable bean for one delivery address, with a getter and setter pair per field. It is
 * Serializable so a whole address can be put in an Intent extra or Bundle, and
 * BuyNowData.AddressBean reuses it unchanged.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

/**
 * A delivery address of the user (/api/address/addressList); status 2 marks the default one.
 */
public class AddrListData implements Serializable {

    private int ids;
    private String linkman;
    private String phone;
    private String provinces;
    private String detailed;
    /**
     * An int left at 0 until set, and 0 does not mark the default address.
     */
    private int status;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

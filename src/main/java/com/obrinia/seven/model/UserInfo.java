/*
 * Serializable user profile with public fields for account data, token, credits, ranking and
 * sales, region names with their ids, and a balance.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String createTime;
    public int credits;
    public int delFlag;
    public int ids;
    public String image;
    public String lastLoginTime;
    /**
     * Typed Object, so the field holds whatever value the deserializer produced, and callers must
     * check its type before casting.
     */
    public Object lastUploadTime;
    public String nickname;
    public String operationTime;
    public int operator;
    public String phone;
    public Object phoneCode;
    public String pwd;
    public int ranking;
    public int sales;
    public int status;
    public String token;
    public int type;
    public Object uploadNumber;


    /**
     * Each region level is a name paired with an int id.
     */
    public String province;
    public int provinceId;
    public String city;
    public int cityId;
    public String area;
    public int areaId;


    //排行
    public int agree;




    public int referrer;
    public int balance;



}

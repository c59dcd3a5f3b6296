/*
 * Plain holder of two public string fields, tel and pwd, with no behavior.
 */
package com.obrinia.seven.model;

public class AutoLoginData {

    public String tel;
    public String pwd;

}

/*
 * Serializable holder of a numeric code, a message and a data payload kept as a raw string.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class BaseRespData implements Serializable {

    public int code;
    public String msg;
    public String data;
}

/*
 * Serializable holder of six public string fields for shared content.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class ShareData implements Serializable {

    public String title;
    public String summary;
    public String headerImage;
    public String nickname;
    public String imageUrl;
    public String href;
}

package com.xy.common.xysdk.util;

/**
 * A stored ad: the picture shown on the exit dialog and the page its click opens.
 */
public class ADImageBean {
    private String img_url;
    private String link;

    public String getImg_url() {
        return img_url;
    }

    public String getLink() {
        return link;
    }
}

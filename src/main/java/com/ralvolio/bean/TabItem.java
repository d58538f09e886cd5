/*
 * One bottom tab: icon names for the normal and pressed states, the target page, its position and
 * page type.
 */
package com.ralvolio.bean;

import java.io.Serializable;

/**
 * 底部加载的tab 页面
 */
public class TabItem implements Serializable {

    public String imgName;
    public String img_normal;
    public String img_pressed;
    public String pageUrl;
    public int index;
    public int pageUrlType;

    @Override
    public String toString() {
        // Builds a single debug line from all six fields.
        String ret = "imgName:" + imgName + ";img_normal:" + img_normal
                + ";img_pressed:" + img_pressed + ";pageUrl" + pageUrl
                + ";index" + index + ";pageUrlType:" + pageUrlType;

        return ret;
    }
}

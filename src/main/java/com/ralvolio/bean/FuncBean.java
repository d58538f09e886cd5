package com.ralvolio.bean;

/**
 * Every field, including index, is a string, so sorting by index compares text unless converted
 * first.
 */
public class FuncBean {
    public String id;            // 功能id
    public String index;            // 排序字段
    public String imgName;          // 图片名称
    public String pageUrlType;     // URL类型
    public String imgUrl;          // 图片地址
    public String pageUrl;      // 页面地址
}

/*
 * Serializable holder for one picture-and-text entry, with getters and setters for title,
 * description, picture URL and link URL. Instances travel in Protocol.SingleNodeBean's list, so
 * they must stay Serializable for a ChatInfo to serialize. articleCount and redundantString have
 * no accessors here and appear only in toString.
 */
package com.eldevan.ebz.zhinengservice.bean;

import java.io.Serializable;

/**
 * 用于存储图文信息
 */
public class ImageText implements Serializable {
    private int articleCount;
    private String title;
    private String description;
    private String picUrl;
    private String url;
    private String redundantString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ImageText{" +
                "articleCount=" + articleCount +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", url='" + url + '\'' +
                ", redundantString='" + redundantString + '\'' +
                '}';
    }
}

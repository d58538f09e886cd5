/*
 * Holds one special-service entry that the service-list tasks build from a server response map,
 * with a getter and setter for each field. A second set of getters returns the same five values
 * under other names, so changing what a field's getter returns also changes its alias.
 */
package com.eldevan.ebz.model;

public class SpecialService {

    /**
     * Filled from the response key "applicationID", with a capital ID, and also returned by
     * getAppId.
     */
    private String applicationId; // 应用ID

    private String applicationName; // 应用名称

    private String description; // 说明

    /**
     * Filled from the response key "proxyInternetUrl" and also returned by getUrl.
     */
    private String proxyInternetUrl; // 地址

    private String imgUrl; // 图片

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProxyInternetUrl() {
        return proxyInternetUrl;
    }

    public void setProxyInternetUrl(String proxyInternetUrl) {
        this.proxyInternetUrl = proxyInternetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    // The callers reach the fields above under these names too.

    public String getAppId() {
        return getApplicationId();
    }

    public String getName() {
        return getApplicationName();
    }

    public String getContent() {
        return getDescription();
    }

    public String getUrl() {
        return getProxyInternetUrl();
    }

    public String getImageUrl() {
        return getImgUrl();
    }
}

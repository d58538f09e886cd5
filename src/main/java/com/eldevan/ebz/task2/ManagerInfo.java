package com.eldevan.ebz.task2;

import java.util.HashMap;

/**
 * 客户经理（销售人员）信息。查询任务把它放进 ResponseResult 的 data 位置（setData），
 * 界面再从 getData() 取回，所以它同时是一个 Map。
 */
public class ManagerInfo extends HashMap<String, Object> {
    private String message;
    private String mobile;
    private String name;
    private String pid;
    private String psnStatusId;
    private String psnStatusName;
    private String status;
    private Boolean success;
    private String zcId;
    private String zcName;
    private String rankName;
    private String rankId;
    private String eShopUrl;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** 手机号 */
    public String getPhoneNum() {
        return mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    /** 工号，即 pid */
    public String getWorkId() {
        return pid;
    }

    public void setPsnStatusId(String psnStatusId) {
        this.psnStatusId = psnStatusId;
    }

    public void setPsnStatusName(String psnStatusName) {
        this.psnStatusName = psnStatusName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setZcId(String zcId) {
        this.zcId = zcId;
    }

    public void setZcName(String zcName) {
        this.zcName = zcName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setEShopUrl(String eShopUrl) {
        this.eShopUrl = eShopUrl;
    }

    public String getEShopUrl() {
        return eShopUrl;
    }
}

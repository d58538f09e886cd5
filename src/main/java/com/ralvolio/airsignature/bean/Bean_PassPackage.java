/*
 * Mutable holder for one signing step's parameters: two switch strings, applicant and insured ids
 * and names, a print number and the identity that must sign. It has only the implicit no-argument
 * constructor, so callers create it empty and fill it through setters. Its fields are
 * package-private, so classes in the same package can also read them directly.
 */
package com.ralvolio.airsignature.bean;

public class Bean_PassPackage {
    /**
     * 是否需要弹出抄录语句对话框：需要1：不需要0
     */
    String ifNeedTips;
    /**
     * 是否需要拿ca的btp：需要1：不需要0
     */
    String isNeedAuth;
    /**
     * 投保人id
     */
    String AppId;
    /**
     * 被保人id
     */
    String InsuId;
    /**
     * 被保人姓名
     */
    String insuName;
    /**
     * 投保人姓名
     */
    String assuName;
    /**
     * 保单印刷编号
     */
    String prtnum;

    /**
     * The accessors for identity sit above its declaration, which Java allows.
     */
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * 需要签名的身份identity
     *
     */
    String identity;

    public String getIfNeedTips() {
        return ifNeedTips;
    }

    public void setIfNeedTips(String ifNeedTips) {
        this.ifNeedTips = ifNeedTips;
    }

    /**
     * Stored as text, not as a boolean, so a value other than the documented "1" or "0", or null
     * when never set, passes through unchanged.
     */
    public String getIsNeedAuth() {
        return isNeedAuth;
    }

    public void setIsNeedAuth(String isNeedAuth) {
        this.isNeedAuth = isNeedAuth;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getPrtnum() {
        return prtnum;
    }

    public void setPrtnum(String prtnum) {
        this.prtnum = prtnum;
    }

    public String getInsuId() {
        return InsuId;
    }

    public void setInsuId(String insuId) {
        InsuId = insuId;
    }

    public String getAssuName() {
        return assuName;
    }

    public void setAssuName(String assuName) {
        this.assuName = assuName;
    }

    public String getInsuName() {
        return insuName;
    }

    public void setInsuName(String insuName) {
        this.insuName = insuName;
    }
}

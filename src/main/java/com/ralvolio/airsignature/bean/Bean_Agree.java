/*
 * Holds three string values, a print number, a flag and an applicant id. They are set together
 * through the three-argument constructor or one at a time through setters, and toString prints all
 * three.
 */
package com.ralvolio.airsignature.bean;

public class Bean_Agree {
    String PrtNo;
    String flag;
    String AppId;

    /**
     * Leaves every field null, so each one must be set before it is read.
     */
    public Bean_Agree() {

    }

    public Bean_Agree(String prtNo, String flag, String appId) {
        PrtNo = prtNo;
        this.flag = flag;
        AppId = appId;
    }

    @Override
    public String toString() {
        return "Bean_Agree [PrtNo=" + PrtNo + ", flag=" + flag + ", AppId="
                + AppId + "]";
    }

    public String getPrtNo() {
        return PrtNo;
    }

    public void setPrtNo(String prtNo) {
        PrtNo = prtNo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }
}

package com.eldevan.ebz.policy.entity.charge;

/**
 * Twenty-one independent static strings. Each is null until its setter runs, and a setter
 * overwrites the value with no check. Values are shared by every caller in the process, so a later
 * set replaces the earlier value everywhere. Accessors are listed out of numeric order, so search
 * by name rather than by position.
 */
public class PolicyConfig {
    private static String setting01;
    private static String setting02;
    private static String setting03;
    private static String setting04;
    private static String setting05;
    private static String setting06;
    private static String setting07;
    private static String setting08;
    private static String setting09;
    private static String setting10;
    private static String setting11;
    private static String setting12;
    private static String setting13;
    private static String setting14;
    private static String setting15;
    private static String setting16;
    private static String setting17;
    private static String setting18;
    private static String setting19;
    private static String setting20;
    private static String setting21;

    /**
     * Each getter returns the latest value set, or null.
     */
    public static String getSetting15() {
        return setting15;
    }

    public static void setSetting15(String value) {
        setting15 = value;
    }

    public static String getPeriodStart() {
        return setting16;
    }

    public static void setPeriodStart(String value) {
        setting16 = value;
    }

    public static String getPeriodEnd() {
        return setting17;
    }

    public static void setPeriodEnd(String value) {
        setting17 = value;
    }

    public static String getLongTermFlag() {
        return setting18;
    }

    public static void setLongTermFlag(String value) {
        setting18 = value;
    }

    public static String getOccupation() {
        return setting19;
    }

    public static void setOccupation(String value) {
        setting19 = value;
    }

    public static String getMobile() {
        return setting20;
    }

    public static void setMobile(String value) {
        setting20 = value;
    }

    public static String getAddress() {
        return setting21;
    }

    public static void setAddress(String value) {
        setting21 = value;
    }

    public static String getBankCode() {
        return setting07;
    }

    public static void setBankCode(String value) {
        setting07 = value;
    }

    public static String getBranchNo() {
        return setting02;
    }

    public static void setBranchNo(String value) {
        setting02 = value;
    }

    public static String getOperateType() {
        return setting14;
    }

    public static void setOperateType(String value) {
        setting14 = value;
    }

    public static String getSmsCode() {
        return setting05;
    }

    public static void setSmsCode(String value) {
        setting05 = value;
    }

    public static String getPolNo() {
        return setting01;
    }

    public static void setPolNo(String value) {
        setting01 = value;
    }

    public static String getMtnType() {
        return setting03;
    }

    public static void setMtnType(String value) {
        setting03 = value;
    }

    public static String getItemCode() {
        return setting04;
    }

    public static void setItemCode(String value) {
        setting04 = value;
    }

    public static String getServePassword() {
        return setting06;
    }

    public static void setServePassword(String value) {
        setting06 = value;
    }

    public static String getAccountNo() {
        return setting08;
    }

    public static void setAccountNo(String value) {
        setting08 = value;
    }

    public static String getAccountName() {
        return setting09;
    }

    public static void setAccountName(String value) {
        setting09 = value;
    }

    public static String getCustType() {
        return setting10;
    }

    public static void setCustType(String value) {
        setting10 = value;
    }

    public static String getPayMode() {
        return setting11;
    }

    public static void setPayMode(String value) {
        setting11 = value;
    }

    public static String getInsuredFlag() {
        return setting12;
    }

    public static void setInsuredFlag(String value) {
        setting12 = value;
    }

    public static String getApplyType() {
        return setting13;
    }

    public static void setApplyType(String value) {
        setting13 = value;
    }
}

/*
 * Carries the values of one policy service request as static strings that any caller can set and
 * any later caller can read: policy and branch numbers, item and type codes, the verification
 * values, bank account and customer details. Nothing here reads one value to derive another, so
 * each getter gives back exactly what its own setter last stored.
 */
package com.eldevan.ebz.policy.entity.charge;

/**
 * Twenty-one independent static strings. Each is null until its setter runs, and a setter
 * overwrites the value with no check. Values are shared by every caller in the process, so a later
 * set replaces the earlier value everywhere.
 */
public class PolicyConfig {
    /**
     * Setting polNo leaves the other twenty values as they were, so values from an earlier request
     * stay readable until each one is set again or set to null.
     */
    private static String polNo;
    private static String branchNo;
    private static String mtnType;
    private static String itemCode;
    /**
     * smsCode and servePassword are kept as plain static strings like the rest and stay readable
     * by any caller until they are replaced.
     */
    private static String smsCode;
    private static String servePassword;
    private static String bankCode;
    private static String accountNo;
    private static String accountName;
    private static String custType;
    private static String payMode;
    private static String insuredFlag;
    private static String applyType;
    private static String operateType;
    private static String nationality;
    /**
     * periodStart and periodEnd are set separately; nothing checks that both are present or that
     * the start comes before the end.
     */
    private static String periodStart;
    private static String periodEnd;
    /**
     * longTermFlag is a String and not a boolean, so callers compare its text; any value,
     * including an empty one, is stored as given.
     */
    private static String longTermFlag;
    private static String occupation;
    private static String mobile;
    private static String address;

    public static String getNationality() {
        return nationality;
    }

    public static void setNationality(String value) {
        nationality = value;
    }

    public static String getPeriodStart() {
        return periodStart;
    }

    public static void setPeriodStart(String value) {
        periodStart = value;
    }

    public static String getPeriodEnd() {
        return periodEnd;
    }

    public static void setPeriodEnd(String value) {
        periodEnd = value;
    }

    public static String getLongTermFlag() {
        return longTermFlag;
    }

    public static void setLongTermFlag(String value) {
        longTermFlag = value;
    }

    public static String getOccupation() {
        return occupation;
    }

    public static void setOccupation(String value) {
        occupation = value;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String value) {
        mobile = value;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String value) {
        address = value;
    }

    public static String getBankCode() {
        return bankCode;
    }

    public static void setBankCode(String value) {
        bankCode = value;
    }

    public static String getBranchNo() {
        return branchNo;
    }

    public static void setBranchNo(String value) {
        branchNo = value;
    }

    public static String getOperateType() {
        return operateType;
    }

    public static void setOperateType(String value) {
        operateType = value;
    }

    public static String getSmsCode() {
        return smsCode;
    }

    public static void setSmsCode(String value) {
        smsCode = value;
    }

    public static String getPolNo() {
        return polNo;
    }

    public static void setPolNo(String value) {
        polNo = value;
    }

    public static String getMtnType() {
        return mtnType;
    }

    public static void setMtnType(String value) {
        mtnType = value;
    }

    public static String getItemCode() {
        return itemCode;
    }

    public static void setItemCode(String value) {
        itemCode = value;
    }

    public static String getServePassword() {
        return servePassword;
    }

    public static void setServePassword(String value) {
        servePassword = value;
    }

    public static String getAccountNo() {
        return accountNo;
    }

    public static void setAccountNo(String value) {
        accountNo = value;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setAccountName(String value) {
        accountName = value;
    }

    public static String getCustType() {
        return custType;
    }

    public static void setCustType(String value) {
        custType = value;
    }

    public static String getPayMode() {
        return payMode;
    }

    public static void setPayMode(String value) {
        payMode = value;
    }

    public static String getInsuredFlag() {
        return insuredFlag;
    }

    public static void setInsuredFlag(String value) {
        insuredFlag = value;
    }

    public static String getApplyType() {
        return applyType;
    }

    public static void setApplyType(String value) {
        applyType = value;
    }
}

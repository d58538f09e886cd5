/*
 * Holds one electronic-information entry as six strings set at construction and exposed through
 * same-named getters, with no checks or conversion.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One entry of a policy's electronic information.
 */
public class EInfo {
    private String order;
    private String type;
    private String typeName;
    private String date;
    private String accountNo;
    private String amount;

    /**
     * The order value is kept as a String, so sorting entries by it compares text: "10" sorts
     * before "9".
     */
    public EInfo(String order, String type, String typeName, String date, String accountNo, String amount) {
        this.order = order;
        this.type = type;
        this.typeName = typeName;
        this.date = date;
        this.accountNo = accountNo;
        this.amount = amount;
    }

    public String getOrder() {
        return this.order;
    }

    public String getType() {
        return this.type;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getDate() {
        return this.date;
    }

    public String getAccountNo() {
        return this.accountNo;
    }

    public String getAmount() {
        return this.amount;
    }
}

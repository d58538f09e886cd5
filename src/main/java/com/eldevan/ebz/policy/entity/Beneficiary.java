/*
 * Immutable holder for one beneficiary: the constructor stores three strings and the getters
 * return them unchanged, with no parsing or checks.
 */
package com.eldevan.ebz.policy.entity;

/**
 * A beneficiary of a policy.
 */
public class Beneficiary {
    private String bnfOrder;
    private String bnfPart;
    private String bennName;

    /**
     * Each argument is stored as given, so null or empty values are kept.
     */
    public Beneficiary(String bnfOrder, String bnfPart, String bennName) {
        this.bnfOrder = bnfOrder;
        this.bnfPart = bnfPart;
        this.bennName = bennName;
    }

    public String getBnfOrder() {
        return this.bnfOrder;
    }

    public String getBnfPart() {
        return this.bnfPart;
    }

    public String getName() {
        return this.bennName;
    }
}

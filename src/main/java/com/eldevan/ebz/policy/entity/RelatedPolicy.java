package com.eldevan.ebz.policy.entity;

/**
 * A policy related to the holder whose contact details change; the user ticks the ones the change
 * is to reach (holder contact change, step three).
 */
public class RelatedPolicy {
    private String polNo;
    private String custType;
    private String polType;
    private boolean selected;

    public RelatedPolicy(String polNo, String custType, String polType) {
        this.polNo = polNo;
        this.custType = custType;
        this.polType = polType;
    }

    public String getPolNo() {
        return this.polNo;
    }

    public String getCustType() {
        return this.custType;
    }

    public String getPolType() {
        return this.polType;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

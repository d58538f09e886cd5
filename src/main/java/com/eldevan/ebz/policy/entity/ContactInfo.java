/*
 * Carries a holder's new contact details as five strings fixed at construction; each getter
 * returns its field unchanged, with no format check on post code, phone numbers or email.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The new contact details of a policy holder (holder contact change).
 */
public class ContactInfo {
    private String address;
    private String postCode;
    private String telephone;
    private String mobile;
    private String email;

    /**
     * All five parameters are Strings, so swapping telephone and mobile at a call site still
     * compiles.
     */
    public ContactInfo(String address, String postCode, String telephone, String mobile, String email) {
        this.address = address;
        this.postCode = postCode;
        this.telephone = telephone;
        this.mobile = mobile;
        this.email = email;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getEmail() {
        return this.email;
    }
}

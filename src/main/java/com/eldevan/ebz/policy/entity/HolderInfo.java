/*
 * Read-only record of a policy holder: fourteen strings are set by one constructor and returned
 * through getters. Values are kept exactly as passed, so empty, null or unformatted identity
 * numbers and dates reach callers unchanged.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The policy holder of a policy.
 */
public class HolderInfo {
    private String address;
    private String birthday;
    private String email;
    private String firstContact;
    private String gender;
    private String genderName;
    private String idNo;
    private String idType;
    private String mobile;
    private String name;
    private String postCode;
    private String idInfo;
    private String telephone;
    private String custNo;

    /**
     * The fourteen String parameters must be passed in this order; gender and genderName sit next
     * to each other, and swapping them still compiles.
     */
    public HolderInfo(String address, String birthday, String email, String firstContact, String gender, String genderName, String idNo, String idType, String mobile, String name, String postCode, String idInfo, String telephone, String custNo) {
        this.address = address;
        this.birthday = birthday;
        this.email = email;
        this.firstContact = firstContact;
        this.gender = gender;
        this.genderName = genderName;
        this.idNo = idNo;
        this.idType = idType;
        this.mobile = mobile;
        this.name = name;
        this.postCode = postCode;
        this.idInfo = idInfo;
        this.telephone = telephone;
        this.custNo = custNo;
    }

    public String getAddress() {
        return this.address;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstContact() {
        return this.firstContact;
    }

    /**
     * Returns the gender field, not genderName.
     */
    public String getGender() {
        return this.gender;
    }

    /**
     * Returns idNo under the name getIdNumber, unlike the getIdNo getters on Insured and
     * InsuredPerson.
     */
    public String getIdNumber() {
        return this.idNo;
    }

    public String getIdType() {
        return this.idType;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public String getIdInfo() {
        return this.idInfo;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public String getCustNo() {
        return this.custNo;
    }
}

/*
 * Describes one insured person of a policy detail together with the beneficiaries named for them:
 * eleven strings and one list are fixed by the constructor and read back through getters. The
 * beneficiary list is stored and returned as the same reference, so a change made through
 * getBeneficiaryList is seen by every holder of this Insured.
 */
package com.eldevan.ebz.policy.entity;

import java.util.List;

/**
 * An insured person of a policy detail, with the beneficiaries named for them.
 */
public class Insured {
    private String mobile;
    private String email;
    private String address;
    private String postCode;
    private String birthday;
    private String gender;
    private String genderName;
    private String idNo;
    private String idType;
    private String name;
    private String idInfo;
    private List<Beneficiary> beneficiarys;

    /**
     * The list is not copied; if null is passed, getBeneficiaryList returns null rather than an
     * empty list.
     */
    public Insured(String mobile, String email, String address, String postCode, String birthday, String gender, String genderName, String idNo, String idType, String name, String idInfo, List<Beneficiary> beneficiarys) {
        this.mobile = mobile;
        this.email = email;
        this.address = address;
        this.postCode = postCode;
        this.birthday = birthday;
        this.gender = gender;
        this.genderName = genderName;
        this.idNo = idNo;
        this.idType = idType;
        this.name = name;
        this.idInfo = idInfo;
        this.beneficiarys = beneficiarys;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns postCode under the name getPostcode, with a lower-case c.
     */
    public String getPostcode() {
        return this.postCode;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getGender() {
        return this.gender;
    }

    public String getIdNo() {
        return this.idNo;
    }

    public String getIdType() {
        return this.idType;
    }

    public String getName() {
        return this.name;
    }

    public String getIdInfo() {
        return this.idInfo;
    }

    public List<Beneficiary> getBeneficiaryList() {
        return this.beneficiarys;
    }
}

/*
 * Holds one insured person shown in the policy list as eight strings fixed at construction and
 * read through getters, without checks or conversion.
 */
package com.eldevan.ebz.policy.entity;

/**
 * An insured person of a policy in the policy list.
 */
public class InsuredPerson {
    private String birthday;
    private String custNo;
    private String gender;
    private String idNo;
    private String idType;
    private String ipsnOrder;
    private String mobile;
    private String name;

    /**
     * All eight parameters are Strings; keep the order birthday, custNo, gender, idNo, idType,
     * ipsnOrder, mobile, name at call sites.
     */
    public InsuredPerson(String birthday, String custNo, String gender, String idNo, String idType, String ipsnOrder, String mobile, String name) {
        this.birthday = birthday;
        this.custNo = custNo;
        this.gender = gender;
        this.idNo = idNo;
        this.idType = idType;
        this.ipsnOrder = ipsnOrder;
        this.mobile = mobile;
        this.name = name;
    }

    public String getBirthday() {
        return this.birthday;
    }

    /**
     * Returns custNo under the name getCustomerId.
     */
    public String getCustomerId() {
        return this.custNo;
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

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }
}

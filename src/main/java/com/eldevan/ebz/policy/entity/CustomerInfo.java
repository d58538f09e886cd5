/*
 * Read-only record of a policy holder's customer details: fourteen strings are set by one
 * constructor and returned by getters, without validation or conversion. Some getter names differ
 * from their field names, so callers go by the getter names.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The policy holder's customer details, as the holder-information change reads them.
 */
public class CustomerInfo {
    private String mobile;
    private String email;
    private String postCode;
    private String address;
    private String province;
    private String city;
    private String district;
    private String town;
    private String village;
    private String home;
    private String telephone;
    private String idValideDate;
    private String idNo;
    private String idType;

    /**
     * All fourteen parameters are Strings in a fixed order, so a call site that swaps two of them
     * still compiles; keep call sites in step with this order.
     */
    public CustomerInfo(String mobile, String email, String postCode, String address, String province, String city, String district, String town, String village, String home, String telephone, String idValideDate, String idNo, String idType) {
        this.mobile = mobile;
        this.email = email;
        this.postCode = postCode;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.town = town;
        this.village = village;
        this.home = home;
        this.telephone = telephone;
        this.idValideDate = idValideDate;
        this.idNo = idNo;
        this.idType = idType;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public String getAddress() {
        return this.address;
    }

    public String getProvince() {
        return this.province;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * Returns the district field under the name getCounty.
     */
    public String getCounty() {
        return this.district;
    }

    public String getTown() {
        return this.town;
    }

    public String getVillage() {
        return this.village;
    }

    public String getHome() {
        return this.home;
    }

    public String getTelephone() {
        return this.telephone;
    }

    /**
     * Returns the idValideDate field under the name getIdValidDate.
     */
    public String getIdValidDate() {
        return this.idValideDate;
    }

    public String getIdNo() {
        return this.idNo;
    }

    public String getIdType() {
        return this.idType;
    }
}

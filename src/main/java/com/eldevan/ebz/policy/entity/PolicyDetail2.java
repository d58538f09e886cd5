/*
 * Holds the parts of one policy's details, all set once through the constructor and read through
 * getters, with no field changed after construction.
 */
package com.eldevan.ebz.policy.entity;

import java.util.List;

public class PolicyDetail2 {
    private PolicyInfo header;
    private List<Insured> beneficiaries;
    private AccountSummary fee;
    private SalesInfo level;
    private SalesBranch agent;
    private HolderInfo payer;
    private SalerInfo settlement;
    private String number;
    private List<AddedPolicy> items;

    /**
     * The arguments do not follow the field names: the HolderInfo goes to payer, SalesBranch to
     * agent, SalesInfo to level and SalerInfo to settlement, so check the types when adding a
     * parameter. Lists are kept as the same references the caller passes.
     */
    public PolicyDetail2(List<AddedPolicy> policyLs, PolicyInfo policy,HolderInfo info,List<Insured> insureds,AccountSummary summary,SalesBranch branch,SalesInfo salesInfo, SalerInfo infoSaler,String number) {
        this.items = policyLs;
        this.header = policy;
        this.payer = info;
        this.beneficiaries = insureds;
        this.fee = summary;
        this.agent = branch;
        this.level = salesInfo;
        this.settlement = infoSaler;
        this.number = number;
    }

    public SalerInfo getSettlement() {
        return this.settlement;
    }

    public String getNumber() {
        return this.number;
    }

    public SalesInfo getLevel() {
        return this.level;
    }

    public PolicyInfo getHeader() {
        return this.header;
    }

    public HolderInfo getPayer() {
        return this.payer;
    }

    public List<Insured> getBeneficiaries() {
        return this.beneficiaries;
    }

    public AccountSummary getFee() {
        return this.fee;
    }
}

/*
 * Holds one account line's four strings as given and returns them under different names.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One account line of a policy detail.
 */
public class AccountInfo {
    private String fundName;
    private String curamt;
    private String basePrmSupProp;
    private String addPrmSupProp;

    public AccountInfo(String fundName, String curamt, String basePrmSupProp, String addPrmSupProp) {
        this.fundName = fundName;
        this.curamt = curamt;
        this.basePrmSupProp = basePrmSupProp;
        this.addPrmSupProp = addPrmSupProp;
    }

    /**
     * Returns the fundName field; there is no separate code.
     */
    public String getAccountCode() {
        return this.fundName;
    }

    /**
     * Returns the curamt field.
     */
    public String getAccountValue() {
        return this.curamt;
    }

    /**
     * Returns basePrmSupProp as text, unparsed.
     */
    public String getBasePremiumRatio() {
        return this.basePrmSupProp;
    }

    public String getExtraPremiumRatio() {
        return this.addPrmSupProp;
    }
}

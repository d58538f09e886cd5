/*
 * Holds amounts, account details and loan figures as static strings, so one caller can set them
 * and any later caller can read them without passing them along. Nothing is computed except two
 * lazy list loads and refresh(), which copies the advance-trial pair into principal and interest.
 * Several setters write a field whose name differs from theirs, so trace a value by the field it
 * lands in. Because every field is static, a value stays until it is overwritten, even across
 * separate flows in the same process.
 */
package com.eldevan.ebz.policy.entity.charge;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;

import java.util.Arrays;
import java.util.List;

/**
 * Process-wide static display values, all null until set. display01 and display02, principal to
 * loanTerm and both lists are public, so code can assign them without the setters. repayDate to
 * idNo and the trial values below them are private and reachable only through their accessors.
 */
public class DisplayConfig {
    public static String display01;
    public static String display02;
    public static String principal;
    public static String interest;
    public static String total;
    public static String repayAmount;
    public static String repayType;
    public static String loanAmount;
    public static String loanInterest;
    public static String loanRate;
    public static String loanTerm;
    /**
     * The nationality and career lists of the payout holder checks. The list setters store the
     * caller's list itself, so later changes to it show through the getters; unset, the getters
     * give the app's own arrays.
     */
    public static List<String> nationalities;
    public static List<String> careers;
    /**
     * These private fields are not linked to the public loan fields above; for instance,
     * applyAmount and loanAmount are set by different setters and never copy each other.
     */
    private static String repayDate;
    private static String applyAmount;
    private static String repayBankCode;
    private static String repayAccountNo;
    private static String repayAccountName;
    private static String custName;
    private static String idType;
    private static String idNo;

    public static String getDisplay01() {
        return display01;
    }

    /**
     * repayAmount and repayType have setters here but no getters, so they are read only through the
     * public fields.
     */
    public static void setRepayAmount(String value) {
        repayAmount = value;
    }

    public static void setNationalities(List<String> values) {
        nationalities = values;
    }

    public static String getDisplay02() {
        return display02;
    }

    public static void setDisplay01(String value) {
        display01 = value;
    }

    public static void setCareers(List<String> values) {
        careers = values;
    }

    public static List<String> getNationalities() {
        // Loads the nationality string array from the app resources through AppSession's context
        // on the first read and keeps it. Calling setNationalities(null) makes the next read load
        // it again. The list from Arrays.asList is fixed-size, so add or remove on it throws
        // UnsupportedOperationException.
        if (nationalities == null) {
            nationalities = Arrays.asList(AppSession.getContext().getResources().getStringArray(R.array.nationality));
        }
        return nationalities;
    }

    public static void setDisplay02(String value) {
        display02 = value;
    }

    public static List<String> getCareers() {
        if (careers == null) {
            // Same lazy load as for nationalities, from the career array; AppSession's context
            // must be available on that first call.
            careers = Arrays.asList(AppSession.getContext().getResources().getStringArray(R.array.career));
        }
        return careers;
    }

    /**
     * Writes principal, not a field named after this setter; getPrincipal reads it back, and
     * refresh() overwrites it.
     */
    public static void setFirstAmount(String value) {
        principal = value;
    }

    public static String getPrincipal() {
        return principal;
    }

    /**
     * Writes interest, which getInterest reads back; refresh() overwrites it as well.
     */
    public static void setSecondAmount(String value) {
        interest = value;
    }

    public static String getInterest() {
        return interest;
    }

    /**
     * Writes total, which getTotal reads back.
     */
    public static void setTotalAmount(String value) {
        total = value;
    }

    public static String getTotal() {
        return total;
    }

    public static String getLoanAmount() {
        return loanAmount;
    }

    /**
     * Writes repayType, which has no getter and can only be read through the public field.
     */
    public static void setRepayFlag(String value) {
        repayType = value;
    }

    public static String getLoanInterest() {
        return loanInterest;
    }

    public static void setLoanAmount(String value) {
        loanAmount = value;
    }

    public static String getLoanRate() {
        return loanRate;
    }

    public static void setLoanInterest(String value) {
        loanInterest = value;
    }

    public static String getCustName() {
        return custName;
    }

    public static void setLoanRate(String value) {
        loanRate = value;
    }

    public static String getIdType() {
        return idType;
    }

    public static void setCustName(String value) {
        custName = value;
    }

    public static String getIdNo() {
        return idNo;
    }

    public static void setIdType(String value) {
        idType = value;
    }

    public static String getRepayAccountName() {
        return repayAccountName;
    }

    public static void setIdNo(String value) {
        idNo = value;
    }

    public static String getRepayDate() {
        return repayDate;
    }

    public static void setRepayAccountName(String value) {
        repayAccountName = value;
    }

    public static String getApplyAmount() {
        return applyAmount;
    }

    public static void setRepayDate(String value) {
        repayDate = value;
    }

    public static String getRepayBankCode() {
        return repayBankCode;
    }

    /**
     * Writes applyAmount, which getApplyAmount reads back.
     */
    public static void setJiekuanAmount(String value) {
        applyAmount = value;
    }

    public static String getRepayAccountNo() {
        return repayAccountNo;
    }

    public static void setRepayBankCode(String value) {
        repayBankCode = value;
    }

    public static void setRepayAccountNo(String value) {
        repayAccountNo = value;
    }

    public static String getLoanTerm() {
        return loanTerm;
    }

    public static void setLoanTerm(String value) {
        loanTerm = value;
    }

    /** 垫交本金 and 垫交利息 as the advance trial gives them; refresh() shows them as principal and interest. */
    private static String mafpAmount;
    private static String mafpInterest;
    /**
     * Unlike mafpAmount and mafpInterest, refresh() copies none of these values anywhere, so they
     * change only through their own setters.
     */
    private static String chargeAmount;
    private static String chargeCount;
    private static String riskCode;
    private static String bankRegion;
    private static String startDate;
    private static String maturityTotal;

    public static String getMafpAmount() {
        return mafpAmount;
    }

    public static void setMafpAmount(String value) {
        mafpAmount = value;
    }

    public static String getMafpInterest() {
        return mafpInterest;
    }

    public static void setMafpInterest(String value) {
        mafpInterest = value;
    }

    /** Puts the advance trial's amount and interest in principal and interest, for the repayment check. */
    public static void refresh() {
        // Call this after setMafpAmount and setMafpInterest; otherwise principal and interest
        // become null or keep values from an earlier trial. The copy replaces whatever
        // setFirstAmount and setSecondAmount stored: a principal of "100" becomes "250" if the
        // mafp amount is "250".
        principal = mafpAmount;
        interest = mafpInterest;
    }

    public static String getChargeAmount() {
        return chargeAmount;
    }

    public static void setChargeAmount(String value) {
        chargeAmount = value;
    }

    public static String getChargeCount() {
        return chargeCount;
    }

    public static void setChargeCount(String value) {
        chargeCount = value;
    }

    public static String getRiskCode() {
        return riskCode;
    }

    public static void setRiskCode(String value) {
        riskCode = value;
    }

    public static String getBankRegion() {
        return bankRegion;
    }

    public static void setBankRegion(String value) {
        bankRegion = value;
    }

    public static void setStartDate(String value) {
        startDate = value;
    }

    public static String getMaturityTotal() {
        return maturityTotal;
    }

    public static void setMaturityTotal(String value) {
        maturityTotal = value;
    }
}

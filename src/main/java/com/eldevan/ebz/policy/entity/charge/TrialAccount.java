/*
 * Holds one account line of a trial calculation: the constructor takes thirty-four strings in
 * field order and stores each as given. Its two getters return balance and interest as unparsed
 * text, so a caller that totals them must parse each and decide how to treat null or empty values.
 */
package com.eldevan.ebz.policy.entity.charge;

/**
 * One account line of a trial (surrender/loan) calculation.
 */
public class TrialAccount {
    private String accId;
    private String accNo;
    private String accOpenDate;
    private String bonusDate;
    private String termDate;
    private String balance;
    private String interest;
    private String intCalType;
    private String accTypeCode;
    private String lastSettleInt;
    private String ttlPsnAmt;
    private String corpus;
    private String payStd;
    private String plcNo;
    private String payDate;
    private String payAge;
    private String isIncr;
    private String incrRate;
    private String isdeposit;
    private String firstpayamt;
    private String realintrate;
    private String asmintrate;
    private String dpstintrate;
    private String isdpst;
    private String subsprmplcno;
    private String principaltype;
    private String yield;
    private String dpstint;
    private String bearintmtd;
    private String bearintdate;
    private String ensPayYear;
    private String mtnNo;
    private String mtnInfoLstId;
    private String firstpaytimes;

    /**
     * Thirty-four String parameters: balance is the sixth and interest the seventh, so inserting
     * or dropping an argument before them shifts what the two getters return without any compile
     * error.
     */
    public TrialAccount(String accId, String accNo, String accOpenDate, String bonusDate, String termDate, String balance, String interest, String intCalType, String accTypeCode, String lastSettleInt, String ttlPsnAmt, String corpus, String payStd, String plcNo, String payDate, String payAge, String isIncr, String incrRate, String isdeposit, String firstpayamt, String realintrate, String asmintrate, String dpstintrate, String isdpst, String subsprmplcno, String principaltype, String yield, String dpstint, String bearintmtd, String bearintdate, String ensPayYear, String mtnNo, String mtnInfoLstId, String firstpaytimes) {
        this.accId = accId;
        this.accNo = accNo;
        this.accOpenDate = accOpenDate;
        this.bonusDate = bonusDate;
        this.termDate = termDate;
        // balance is what getAccumulatedEarning returns.
        this.balance = balance;
        // interest is what getBbAmount returns.
        this.interest = interest;
        this.intCalType = intCalType;
        this.accTypeCode = accTypeCode;
        this.lastSettleInt = lastSettleInt;
        this.ttlPsnAmt = ttlPsnAmt;
        this.corpus = corpus;
        this.payStd = payStd;
        this.plcNo = plcNo;
        this.payDate = payDate;
        this.payAge = payAge;
        this.isIncr = isIncr;
        this.incrRate = incrRate;
        this.isdeposit = isdeposit;
        this.firstpayamt = firstpayamt;
        this.realintrate = realintrate;
        this.asmintrate = asmintrate;
        this.dpstintrate = dpstintrate;
        this.isdpst = isdpst;
        this.subsprmplcno = subsprmplcno;
        this.principaltype = principaltype;
        this.yield = yield;
        this.dpstint = dpstint;
        this.bearintmtd = bearintmtd;
        this.bearintdate = bearintdate;
        this.ensPayYear = ensPayYear;
        this.mtnNo = mtnNo;
        this.mtnInfoLstId = mtnInfoLstId;
        this.firstpaytimes = firstpaytimes;
    }

    /** 累计收益: the account balance the trial gives. */
    public String getAccumulatedEarning() {
        return this.balance;
    }

    /** The interest the trial gives on top of the balance. */
    public String getBbAmount() {
        // Combining the two values needs both parsed as decimals: a balance of "100.00" and an
        // interest of "2.50" sum to 102.50, while string concatenation would give "100.002.50".
        return this.interest;
    }
}

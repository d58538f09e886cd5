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

    public TrialAccount(String accId, String accNo, String accOpenDate, String bonusDate, String termDate, String balance, String interest, String intCalType, String accTypeCode, String lastSettleInt, String ttlPsnAmt, String corpus, String payStd, String plcNo, String payDate, String payAge, String isIncr, String incrRate, String isdeposit, String firstpayamt, String realintrate, String asmintrate, String dpstintrate, String isdpst, String subsprmplcno, String principaltype, String yield, String dpstint, String bearintmtd, String bearintdate, String ensPayYear, String mtnNo, String mtnInfoLstId, String firstpaytimes) {
        this.accId = accId;
        this.accNo = accNo;
        this.accOpenDate = accOpenDate;
        this.bonusDate = bonusDate;
        this.termDate = termDate;
        this.balance = balance;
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

    public String getAccId() {
        return this.accId;
    }

    public String getAccNo() {
        return this.accNo;
    }

    public String getAccOpenDate() {
        return this.accOpenDate;
    }

    public String getBonusDate() {
        return this.bonusDate;
    }

    public String getTermDate() {
        return this.termDate;
    }

    public String getBalance() {
        return this.balance;
    }

    public String getInterest() {
        return this.interest;
    }

    public String getIntCalType() {
        return this.intCalType;
    }

    public String getAccTypeCode() {
        return this.accTypeCode;
    }

    public String getLastSettleInt() {
        return this.lastSettleInt;
    }

    public String getTtlPsnAmt() {
        return this.ttlPsnAmt;
    }

    public String getCorpus() {
        return this.corpus;
    }

    public String getPayStd() {
        return this.payStd;
    }

    public String getPlcNo() {
        return this.plcNo;
    }

    public String getPayDate() {
        return this.payDate;
    }

    public String getPayAge() {
        return this.payAge;
    }

    public String getIsIncr() {
        return this.isIncr;
    }

    public String getIncrRate() {
        return this.incrRate;
    }

    public String getIsdeposit() {
        return this.isdeposit;
    }

    public String getFirstpayamt() {
        return this.firstpayamt;
    }

    public String getRealintrate() {
        return this.realintrate;
    }

    public String getAsmintrate() {
        return this.asmintrate;
    }

    public String getDpstintrate() {
        return this.dpstintrate;
    }

    public String getIsdpst() {
        return this.isdpst;
    }

    public String getSubsprmplcno() {
        return this.subsprmplcno;
    }

    public String getPrincipaltype() {
        return this.principaltype;
    }

    public String getYield() {
        return this.yield;
    }

    public String getDpstint() {
        return this.dpstint;
    }

    public String getBearintmtd() {
        return this.bearintmtd;
    }

    public String getBearintdate() {
        return this.bearintdate;
    }

    public String getEnsPayYear() {
        return this.ensPayYear;
    }

    public String getMtnNo() {
        return this.mtnNo;
    }

    public String getMtnInfoLstId() {
        return this.mtnInfoLstId;
    }

    public String getFirstpaytimes() {
        return this.firstpaytimes;
    }
}

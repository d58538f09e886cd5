/*
 * Holds one uncalculated reinforcement line of a contract recovery: four strings and a list of
 * InterestDetail, all set once by the constructor.
 */
package com.eldevan.ebz.policy.entity;

import java.util.List;

/**
 * One uncalculated reinforcement line of a contract recovery.
 */
public class UnCalReinforce {
    private String cntrNo2;
    private String polCode;
    private String moneyinNum;
    private String calOutIntCnt;
    private List<InterestDetail> interestDetails;

    /**
     * The interestDetails list is kept by reference, not copied, so later changes to the caller's
     * list show through here.
     */
    public UnCalReinforce(String cntrNo2, String polCode, String moneyinNum, String calOutIntCnt, List<InterestDetail> interestDetails) {
        this.cntrNo2 = cntrNo2;
        this.polCode = polCode;
        this.moneyinNum = moneyinNum;
        this.calOutIntCnt = calOutIntCnt;
        this.interestDetails = interestDetails;
    }

    public String getPolCode() {
        return this.polCode;
    }
}

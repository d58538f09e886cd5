/*
 * Holds one process-wide list of TrialAccount that starts null; the field is public, so code can
 * also assign it directly.
 */
package com.eldevan.ebz.policy.entity.charge;

import java.util.List;

public class FundCache {
    public static List<TrialAccount> funds;

    public static List<TrialAccount> getFunds() {
        return FundCache.funds;
    }

    public static void setFunds(List<TrialAccount> funds) {
        FundCache.funds = funds;
    }
}

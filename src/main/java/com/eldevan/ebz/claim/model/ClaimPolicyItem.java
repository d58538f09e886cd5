/*
 * Parses what a settled claim paid under one policy from a map and keeps the current list of such
 * items in one static field. fromMap reads every amount field through ClaimSummary.text, so an
 * absent value reads as "". It then builds one Beneficiary per entry of "beneficiaries". getItems
 * and setItems share the static list across all callers in the process.
 */
package com.eldevan.ebz.claim.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a settled claim paid under one policy. ClaimDetailTask replaces the static item list on
 * each load; ClaimResultActiivty shows one card per item.
 */
public class ClaimPolicyItem {
	/**
	 * A single list for the whole process, starting empty; it holds the items of whichever detail
	 * load last called setItems.
	 */
	private static List<ClaimPolicyItem> items = new ArrayList<ClaimPolicyItem>();

	private String contractNo, policyCode, contractProcCode, paymentBenefit, claimBenefit,
			dividendInterest, survivalBenefit, prepaidPremium, refundPremium, overduePremium,
			loanPrincipalInterest, survivalOrDividend;
	/**
	 * The beneficiary list stays empty when the key is absent or its value is not a list.
	 */
	private List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();

	@SuppressWarnings("unchecked")
	public static ClaimPolicyItem fromMap(Map<String, Object> m) {
		ClaimPolicyItem item = new ClaimPolicyItem();
		item.contractNo = ClaimSummary.text(m, "contractNo");
		item.policyCode = ClaimSummary.text(m, "policyCode");
		item.contractProcCode = ClaimSummary.text(m, "contractProcCode");
		item.paymentBenefit = ClaimSummary.text(m, "paymentBenefit");
		item.claimBenefit = ClaimSummary.text(m, "claimBenefit");
		item.dividendInterest = ClaimSummary.text(m, "dividendInterest");
		item.survivalBenefit = ClaimSummary.text(m, "survivalBenefit");
		item.prepaidPremium = ClaimSummary.text(m, "prepaidPremium");
		item.refundPremium = ClaimSummary.text(m, "refundPremium");
		item.overduePremium = ClaimSummary.text(m, "overduePremium");
		item.loanPrincipalInterest = ClaimSummary.text(m, "loanPrincipalInterest");
		item.survivalOrDividend = ClaimSummary.text(m, "survivalOrDividend");
		Object bnfs = m.get("beneficiaries");
		// Each list entry is cast to a map. A missing name or quantum reads as "".
		if (bnfs instanceof List) {
			for (Map<String, Object> b : (List<Map<String, Object>>) bnfs) {
				item.beneficiaries.add(new Beneficiary(ClaimSummary.text(b, "name"),
						ClaimSummary.text(b, "quantum")));
			}
		}
		return item;
	}

	public static List<ClaimPolicyItem> getItems() { return items; }
	/**
	 * The given list is stored by reference, so later changes to it show through getItems, and a
	 * list fetched earlier keeps the old items after a swap. A null argument is stored as is.
	 */
	public static void setItems(List<ClaimPolicyItem> list) { items = list; }

	public String getContractNo() { return contractNo; }
	public String getPolicyCode() { return policyCode; }
	public String getContractProcCode() { return contractProcCode; }
	public String getPaymentBenefit() { return paymentBenefit; }
	public String getClaimBenefit() { return claimBenefit; }
	public String getDividendInterest() { return dividendInterest; }
	public String getSurvivalBenefit() { return survivalBenefit; }
	public String getPrepaidPremium() { return prepaidPremium; }
	public String getRefundPremium() { return refundPremium; }
	public String getOverduePremium() { return overduePremium; }
	public String getLoanPrincipalInterest() { return loanPrincipalInterest; }
	public String getSurvivalOrDividend() { return survivalOrDividend; }
	public List<Beneficiary> getBeneficiaries() { return beneficiaries; }
}

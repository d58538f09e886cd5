/*
 * Every store is a static field shared by all callers for the life of the process, and most alias
 * setters and getters just call one canonical method of their store, such as cachePolicies,
 * cacheDefaultPolicies, cacheLoanPolicies, cacheRefreshPolicies or setCurrentPolicies, so a change
 * of behaviour belongs in that method. The displayed list follows the latest query until a list
 * screen sets another list object, and follows again once clear has set it to null. clear resets
 * the user stores, and each clear-style alias, setUserInfo, setLoginInfo and setCustomerInfo
 * included, only calls clear and never reads its argument.
 */
package com.eldevan.ebz.common;

import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.policy.entity.AddedPolicy;
import com.eldevan.ebz.policy.entity.ClaimRecord;
import com.eldevan.ebz.policy.entity.ContactInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.policy.entity.PolicyHistory;
import com.eldevan.ebz.policy.entity.PolicyList;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.RelatedPolicy;
import com.eldevan.ebz.policy.entity.record.PolicySummary;

import java.util.ArrayList;
import java.util.List;

/**
 * The policies and related data of the logged-in user, kept for the whole process.
 *
 * A policy query fills the list of the latest query and, by its method, the loan list ("L"), the
 * repay list ("R") or the default list (any other method); its list is also the current list until
 * a list screen sets the one it displays. The change, charge and detail screens read a policy of
 * the current list by its position. The callers reach each
 * store under several names; each store is written once and the other names point at it.
 */
public class PolicyCache {

	/** True once the detail of the chosen policy has been loaded. */
	public static boolean detailLoaded;

	/**
	 * The latest query's list, whatever its method; getSourcePolicies and getStoredPolicies both
	 * read it.
	 */
	private static List<PolicyProduct> queriedPolicies;
	/**
	 * The lists by query method: default, loan for method L and repay for method R; each is
	 * written only through its own cache method and its aliases.
	 */
	private static List<PolicyProduct> defaultPolicies;
	private static List<PolicyProduct> loanPolicies;
	private static List<PolicyProduct> repayPolicies;
	/**
	 * The list whose positions the detail screens receive; it may be the very same object as
	 * queriedPolicies, which cachePolicies tests by identity.
	 */
	private static List<PolicyProduct> displayedPolicies;
	private static List<InsuredPerson> insuredPersons;
	/**
	 * Starts as an empty string and clear resets it to empty, so the tip is null only if a caller
	 * stores null.
	 */
	private static String outOfRefresh = "";
	/**
	 * searchHistory and suspiciousMobiles are the only stores that clear leaves alone, so both
	 * keep their values across a logout.
	 */
	private static List<String> searchHistory;
	/**
	 * Starts as an empty list; setPendingList replaces the list object rather than adding to it.
	 */
	private static List<String> suspiciousMobiles = new ArrayList<String>();

	private static PolicySummary selectedPolicy;
	private static PolicyProduct currentPolicy;
	private static PolicyDetail2 policyDetail;
	private static PolicyList accountList;
	private static List<AddedPolicy> addedPolicies;
	private static List<ClaimRecord> claimRecords;
	private static List<PolicyHistory> policyHistory;
	private static List<RelatedPolicy> relatedPolicies;
	private static ContactInfo contactInfo;
	private static ClaimInfoHolder claimInfoHolder;
	private static ApplicationData applicationData;

	// ---- the list of the latest query ----

	public static void cachePolicies(List<PolicyProduct> policies) {
		// Identity test, not equality: if the screen list is null or is still the previous query's
		// object it follows the new query. For example, after setCurrentPolicies(filtered) a new
		// query only replaces queriedPolicies and the screen keeps filtered.
		if (displayedPolicies == null || displayedPolicies == queriedPolicies) { // no list screen has set its own
			displayedPolicies = policies;
		}
		// Assigned after the test, because the test compares with the previous query's list.
		queriedPolicies = policies;
	}

	public static List<PolicyProduct> getSourcePolicies() {
		return queriedPolicies;
	}

	public static void cacheQueryPolicies(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static void storePolicies(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static void storePolicyList(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static void saveAllPolicies(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static void saveValidPolicies(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static void setAllPolicies(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static void setQueriedPolicies(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	/** The no-login linkman screen saves here what its next form reads with getPolicies. */
	public static void savePolicies(List<PolicyProduct> policies) {
		// The no-login path also sets the default list, so getPolicies hands the next form the
		// same list object that was saved here.
		cachePolicies(policies);
		cacheDefaultPolicies(policies);
	}

	public static void savePolicyList(List<PolicyProduct> policies) {
		cachePolicies(policies);
	}

	public static List<PolicyProduct> getStoredPolicies() {
		return getSourcePolicies();
	}

	// ---- the lists by query method ----

	public static void cacheDefaultPolicies(List<PolicyProduct> policies) {
		defaultPolicies = policies;
	}

	/**
	 * Null until a default-list setter runs, and null again after clear; getAllPolicies returns
	 * this default list, not the latest query's.
	 */
	public static List<PolicyProduct> getPolicies() {
		return defaultPolicies;
	}

	public static void storePoliciesForOtherMethods(List<PolicyProduct> policies) {
		cacheDefaultPolicies(policies);
	}

	public static void saveHistoryPolicies(List<PolicyProduct> policies) {
		cacheDefaultPolicies(policies);
	}

	public static void setMixedPolicies(List<PolicyProduct> policies) {
		cacheDefaultPolicies(policies);
	}

	public static List<PolicyProduct> getAllPolicies() {
		return getPolicies();
	}

	public static void cacheLoanPolicies(List<PolicyProduct> policies) {
		// Written by cacheLoanPolicies and its aliases storePoliciesForMethodL, saveLendPolicies
		// and setLocalPolicies.
		loanPolicies = policies;
	}

	public static List<PolicyProduct> getLoanPolicies() {
		return loanPolicies;
	}

	public static void storePoliciesForMethodL(List<PolicyProduct> policies) {
		cacheLoanPolicies(policies);
	}

	public static void saveLendPolicies(List<PolicyProduct> policies) {
		cacheLoanPolicies(policies);
	}

	public static void setLocalPolicies(List<PolicyProduct> policies) {
		cacheLoanPolicies(policies);
	}

	public static void cacheRefreshPolicies(List<PolicyProduct> policies) {
		// The repay list despite the method's name; storePoliciesForMethodR, saveRepayPolicies and
		// setRemotePolicies write it, and getRefereePolicies reads it too.
		repayPolicies = policies;
	}

	public static List<PolicyProduct> getRepayPolicies() {
		return repayPolicies;
	}

	public static void storePoliciesForMethodR(List<PolicyProduct> policies) {
		cacheRefreshPolicies(policies);
	}

	public static void saveRepayPolicies(List<PolicyProduct> policies) {
		cacheRefreshPolicies(policies);
	}

	public static void setRemotePolicies(List<PolicyProduct> policies) {
		cacheRefreshPolicies(policies);
	}

	public static List<PolicyProduct> getRefereePolicies() {
		return getRepayPolicies();
	}

	// ---- the displayed list, whose positions the detail screens receive ----

	public static void setCurrentPolicies(List<PolicyProduct> policies) {
		// Setting any object other than the latest query's list stops cachePolicies from replacing
		// the displayed list, until clear runs or this method is called again; passing the queried
		// list itself keeps it following later queries.
		displayedPolicies = policies;
	}

	/**
	 * getPolicyList, getPolicyProducts, getPoliciesToModify and getOtherPolicyList all return this
	 * same displayed list.
	 */
	public static List<PolicyProduct> getCurrentPolicies() {
		return displayedPolicies;
	}

	public static void setPolicyList(List<PolicyProduct> policies) {
		setCurrentPolicies(policies);
	}

	public static void setPolicyProducts(List<PolicyProduct> policies) {
		setCurrentPolicies(policies);
	}

	public static List<PolicyProduct> getPolicyList() {
		return getCurrentPolicies();
	}

	public static List<PolicyProduct> getPolicyProducts() {
		return getCurrentPolicies();
	}

	public static List<PolicyProduct> getPoliciesToModify() {
		return getCurrentPolicies();
	}

	public static List<PolicyProduct> getOtherPolicyList() {
		return getCurrentPolicies();
	}

	// ---- the insured persons of the queried policies ----

	public static void cacheInsuredPersons(List<InsuredPerson> persons) {
		// Every insured-person setter here writes this one field; there is only one getter.
		insuredPersons = persons;
	}

	public static List<InsuredPerson> getInsuredPersons() {
		return insuredPersons;
	}

	public static void setInsuredPersons(List<InsuredPerson> persons) {
		cacheInsuredPersons(persons);
	}

	public static void setInsuredList(List<InsuredPerson> persons) {
		cacheInsuredPersons(persons);
	}

	public static void saveInsuredPersons(List<InsuredPerson> persons) {
		cacheInsuredPersons(persons);
	}

	public static void storeInsuredPersons(List<InsuredPerson> persons) {
		cacheInsuredPersons(persons);
	}

	// ---- the server's tip when the list may not be refreshed again yet ----

	public static void setOutOfRefresh(String message) {
		outOfRefresh = message;
	}

	/**
	 * getTipMessage and getErrorMessage read the one field that setOutOfRefresh, setTipMessage and
	 * setErrorMessage write.
	 */
	public static String getTipMessage() {
		return outOfRefresh;
	}

	public static void setTipMessage(String message) {
		setOutOfRefresh(message);
	}

	public static void setErrorMessage(String message) {
		setOutOfRefresh(message);
	}

	public static String getErrorMessage() {
		return getTipMessage();
	}

	// ---- search words and the mobiles that the server refused ----

	public static void setSearchHistory(List<String> words) {
		searchHistory = words;
	}

	public static List<String> getSearchHistory() {
		return searchHistory;
	}

	public static void setSearchWords(List<String> words) {
		setSearchHistory(words);
	}

	public static List<String> getSearchWords() {
		return getSearchHistory();
	}

	public static void setPendingList(List<String> mobiles) {
		suspiciousMobiles = mobiles;
	}

	public static List<String> getSuspiciousMobiles() {
		// getIllegalMobiles returns the same list object.
		return suspiciousMobiles;
	}

	public static List<String> getIllegalMobiles() {
		return getSuspiciousMobiles();
	}

	// ---- the chosen policy and its details ----

	public static void setSelectedPolicy(PolicySummary policy) {
		selectedPolicy = policy;
	}

	public static PolicySummary getSelectedPolicy() {
		return selectedPolicy;
	}

	public static void setPolicyInfo(PolicyProduct policy) {
		// getCurrentUser and getSelectedInsure both return the policy stored here.
		currentPolicy = policy;
	}

	public static PolicyProduct getCurrentUser() {
		return currentPolicy;
	}

	public static PolicyProduct getSelectedInsure() {
		return currentPolicy;
	}

	public static void setPolicyDetail(PolicyDetail2 detail) {
		policyDetail = detail;
	}

	public static PolicyDetail2 getPolicyDetail() {
		return policyDetail;
	}

	/**
	 * setAccountInfo and getAccount alias the policy detail, not the account list.
	 */
	public static void setAccountInfo(PolicyDetail2 detail) {
		setPolicyDetail(detail);
	}

	public static PolicyDetail2 getAccount() {
		return getPolicyDetail();
	}

	public static void setAccountList(PolicyList accounts) {
		// A PolicyList kept apart from the displayed PolicyProduct list; clear resets it to null.
		accountList = accounts;
	}

	public static PolicyList getPolicyAccountList() {
		return accountList;
	}

	public static void setAddedPolicies(List<AddedPolicy> policies) {
		addedPolicies = policies;
	}

	public static List<AddedPolicy> getAddedPolicies() {
		return addedPolicies;
	}

	public static List<AddedPolicy> getAddedPolicyList() {
		return getAddedPolicies();
	}

	public static void setClaimRecordList(List<ClaimRecord> records) {
		claimRecords = records;
	}

	public static List<ClaimRecord> getClaimRecords() {
		return claimRecords;
	}

	public static void setPolicyHistoryList(List<PolicyHistory> history) {
		policyHistory = history;
	}

	public static List<PolicyHistory> getPolicyHistory() {
		return policyHistory;
	}

	/**
	 * No method of this class sets relatedPolicies or contactInfo; here they are only read, and
	 * reset by clear.
	 */
	public static List<RelatedPolicy> getRelatedPolicies() {
		return relatedPolicies;
	}

	public static List<RelatedPolicy> getRelatedPolicyList() {
		return getRelatedPolicies();
	}

	public static ContactInfo getContactInfo() {
		return contactInfo;
	}

	// ---- the claim being reported and the card being applied for ----

	public static void setClaimInfoHolder(ClaimInfoHolder holder) {
		claimInfoHolder = holder;
	}

	public static ClaimInfoHolder getClaimInfoHolder() {
		return claimInfoHolder;
	}

	public static void saveClaimInfo(ClaimInfoHolder holder) {
		setClaimInfoHolder(holder);
	}

	public static ClaimInfoHolder getClaimInfo() {
		return getClaimInfoHolder();
	}

	/** The card application being filled in, made on first use. */
	public static ApplicationData getApplicationData() {
		// Made on first use so callers never get null; after clear the next call makes a new
		// ApplicationData.
		if (applicationData == null) {
			applicationData = new ApplicationData();
		}
		return applicationData;
	}

	public static ApplicationData getCardData() {
		return getApplicationData();
	}

	public static ApplicationData getCardInfo() {
		return getApplicationData();
	}

	public static ApplicationData obtainCardData() {
		return getApplicationData();
	}

	// ---- logging out and clearing ----

	/** Forgets everything of the logged-in user. */
	public static void clear(Object unused) {
		// Resets each user store to its starting value: the lists and objects to null, the tip to
		// an empty string and detailLoaded to false.
		queriedPolicies = null;
		defaultPolicies = null;
		loanPolicies = null;
		repayPolicies = null;
		displayedPolicies = null;
		insuredPersons = null;
		outOfRefresh = "";
		selectedPolicy = null;
		currentPolicy = null;
		policyDetail = null;
		accountList = null;
		addedPolicies = null;
		claimRecords = null;
		policyHistory = null;
		relatedPolicies = null;
		contactInfo = null;
		claimInfoHolder = null;
		applicationData = null;
		detailLoaded = false;
	}

	public static void clearCache(Object unused) {
		clear(unused);
	}

	public static void clearPolicyList(Object unused) {
		clear(unused);
	}

	public static void clearCurrentPolicy(Object unused) {
		clear(unused);
	}

	public static void clearUserData(Object unused) {
		clear(unused);
	}

	public static void clearSession(Object unused) {
		clear(unused);
	}

	/**
	 * Although named as a setter, this only clears and never stores the object passed in;
	 * LoginCache.setUserInfo is the one that stores a user, in AppSession.
	 */
	public static void setUserInfo(Object user) {
		clear(user);
	}

	public static void setLoginInfo(Object login) {
		clear(login);
	}

	public static void setCustomerInfo(Object customer) {
		clear(customer);
	}
}

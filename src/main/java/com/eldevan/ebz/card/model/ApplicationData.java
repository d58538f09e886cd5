package com.eldevan.ebz.card.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A card insurance application: the card's number and password, the card product as
 * CardInfoQueryTask loads it, and the proposal (holder, insureds, recipient, effective date)
 * that SubmitTask sends. The card screens keep it in PolicyCache.
 */
public class ApplicationData {
	public CardCredentials credentials;
	public CardDetail detail;
	public Proposal proposal = new Proposal();

	/** 卡号与密码 */
	public static class CardCredentials {
		public String cardNumber;
		public String password;
	}

	/** The card product: its clauses and the rules the forms check. */
	public static class CardDetail {
		public String cardName;
		public String tip;
		public List<ClauseLink> clauses = new ArrayList<ClauseLink>();
		/** Start and end of the allowed effective dates, separated by a comma. */
		public String effectiveDateRange;
		public String effectiveDateInterval;
		/** "1" when the effective date is fixed to effectiveDate. */
		public String effectiveType;
		public String effectiveDate;
		public String expireDate;
		/** "0" when the beneficiaries are named by the holder. */
		public String isBen;
		public String isMinor;
		/** Age limits as {"ageNum", "type"}: type Y, M or D. */
		public Map<String, String> maxHolderAge, maxInsuredAge, minHolderAge, minInsuredAge;
		public String maxInsuredCount;
	}

	/** 条款名称与链接 */
	public static class ClauseLink {
		public String name;
		public String link;
	}

	/** 投保信息 */
	public static class Proposal {
		public Applicant applicant;
		public List<Insured> insuredList = new ArrayList<Insured>();
		public Recipient recipient;
		public String effectiveDate;
		public String beneficiaryType;
	}

	/** 投保人 */
	public static class Applicant {
		public String name, idType, idNo, gender, birthday, mobile;
	}

	/** 被保人 */
	public static class Insured {
		public String name, idType, idNo, gender, birthday, mobile, relation;
	}

	/** 受益人 */
	public static class Recipient {
		public String name, idType, idNo, gender, birthday, mobile, relation;
	}
}

/*
 * Holds a claim report as three plain beans, one each for the reporter, the accident person and
 * the accident, with no logic or checks. Each part is null until its setter is called, and its
 * fields are null until they are set.
 */
package com.eldevan.ebz.claim.model;

/**
 * The claim report being filled in: reporter, accident person and accident, one form each. The
 * report screens keep it in PolicyCache until ClaimSubmitTask sends it.
 */
public class ClaimInfoHolder {
	/**
	 * Each part starts null; readers of the holder must handle a form that has not been filled in
	 * yet.
	 */
	private ReporterInfo reporterInfo;
	private AccidentPersonInfo accidentPersonInfo;
	private AccidentInfo accidentInfo;

	public ReporterInfo getReporterInfo() { return reporterInfo; }
	public void setReporterInfo(ReporterInfo reporterInfo) { this.reporterInfo = reporterInfo; }
	public AccidentPersonInfo getAccidentPersonInfo() { return accidentPersonInfo; }
	public void setAccidentPersonInfo(AccidentPersonInfo info) { this.accidentPersonInfo = info; }
	public AccidentInfo getAccidentInfo() { return accidentInfo; }
	public void setAccidentInfo(AccidentInfo accidentInfo) { this.accidentInfo = accidentInfo; }

	/** 报案人 */
	public static class ReporterInfo {
		/**
		 * The reporter's fields are free text. The setters store whatever they are given,
		 * including null or "", so any format or required-field rule belongs to the caller.
		 */
		private String name, gender, idType, idNo, birthday, accidentRelation, relationMethod,
				mobile, telephone, email;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getGender() { return gender; }
		public void setGender(String gender) { this.gender = gender; }
		public String getIdType() { return idType; }
		public void setIdType(String idType) { this.idType = idType; }
		public String getIdNo() { return idNo; }
		public void setIdNo(String idNo) { this.idNo = idNo; }
		public String getBirthday() { return birthday; }
		public void setBirthday(String birthday) { this.birthday = birthday; }
		public String getAccidentRelation() { return accidentRelation; }
		/**
		 * The parameter name differs from the field, but the setter stores it straight into
		 * accidentRelation.
		 */
		public void setAccidentRelation(String relation) { this.accidentRelation = relation; }
		public String getRelationMethod() { return relationMethod; }
		public void setRelationMethod(String method) { this.relationMethod = method; }
		public String getMobile() { return mobile; }
		public void setMobile(String mobile) { this.mobile = mobile; }
		public String getTelephone() { return telephone; }
		public void setTelephone(String telephone) { this.telephone = telephone; }
		public String getEmail() { return email; }
		public void setEmail(String email) { this.email = email; }
	}

	/** 出险人 */
	public static class AccidentPersonInfo {
		/**
		 * These hold the same identity fields as the reporter's, kept separately, so that a
		 * reporter and an accident person can differ.
		 */
		private String name, gender, idType, idNo, birthday;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getGender() { return gender; }
		public void setGender(String gender) { this.gender = gender; }
		public String getIdType() { return idType; }
		public void setIdType(String idType) { this.idType = idType; }
		public String getIdNo() { return idNo; }
		public void setIdNo(String idNo) { this.idNo = idNo; }
		public String getBirthday() { return birthday; }
		public void setBirthday(String birthday) { this.birthday = birthday; }
	}

	/** 出险信息 */
	public static class AccidentInfo {
		/**
		 * Besides the accident details, these fields carry the payment way, the region codes and
		 * the bank account. All are Strings, amount included, so nothing here parses or checks a
		 * number, date or account.
		 */
		private String accidentDate, accidentReason, accidentResult, place, undergo, amount,
				moneyWay, provinceCode, cityCode, bankCode, bankName, acctName, acctNo;
		public String getAccidentDate() { return accidentDate; }
		public void setAccidentDate(String accidentDate) { this.accidentDate = accidentDate; }
		public String getAccidentReason() { return accidentReason; }
		public void setAccidentReason(String reason) { this.accidentReason = reason; }
		public String getAccidentResult() { return accidentResult; }
		public void setAccidentResult(String result) { this.accidentResult = result; }
		public String getPlace() { return place; }
		public void setPlace(String place) { this.place = place; }
		public String getUndergo() { return undergo; }
		public void setUndergo(String undergo) { this.undergo = undergo; }
		public String getAmount() { return amount; }
		public void setAmount(String amount) { this.amount = amount; }
		public String getMoneyWay() { return moneyWay; }
		public void setMoneyWay(String moneyWay) { this.moneyWay = moneyWay; }
		public String getProvinceCode() { return provinceCode; }
		public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
		public String getCityCode() { return cityCode; }
		public void setCityCode(String cityCode) { this.cityCode = cityCode; }
		public String getBankCode() { return bankCode; }
		public void setBankCode(String bankCode) { this.bankCode = bankCode; }
		public String getBankName() { return bankName; }
		public void setBankName(String bankName) { this.bankName = bankName; }
		public String getAcctName() { return acctName; }
		public void setAcctName(String acctName) { this.acctName = acctName; }
		public String getAcctNo() { return acctNo; }
		public void setAcctNo(String acctNo) { this.acctNo = acctNo; }
	}
}

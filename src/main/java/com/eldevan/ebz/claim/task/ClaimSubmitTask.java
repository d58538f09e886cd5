/*
 * Builds the claim report request from the draft held in PolicyCache, posts it and hands the
 * result to the confirm screen, dropping the draft only when the submit succeeded. The execute
 * arguments are not used; params reads the holder's reporter, accident person and accident parts,
 * and a part that is missing just leaves its keys out of the map.
 */
package com.eldevan.ebz.claim.task;

import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.ClaimInfoConfirmActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the claim report kept in PolicyCache. The forms hold labels; the gender, ID type, relation,
 * notice, reason, result and payment fields go as their CodeTable codes (the claim lists and
 * details read them back as codes). On success the draft is dropped.
 */
public class ClaimSubmitTask extends ClaimRequest {
	private final ClaimInfoConfirmActivity activity;

	public ClaimSubmitTask(ClaimInfoConfirmActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/claimReport/claimReport.do?method=submitClaimReport";
	}

	@Override
	Map<String, Object> params(String... args) {
		Map<String, Object> p = new HashMap<String, Object>();
		// With no holder all three parts are null, so the request goes out with an empty parameter
		// map instead of failing here.
		ClaimInfoHolder holder = PolicyCache.getClaimInfoHolder();
		ClaimInfoHolder.ReporterInfo r = holder == null ? null : holder.getReporterInfo();
		ClaimInfoHolder.AccidentPersonInfo o = holder == null ? null : holder.getAccidentPersonInfo();
		ClaimInfoHolder.AccidentInfo a = holder == null ? null : holder.getAccidentInfo();
		if (r != null) {
			p.put("rpterName", r.getName());
			// Each coded field turns its form label into a server code through its own CodeType;
			// the reporter and the accident person share the GENDER and IDTYPE tables.
			p.put("rpterSex", CodeTable.getCode(CodeType.GENDER, r.getGender()));
			p.put("rpterIdType", CodeTable.getCode(CodeType.IDTYPE, r.getIdType()));
			p.put("rpterIdNo", r.getIdNo());
			p.put("rpterBirthDate", r.getBirthday());
			p.put("rpterRtOpsn", CodeTable.getCode(CodeType.ACCIDENTRELATION, r.getAccidentRelation()));
			p.put("relationMethod", CodeTable.getCode(CodeType.RELATIONMETHOD, r.getRelationMethod()));
			p.put("rpterMobile", r.getMobile());
			p.put("rpterTel", r.getTelephone());
			p.put("rpterEmail", r.getEmail());
		}
		if (o != null) {
			p.put("opsnName", o.getName());
			p.put("opsnSex", CodeTable.getCode(CodeType.GENDER, o.getGender()));
			p.put("opsnIdType", CodeTable.getCode(CodeType.IDTYPE, o.getIdType()));
			p.put("opsnIdNo", o.getIdNo());
			p.put("opsnBirthDate", o.getBirthday());
		}
		if (a != null) {
			// Date, place, course, amount, region, bank and account fields go exactly as the form
			// stored them, with no conversion.
			p.put("occurTime", a.getAccidentDate());
			p.put("occur1clsCode", CodeTable.getCode(CodeType.ACCIDENTREASION, a.getAccidentReason()));
			p.put("occurResultCode", CodeTable.getCode(CodeType.ACCIDENTRESULT, a.getAccidentResult()));
			p.put("occurPlace", a.getPlace());
			p.put("occurCourse", a.getUndergo());
			p.put("applyAmount", a.getAmount());
			p.put("accFlag", CodeTable.getCode(CodeType.ACCFLAG, a.getMoneyWay()));
			p.put("provinceCode", a.getProvinceCode());
			p.put("cityCode", a.getCityCode());
			p.put("bankCode", a.getBankCode());
			p.put("accName", a.getAcctName());
			p.put("accNo", a.getAcctNo());
		}
		return p;
	}

	@Override
	void deliver(ResponseResult result) {
		// A failed or null result keeps the draft in PolicyCache, so the same report is still
		// there for another attempt.
		if (result != null && result.isSuccess()) {
			PolicyCache.setClaimInfoHolder(null);
		}
		// The screen is called in every case, also with a null result.
		activity.onSubmitResult(result);
	}
}

/*
 * Builds the submit request on a background thread from the application in PolicyCache. The
 * request carries the card credentials, effective date and beneficiary type, plus the holder, each
 * insured and the recipient, each as a nested map made by person. A loading dialog covers the
 * request. The result goes to CardStepTwoActivity.handleSubmitResult, with null replaced by the
 * failure result.
 */
package com.eldevan.ebz.card.task;

import android.os.AsyncTask;

import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.gevey.CardStepTwoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the card insurance application kept in PolicyCache: the card, the holder, the insureds
 * and the recipient. A failed connection gives ApiClient's failure result.
 */
public class SubmitTask extends AsyncTask<Void, Void, ResponseResult> {
	private final CardStepTwoActivity activity;
	private final LoadingDialog loadingDialog;

	public SubmitTask(CardStepTwoActivity activity) {
		this.activity = activity;
		this.loadingDialog = new LoadingDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(Void... args) {
		// Credentials and proposal must already be set; they are read without checks.
		ApplicationData data = PolicyCache.getApplicationData();
		ApplicationData.Proposal proposal = data.proposal;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardNo", data.credentials.cardNumber);
		params.put("password", data.credentials.password);
		params.put("effectiveDate", proposal.effectiveDate);
		params.put("beneficiaryType", proposal.beneficiaryType);
		ApplicationData.Applicant a = proposal.applicant;
		// A missing applicant or recipient leaves its key out instead of sending null; insuredList
		// is always sent, even when empty.
		if (a != null) {
			params.put("applicant", person(a.name, a.idType, a.idNo, a.gender, a.birthday, a.mobile, null));
		}
		List<Map<String, Object>> insureds = new ArrayList<Map<String, Object>>();
		// The insureds keep their list order.
		for (ApplicationData.Insured i : proposal.insuredList) {
			insureds.add(person(i.name, i.idType, i.idNo, i.gender, i.birthday, i.mobile, i.relation));
		}
		params.put("insuredList", insureds);
		ApplicationData.Recipient r = proposal.recipient;
		if (r != null) {
			params.put("recipient", person(r.name, r.idType, r.idNo, r.gender, r.birthday, r.mobile, r.relation));
		}
		try {
			return ApiClient.post("mobile/card/cardActivate.do?method=submitProposal", params);
		} catch (IOException e) {
			return ApiClient.failure();
		}
	}

	/**
	 * Every person map holds the same six keys, even when a value is null. relation is added only
	 * when it is non-null, so the applicant map never has one.
	 */
	private static Map<String, Object> person(String name, String idType, String idNo,
			String gender, String birthday, String mobile, String relation) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("idType", idType);
		m.put("idNo", idNo);
		m.put("gender", gender);
		m.put("birthday", birthday);
		m.put("mobile", mobile);
		if (relation != null) {
			m.put("relation", relation);
		}
		return m;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		loadingDialog.dismiss();
		// Also covers a null result from ApiClient.post, so the activity gets a result object.
		activity.handleSubmitResult(result == null ? ApiClient.failure() : result);
	}
}

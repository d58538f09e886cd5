/*
 * Fetches all policies from queryAllPolicy in the background and hands them to
 * PolicyBindingActivity. onPreExecute shows a loading dialog. doInBackground posts an empty
 * request; on success it updates the session user's nickname and FiveElements, then turns each
 * server entry into a PolicySummary appended to the caller's list. The parsed result stays in the
 * response field rather than being returned, so onPostExecute reads that field when it dismisses
 * the dialog and calls back the activity.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.record.LabeledPair;
import com.eldevan.ebz.policy.entity.record.PolicySummary;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyBindingActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllPolicyTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog progressDialog;
	private PolicyBindingActivity activity;
	/**
	 * The constructor replaces this with the caller's list, so parsed policies are appended to a
	 * list the activity already holds, after any entries it had.
	 */
	private List<PolicySummary> policies = new ArrayList<PolicySummary>();
	/**
	 * Written by queryAllPolicy on the worker thread and read by handleResponse on the UI thread;
	 * it becomes null if ApiClient.request returns null.
	 */
	private ResponseResult response = new ResponseResult();

	public AllPolicyTask(PolicyBindingActivity activity, List<PolicySummary> policies) {
		this.activity = activity;
		this.policies = policies;
		progressDialog = new LoadingDialog(activity);
	}

	/**
	 * 查询所有名下保单
	 */
	protected ResponseResult queryAllPolicy(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		try {
			response = ApiClient.request("mobile/business/policyQuery.do?method=queryAllPolicy", request);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		if (response == null) {
			return null;
		}
		if (response.isSuccess()) {
			Map<String, Object> payload = new HashMap<String, Object>();
			List l = new ArrayList();
			payload = response.getData();
			// Copied unchanged into the extras so the activity can read it without parsing the
			// payload.
			String hasL = (String) payload.get("hasL");
			response.putExtra("hasL", hasL);
			//昵称
			String custMobile = (String) payload.get("custMobile");
			// Only a non-empty custMobile replaces the nickname; null or "" leaves the existing
			// one.
			if(!TextUtils.isEmpty(custMobile)){
				AppSession.getUserInfo().setNickname(custMobile);
			}
			//五要素
			Map fiveElements = (Map) payload.get("fiveElements");
			if(fiveElements!=null){
				
				// Five elements are saved only for a session user whose state is "Y"; for any
				// other state this payload block is ignored.
				if("Y".equals(AppSession.getUserInfo().getState())){
					FiveElements elements = new FiveElements();
					String birthday = (String) fiveElements.get("birthday");
					// null and "" both become "", so none of these five fields is stored as null.
					elements.setBirthday(birthday==null||"".equals(birthday)?"":birthday);
					String gender = (String) fiveElements.get("gender");
					elements.setGender(gender==null||"".equals(gender)?"":gender);
					String idNo = (String) fiveElements.get("idNo");
					elements.setIdNo(idNo==null||"".equals(idNo)?"":idNo);
					String idType = (String) fiveElements.get("idType");
					elements.setIdType(idType==null||"".equals(idType)?"":idType);
					String name = (String) fiveElements.get("name");
					elements.setName(name==null||"".equals(name)?"":name);
					UserInfo userInfo = AppSession.getUserInfo();
					userInfo.setFiveElements(elements);
					// Called after setFiveElements so saveUserInfo receives the updated user.
					AppSession.saveUserInfo(userInfo);
				}
				
			}

			// Each entry must be a HashMap with a holder map and an ipsnInfos list; a missing
			// allPolicyList, holder or ipsnInfos throws NullPointerException on the worker thread.
			l = (List) payload.get("allPolicyList");
			for (int i = 0; i < l.size(); i++) {

				String custType = (String) ((HashMap) l.get(i)).get("custType");
				String polNo = (String) ((HashMap) l.get(i)).get("polNo");
				String polName = (String) ((HashMap) l.get(i)).get("polName");
				String activeDate = (String) ((HashMap) l.get(i)).get("activeDate");
				String polStatus = (String) ((HashMap) l.get(i)).get("polStatus");
				String branchNo = (String) ((HashMap) l.get(i)).get("branchNo");
				String sysNo = (String) ((HashMap) l.get(i)).get("sysNo");
				String polCode = (String) ((HashMap) l.get(i)).get("polCode");
				String termCode = (String) ((HashMap) l.get(i)).get("termCode");
				// 投保人
				Map<String, Object> holder = new HashMap<String, Object>();
				holder = (Map<String, Object>) ((HashMap) l.get(i)).get("holder");
				String holderName = (String) holder.get("name");
				String holderMobile = (String) holder.get("mobile");
				List ipsnList = new ArrayList();
				ipsnList = (List) ((HashMap) l.get(i)).get("ipsnInfos");

				List<LabeledPair> ipsnInfo = new ArrayList<LabeledPair>();
				// Each insured person becomes a LabeledPair of name, mobile and idNo, kept in
				// server order.
				for (int j = 0; j < ipsnList.size(); j++) {

					String ipsnName = (String) ((HashMap) ipsnList.get(j)).get("name");
					String ipsnMobile = (String) ((HashMap) ipsnList.get(j)).get("mobile");
					String ipsnIdNo = (String) ((HashMap) ipsnList.get(j)).get("idNo");
					LabeledPair ipsnPair = new LabeledPair(ipsnName, ipsnMobile, ipsnIdNo);
					ipsnInfo.add(ipsnPair);

				}
				PolicySummary policy = new PolicySummary(custType, polNo, polName, activeDate, polStatus, branchNo,
						sysNo, polCode, termCode, holderName, holderMobile, ipsnInfo);
				policies.add(policy);
			}

			// The filled caller list is attached as the response object, yet the method still
			// returns null.
			response.setObject(policies);
		}
		return null;
	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		progressDialog.dismiss();
		// Passes the field, not the argument, because doInBackground returns null here.
		activity.onAllPolicyResponse(this.response);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryAllPolicy(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}

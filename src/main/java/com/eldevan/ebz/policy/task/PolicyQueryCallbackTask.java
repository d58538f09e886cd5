/*
 * Fetches the policy list from the server on a background thread, unpacks the response into the
 * user session and the shared policy cache, and hands the response to a caller-supplied listener
 * on the UI thread. The constructor creates a loading dialog for refresh types 1 and 3.
 * onPreExecute shows it, and doInBackground picks the endpoint and refresh flag, parses user
 * details, insured persons and policies, then writes them to AppSession and PolicyCache.
 * onPostExecute routes through deliverResult, which dismisses the dialog and calls the listener.
 * The parsed policy list also rides back on the result object.
 */
package com.eldevan.ebz.policy.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保单查询(带请求标识、请求方式、请求结果回调)
 */
public class PolicyQueryCallbackTask extends AsyncTask<Void, Void, ResponseResult>{
	/**
	 * Used both to build the loading dialog and to check isFinishing or isDestroyed before showing
	 * or dismissing it.
	 */
	private Activity activity;
	// 刷新类型：1为L，2为H，其余为M
	private int refreshType;
	// 请求方式；L为本地、R为远程
	private String method;
	/**
	 * Receives the response from deliverResult, including non-success and network-error responses;
	 * it is called without a null check, so it must be non-null.
	 */
	private ResultListener listener;
	
	/**
	 * Created only when refreshType is 1 or 3 and null otherwise; onPreExecute and deliverResult
	 * touch it under the same two values, so these three checks must change together.
	 */
	private LoadingDialog progressDialog;
	
	public PolicyQueryCallbackTask(Activity activity, int refreshType, String method, ResultListener listener) {
		super();
		this.activity = activity;
		this.refreshType = refreshType;
		this.method = method;
		this.listener = listener;
		
		// Type 3 sends the "M" flag like any other value besides 1 and 2, so it differs from other
		// "M" refreshes only in showing the dialog.
		if(refreshType == 1){
			progressDialog = DialogHelper.createLoadingDialog(activity, null);
		}else if(refreshType == 3){
			progressDialog = DialogHelper.createLoadingDialog(activity, null);
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseResult doInBackground(Void... params) {
		ResponseResult result = null;
		System.out.println("method****"+method);
		
		// A non-null method calls queryPolicyByMethod with the method and device token; a null
		// method calls queryAllList with only the refresh flag. Example: refreshType 3 with method
		// "R" sends refreshFlag "M", method "R" and the device token.
		if(method != null){
			try{
				if(refreshType == 1){
					Map<String,Object> inputParams = new HashMap<String,Object>();
					inputParams.put("refreshFlag", "L");
					inputParams.put("method", method);
					inputParams.put("deviceToken", AppSession.getDeviceToken());
					result = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", inputParams);
				}else if(refreshType == 2){
					Map<String,Object> inputParams = new HashMap<String,Object>();
					inputParams.put("refreshFlag", "H");
					inputParams.put("method", method);
					inputParams.put("deviceToken", AppSession.getDeviceToken());
					result = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", inputParams);
				}else{
					Map<String,Object> inputParams = new HashMap<String,Object>();
					inputParams.put("refreshFlag", "M");
					inputParams.put("method", method);
					inputParams.put("deviceToken", AppSession.getDeviceToken());
					result = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", inputParams);
				}
			}catch(IOException e) {
				// An IOException becomes the client's network-error response, so the listener
				// still receives a response object instead of the task ending on the I/O error.
				result = ApiClient.networkErrorResponse();
			}
		}else{
			try{
				if(refreshType == 1){
					Map<String,Object> inputParams = new HashMap<String,Object>();
					inputParams.put("refreshFlag", "L");
					result = ApiClient.request("mobile/business/policyQuery.do?method=queryAllList", inputParams);
				}else if(refreshType == 2){
					Map<String,Object> inputParams = new HashMap<String,Object>();
					inputParams.put("refreshFlag", "H");
					result = ApiClient.request("mobile/business/policyQuery.do?method=queryAllList", inputParams);
				}else{
					Map<String,Object> inputParams = new HashMap<String,Object>();
					inputParams.put("refreshFlag", "M");
					result = ApiClient.request("mobile/business/policyQuery.do?method=queryAllList", inputParams);
				}
			}catch(IOException e) {
				result = ApiClient.networkErrorResponse();
			}
		}
		
		// Only a successful response touches the session or the cache; any other response passes
		// through unchanged, leaving earlier cached lists in place.
		if(result.isSuccess()){
			Map<String,Object> data = result.getData();
			List<PolicyProduct> policies = new ArrayList<PolicyProduct>();
			List<InsuredPerson> insuredpersons = new ArrayList<InsuredPerson>();

			// 手机号码
			String custMobile = (String) data.get("custMobile");
			// Empty or absent values are skipped, so the session keeps what it held before rather
			// than being blanked; the same holds for userLevel, bindFlag and identityAuth below.
			if(!TextUtils.isEmpty(custMobile)){
				AppSession.getUserInfo().setNickname(custMobile);
			}

			String userLevel = (String) data.get("userLevel");
			if(!TextUtils.isEmpty(userLevel)){
				AppSession.getUserInfo().setCount(Integer.parseInt(userLevel));
			}

			// 绑定状态
			String bindFlag = (String) data.get("bindFlag");
			if(!TextUtils.isEmpty(bindFlag)){
				AppSession.getUserInfo().setType(bindFlag);
			}

			// 身份认证状态
			String identityAuth = (String) data.get("identityAuth");
			if(!TextUtils.isEmpty(identityAuth)){
				AppSession.getUserInfo().setState(identityAuth);
			}
			
			// 身份信息
			Map<String,Object> fiveElementsMap = (Map<String,Object>) data.get("fiveElements");
			if(fiveElementsMap != null){
				FiveElements fiveElements = new FiveElements();
				// 生日
				String birthday = (String) fiveElementsMap.get("birthday");
				// Null and empty are both normalised to "", so FiveElements never receives null
				// for these five fields.
				fiveElements.setBirthday((birthday == null || "".equals(birthday))?"":birthday);
				// 性别
				String gender = (String) fiveElementsMap.get("gender");
				fiveElements.setGender((gender == null || "".equals(gender))?"":gender);
				// 证件号码
				String idNo = (String) fiveElementsMap.get("idNo");
				fiveElements.setIdNo((idNo == null || "".equals(idNo))?"":idNo);
				// 证件类型
				String idType = (String) fiveElementsMap.get("idType");
				fiveElements.setIdType((idType == null || "".equals(idType))?"":idType);
				// 姓名
				String name = (String) fiveElementsMap.get("name");
				fiveElements.setName((name == null || "".equals(name))?"":name);
				// The session's UserInfo is written back through setUserInfo after its
				// FiveElements is replaced.
				UserInfo userInfo = AppSession.getUserInfo();
				userInfo.setFiveElements(fiveElements);
				AppSession.setUserInfo(userInfo);
			}

			// 被保人列表
			List<Map<String, String>> ipsnInfos = (List<Map<String, String>>) data.get("ipsnInfos");
			// Top-level insured persons form a list separate from those attached to each policy;
			// this one goes to PolicyCache.setInsuredPersons.
			if(ipsnInfos != null && ipsnInfos.size() > 0){
				for(int i = 0; i < ipsnInfos.size(); i++){
					// 被保人的信息
					Map<String, String> ipsnInfo = ipsnInfos.get(i);
					// 生日
					String birthday = ipsnInfo.get("birthday");
					// 客户号
					String custNo = ipsnInfo.get("custNo");
					// 性别
					String gender = ipsnInfo.get("gender");
					// 证件号码
					String idNo = ipsnInfo.get("idNo");
					// 证件类型
					String idType = ipsnInfo.get("idType");
					// 顺序
					String ipsnOrder = ipsnInfo.get("ipsnOrder");
					// 手机号码
					String mobile = ipsnInfo.get("mobile");
					// 姓名
					String name = ipsnInfo.get("name");

					InsuredPerson insuredPerson = new InsuredPerson(birthday, custNo, gender, idNo, idType, ipsnOrder, mobile, name);
					insuredpersons.add(insuredPerson);
				}
			}

			// 保单列表
			List<Map<String,Object>> list = (List<Map<String,Object>>) data.get("list");
			if(list != null && list.size() > 0){
				for(int i = 0; i < list.size(); i++){
					// Boolean.valueOf(String) is true only for "true" ignoring case; null, a
					// missing key or other text such as "1" gives false, and the same applies to
					// chargeFlag and canCharge.
					boolean isBanded = Boolean.valueOf((String) list.get(i).get("isBanded"));
					boolean chargeFlag = Boolean.valueOf((String) list.get(i).get("chargeFlag"));
					String effDate = (String) list.get(i).get("effDate");
					String polName = (String) list.get(i).get("polName");
					String polNo = (String) list.get(i).get("polNo");
					String polType = (String) list.get(i).get("polType");
					String state = (String) list.get(i).get("state");
					String stateName = (String) list.get(i).get("stateName");
					String custType = (String) list.get(i).get("custType");
					String mdfItrvl = (String) list.get(i).get("mdfItrvl");
					String salesClerkNo = (String) list.get(i).get("salesClerkNo");
					boolean canCharge = Boolean.valueOf((String) list.get(i).get("canCharge"));
					String polCode = (String) list.get(i).get("polCode");
					String branchNo = (String) list.get(i).get("branchNo");
					String sysName = (String) list.get(i).get("sysName");
					String wannengFlag = (String) list.get(i).get("wannengFlag");
					String fenhongFlag = (String) list.get(i).get("fenhongFlag");
					String toulianFlag = (String) list.get(i).get("toulianFlag");
					String cntrEFlag = (String) list.get(i).get("cntrEFlag");
					// 保单上的被保人
					List<InsuredPerson> ipsninfos = new ArrayList<InsuredPerson>();
					// A policy entry without an ipsnInfos list, or with an empty one, yields a
					// policy with no insured persons.
					List<Map<String, String>> ipsnInfos1 = (List<Map<String, String>>) list.get(i).get("ipsnInfos");

					for(int j = 0; ipsnInfos1 != null && j < ipsnInfos1.size(); j++){
						// 被保人的信息
						Map<String, String> ipsnInfo = (HashMap<String, String>) ipsnInfos1.get(j);
						// 生日
						String birthday = ipsnInfo.get("birthday");
						// 客户号
						String custNo = ipsnInfo.get("custNo");
						// 性别
						String gender = ipsnInfo.get("gender");
						// 证件号码
						String idNo = ipsnInfo.get("idNo");
						// 证件类型
						String idType = ipsnInfo.get("idType");
						// 顺序
						String ipsnOrder = ipsnInfo.get("ipsnOrder");
						// 手机号码
						String mobile = ipsnInfo.get("mobile");
						// 姓名
						String name = ipsnInfo.get("name");

						InsuredPerson insuredPerson = new InsuredPerson(birthday, custNo, gender, idNo, idType, ipsnOrder, mobile, name);
						ipsninfos.add(insuredPerson);
					}

					// 投保人的信息
					Map<String, String> holderInfo0 = (Map<String, String>) list.get(i).get("holderInfo");
					String idType = holderInfo0.get("idType");
					String name1 = holderInfo0.get("name");
					// 性别
					String gender1 = holderInfo0.get("gender");
					// 手机号码
					String mobile = holderInfo0.get("mobile");
					// 生日
					String birthday = holderInfo0.get("birthday");
					// 证件号码
					String idNo = holderInfo0.get("idNo");
					// 客户号
					String custNo = holderInfo0.get("custNo");
					// Only the seven holder fields read above are passed; every other constructor
					// slot gets an empty string.
					HolderInfo holderInfo = new HolderInfo("", birthday, "", "", gender1, "", idNo, idType, mobile, name1, "", "", "", custNo);

					PolicyProduct policy = new PolicyProduct(isBanded, chargeFlag, effDate, polName, polNo, polType, state, stateName, canCharge, custType, mdfItrvl, salesClerkNo, polCode, branchNo, sysName, ipsninfos, holderInfo, wannengFlag, toulianFlag, fenhongFlag, cntrEFlag);
					policies.add(policy);
				}
			}
			
			// The refresh marker is cleared on every successful query, and only a refreshType 2
			// response may set it again. Example: type 2 with outOfRefresh "x" stores "x"; type 1,
			// or type 2 with the key missing or empty, leaves "".
			PolicyCache.setOutOfRefresh("");
			if(refreshType == 2){
				String outOfRefresh = (String) data.get("outOfRefresh");
				if(outOfRefresh != null && !"".equals(outOfRefresh)){
					PolicyCache.setOutOfRefresh(outOfRefresh);
				}else{
					PolicyCache.setOutOfRefresh("");
				}
			}
			
			// The same policies list object goes to both setters, to at most one method-specific
			// setter below, and onto the result.
			PolicyCache.setAllPolicies(policies);
			PolicyCache.setQueriedPolicies(policies);
			
			// "L" updates the local list, "R" the remote list, "UD" and "UQ" update none of the
			// three, and any other value, including null, updates the mixed list.
			if(method != null && method.equals("L")){
				PolicyCache.setLocalPolicies(policies);
			}else if(method != null && method.equals("R")){
				PolicyCache.setRemotePolicies(policies);
			}else if((method != null && method.equals("UD"))||(method != null && method.equals("UQ"))){
				// UD、UQ 不更新混合保单列表
			}else{
				PolicyCache.setMixedPolicies(policies);
			}
			PolicyCache.setInsuredPersons(insuredpersons);
			
			// Stores the parsed list on the response so the listener can read it without going
			// back to PolicyCache.
			result.setObject(policies);
		}
		
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Showing is skipped while the activity is finishing; the same refreshType values that
		// created the dialog guard this call.
		if(refreshType == 1 && !activity.isFinishing()){
			progressDialog.show();
		}else if(refreshType ==3 && !activity.isFinishing()){
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}
	
	/**
	 * Dismisses the dialog only if the activity is not destroyed, then calls the listener on the
	 * UI thread. The listener is called even when the dialog was skipped or never created.
	 */
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		if(refreshType == 1 && !activity.isDestroyed()){
			progressDialog.dismiss();
		}else if(refreshType ==3 && !activity.isDestroyed()){
			progressDialog.dismiss();
		}
		listener.result(result);
	}
	
	/**
	 * Single-method callback for one task run; it receives non-success and network-error responses
	 * too, so implementations need isSuccess to tell them apart.
	 */
	public interface ResultListener{
	    void result(ResponseResult result);
	}
	
}

/*
 * Fetches the user's policy list from the policy query endpoint off the UI thread, then parses the
 * reply into model objects and shared caches before handing it back to LendAndPayActivity. The
 * constructor's flag sets the refreshFlag that is sent: "L" for 1, "H" for 2, and "M" for any
 * other value. The flag also decides whether a loading dialog is created; onPreExecute shows it
 * and onPostExecute dismisses it. On success, doInBackground updates the session's UserInfo, fills
 * PolicyCache and attaches the parsed list to the response, and onPostExecute then passes that
 * response to the activity's onPolicyListResponse.
 */
package com.eldevan.ebz.ui.policy.lendandpay.task;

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
import com.eldevan.ebz.ui.policy.lendandpay.LendAndPayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AsyncTask runs onPreExecute and onPostExecute on the main thread, so the dialog and the activity
 * callback are only touched there, while all parsing and cache writes happen in doInBackground.
 */
public class PolicyQueryPolTask extends AsyncTask<Void, Integer, ResponseResult> {

	/**
	 * 调接口时的标识，1：显示无缓存弹出框，2：不显示，3：贷款
	 * */
	private int flag;
	/**
	 * 还是还款
	 * */
	private String method;
	/**
	 * Created only when flag is 1 or 3, and the show and dismiss calls use the same test, so for
	 * flag 2 it stays null and is never touched.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Receives the finished response through onPolicyListResponse once the background work ends.
	 */
	private LendAndPayActivity lendAndPayActivity;

	public PolicyQueryPolTask(LendAndPayActivity lendAndPayActivity,
			int flag,String method) {
		this.lendAndPayActivity = lendAndPayActivity;
		this.flag = flag;
		this.method = method;
		// Flags 1 and 3 get a loading dialog; flag 2, and any other value, gets none.
		if (flag == 1) {
			this.progressDialog = DialogHelper.createLoadingDialog(
					lendAndPayActivity, null);
		}else if(flag == 3){//贷款
			this.progressDialog = DialogHelper.createLoadingDialog(
					lendAndPayActivity, null);
		}
	}

	@Override
	protected ResponseResult doInBackground(Void... params) {
		ResponseResult response = null;
		// With a method set it is sent as-is; with none, the body sends "Q" instead, while
		// refreshFlag follows flag the same way in both halves.
		if (method != null) {
			try {
				if (flag == 1) {
					/**
					 * 无缓存时的调用接口
					 */
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					// Flag 1 sends "L", flag 2 sends "H", and every other flag, including 3, falls
					// into the else branch and sends "M".
					bodyMap.put("refreshFlag", "L");
					bodyMap.put("method", this.method);
					bodyMap.put("deviceToken", AppSession.getDeviceToken());
					response = ApiClient.post(
							"mobile/business/policyQuery.do?method=queryPolicyByMethod", bodyMap);
				} else if (flag == 2) {
					/**
					 * 下拉刷新接口
					 */
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("refreshFlag", "H");
					bodyMap.put("method", this.method);
					bodyMap.put("deviceToken", AppSession.getDeviceToken());
					response = ApiClient.post(
							"mobile/business/policyQuery.do?method=queryPolicyByMethod", bodyMap);
				} else {
					/**
					 * 上拉加载接口
					 */
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					// Like the other five branches, this one puts the deviceToken in the body.
					bodyMap.put("refreshFlag", "M");
					bodyMap.put("method", this.method);
					bodyMap.put("deviceToken", AppSession.getDeviceToken());
					response = ApiClient.post(
							"mobile/business/policyQuery.do?method=queryPolicyByMethod", bodyMap);
				}
			} catch (IOException ex) {
				if (ex != null) {
					// An IOException from the post becomes ApiClient's error result; other
					// exceptions are not caught here and escape doInBackground.
					response = ApiClient.errorResult();
				}
			}
		} else {
			try {
				if (flag == 1) {
					/**
					 * 无缓存时的调用接口
					 */
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("refreshFlag", "L");
					bodyMap.put("method", "Q");
					bodyMap.put("deviceToken", AppSession.getDeviceToken());
					response = ApiClient.post(
							"mobile/business/policyQuery.do?method=queryPolicyByMethod", bodyMap);
				} else if (flag == 2) {
					/**
					 * 下拉刷新接口
					 */
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("refreshFlag", "H");
					bodyMap.put("method", "Q");
					bodyMap.put("deviceToken", AppSession.getDeviceToken());
					
					response = ApiClient.post(
							"mobile/business/policyQuery.do?method=queryPolicyByMethod", bodyMap);
				} else {
					/**
					 * 上拉加载接口
					 */
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("refreshFlag", "M");
					bodyMap.put("method", "Q");
					bodyMap.put("deviceToken", AppSession.getDeviceToken());
					response = ApiClient.post(
							"mobile/business/policyQuery.do?method=queryPolicyByMethod", bodyMap);
				}
			} catch (IOException ex) {
				if (ex != null) {
					response = ApiClient.errorResult();
				}
			}
		}

		// Parsing runs only for a successful response, so the session and cache writes below are
		// finished before onPostExecute hands the result to the activity.
		if (response != null && response.isSuccess()) {
			Map<String, Object> data = response.getData();
			List<PolicyProduct> policyProduct = new ArrayList<PolicyProduct>();
			List<InsuredPerson> insuredPerson = new ArrayList<InsuredPerson>();// 共享缓存
																				// 五要素对应的多被保险人

			// 取客户信息
			String custMobile = (String) data.get("custMobile");
			if (!TextUtils.isEmpty(custMobile)) {
				// Each customer field overwrites the session value only when present and
				// non-empty; an absent or empty field leaves the earlier value in place.
				AppSession.getUserInfo().setNickname(custMobile);
			}

			String userLevel = (String) data.get("userLevel");
			if (!TextUtils.isEmpty(userLevel)) {
				// userLevel must be a decimal integer string; a value such as "2a" throws
				// NumberFormatException out of doInBackground.
				AppSession.getUserInfo().setCount(Integer.parseInt(userLevel));
			}

			String bindFlag = (String) data.get("bindFlag");
			if (!TextUtils.isEmpty(bindFlag)) {
				AppSession.getUserInfo().setType(bindFlag);
			}

			String identityAuth = (String) data.get("identityAuth");
			if (!TextUtils.isEmpty(identityAuth)) {
				AppSession.getUserInfo().setState(identityAuth);
			}

			// When present, fiveElements replaces the session's FiveElements as a whole; each
			// missing or empty field becomes "", so the setters never receive null.
			if (data.get("fiveElements") != null) {
				FiveElements fiveElements = new FiveElements();

				Map<String, Object> fiveElementsMap = (Map<String, Object>) data
						.get("fiveElements");
				
				String birthday = (String) fiveElementsMap
						.get("birthday");
				
				if("".equals(birthday) || birthday == null){
					birthday = "";
				}
				fiveElements.setBirthday(birthday);
				
				String gender = (String) fiveElementsMap
						.get("gender");
				
				if("".equals(gender) || gender == null){
					gender = "";
				}
				fiveElements.setGender(gender);
				
				String idNo = (String) fiveElementsMap.get("idNo");
				
				if("".equals(idNo) || idNo == null){
					idNo = "";
				}
				
				fiveElements.setIdNo(idNo);
				
				String idType = (String) fiveElementsMap
						.get("idType");
				
				if("".equals(idType) || idType == null){
					idType = "";
				}
				
				fiveElements.setIdType(idType);
				
				String name = (String) fiveElementsMap.get("name");
				
				if("".equals(name) || name == null){
					name = "";
				}
				
				fiveElements.setName(name);
				
				UserInfo userInfo = AppSession.getUserInfo();
				userInfo.setFiveElements(fiveElements);
				// The UserInfo changed in place is written back through setUserInfo.
				AppSession.setUserInfo(userInfo);

			}

			List<Map<String, Object>> ipsnInfos = (List<Map<String, Object>>) data
					.get("ipsnInfos");
			// Top-level ipsnInfos are the insured persons shared across policies; they go to
			// PolicyCache.saveInsuredPersons, apart from each policy's own ipsnInfos below.
			if (ipsnInfos != null && ipsnInfos.size() > 0) {
				for (int i = 0; i < ipsnInfos.size(); i++) {
					Map<String, Object> map = ipsnInfos.get(i);
					String birthday = (String) map.get("birthday");
					String custNo = (String) map.get("custNo");
					String gender = (String) map.get("gender");
					String idNo = (String) map.get("idNo");
					String idType = (String) map.get("idType");
					String ipsnOrder = (String) map.get("ipsnOrder");
					String mobile = (String) map.get("mobile");
					String name1 = (String) map.get("name");
					InsuredPerson person = new InsuredPerson(birthday, custNo,
							gender, idNo, idType, ipsnOrder, mobile, name1);
					insuredPerson.add(person);
				}
			}

			List<Map<String, Object>> list1 = (List<Map<String, Object>>) data
					.get("list");

			if (list1 != null && list1.size() > 0) {
				for (int i = 0; i < list1.size(); i++) {
					// A fresh list for each entry keeps each product's insured persons separate.
					List<InsuredPerson> ipsnInfo = new ArrayList<InsuredPerson>();

					String isBanded1 = (String) list1.get(i)
							.get("isBanded");
					// Boolean.valueOf is true only for "true" in any letter case, so a missing
					// value, "1" or "Y" all yield false; the same holds for chargeFlag and
					// canCharge.
					boolean isBanded = Boolean.valueOf(isBanded1);
					String isFall1 = (String) list1.get(i)
							.get("chargeFlag");
					boolean isFall = Boolean.valueOf(isFall1);
					String pol_efftive_date = (String) list1.get(i)
							.get("effDate");
					String pol_name = (String) list1.get(i).get("polName");
					String pol_no = (String) list1.get(i).get("polNo");
					String pol_type = (String) list1.get(i).get("polType");
					String pol_state = (String) list1.get(i).get("state");
					String pol_state_code = (String) list1.get(i).get(
							"stateName");
					String pol_renewal_type = (String) list1.get(i).get(
							"custType");
					String pol_fall_time = (String) list1.get(i).get(
							"mdfItrvl");
					String pol_seller_name = (String) list1.get(i).get(
							"salesClerkNo");
					String canCharge1 = (String) list1.get(i).get(
							"canCharge");
					boolean canCharge = Boolean.valueOf(canCharge1);
					String polCode = (String) list1.get(i).get("polCode");
					String branchNo = (String) list1.get(i).get(
							"branchNo");
					String sysName = (String) list1.get(i).get("sysName");
					String wannengFlag = (String) list1.get(i).get(
							"wannengFlag");//万能险理赔标识
					String fenhongFlag = (String) list1.get(i).get(
							"fenhongFlag");//分红险理赔标识
					
					String toulianFlag = (String) list1.get(i).get(
							"toulianFlag");//投连险理赔标识
					String cntrEFlag = (String) list1.get(i).get(
							"cntrEFlag");//电子件标识
					
					List<Map<String, Object>> ipsn = (List<Map<String, Object>>) list1
							.get(i).get("ipsnInfos");

					// Each list entry must carry a holderInfo map; a missing one throws at
					// holderInfos.get. A missing ipsnInfos list gives no insured persons.
					for (int j = 0; ipsn != null && j < ipsn.size(); j++) {
						Map<String, Object> map = (HashMap<String, Object>) ipsn
								.get(j);
						String birthday = (String) map.get("birthday");
						String custNo = (String) map.get("custNo");
						String gender = (String) map.get("gender");
						String idNo = (String) map.get("idNo");
						String idType = (String) map.get("idType");
						String ipsnOrder = (String) map.get("ipsnOrder");
						String mobile = (String) map.get("mobile");
						String name1 = (String) map.get("name");
						InsuredPerson person = new InsuredPerson(birthday,
								custNo, gender, idNo, idType, ipsnOrder,
								mobile, name1);
						ipsnInfo.add(person);
					}

					Map<String, Object> holderInfos = (Map<String, Object>) list1
							.get(i).get("holderInfo");
					String idType = (String) holderInfos.get("idType");
					String name = (String) holderInfos.get("name");
					String gender = (String) holderInfos.get("gender");
					String mobile = (String) holderInfos.get("mobile");
					String birthday = (String) holderInfos.get("birthday");
					String idNo = (String) holderInfos.get("idNo");
					String custNo = (String) holderInfos.get("custNo");
					
					// Holder fields the reply does not carry are passed as empty strings.
					HolderInfo holderInfo = new HolderInfo("", birthday, "", "",
							gender, "", idNo, idType, mobile, name, "", "", "",
							custNo);
					PolicyProduct p = new PolicyProduct(isBanded, isFall,
							pol_efftive_date, pol_name, pol_no, pol_type,
							pol_state, pol_state_code, canCharge,
							pol_renewal_type, pol_fall_time, pol_seller_name,
							polCode, branchNo, sysName, ipsnInfo, holderInfo,
							wannengFlag, toulianFlag, fenhongFlag, 
							cntrEFlag);
					policyProduct.add(p);
				}

			}

			// Only flag 2 updates outOfRefresh; a missing or empty value resets it to "".
			if (flag == 2) {
				String outOfRefresh = (String) data.get("outOfRefresh");
				if (outOfRefresh != null && !"".equals(outOfRefresh)) {
					PolicyCache.setOutOfRefresh(outOfRefresh);
				} else {
					PolicyCache.setOutOfRefresh("");
				}
			}

			// The same list is stored as both all and valid policies, then as lend policies for
			// method "L", repay policies for "R", and history policies otherwise, including when
			// method is null.
			PolicyCache.saveAllPolicies(policyProduct);
			PolicyCache.saveValidPolicies(policyProduct);
			if (this.method != null && this.method.equals("L")) {//贷款
				PolicyCache.saveLendPolicies(policyProduct);
			} else if (this.method != null && this.method.equals("R")) {//还款
				PolicyCache.saveRepayPolicies(policyProduct);
			} else {
				PolicyCache.saveHistoryPolicies(policyProduct);
			}
			
			// 保存所有的家庭成员
			PolicyCache.saveInsuredPersons(insuredPerson);
			// The parsed list travels back to the activity on the response object itself.
			response.setPolicyList(policyProduct);
		}
		return response;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		// Same flag test as the constructor, so dismiss is only called on a dialog that was
		// created.
		if (flag == 1 || flag == 3) {
			progressDialog.dismiss();
		}
		// Called for failed requests too, with the unparsed response, so the activity sees error
		// results as well as parsed ones.
		lendAndPayActivity.onPolicyListResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (flag == 1) {
			progressDialog.show();
		}else if(flag == 3){//贷款
			progressDialog.show();
		}

	}

}

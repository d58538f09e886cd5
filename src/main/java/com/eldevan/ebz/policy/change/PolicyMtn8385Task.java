/*
 * Submits a bank-transfer authorization maintenance request whose type comes from the caller, for
 * one policy in PolicyCache. It uses the account currently selected in ProductCache and the
 * identity from the logged-in user's five elements. execute takes, in order, the policy index,
 * mobile code, password, maintenance type and grant class. The request carries one authorization
 * entry holding one grant-class entry, plus a bankInfo block. The result is kept in the response
 * field and delivered to the Mtn8385Callback on the UI thread while the loading dialog covers the
 * request.
 */
package com.eldevan.ebz.policy.change;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.login.model.FiveElements;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyMtn8385Task extends AsyncTask<String, Integer, ResponseResult> {
	private Mtn8385Callback callback;

	/**
	 * 进度框
	 */
	private LoadingDialog progressDialog;

	public PolicyMtn8385Task(Context context, Mtn8385Callback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
	}

	public interface Mtn8385Callback {
		public void result(ResponseResult response);
	}

	/**
	 * 返回对象
	 */
	private ResponseResult response = new ResponseResult();

	@Override
	protected ResponseResult doInBackground(String... params) {
		// 1.请求参数
		List<PolicyProduct> lst = PolicyCache.getPolicyList();
		// Without a cached policy list, the callback gets the error result and nothing is sent.
		if (lst == null) {
			response = ApiClient.errorResult();
		} else {
			int index = Integer.parseInt(params[0]);
			String code = params[1];
			String md5Password = params[2];
			String mtnType = params[3];
			String changeType = params[4];
			
			// A current account must be selected in ProductCache; the bank code, account number
			// and holder name are all read from it.
			String bankCode = ProductCache.getCurrent().getBankCode();
			
			String bankAccNo = ProductCache.getCurrent().getAccountNo();
			
			String accCustName = ProductCache.getCurrent().getAccountName();
			
			// The index must lie within the cached list; the same index also selects the display
			// name below.
			PolicyProduct product = lst.get(index);

			String applIdentify = product.getCategory();
			String polNo = product.getType();
			String branchNo = product.getChannel();

			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("polNo", polNo);
			requestMap.put("branchNo", branchNo);
			requestMap.put("mtnType", mtnType);
			requestMap.put("custType", applIdentify);
			// The category is sent unchanged as custType and mapped for applIdentity: "2" becomes
			// "1", and anything else becomes "0".
			requestMap.put("applIdentity", applIdentify.equals("2") ? "1" : "0");
			requestMap.put("mobileCode", code);
			try {
				requestMap.put("custPwd", Md5Util.md5(md5Password));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			
			List<Map<String, Object>> mtnBankTransGrantListInfoList = new ArrayList<Map<String, Object>>();
			
			// The five elements give the authorizer's id type and number; the remaining fields are
			// fixed values.
			FiveElements fe = AppSession.getUserInfo().getFiveElements();
			Map<String, Object> mtnBankTransGrantMap = new HashMap<String, Object>();
			mtnBankTransGrantMap.put("ahrIdType", fe.getIdType());
			mtnBankTransGrantMap.put("ahrIdNo", fe.getIdNo());
			mtnBankTransGrantMap.put("ahrRtPhrOrIpsn", "M");
			mtnBankTransGrantMap.put("bankTranGrantId","");
			mtnBankTransGrantMap.put("custType", applIdentify);
			
			// Only type "83" also puts the account name, bank code and account number into the
			// authorization entry; other types send them only in bankInfo.
			if ("83".equals(mtnType)) {
				mtnBankTransGrantMap.put("accCustName", accCustName);
				mtnBankTransGrantMap.put("bankCode", bankCode);
				mtnBankTransGrantMap.put("bankAccNo", bankAccNo);
			} else if ("85".equals(mtnType)) {

			}
			
			List<Map<String, Object>> grantClassList = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("polNo", polNo);
			// A null display name aborts with an error result before any request is made; the
			// grant class is params[4].
			String ipsnNo =  PolicyProduct.getDisplayName(index);
			if(ipsnNo ==null){
		    	response = ApiClient.errorResult();
		    	return null;
			}
			map.put("ipsnNo", ipsnNo);
			map.put("grantClass", changeType);
			grantClassList.add(map);
			mtnBankTransGrantMap.put("grantClassList", grantClassList);

			mtnBankTransGrantListInfoList.add(mtnBankTransGrantMap);
			requestMap.put("mtnBankTransGrantList",mtnBankTransGrantListInfoList);
			// bankInfo is always sent, with transfer type "1".
			Map<String, Object> bankMap = new HashMap<String, Object>();
			bankMap.put("accCustName", accCustName);
			bankMap.put("bankAccInType", "1");
			bankMap.put("bankCode", bankCode);
			bankMap.put("bankAccNo", bankAccNo);

			requestMap.put("bankInfo", bankMap);
			
		
			// 2.调用服务器
			try {
				response = ApiClient.post("mobile/business/policyMtn.do?method=policyMtn8385", requestMap);
			} catch (IOException e) {
				// An IO failure gives the callback the error result.
				response = ApiClient.errorResult();
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		// After cancellation, AsyncTask calls this instead of onPostExecute, so handleResult and
		// the callback do not run.
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	/**
	 * UI线程处理结果数据
	 * 
	 * @param response2
	 */
	protected void handleResult(ResponseResult response2) {
		super.onPostExecute(response2);
		progressDialog.dismiss();
		// Uses the field, since doInBackground always returns null.
		callback.result(response);
	}

	@Override
	protected void onPostExecute(ResponseResult response2) {
		handleResult(response2);
	}
}

/*
 * Runs a trial calculation for one policy in the background. On success it parses the reply into
 * bank accounts and trial fund accounts and stores them, with province and city, through static
 * setters on ProductCache, FundCache and DisplayConfig. loadTrialInfo builds a nested request,
 * calls the endpoint, fills those stores and returns the response. deliverResult then dismisses
 * the loading dialog and passes that same returned value to the listener, so here the outcome
 * travels through the return value rather than a field.
 */
package com.eldevan.ebz.policy.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.FundCache;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.entity.charge.TrialAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrialInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private final String endpointUrl = "mobile/business/policyMtn.do?method=policyMtnTrialNianjin";

	private PolicyChargeAboutActivity activity;

	private LoadingDialog dialog;

	private TrialListener listener;

	public TrialInfoTask(PolicyChargeAboutActivity activity,
			TrialListener listener) {
		this.activity = activity;
		this.dialog = new LoadingDialog(activity);
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return loadTrialInfo(params);
	}

	protected ResponseResult loadTrialInfo(String... params) {
		// params must hold, in order, a decimal policy type, a policy number, a product code and a
		// contract number. A non-integer first value makes Integer.parseInt throw
		// NumberFormatException, and fewer than four values throw ArrayIndexOutOfBoundsException;
		// the catch below handles neither.
		int policyType = Integer.parseInt(params[0]);
		String polNo = params[1];
		String polCode = params[2];
		String contractNo = params[3];
		String ipsnNo = PolicyProduct.getDisplayName(policyType);

		 // 定义请求参数
        Map<String, Object> requestBody = new HashMap<String, Object>();
		// The item code, sub-item code and trial type are the same fixed values on every call.
		requestBody.put("mtnItemCode", "AA");
		requestBody.put("mtnSubItemCode","AA");
		requestBody.put("trialType", "nianjin");
				
		List ipreCalUnMtn=new ArrayList();
	
		// A single entry describes the policy, and its keys differ from the local names: polNo is
		// sent as cntrNo and contractNo as branchNo. For example, polNo "P1", polCode "C1" and
		// contractNo "B1" give ipreCalUnMtn = [{ipsnNo: display name, cntrNo: "P1", polCode: "C1",
		// branchNo: "B1"}].
		Map ipreMap=new HashMap();
		ipreMap.put("ipsnNo",ipsnNo);
		ipreMap.put("cntrNo",polNo);
		ipreMap.put("polCode",polCode);
		ipreMap.put("branchNo",contractNo);
	
		ipreCalUnMtn.add(ipreMap);
		
		requestBody.put("ipreCalUnMtn",ipreCalUnMtn);
               
		// Stays null if ApiClient.request returns null, and that null is then returned and
		// delivered to the listener.
		ResponseResult response = null;
		try {
			response = ApiClient.request(endpointUrl, requestBody);
			// 调用成功，处理应用内数据状态
			if (response != null && response.isSuccess()) {
				// The stores are written only when the reply succeeds; on failure or IOException
				// they keep whatever they held before.
				Map<String, Object> queryResult = new HashMap<String, Object>();
				queryResult = response.getData();
				List<BankAccount> bankAccountList = new ArrayList<BankAccount>();
				// The reply must contain bankAccountList as a list of HashMaps with String values.
				// A missing list throws NullPointerException and a wrong type throws
				// ClassCastException, and the IOException handler does not catch either.
				List mybankAccountList = (List)queryResult.get("bankAccountList");
				
				// Each raw map becomes one BankAccount in server order, so an empty list results
				// in an empty list being passed to ProductCache.
				for(int i=0;i<mybankAccountList.size();i++){
				String id= (String) ((HashMap) mybankAccountList.get(i)).get("id");
				String accountNo= (String) ((HashMap) mybankAccountList.get(i)).get("accountNo");
				String accountName= (String) ((HashMap) mybankAccountList.get(i)).get("accountName");
				String bankName= (String) ((HashMap) mybankAccountList.get(i)).get("bankName");
				String bankCode= (String) ((HashMap) mybankAccountList.get(i)).get("bankCode");
				String ecNo= (String) ((HashMap) mybankAccountList.get(i)).get("ecNo");
				
				bankAccountList.add(new BankAccount(id,accountNo,accountName,bankName,bankCode,ecNo));
				
				}
				// Bank accounts, province and city are stored before the trial list is parsed. If
				// the second loop throws, these stay updated while FundCache keeps its old funds.
				ProductCache.setProducts(bankAccountList);
				String province= (String) queryResult.get("province");
				String city= (String) queryResult.get("city");
				DisplayConfig.setDisplay01(province);
				DisplayConfig.setDisplay02(city);
				
				List<TrialAccount> trialAccounts = new ArrayList<TrialAccount>();
				List trialAccountList = (List)queryResult.get("trialRespList");
				
				// Each trialRespList entry is read field by field into a TrialAccount. Every value
				// must be a String or null, otherwise the cast throws ClassCastException.
				for(int j=0;j<trialAccountList.size();j++){
				String accId= (String) ((HashMap) trialAccountList.get(j)).get("accId");
				String accNo= (String) ((HashMap) trialAccountList.get(j)).get("accNo");
				String accOpenDate= (String) ((HashMap) trialAccountList.get(j)).get("accOpenDate");
				String bonusDate= (String) ((HashMap) trialAccountList.get(j)).get("bonusDate");
				String termDate= (String) ((HashMap) trialAccountList.get(j)).get("termDate");
				String balance= (String) ((HashMap) trialAccountList.get(j)).get("balance");
				String interest= (String) ((HashMap) trialAccountList.get(j)).get("interest");
				String intCalType= (String) ((HashMap) trialAccountList.get(j)).get("intCalType");
				String accTypeCode= (String) ((HashMap) trialAccountList.get(j)).get("accTypeCode");
				String lastSettleInt= (String) ((HashMap) trialAccountList.get(j)).get("lastSettleInt");
				String ttlPsnAmt= (String) ((HashMap) trialAccountList.get(j)).get("ttlPsnAmt");
				String corpus= (String) ((HashMap) trialAccountList.get(j)).get("corpus");
				String payStd= (String) ((HashMap) trialAccountList.get(j)).get("payStd");
				String plcNo= (String) ((HashMap) trialAccountList.get(j)).get("plcNo");
				String payDate= (String) ((HashMap) trialAccountList.get(j)).get("payDate");
				String payAge= (String) ((HashMap) trialAccountList.get(j)).get("payAge");
				String isIncr= (String) ((HashMap) trialAccountList.get(j)).get("isIncr");
				String incrRate= (String) ((HashMap) trialAccountList.get(j)).get("incrRate");
				String isdeposit= (String) ((HashMap) trialAccountList.get(j)).get("isdeposit");
				String firstpayamt= (String) ((HashMap) trialAccountList.get(j)).get("firstpayamt");
				String realintrate= (String) ((HashMap) trialAccountList.get(j)).get("realintrate");
				String asmintrate= (String) ((HashMap) trialAccountList.get(j)).get("asmintrate");
				String dpstintrate= (String) ((HashMap) trialAccountList.get(j)).get("dpstintrate");
				String isdpst= (String) ((HashMap) trialAccountList.get(j)).get("isdpst");
				String subsprmplcno= (String) ((HashMap) trialAccountList.get(j)).get("subsprmplcno");
				String principaltype= (String) ((HashMap) trialAccountList.get(j)).get("principaltype");
				String yield= (String) ((HashMap) trialAccountList.get(j)).get("yield");
				String dpstint= (String) ((HashMap) trialAccountList.get(j)).get("dpstint");
				String bearintmtd= (String) ((HashMap) trialAccountList.get(j)).get("bearintmtd");
				String bearintdate= (String) ((HashMap) trialAccountList.get(j)).get("bearintdate");
				String ensPayYear= (String) ((HashMap) trialAccountList.get(j)).get("ensPayYear");
				String mtnNo= (String) ((HashMap) trialAccountList.get(j)).get("mtnNo");
				String mtnInfoLstId= (String) ((HashMap) trialAccountList.get(j)).get("mtnInfoLstId");
				String firstpaytimes= (String) ((HashMap) trialAccountList.get(j)).get("firstpaytimes");
				// The constructor arguments follow the order in which the fields are read above.
				// Since all are Strings, a mismatch in order swaps values without any compile
				// error.
				trialAccounts.add(new TrialAccount(accId,accNo,accOpenDate,bonusDate,termDate,balance,interest,intCalType,
						accTypeCode,lastSettleInt,ttlPsnAmt,corpus,payStd,plcNo,payDate,payAge,isIncr,incrRate,isdeposit,
						firstpayamt,realintrate,asmintrate,dpstintrate,isdpst,subsprmplcno,principaltype,yield,dpstint,bearintmtd,bearintdate,ensPayYear,
						mtnNo,mtnInfoLstId,firstpaytimes));
			
			}
				FundCache.setFunds(trialAccounts);
			
			}
		} catch (IOException e) {
			// A network failure is reported as ApiClient's network-error response, which the
			// listener receives like any other reply.
			response = ApiClient.networkErrorResponse();
		}
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		this.dialog.dismiss();
		// The listener receives exactly what loadTrialInfo returned, which may be null when the
		// request itself returned null.
		this.listener.result(result);
	}

	/**
	 * 试算回调
	 */
	public static interface TrialListener {

		void result(ResponseResult response);

	}

}

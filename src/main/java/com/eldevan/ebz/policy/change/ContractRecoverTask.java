/*
 * Runs the fuxiao trial for one policy for PolicyContractRecoverActivity; execute takes polNo and
 * then branchNo, and the request adds fixed trialType, mtnItemCode and mtnSubItemCode values. A
 * successful reply is flattened into the response field: the bank accounts become its list, and
 * province, city and the fields of oUNReinfoceCal become top-level keys. The unCalReinforceInt
 * entries are turned into UnCalReinforce objects, each holding InterestDetail rows. The holder and
 * insured names come from cached PolicyCache data, not from the reply, and
 * notifyTrialFuxiaoResponse then closes the loading dialog and hands the response field to the
 * activity.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.InterestDetail;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.policy.entity.UnCalReinforce;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.PolicyContractRecoverActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保单复效试算
 */
public class ContractRecoverTask extends AsyncTask{

	private LoadingDialog loadingDialog;
	private PolicyContractRecoverActivity activity;
	
	public ContractRecoverTask(PolicyContractRecoverActivity activity){
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}
	
	ResponseResult response = new ResponseResult();
	/**
	 * Filled on the background thread and set as the response list. An AsyncTask instance runs
	 * only once, so the list starts empty for each query.
	 */
	ArrayList<BankAccount> bankAccounts = new ArrayList<BankAccount>();
	
	@SuppressWarnings("unchecked")
	protected ResponseResult queryTrialFuxiao(String... params) {
		
		String polNo = params[0];
		String branchNo = params[1];
		
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("polNo", polNo);
		param.put("branchNo", branchNo);
		param.put("trialType", "fuxiao");
		param.put("mtnItemCode", "91");
		param.put("mtnSubItemCode", "91");
		try {
			response = ApiClient.post("mobile/business/policyMtn.do?method=policyEMtnTrialFuxiao",param);
		} catch (IOException e) {
			response = ApiClient.errorResult();
		}
		
		
		if(response!=null && response.isSuccess()){
			Map<String,Object> map = new HashMap<String, Object>();
			map = response.getData();
			
			List<HashMap<String, Object>> bankAccountList = new ArrayList<HashMap<String,Object>>();
			// The reply must contain bankAccountList and oUNReinfoceCal, and oUNReinfoceCal must
			// contain unCalReinforceInt, because each is read without a null check.
			bankAccountList = (List<HashMap<String, Object>>) map.get("bankAccountList");
			for (int i = 0; i < bankAccountList.size(); i++) {
				String id = (String) bankAccountList.get(i).get("id");
				String accountNo = (String) bankAccountList.get(i).get("accountNo");
				String accountName = (String) bankAccountList.get(i).get("accountName");
				String bankName = (String) bankAccountList.get(i).get("bankName");
				String bankCode = (String) bankAccountList.get(i).get("bankCode");
				String bankEcNo = (String) bankAccountList.get(i).get("ecNo");
				
				bankAccounts.add(new BankAccount(id, accountNo, accountName, bankName, bankCode, bankEcNo));
			}
			response.setList(bankAccounts);
			
			String province = (String) map.get("province");
			String city = (String) map.get("city");
			response.put("province", province);
			response.put("city", city);
			
			// The oUNReinfoceCal values are copied as strings under the same keys at the top level
			// of the response, so the activity reads them without walking the nested map.
			Map<String,Object> oUNReinfoceCal = new HashMap<String, Object>();
			oUNReinfoceCal = (Map<String, Object>) map.get("oUNReinfoceCal");
			String cntrNo = (String) oUNReinfoceCal.get("cntrNo");
			String ttlOutPrem = (String) oUNReinfoceCal.get("ttlOutPrem");
			String ttlOutInt = (String) oUNReinfoceCal.get("ttlOutInt");
			String ttlRiderOutInt = (String) oUNReinfoceCal.get("ttlRiderOutInt");
			String ttlCvInt = (String) oUNReinfoceCal.get("ttlCvInt");
			String loanAmt = (String) oUNReinfoceCal.get("loanAmt");
			String outForceDate = (String) oUNReinfoceCal.get("outForceDate");
			String calIntNum = (String) oUNReinfoceCal.get("calIntNum");
			
			response.put("cntrNo", cntrNo);
			response.put("ttlOutPrem", ttlOutPrem);
			response.put("ttlOutInt", ttlOutInt);
			response.put("ttlRiderOutInt", ttlRiderOutInt);
			response.put("ttlCvInt", ttlCvInt);
			response.put("loanAmt", loanAmt);
			response.put("outForceDate", outForceDate);
			response.put("calIntNum", calIntNum);
			
			// The data is nested two levels deep: each entry of unCalReinforceInt holds its own
			// unCalOutInt list. For example, two entries with three and one interest rows give two
			// UnCalReinforce objects holding three and one InterestDetail respectively.
			List<HashMap<String,Object>> objectList = (List<HashMap<String, Object>>) oUNReinfoceCal.get("unCalReinforceInt");
			List<UnCalReinforce> unCalReinforceList = new ArrayList<UnCalReinforce>();
			for (int i = 0; i < objectList.size(); i++) {
				String cntrNo2 = (String)objectList.get(i).get("cntrNo");
				String polCode = (String)objectList.get(i).get("polCode");
				String moneyinNum = (String)objectList.get(i).get("moneyinNum");
				String calOutIntCnt = (String)objectList.get(i).get("calOutIntCnt");
				List<HashMap<String,Object>> list = (List<HashMap<String, Object>>) objectList.get(i).get("unCalOutInt");
				List<InterestDetail> interestDetails = new ArrayList<InterestDetail>();
				for (int j = 0; j < list.size(); j++) {
					String plnmioDate = (String)list.get(j).get("plnmioDate");
					String interest = (String)list.get(j).get("interest");
					String mioItemCode = (String)list.get(j).get("mioItemCode");
					String premium = (String)list.get(j).get("premium");
					interestDetails.add(new InterestDetail(plnmioDate, interest, mioItemCode, premium));
				}
				unCalReinforceList.add(new UnCalReinforce(cntrNo2, polCode, moneyinNum, calOutIntCnt, interestDetails));
			}
			response.put("unCalReinforceInt", unCalReinforceList);

			PolicyDetail2 detail = PolicyCache.getPolicyDetail();
			
			// Without a cached PolicyDetail, everything parsed so far is dropped and the activity
			// gets the error result instead.
			if (detail == null) {
				response = ApiClient.errorResult();
				return null;
			}
			// getPayer must return non-null, and the holder shown is the payer's name.
			String holder = detail.getPayer().getName();
			response.put("holder", holder);
			List<InsuredPerson> insuredPersons = PolicyCache.getInsuredPersons();
			// Each name is appended with a trailing comma, and the last comma is cut off
			// afterwards. For example, insured names A and B give "A,B".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < insuredPersons.size(); i++) {
				String insuredName = insuredPersons.get(i).getName();
				sb.append(insuredName + ",");
			}
			String str = sb.toString();
			String ipsnInfos_t = str.substring(0, str.length() - 1);
			response.put("ipsnInfos_t", ipsnInfos_t);
		}
		
		// The activity never sees this return value, because notifyTrialFuxiaoResponse reads the
		// response field instead.
		return null;
	}

	protected void notifyTrialFuxiaoResponse(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onEMtnTrialFuxiaoResponse(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryTrialFuxiao(java.util.Arrays.copyOf(params, params.length, String[].class)); // the raw execute passes an Object[]
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyTrialFuxiaoResponse((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}

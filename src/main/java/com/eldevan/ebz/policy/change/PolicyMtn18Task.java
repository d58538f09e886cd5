/*
 * Builds and submits a type-18 policy maintenance request, combining the caller's parameters with
 * the bank account currently selected in ProductCache. The parameters to execute are, in order,
 * policy number, mobile code, password, customer type and branch number. The server's answer is
 * kept in the response field and delivered to the activity's onMtn18Response on the UI thread. The
 * loading dialog is shown for the duration, and doInBackground itself returns null.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.TestCodeChangeActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PolicyMtn18Task extends AsyncTask<String, Integer, ResponseResult> {

    private TestCodeChangeActivity activity;

    /**
     * 进度框
     */
    private LoadingDialog progressDialog;

    public PolicyMtn18Task(TestCodeChangeActivity activity) {
        this.activity = activity;
        progressDialog = new LoadingDialog(this.activity);
    }

    /**
     * 返回对象
     */
    private ResponseResult response = new ResponseResult();

    @Override
    protected ResponseResult doInBackground(String... params) {
        //1.请求参数
        String polNo = params[0];
        String code = params[1];
        String md5Password = params[2];
        String custType = params[3];
        String branchNo = params[4];
        
        BankAccount bankAccount = ProductCache.getCurrent();
        
        // With no current account, no request is sent and the activity receives the initial
        // ResponseResult marked unsuccessful.
        if (bankAccount == null) {
			response.setSuccess(false);
		}else{
			
			String accCustName = bankAccount.getAccountName();
	        String bankCode = bankAccount.getBankCode();
			String bankAccNo = bankAccount.getAccountNo();
			
			Map<String, Object> requestMap = new HashMap<String, Object>();
		    //保单信息
		    requestMap.put("polNo", polNo);
		    requestMap.put("branchNo", branchNo);
			requestMap.put("mtnType", "18");
			requestMap.put("mtnSubType", "18");
			// Customer type "2" maps to applIdentity "1", and any other value, for example "1",
			// maps to "0"; a null custType would throw here.
			requestMap.put("applIdentity", custType.equals("2")?"1":"0");//险种角色代码
			requestMap.put("mobileCode", code);
			requestMap.put("custType", custType);
			
			try {
				// The password is sent as its MD5 digest. If MD5 is unavailable, the stack trace
				// is printed, custPwd is left out, and the request still goes ahead.
				requestMap.put("custPwd", Md5Util.md5(md5Password));
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
			
			Map<String, Object> requestMapInfo = new HashMap<String, Object>();
			// Every type-18 request carries these fixed freeze details, nested under
			// mtnCntrFreezeInfo.
			requestMapInfo.put("sumAmnt", "10");
			requestMapInfo.put("freezeType", "2");
			requestMap.put("mtnCntrFreezeInfo", requestMapInfo);
			
			Map<String, Object> bankMap = new HashMap<String, Object>();
			// The account holder name, bank code and account number are copied from the current
			// ProductCache account.
			bankMap.put("accCustName", accCustName);
			bankMap.put("bankAccInType", "1");//0现金，1转账
			bankMap.put("bankCode", bankCode);
			bankMap.put("bankAccNo", bankAccNo);
			
			requestMap.put("bankInfo", bankMap);
			//2.调用服务器
			try {
			response = ApiClient.post("mobile/business/policyMtn.do?method=policyMtn18", requestMap);
			} catch (IOException e) {
				// On a network failure the activity receives the error result instead of a server
				// reply.
				response = ApiClient.errorResult();
				return null;
			}
		}
		return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    /**
     * UI线程处理结果数据
     * @param response2
     */
    protected void handleResult(ResponseResult response2) {
		super.onPostExecute(response2);
        progressDialog.dismiss();
        // Passes the field rather than the argument, because doInBackground always returns null.
        activity.onMtn18Response(response);
    }

    @Override
    protected void onPostExecute(ResponseResult response2) {
        handleResult(response2);
    }

}

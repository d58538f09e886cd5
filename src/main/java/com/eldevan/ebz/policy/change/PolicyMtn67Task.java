/*
 * Submits a type-67 policy maintenance request for one policy held in PolicyCache. It adds
 * applicant details from the logged-in user, the holder and first insured person from the policy,
 * and one rider entry taken from the added-policy list. execute takes, in order, the mobile code,
 * the password, an integer index into the added-policy list, and an integer index into the cached
 * policy list. A missing policy, insured person list, five elements or display name stores an
 * error result and skips the request. The outcome is kept in the response field and passed to the
 * activity's onMtn67Response on the UI thread.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.policy.entity.AddedPolicy;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.TestCodeChangeActivity;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyMtn67Task extends AsyncTask<String, Integer, ResponseResult> {

    private TestCodeChangeActivity activity;

    /**
     * 进度框
     */
    private LoadingDialog progressDialog;

    public PolicyMtn67Task(TestCodeChangeActivity activity) {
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
        Map<String, Object> requestMap = new HashMap<String, Object>();

        String code = params[0];
        String md5Password = params[1];
        // Despite its name, this value is used only as the index into
        // PolicyCache.getAddedPolicyList(); a non-numeric string throws NumberFormatException.
        int applIdentity = Integer.parseInt(params[2]);
        // Selects the policy in PolicyCache's list and is also passed to
        // PolicyProduct.getDisplayName. It must lie within the list.
        int index = Integer.parseInt(params[3]);
        
        PolicyProduct product = PolicyCache.getPolicyList().get(index);
        if(product == null) {
        	response = ApiClient.errorResult();
        	return null;
        }
        
        List<InsuredPerson> ips = product.getItems();

        // At least one insured person is required, and only the first one fills the insured
        // fields.
        if(ips == null || ips.size() < 1) {
        	response = ApiClient.errorResult();
        	return null;
        }
        
        //保单信息
        String polNo = product.getType();
        String branchNo = product.getChannel();
        String applIdentify1 = product.getCategory();
        
        requestMap.put("polNo", polNo);
        requestMap.put("branchNo", branchNo);
        requestMap.put("mtnType", "67");
        try {
			requestMap.put("custPwd", Md5Util.md5(md5Password));
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		}
        // Category "2" becomes applIdentity "1", and any other category becomes "0".
        requestMap.put("applIdentity", applIdentify1.equals("2")?"1":"0");
        requestMap.put("mobileCode", code);
        
		// The five elements supply the applicant's id type and number; without them no request is
		// made.
		FiveElements fe = AppSession.getUserInfo().getFiveElements();
		if (fe == null) {
			response = ApiClient.errorResult();
			return null;
		}

		UserInfo userInfo = AppSession.getUserInfo();

		Map<String, Object> applyMap = new HashMap<String, Object>();
		applyMap.put("name", userInfo.getName());
		applyMap.put("idType", fe.getIdType());
		applyMap.put("idNo", fe.getIdNo());
		applyMap.put("mobile", userInfo.getMobile());
		// Address and post code come from the product's detail, not from the user session.
		applyMap.put("address", product.getDetail().getAddress());
		applyMap.put("postCode", product.getDetail().getPostCode());
		requestMap.put("mtnApplicant", applyMap);

		/**
		 * mtnInfo 投保人信息 hldCustNo 投保人客户号 hldName 投保人姓名 isdCustNo 被保人客户号 isdName
		 * 被保人姓名
		 */
		Map<String, Object> mtnInfo = new HashMap<String, Object>();
		// The holder comes from the product's detail and the insured from the first entry of ips.
		mtnInfo.put("hldCustNo", product.getDetail().getCustNo());
		mtnInfo.put("hldName", product.getDetail().getName());
		mtnInfo.put("isdCustNo", ips.get(0).getCustomerId());
		mtnInfo.put("isdName", ips.get(0).getName());
		requestMap.put("mtnInfo", mtnInfo);
		
		Map<String, Object> mTNMtnRiderInfo = new HashMap<String, Object>();
		mTNMtnRiderInfo.put("altType", "s");
		// A null display name for this index aborts with an error result; otherwise it is sent as
		// isdNo under the key tUNMtnRiderInfo.
		String isdNo = PolicyProduct.getDisplayName(index);
		if(isdNo ==null){
	    	response = ApiClient.errorResult();
	    	return null;
		}
		mTNMtnRiderInfo.put("altType", "S");
		mTNMtnRiderInfo.put("isdNo", isdNo);
		requestMap.put("tUNMtnRiderInfo",mTNMtnRiderInfo);
        
		List<AddedPolicy> lastAddedList = PolicyCache.getAddedPolicyList();
		
		// The index from params[2] picks which added policy supplies the face amount, premium and
		// policy code; for example "0" takes the first entry.
		String faceAmount = lastAddedList.get(applIdentity).getFaceAmount();
		String sumPrem = lastAddedList.get(applIdentity).getPaymentAmount();
		String polCode = lastAddedList.get(applIdentity).getPolicyCode();
		
		// Exactly one rider entry is sent, with mtnInfoLstId "0", and its policy code is also sent
		// as productCode.
		List<Map<String, Object>> mtnRiderLstInfoList = new ArrayList<Map<String, Object>>();
		Map<String, Object> mtnRiderLstInfo2 = new HashMap<String, Object>();
		mtnRiderLstInfo2.put("mtnInfoLstId", "0");
		mtnRiderLstInfo2.put("polCode", polCode);
		
		mtnRiderLstInfo2.put("premium", sumPrem);
		mtnRiderLstInfo2.put("faceAmnt", faceAmount);
		
		mtnRiderLstInfoList.add(mtnRiderLstInfo2);

		requestMap.put("tUNMtnRiderLstInfoList", mtnRiderLstInfoList);
		/**
		 * productCode 险种代码(曾用代码)
		 */
		requestMap.put("productCode", polCode);
        
        //2.调用服务器
        try {
            response = ApiClient.post("mobile/business/policyMtn.do?method=policyMtn67", requestMap);
        } catch (IOException e) {
            // An IO failure gives the activity the error result.
            response = ApiClient.errorResult();
            return null;
        }
        //3.返回处理结果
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
        // Uses the field, since doInBackground always returns null.
        activity.onMtn67Response(response);
    }

    @Override
    protected void onPostExecute(ResponseResult response2) {
        handleResult(response2);
    }

}

/*
 * Submits a type-34 policy maintenance request built only from the execute parameters: policy
 * number, mobile code, password, customer type and branch number, in that order. A fixed
 * mtnBddType block is added to these. The reply is stored in the response field and handed to the
 * activity's onMtn34Response once the task finishes, while the loading dialog covers the request.
 * doInBackground returns null in every case.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.TestCodeChangeActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PolicyMtn34Task extends AsyncTask<String, Integer, ResponseResult> {
    
    private TestCodeChangeActivity activity;

    /**
     * 进度框
     */
    private LoadingDialog progressDialog;
    
    public PolicyMtn34Task(TestCodeChangeActivity activity) {
    	this.activity = activity;
    	progressDialog = new LoadingDialog(this.activity);
    }
    
    /**
     * 返回对象
     */
    private ResponseResult response = new ResponseResult();

    @Override
    protected ResponseResult doInBackground(String... params) {
    	
    	Map<String, Object> requestMap = new HashMap<String,Object>();
    	//1.请求参数

        String polNo = params[0];
        String code = params[1];
        String md5Password = params[2];
        String custType = params[3];
        String branchNo = params[4];
        
		requestMap.put("polNo", polNo);
		requestMap.put("branchNo", branchNo);
		requestMap.put("mtnType", "34");
		// Customer type "2" becomes applIdentity "1", and every other value becomes "0".
		requestMap.put("applIdentity", custType.equals("2")?"1":"0");//险种角色代码
		try {
			// Sent as an MD5 digest; if the algorithm is missing, custPwd is omitted and the
			// request is still sent.
			requestMap.put("custPwd", Md5Util.md5(md5Password));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		requestMap.put("mobileCode", code);
		requestMap.put("custType", custType);
		Map<String, Object> bdd = new HashMap<String, Object>();
		
		// Fixed values: type "S" with empty mtnNo and mtnInfoLstId, sent nested under the
		// mtnBddType key.
		bdd.put("bddType", "S");
		bdd.put("mtnNo", "");
		bdd.put("mtnInfoLstId", "");
		
		requestMap.put("mtnBddType", bdd);
    	
        //2.调用服务器
        try {
        	
            response = ApiClient.post("mobile/business/policyMtn.do?method=policyMtn34",requestMap);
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
        // Uses the field, since the argument is always null.
        activity.onMtn34Response(response);
    }

    @Override
    protected void onPostExecute(ResponseResult response2) {
        handleResult(response2);
    }

}

/*
 * Loads the bank accounts and the province/city for a policy in the background. If no
 * service-center list is cached yet, it then looks up the city's area code in the local database
 * and fetches the service centers for that code. Results go into shared static holders
 * (DisplayConfig, ProductCache, ServiceCenter) rather than being returned: doInBackground always
 * returns null. The outcome of the bank request stays in the response field, which handleResult
 * passes to the callback on the UI thread. Callers pass the policy number and then the branch
 * number to execute; onPreExecute shows the loading dialog and handleResult dismisses it.
 */
package com.eldevan.ebz.policy.change;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.model.ServiceCenter;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankInfoLoadTask extends AsyncTask<String, Integer, ResponseResult> {
	
	/**
	 * Receives the bank query's result once the task finishes; it is not told about the
	 * service-center lookup.
	 */
	private BankInfoCallback callback;

    /**
     * 进度框
     */
    private LoadingDialog progressDialog;
    
    public BankInfoLoadTask(Context context, BankInfoCallback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
	}
    
    public interface BankInfoCallback{
    	public void result(ResponseResult result);
    }
    
    /**
     * 返回对象
     */
    private ResponseResult response = new ResponseResult();

    @Override
    protected ResponseResult doInBackground(String... params) {
        //1.请求参数
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Starts as two nulls and is only replaced by the split of a successful reply. When the
        // bank request is not successful, cityArray[1] stays null and the service-center lookup
        // below is skipped.
        String[] cityArray=new String[2];
        // Reads the logged-in user from the session, so a user must be logged in before the task
        // runs.
        String ecNo = AppSession.getUserInfo().getEcNo();
        // params[0] is the policy number and params[1] the branch number; passing fewer than two
        // values throws.
        String polNo = params[0];
        String branchNo = params[1];
        requestParams.put("polNo", polNo);
        requestParams.put("branchNo", branchNo);
        requestParams.put("ecNo", ecNo);
        //2.调用服务器
        try {
			response = ApiClient.post("mobile/business/bank.do?method=queryBankInfo", requestParams);
		} catch (IOException e) {
			// A network failure replaces response with the error result, so the callback still
			// sees a failure; returning here also skips the service-center lookup.
			response = ApiClient.errorResult();
            return null;
		}
        
        if (response == null) {
            response = ApiClient.errorResult();
            return null;
        }
        
        if(response.isSuccess() && response != null) {
        	Map<String, Object> orderInfo= response.getData();
        	// The value is expected as "province&city". For example "A&B" splits into ["A","B"],
        	// giving display01 "A" and display02 "B". An empty value, or a split that does not
        	// give exactly two parts (such as "A&", which splits to ["A"]), turns the whole result
        	// into an error.
        	String city =(String) orderInfo.get("provinceAndCity");
        	if (TextUtils.isEmpty(city)) {
        		response = ApiClient.errorResult();
        		return null;
			}
        	cityArray = city.split("&");
        	if (cityArray.length != 2) {	
        		response = ApiClient.errorResult();
        		return null;
			}
        	DisplayConfig.setDisplay02(cityArray[1]);
        	DisplayConfig.setDisplay01(cityArray[0]);
        	// Each bankList entry is a map whose string fields id, accountNo, accountName,
        	// bankName, bankCode and ecNo become one BankAccount. The finished list replaces the
        	// products held by ProductCache.
        	List<Object> bankList = (List<Object>) orderInfo.get("bankList");
        	List<BankAccount > lstBankAccount = new ArrayList<BankAccount>();
        	
        	for (int i = 0; i < bankList.size(); i++) {
        		
        		String id = (String)((HashMap)bankList.get(i)).get("id");
            	String accountNo = (String)((HashMap)bankList.get(i)).get("accountNo");
            	String accountName = (String)((HashMap)bankList.get(i)).get("accountName");
            	String bankName = (String)((HashMap)bankList.get(i)).get("bankName");
            	String bankCode = (String)((HashMap)bankList.get(i)).get("bankCode");
            	String returnedEcNo = (String)((HashMap)bankList.get(i)).get("ecNo");
            	lstBankAccount.add(new BankAccount(id, accountNo, accountName, bankName, bankCode, returnedEcNo));
			}
        	
        	ProductCache.setProducts(lstBankAccount);
        }
        
        // Stays empty when the city has no row in the local database, and the empty code is still
        // sent to the server.
        String areaCode = "";
        
        // The service centers are fetched only while ServiceCenter holds no list, so a successful
        // fetch is not repeated on later runs.
        if (ServiceCenter.getCenterList() == null && cityArray[1] != null){
        	Cursor cursor = AppSession.getDatabase().queryCity(cityArray[1]);
        	if (cursor != null && cursor.moveToFirst()) {		
        		// The first column of the first matching row is taken as the area code.
        		areaCode = cursor.getString(0); // area_code
        	}
        	if (cursor != null) {
        		// The cursor is closed whether or not a row was found.
        		cursor.close();
        	}
        	
        	//查询服务中心
    		Map<String, Object> requestParam = new HashMap<String, Object>();
    		requestParam.put("areaCode", areaCode);
    		ResponseResult response2 = new ResponseResult();
    		
    		try {
    			response2 = ApiClient.post("mobile/infoQuery.do?method=queryServCenterByAreaCode", requestParam);
    		} catch (IOException e) {
    			// Failures of this second request leave response unchanged, so the callback still
    			// reports the bank query's outcome.
    			ApiClient.errorResult();
    			return null;
    		}
    		
    		if (response2 == null){
    			return null;
    		}
    		
    		// Filled from the "list" entry of a successful reply, where each map's nine string
    		// fields build one ServiceCenter. The cache is set only on success, so an unsuccessful
    		// reply leaves it null and a later run tries again.
    		List<ServiceCenter> result = new ArrayList<ServiceCenter>();
    		if (response2.isSuccess()) {
    			Map<String, Object> result1 = response2.getData();
    			List<Map<String, Object>> data = (List<Map<String, Object>>) result1.get("list");
    			for (Map<String, Object> e1 : data) {
    				result.add(new ServiceCenter((String) e1.get("name"), (String) e1.get("areaPath"), (String) e1
    						.get("address"), (String) e1.get("phone"), (String) e1.get("time"), (String) e1
    						.get("servArea"), (String) e1.get("note"), (String) e1.get("postCode"),
    						(String) e1.get("position")));
    			}
    			ServiceCenter.setCenterList(result);
    		}
    	}

        return null;
    }

    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
        // Shown on the UI thread before doInBackground starts.
        progressDialog.show();
    }

    /**
     * UI线程处理结果数据
     * @param response2
     */
    protected void handleResult(ResponseResult response2) {
		super.onPostExecute(response2);
        progressDialog.dismiss();
        // Passes the field rather than the argument, because doInBackground always hands null to
        // onPostExecute.
        callback.result(response);
    }

    @Override
    protected void onPostExecute(ResponseResult response2) {
        handleResult(response2);
    }

}

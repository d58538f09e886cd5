/*
 * Fetches a policy holder's contact and ID details on a worker thread and hands them to
 * MianlinkmanActivity. onPreExecute shows the loading dialog. doInBackground posts the policy and
 * branch numbers and turns the returned map into a CustomerInfo, or null. onPostExecute passes
 * that value to the activity and then dismisses the dialog.
 */
package com.eldevan.ebz.marketing;

import android.os.AsyncTask;
import android.util.Log;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.CustomerInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.mianlogin.MianlinkmanActivity;

import java.util.HashMap;
import java.util.Map;

public class CustomerInfoQueryTask extends AsyncTask<String, Void, CustomerInfo>{
    private MianlinkmanActivity activity;
    private LoadingDialog loadingDialog;
    
    public CustomerInfoQueryTask(MianlinkmanActivity activity){
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
    }
    
    @Override
    protected CustomerInfo doInBackground(String... params) {
        return queryCustomerInfo(params);
    }
    
    protected CustomerInfo queryCustomerInfo(String... params) {
        // params must hold at least two entries: index 0 is the policy number, sent under polNo,
        // and index 1 is the branch number. Fewer entries throw ArrayIndexOutOfBoundsException on
        // the worker thread.
        String contNo = params[0];
        String branchNo = params[1];
        ResponseResult response = null;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("polNo", contNo); 
        param.put("branchNo", branchNo); 
        try {
            // Any exception from the post, not only an IOException, is logged and replaced by
            // ApiClient.failure(), so the success check below sees a failure result instead of a
            // thrown error.
            response = ApiClient.post("mobile/business/policyQuery.do?method=mtnMdfConInfo",param);
        } catch (Exception e) {
            Log.w(CustomerInfoQueryTask.class.getName(), e.getMessage());
            response = ApiClient.failure();
        }
        // A failed reply, a missing data map and an empty data map all yield null, so the activity
        // never gets a partly built object on these paths.
        if (response.isSuccess()) {
            Map<String, Object> map = response.getData();
            if (null == map || map.isEmpty())
                return null;
            // Each value is cast to String. A key the server leaves out gives null for that field,
            // while a non-string value throws ClassCastException. The fourteen values reach
            // CustomerInfo in the order they are read here.
            String psnMobile = (String) map.get("psnMobile");
            String email = (String) map.get("email");
            String contactPostCode = (String) map.get("contactPostCode");
            String contactAddress = (String) map.get("contactAddress");
            String province = (String) map.get("province");
            String city = (String) map.get("city");
            String county = (String) map.get("county");
            String town = (String) map.get("town");
            String village = (String) map.get("village");
            String home = (String) map.get("home");
            String contactTel = (String) map.get("contactTel");
            String idValideDate = (String) map.get("idValideDate");
            String idNo = (String) map.get("idNo");
            String idType = (String) map.get("idType");
            return new CustomerInfo(psnMobile, email, contactPostCode, contactAddress, province, city, county, town, village, home, contactTel, idValideDate, idNo, idType);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(CustomerInfo result) {
        notifyResult(result);
    }
    
    /**
     * Runs on the UI thread through onPostExecute. The activity callback runs before dismiss, so
     * the dialog is still showing while the activity handles the result.
     */
    protected void notifyResult(CustomerInfo result){
        super.onPostExecute(result);
        activity.onResultQueryCustInfo(result);
        loadingDialog.dismiss();      
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
}

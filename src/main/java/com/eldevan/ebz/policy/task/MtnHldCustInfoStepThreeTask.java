/*
 * Submits the third step of a policy-holder contact update, using the edited contact details and
 * the related-policy list already stored in PolicyCache. requestStepThree builds a request body
 * from them and posts it off the main thread. The cache must be filled before this task runs; if
 * either cached value is missing, no request is sent and the network-error response is returned
 * instead. The loading dialog is shown in onPreExecute and dismissed in deliverResult, which then
 * passes the result to PolicyMtnHldCustInfoStepThreeActivity.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.ContactInfo;
import com.eldevan.ebz.policy.entity.RelatedPolicy;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepThreeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtnHldCustInfoStepThreeTask extends AsyncTask {

    private PolicyMtnHldCustInfoStepThreeActivity activity;
    private LoadingDialog loadingDialog;

    public MtnHldCustInfoStepThreeTask(PolicyMtnHldCustInfoStepThreeActivity activity) {
        this.activity = activity;
        this.loadingDialog = DialogHelper.createLoadingDialog(activity, null);
    }

    /**
     * The arguments are never read; all input comes from PolicyCache.
     */
    protected ResponseResult requestStepThree(String... params) {

        ResponseResult result;

        ContactInfo contactInfo = PolicyCache.getContactInfo();

        // A missing cached value is reported with the same network-error response used for an
        // IOException below, so the activity receives one shape of failure for both cases.
        if (contactInfo == null) {
            result = ApiClient.networkErrorResponse();
        } else {
            List<RelatedPolicy> relatedPolicy = PolicyCache.getRelatedPolicies();
            if (relatedPolicy == null) {
                result = ApiClient.networkErrorResponse();
            } else {
                Map<String, Object> data = new HashMap<String, Object>();
                // The contact fields go into a nested map under "contactInfo". A getter that
                // returns null leaves a null value under its key.
                Map<String, String> contact = new HashMap<String, String>();
                contact.put("address", contactInfo.getAddress());
                contact.put("postCode", contactInfo.getPostCode());
                contact.put("telephone", contactInfo.getTelephone());
                contact.put("mobile", contactInfo.getMobile());
                contact.put("email", contactInfo.getEmail());

                data.put("contactInfo", contact);
                
                // Only policies marked selected are sent. For example, three cached policies with
                // only the second one selected give a one-element list. If none are selected, an
                // empty list is still sent.
                List<Map<String, String>> relatedPolicyList = new ArrayList<Map<String, String>>();
                for (int i = 0; i < relatedPolicy.size(); i++) {
                    Map<String, String> related = new HashMap<String, String>();
                    boolean isModify = relatedPolicy.get(i).isSelected();
                    if (isModify) {
                        RelatedPolicy relatedPolicy2 = relatedPolicy.get(i);
                        related.put("polNo", relatedPolicy2.getPolNo());
                        // The branch number is always sent as an empty string for related
                        // policies, whatever branch the cached entry came from.
                        related.put("branchNo", "");
                        related.put("custType", relatedPolicy2.getCustType());
                        related.put("polType", relatedPolicy2.getPolType());
                        relatedPolicyList.add(related);
                    }
                }
                data.put("relatedPolicyList", relatedPolicyList);
                
                try {
                    result = ApiClient.request("mobile/business/mtnCustInfo.do?method=mtnHldCustInfoStep3", data);
                } catch (IOException e) {
                    result = ApiClient.networkErrorResponse();
                }
            }
        }
        return result;
    }

    // 对查询结果进行处理
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        activity.onPolicyMtnHldCustInfoStepThreeResponse(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class turns the raw argument array into a String array. Any
        // argument that is not a String throws ArrayStoreException.
        return requestStepThree(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a, b) hands in an Object[]
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

}

/*
 * Runs one request for all of the user's policies on a background thread while a loading dialog is
 * shown, then hands the outcome to PolicyTabBindingActivity.onAllPolicyResponse. queryAllPolicies
 * updates the session user and appends one PolicyInfo per server policy to the caller's list. It
 * also builds a map keyed by policy number, adds entries from PolicyCache's stored products and
 * publishes the map through PolicyOperationActivity.setAllPol. Every path of queryAllPolicies
 * returns null, so the response travels in the result field, which deliverResult reads on the UI
 * thread after the background work ends.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.binding.PolicyOperationActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyTabBindingActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 查询全部保单Task
 * </p>
 *
 */
public class AllPolicyQueryTask extends
        AsyncTask<String, Integer, ResponseResult> {

    /**
     * Created in the constructor, shown in onPreExecute and dismissed in deliverResult, so one
     * instance covers one run of the task.
     */
    private LoadingDialog progressDialog;

    private PolicyTabBindingActivity activity;

    /**
     * Supplied and owned by the caller; the task only appends and never clears it, so reusing the
     * same list for a second run keeps the first run's entries.
     */
    private List<PolicyInfo> allPolicies;

    /**
     * Carries the response from the background thread to deliverResult; the request, or the
     * network-error fallback, replaces this initial empty instance.
     */
    private ResponseResult result = new ResponseResult();

    /**
     * @param activity PolicyTabBindingActivity
     */
    public AllPolicyQueryTask(PolicyTabBindingActivity activity, List<PolicyInfo> allPolicies) {

        this.activity = activity;
        this.allPolicies = allPolicies;
        this.progressDialog = new LoadingDialog(
                activity);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {

        return queryAllPolicies(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {

        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        this.progressDialog.show();
    }

    /**
     * The varargs are not read; the request is sent with an empty parameter map and all output
     * goes into the result field, allPolicies, the session user and the static policy map.
     */
    protected ResponseResult queryAllPolicies(String... params) {

        HashMap<String, PolicyInfo> policyMap = new HashMap<>();
        // 请求参数
        Map<String, Object> requestParams = new HashMap<String, Object>();

        try {
            result = ApiClient.request("mobile/business/policyQuery.do?method=queryAllPolicy",
                    requestParams);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }

        // On failure the result field still holds the failed or network-error response, which
        // deliverResult passes on; returning here skips all parsing and leaves the static map
        // untouched.
        if (result == null || !result.isSuccess())
            return null;

        Map<String, Object> body = new HashMap<>();
        List<HashMap> list = new ArrayList<>();

        body = result.getData();

        // Copied into the response extras so the activity can read it from the same object it
        // receives.
        String hasL = (String) body.get("hasL");
        result.putExtra("hasL", hasL);
        String nickName = (String) body.get("custMobile");
        if (!TextUtils.isEmpty(nickName)) {
            AppSession.getUserInfo().setNickname(
                    nickName);
        }


        // Five elements are stored only when the session user's state is "Y"; missing or empty
        // fields become "", while customerId is stored as received, null included.
        final Map<String, Object> fiveElementList = (Map<String, Object>) body.get("fiveElements");

        if (fiveElementList != null && "Y".equals(AppSession.getUserInfo().getState())) {
            FiveElements fiveElements = new FiveElements();

            String birthday = (String) fiveElementList.get("birthday");
            fiveElements.setBirthday(("".equals(birthday) || null == birthday) ? "" : birthday);

            String gender = (String) fiveElementList.get("gender");
            fiveElements.setGender(("".equals(gender) || null == gender) ? "" : gender);

            String idNo = (String) fiveElementList.get("idNo");
            fiveElements.setIdNo(("".equals(idNo) || null == idNo) ? "" : idNo);

            String idType = (String) fiveElementList.get("idType");
            fiveElements.setIdType(("".equals(idType) || null == idType) ? "" : idType);

            String name = (String) fiveElementList.get("name");
            fiveElements.setName(("".equals(name) || null == name) ? "" : name);
            fiveElements.setCustomerId((String) fiveElementList.get("customerId"));

            UserInfo userInfo = AppSession.getUserInfo();
            userInfo.setFiveElements(fiveElements);

            AppSession.setUserInfo(userInfo);

        }

        // The parsing and map publishing below run only when the reply has an allPolicyList;
        // without it, result carries no object and setAllPol is not called.
        list = (List<HashMap>) body.get("allPolicyList");
        if (list != null) {

            for (int i = 0; i < list.size(); i++) {

                // Server keys feed PolicyInfo positionally: polName, polNo, polCode, branchNo,
                // activeDate, polStatus, termCode, then the resolved name and custType, so the
                // variable names do not match the keys.
                String custType = (String) list.get(i).get("custType");
                String polNo = (String) list.get(i).get("polNo");
                String polName = (String) list.get(i).get("polName");
                String riskCode = (String) list.get(i).get("polCode");
                String branchNo = (String) list.get(i).get("branchNo");
                String level = (String) list.get(i).get("activeDate");
                String region = (String) list.get(i).get("polStatus");
                String arriveSt = (String) list.get(i).get("termCode");
                // Stays "" when the entry has no holder object, and that "" is what
                // resolveCodeName receives.
                String holderMobile = "";
                List<InsuredPerson> ipsnList = new ArrayList<>();

                if (list.get(i).containsKey("holder")) {
                    Map<String, Object> holder = new HashMap<>();
                    holder = (Map<String, Object>) list.get(i).get("holder");
                    holderMobile = (String) holder.get("mobile");
                }

                if (list.get(i).containsKey("ipsnInfos")) {
                    List<HashMap> ipsnInfos = new ArrayList<>();
                    ipsnInfos = (List<HashMap>) list.get(i).get("ipsnInfos");
                    for (int j = 0; j < ipsnInfos.size(); j++) {
                        String insuredMobile = (String) ipsnInfos.get(j).get("mobile");
                        String documentNumber = (String) ipsnInfos.get(j).get("idNo");
                        // Only the id number and mobile are known here; the other six
                        // InsuredPerson fields are passed as "".
                        ipsnList.add(new InsuredPerson("", "", "", documentNumber, "", "", insuredMobile, ""));

                    }
                }

                String logName = PolicyProduct.resolveCodeName(
                        holderMobile, custType,
                        ipsnList);

                PolicyInfo policyInfo = new PolicyInfo(polName, polNo, riskCode, branchNo, level, region, arriveSt, logName, custType);
                allPolicies.add(policyInfo);
                // A repeated polNo replaces the earlier entry in the map, yet both copies remain
                // in allPolicies.
                policyMap.put(polNo, policyInfo);

            }

            List<PolicyProduct> policyList;
            policyList = PolicyCache.getStoredPolicies();
            // With no cached policies only the server policies are merged.
            if (policyList == null) {
                policyList = new ArrayList<>();
            }

            // Cached products go into the map only, keyed by getType(), and can replace a server
            // entry with the same key; they are never added to allPolicies.
            for (int i = 0; i < policyList.size(); i++) {
                PolicyProduct product = policyList.get(i);
                List<InsuredPerson> listinfo = product.getItems();
                // One cached product with no items list ends the whole merge: result becomes a
                // network-error response, the map is not published, and allPolicies keeps the
                // server entries already appended.
                if (null == listinfo) {
                    result = ApiClient.networkErrorResponse();
                    return null;
                }
                String category = product.getCategory();
                String phoneNumber = product.getDetail().getMobile();
                String logName = PolicyProduct.resolveCodeName(
                        phoneNumber, category,
                        listinfo);

                PolicyInfo policyInfo = new PolicyInfo(product.getName(), product.getType(), product.getRegion(), product.getChannel(),
                        product.getCode(), product.getLevel(), product.getKind(), logName, product.getCategory());
                policyMap.put(product.getType(), policyInfo);
            }

            // Published statically, so PolicyOperationActivity reads the merged map without
            // receiving it from this task.
            PolicyOperationActivity.setAllPol(policyMap);
            result.setObject(allPolicies);

        }


        return null;
    }

    /**
     * The argument is always null here; the activity receives the result field instead.
     */
    protected void deliverResult(ResponseResult result) {

        super.onPostExecute(result);
        this.progressDialog.dismiss();
        this.activity.onAllPolicyResponse(this.result);
    }
}

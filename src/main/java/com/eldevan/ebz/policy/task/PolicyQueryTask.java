/*
 * Queries the signed-in user's policies and parses the reply into PolicyProduct and InsuredPerson
 * objects. It updates the session's user info, refills the PolicyCache lists and then hands the
 * reply to a PolicyQueryCallback. queryType picks the refreshFlag sent and whether a loading
 * dialog appears; method picks the query mode sent and which extra cache list is filled. The
 * constructor builds the dialog only for types 1 and 3, and onPreExecute and deliverResult apply
 * the same test before using it. All parsing and cache writes happen on the worker thread before
 * the callback runs on the UI thread.
 */
package com.eldevan.ebz.policy.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询保单
 */
public class PolicyQueryTask extends AsyncTask {
    private LoadingDialog progressDialog;
    private Activity activity;
    /**
     * 1 sends refreshFlag L with a dialog; 2 sends H without a dialog and also records
     * outOfRefresh; any other value sends M, and 3 also shows a dialog.
     */
    private int queryType;
    /** 查询方式，为空时按 Q 查询 **/
    private String method;

    /**
     * Receives whatever queryPolicies returned, including failed replies, on the UI thread.
     */
    private PolicyQueryCallback callback;

    public PolicyQueryTask(Activity activity, int queryType, String method,PolicyQueryCallback callback){
        this.callback = callback;
        this.activity = activity;
        this.queryType = queryType;
        this.method = method;
        if(queryType == 1) {
            progressDialog = DialogHelper.createLoadingDialog(activity, null);
        } else if (queryType == 3) {
            progressDialog = DialogHelper.createLoadingDialog(activity, null);
        }
    }

    /**
     * The two branches differ only in the method value sent: the field when set, otherwise Q. Each
     * request goes to the same endpoint with the device token from AppSession.
     */
    protected ResponseResult queryPolicies(Void... params){
        ResponseResult response = null;
        if(method != null){
            try {
                if(queryType == 1) {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("refreshFlag", "L");
                    nameValuePairs.put("method", method);
                    nameValuePairs.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", nameValuePairs);
                } else if (queryType == 2) {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("refreshFlag", "H");
                    nameValuePairs.put("method", method);
                    nameValuePairs.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", nameValuePairs);
                } else {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("refreshFlag", "M");
                    nameValuePairs.put("method", method);
                    nameValuePairs.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", nameValuePairs);
                }
            } catch (IOException e) {
                // An IOException is replaced by the client's network-error result, which is still
                // passed on to the callback.
                response = ApiClient.networkErrorResponse();
            }
        }else{
            try {
                if(queryType == 1) {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("refreshFlag", "L");
                    nameValuePairs.put("method", "Q");
                    nameValuePairs.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", nameValuePairs);
                } else if (queryType == 2) {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("refreshFlag", "H");
                    nameValuePairs.put("method", "Q");
                    nameValuePairs.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", nameValuePairs);
                } else {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("refreshFlag", "M");
                    nameValuePairs.put("method", "Q");
                    nameValuePairs.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request("mobile/business/policyQuery.do?method=queryPolicyByMethod", nameValuePairs);
                }
            } catch (IOException e) {
                response = ApiClient.networkErrorResponse();
            }
        }

        // Parsing, session updates and caching run only for a non-null successful reply; anything
        // else reaches the callback unchanged.
        if (response != null && response.isSuccess()) {
            Map<String, Object> data = response.getData();
            List<PolicyProduct> policyProducts = new ArrayList<PolicyProduct>();
            List<InsuredPerson> insuredPersonList = new ArrayList<InsuredPerson>();

            // Session fields are overwritten only when the reply holds a non-empty value, so an
            // absent field keeps its earlier value; the customer mobile is stored as the nickname.
            String mobilePhone = (String) data.get("custMobile");
            if(!TextUtils.isEmpty(mobilePhone)){
                AppSession.getUserInfo().setNickname(mobilePhone);
            }
            String userLevel = (String) data.get("userLevel");
            if(!TextUtils.isEmpty(userLevel)){
                // userLevel must be a decimal integer string, otherwise parseInt throws on the
                // worker thread.
                AppSession.getUserInfo().setCount(Integer.parseInt(userLevel));
            }
            String bindFlag = (String) data.get("bindFlag");
            if(!TextUtils.isEmpty(bindFlag)){
                AppSession.getUserInfo().setType(bindFlag);
            }
            String identityAuth = (String) data.get("identityAuth");
            if(!TextUtils.isEmpty(identityAuth)){
                AppSession.getUserInfo().setState(identityAuth);
            }

            // When present, the five elements replace the session's stored set. Every field except
            // customerId turns null into an empty string, so customerId alone may stay null.
            Map<String, String> fiveElementsMap = (Map<String, String>) data.get("fiveElements");
            if(fiveElementsMap != null) {
                FiveElements model = new FiveElements();
                String birthday = fiveElementsMap.get("birthday");
                if (birthday == null || "".equals(birthday))birthday = "";
                model.setBirthday(birthday);
                String gender=  fiveElementsMap.get("gender");
                if (gender == null || "".equals(gender))gender = "";
                model.setGender(gender);
                String idNo=  fiveElementsMap.get("idNo");
                if (idNo == null || "".equals(idNo))idNo = "";
                model.setIdNo(idNo);
                String idType=  fiveElementsMap.get("idType");
                if (idType == null || "".equals(idType))idType = "";
                model.setIdType(idType);
                String name =  fiveElementsMap.get("name");
                if (name == null || "".equals(name))name = "";
                model.setName(name);
                model.setCustomerId(fiveElementsMap.get("customerId"));

                UserInfo info = AppSession.getUserInfo();
                info.setFiveElements(model);
                AppSession.setUserInfo(info);
            }



            // The top-level insured list is what gets cached for the user as a whole, separate
            // from the per-policy lists built below.
            List<Map<String, String>> ipsnInfosList = (List<Map<String, String>>) data.get("ipsnInfos");
            if(ipsnInfosList != null && ipsnInfosList.size() > 0) {
                for (int i = 0; i < ipsnInfosList.size(); i++) {
                    Map<String, String> ipsnInfosMap = ipsnInfosList.get(i);
                    String birthday = ipsnInfosMap.get("birthday");
                    String custNo = ipsnInfosMap.get("custNo");
                    String gender = ipsnInfosMap.get("gender");
                    String idNo = ipsnInfosMap.get("idNo");
                    String idType = ipsnInfosMap.get("idType");
                    String ipsnOrder = ipsnInfosMap.get("ipsnOrder");
                    String mobile = ipsnInfosMap.get("mobile");
                    String name = ipsnInfosMap.get("name");
                    InsuredPerson insuredPerson = new InsuredPerson(birthday, custNo, gender, idNo, idType, ipsnOrder, mobile,
                            name);
                    insuredPersonList.add(insuredPerson);
                }
            }
            // Each list entry becomes one PolicyProduct, kept in reply order.
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list"); 
            if(list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> policyInfoMap = list.get(i);
                    String isBanded = (String) policyInfoMap.get("isBanded");
                    // Boolean.valueOf returns true only for the text true in any letter case; null
                    // or any other text gives false.
                    boolean _isBanded = Boolean.valueOf(isBanded);
                    // chargeFlag feeds the canCharge argument, while the key canCharge feeds the
                    // loan flag read below.
                    String canChargeStr = (String) policyInfoMap.get("chargeFlag");
                    boolean canCharge = Boolean.valueOf(canChargeStr); 
                    String effDate = (String) policyInfoMap.get("effDate");
                    String polName = (String) policyInfoMap.get("polName");
                    String polNo = (String) policyInfoMap.get("polNo");
                    String polType = (String) policyInfoMap.get("polType");
                    String state = (String) policyInfoMap.get("state");
                    String stateName = (String) policyInfoMap.get("stateName");
                    String custType = (String) policyInfoMap.get("custType");
                    String mdfItrvl = (String) policyInfoMap.get("mdfItrvl");
                    String salesClerkNo = (String) policyInfoMap.get("salesClerkNo");
                    String canLoanStr = (String) policyInfoMap.get("canCharge");
                    boolean _canLoan = Boolean.valueOf(canLoanStr);
                    String polCode = (String) policyInfoMap.get("polCode");
                    String branchNo = (String) policyInfoMap.get("branchNo");
                    String sysName = (String) policyInfoMap.get("sysName");
                    String wannengFlag = (String) policyInfoMap.get("wannengFlag");
                    String fenhongFlag = (String) policyInfoMap.get("fenhongFlag");
                    String toulianFlag = (String) policyInfoMap.get("toulianFlag");
                    String cntrEFlag = (String) policyInfoMap.get("cntrEFlag");

                    List<InsuredPerson> insuredList = new ArrayList<InsuredPerson>();
                    // A missing per-policy ipsnInfos gives an empty insured list, because the loop
                    // condition checks for null before reading the size.
                    List<Map<String, String>> ipsnInfosList1 = (List<Map<String, String>>) list.get(i).get("ipsnInfos");
                    for(int j=0; ipsnInfosList1 != null && j<ipsnInfosList1.size(); j++) {
                        HashMap<String, String> insuredMap = (HashMap<String, String>) ipsnInfosList1.get(j);
                        String birthday = insuredMap.get("birthday");
                        String custNo = insuredMap.get("custNo");
                        String gender = insuredMap.get("gender");
                        String idNo = insuredMap.get("idNo");
                        String idType = insuredMap.get("idType");
                        String ipsnOrder = insuredMap.get("ipsnOrder");
                        String mobile = insuredMap.get("mobile");
                        String name = insuredMap.get("name");

                        insuredList.add(new InsuredPerson(birthday, custNo,
                                gender, idNo, idType, ipsnOrder, mobile,name));
                    }

                    // Every list entry must carry holderInfo, or reading idType throws. Holder
                    // fields not present in the reply are passed as empty strings.
                    Map<String, String> holderInfoMap = (Map<String, String>) list.get(i).get("holderInfo");
                    String idType = holderInfoMap.get("idType");
                    String name = holderInfoMap.get("name");
                    String gender = holderInfoMap.get("gender");
                    String mobilePhone1 = holderInfoMap.get("mobile");
                    String birthDate = holderInfoMap.get("birthday");
                    String idCardNo = holderInfoMap.get("idNo");
                    String custNo = holderInfoMap.get("custNo");

                    HolderInfo holderInfo = new HolderInfo("", birthDate, "", "", gender,
                            "", idCardNo, idType, mobilePhone1, name,
                            "", "", "",custNo);

                    PolicyProduct policyProduct = new PolicyProduct(_isBanded, canCharge, effDate, polName, polNo, polType, state, stateName,
                                    _canLoan, custType, mdfItrvl, salesClerkNo, polCode, branchNo, sysName, insuredList,holderInfo, wannengFlag,
                                    toulianFlag, fenhongFlag, cntrEFlag);
                    policyProducts.add(policyProduct);
                }
            }

            // Only the type-2 query updates outOfRefresh; a missing or empty value clears it to an
            // empty string.
            if(queryType == 2){
                String outOfRefresh = (String) data.get("outOfRefresh");
                if(outOfRefresh != null && !"".equals(outOfRefresh)) {
                    PolicyCache.setOutOfRefresh(outOfRefresh);
                } else {
                    PolicyCache.setOutOfRefresh("");
                }
            }

            // 缓存保单
            PolicyCache.cachePolicies(policyProducts);

            // The general and query caches are replaced on every success. One more list is then
            // chosen by method: L for loan, R for refresh, anything else including null for the
            // default list. A null method is sent as Q but is stored in the default list.
            PolicyCache.cacheQueryPolicies(policyProducts);
            if(method != null && method.equals("L") ){
                PolicyCache.cacheLoanPolicies(policyProducts);
            }else if(method != null && method.equals("R") ){
                PolicyCache.cacheRefreshPolicies(policyProducts);
            }else{
                PolicyCache.cacheDefaultPolicies(policyProducts);
            }

            // 缓存被保险人
            PolicyCache.cacheInsuredPersons(insuredPersonList);

            // The callback reads the parsed product list from the reply object.
            response.setObject(policyProducts);
        }

        return response;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        // Dismissal mirrors the creation test, so types other than 1 and 3 never touch the dialog
        // field, which is null for them.
        if(queryType == 1){
            progressDialog.dismiss();
        } else if (queryType == 3) {
            progressDialog.dismiss();
        }
        callback.onResult(response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The execute arguments are ignored; queryPolicies reads only the fields set in the
        // constructor.
        return queryPolicies();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(queryType == 1){
            progressDialog.show();
        } else if (queryType == 3) {
            progressDialog.show();
        }
    }

    /**
     * onResult runs on the UI thread after any dialog has been dismissed.
     */
    public interface PolicyQueryCallback {
        public void onResult(ResponseResult response);
    }

}

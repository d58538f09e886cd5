/*
 * Fetches the user's policy list from the queryPolicyByMethod endpoint, turns it into
 * PolicyProduct objects and shares them through AppSession and PolicyCache before calling
 * PolicyActivity.onPolicyListResponse. The constructor's refreshType chooses both the refreshFlag
 * sent and whether a loading dialog is used. The method string is sent as given, or "Q" when null,
 * and also picks which PolicyCache slot receives the list. queryPolicies updates the session user,
 * parses top-level and per-policy insured persons and the holder, then stores everything and
 * returns the response with the list attached.
 */
package com.eldevan.ebz.policy.task;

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
import com.eldevan.ebz.ui.policy.PolicyActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 我的险种Task
 * </p>
 */
public class PolicyListTask extends
        AsyncTask<Void, Integer, ResponseResult> {

    private LoadingDialog progressDialog;

    private PolicyActivity activity;

    /**
     * "L" and "R" select their own cache slots in queryPolicies; null is sent to the server as "Q"
     * and falls into the other-methods slot.
     */
    private String method;

    // 1: refreshFlag L，2: refreshFlag H，其他: refreshFlag M；1 与 3 时显示加载框
    private int refreshType;

    /**
     * @param activity PolicyActivity
     */
    public PolicyListTask(PolicyActivity activity, int refreshType, String method) {

        this.activity = activity;
        this.refreshType = refreshType;
        this.method = method;
        // No dialog is created for any other refreshType, so progressDialog stays null;
        // onPreExecute and deliverResult test the same two values before using it, and the three
        // checks must stay in step.
        if (refreshType == 1) {

            this.progressDialog = DialogHelper.createLoadingDialog(activity,
                    null);
        } else if (refreshType == 3) {

            this.progressDialog = DialogHelper.createLoadingDialog(activity,
                    null);
        }
    }

    @Override
    protected ResponseResult doInBackground(Void... params) {

        return queryPolicies(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {

        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        if (this.refreshType == 1) {

            this.progressDialog.show();
        } else if (this.refreshType == 3) {

            this.progressDialog.show();
        }
    }

    protected ResponseResult queryPolicies(Void... params) {

        ResponseResult response;

        // Both branches build the same three parameters with the same refreshFlag choice (1 gives
        // L, 2 gives H, anything else gives M) and differ only in the method value sent.
        if (null != method) {
            try {
                if (this.refreshType == 1) {

                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("refreshFlag", "L");
                    requestParams.put("method", method);
                    requestParams.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request
                            ("mobile/business/policyQuery.do?method=queryPolicyByMethod",
                                    requestParams);
                } else if (this.refreshType == 2) {

                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("refreshFlag", "H");
                    requestParams.put("method", method);
                    requestParams.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request
                            ("mobile/business/policyQuery.do?method=queryPolicyByMethod",
                                    requestParams);

                } else {

                    // The M request carries the deviceToken, as with a null method all three flags
                    // send it.
                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("refreshFlag", "M");
                    requestParams.put("method", method);
                    requestParams.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request
                            ("mobile/business/policyQuery.do?method=queryPolicyByMethod",
                                    requestParams);

                }
            } catch (IOException e) {

                // The network-error response then fails the success check below and is returned
                // unparsed.
                response = ApiClient.networkErrorResponse();
            }
        } else {
            try {
                if (this.refreshType == 1) {

                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("refreshFlag", "L");
                    requestParams.put("method", "Q");
                    requestParams.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request
                            ("mobile/business/policyQuery.do?method=queryPolicyByMethod",
                                    requestParams);
                } else if (this.refreshType == 2) {

                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("refreshFlag", "H");
                    requestParams.put("method", "Q");
                    requestParams.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request
                            ("mobile/business/policyQuery.do?method=queryPolicyByMethod",
                                    requestParams);

                } else {

                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("refreshFlag", "M");
                    requestParams.put("method", "Q");
                    requestParams.put("deviceToken", AppSession.getDeviceToken());
                    response = ApiClient.request
                            ("mobile/business/policyQuery.do?method=queryPolicyByMethod",
                                    requestParams);
                }
            } catch (IOException e) {

                response = ApiClient.networkErrorResponse();
            }
        }
        // Unlike a successful reply, a failed or null response skips every session and cache
        // update and reaches the activity as is.
        if (response == null || !response.isSuccess())
            return response;

        Map<String, Object> body = response.getData();

        List<PolicyProduct> list = new ArrayList<>();
        List<InsuredPerson> ipsnInfos = new ArrayList<>();

        String nickName = (String) body.get("custMobile");
        if (!TextUtils.isEmpty(nickName)) {
            AppSession.getUserInfo().setNickname(
                    nickName);
        }

        // A value that is not an integer makes Integer.parseInt throw NumberFormatException, which
        // this method does not catch.
        String userLevel = (String) body.get("userLevel");
        if (!TextUtils.isEmpty(userLevel)) {
            AppSession.getUserInfo().setCount(Integer.parseInt
                    (userLevel));
        }

        String bindFlag = (String) body.get("bindFlag");
        if (!TextUtils.isEmpty(bindFlag)) {
            AppSession.getUserInfo().setType(bindFlag);
        }

        // Saved as the user's state; AllPolicyQueryTask only stores five elements when this state
        // is "Y".
        String fiveInformation = (String) body.get("identityAuth");
        if (!TextUtils.isEmpty(fiveInformation)) {
            AppSession.getUserInfo().setState
                    (fiveInformation);
        }


        // Stored whenever the reply has the map, regardless of the user's state, and without a
        // customerId; missing or empty fields become "".
        final Map<String, Object> fiveElementList = (Map<String, Object>) body.get("fiveElements");

        if (fiveElementList != null) {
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

            UserInfo userInfo = AppSession.getUserInfo();
            userInfo.setFiveElements(fiveElements);
            AppSession.setUserInfo(userInfo);

        }


        // The account-level insured list, kept apart from each policy's own ipsnInfos and saved
        // with storeInsuredPersons.
        List<HashMap> ipsnList = (List<HashMap>) body.get("ipsnInfos");

        if (null != ipsnList && ipsnList.size() > 0) {
            for (int i = 0; i < ipsnList.size(); i++) {
                Map<String, Object> ipsnMap = ipsnList.get(i);
                String birthday = (String) ipsnMap.get("birthday");
                String custNo = (String) ipsnMap.get("custNo");
                String gender = (String) ipsnMap.get("gender");
                String idNo = (String) ipsnMap.get("idNo");
                String idType = (String) ipsnMap.get("idType");
                String ipsnOrder = (String) ipsnMap.get("ipsnOrder");
                String mobile = (String) ipsnMap.get("mobile");
                String name = (String) ipsnMap.get("name");
                InsuredPerson myinsuredPerson = new InsuredPerson(birthday, custNo, gender, idNo, idType, ipsnOrder, mobile, name);
                ipsnInfos.add(myinsuredPerson);
            }
        }

        List<HashMap> polList = (List<HashMap>) body.get("list");

        if (null != polList && polList.size() > 0) {
            for (int i = 0; i < polList.size(); i++) {
                Map<String, Object> polMap = polList.get(i);
                // Boolean.valueOf is true only for "true" in any letter case; a missing key or any
                // other text gives false, as for chargeFlag and canCharge.
                boolean isBanded = Boolean.valueOf((String) polMap.get
                        ("isBanded")); // 是否绑定
                boolean chargeFlag = Boolean.valueOf((String) polMap.get
                        ("chargeFlag")); // 交费
                String effDate = (String) polMap.get("effDate"); // 生效日
                String polName = (String) polMap.get("polName"); // 保单名称
                String polNo = (String) polMap.get("polNo"); // 保单号
                String polType = (String) polMap.get("polType"); // 保单类型
                String state = (String) polMap.get("state"); // 保单状态
                String stateName = (String) polMap.get("stateName"); // 保单状态
                // 名称
                String custType = (String) polMap.get("custType"); // 客户类型
                String mdfItrvl = (String) polMap.get("mdfItrvl"); // 变更日
                // 期
                String salesClerkNo = (String) polMap.get("salesClerkNo"); // 营销员编码
                boolean canCharge = Boolean.valueOf((String) polMap.get
                        ("canCharge")); // 是否可交费
                String polCode = (String) polMap.get("polCode"); // 险种代码
                String branchNo = (String) polMap.get("branchNo"); // 分公司编号
                String sysName = (String) polMap.get("sysName"); // 产品名
                String wannengFlag = (String) polMap.get("wannengFlag"); // 万能险标识
                String fenhongFlag = (String) polMap.get("fenhongFlag"); // 分红险鉴定
                String toulianFlag = (String) polMap.get("toulianFlag"); // 投联险鉴定
                String cntrEFlag = (String) polMap.get("cntrEFlag"); // 是否为电子保单

                List<InsuredPerson> insuredPersonList = new ArrayList<>();
                // 被保人信息
                List<HashMap> insuredList = (List<HashMap>) polList.get
                        (i).get("ipsnInfos");
                // A policy without an ipsnInfos list, or with an empty one, has no insured persons.
                for (int j = 0; insuredList != null && j < insuredList.size(); j++) {
                    // 被保人信息
                    HashMap<String, Object> insuredMap = new HashMap<String, Object>();
                    insuredMap = insuredList.get(j);

                    String ipsnBirthday = (String) insuredMap.get("birthday"); // 被保人生日
                    String ipsnCustNo = (String) insuredMap.get("custNo"); // 被保人客户号码
                    String ipsnGender = (String) insuredMap.get("gender"); // 被保人性别
                    String ipsnIdNo = (String) insuredMap.get("idNo"); // 被保人证件号码
                    String ipsnIdType = (String) insuredMap.get("idType"); // 被保人证件类型
                    String ipsnOrderIpsn = (String) insuredMap.get("ipsnOrder"); // 被保人次序
                    String ipsnMobile = (String) insuredMap.get("mobile"); // 被保人手机号码
                    String ipsnName = (String) insuredMap.get("name"); // 被保人姓名
                    InsuredPerson ipsnInfo = new InsuredPerson(ipsnBirthday, ipsnCustNo, ipsnGender,
                            ipsnIdNo, ipsnIdType, ipsnOrderIpsn, ipsnMobile, ipsnName);
                    insuredPersonList.add(ipsnInfo);
                }

                // 投保人信息
                String holderIdType;
                String holderName;
                String holderGender;
                String holderMobile;
                String holderBirthday;
                String holderIdNo;
                String holderCustNo;

                Map<String, Object> holderMap = new HashMap<>();
                // Each policy entry is expected to carry a holderInfo map; without one holderMap
                // is null and the next get throws NullPointerException.
                holderMap = (Map<String, Object>) polList.get(i).get("holderInfo");
                holderIdType = (String) holderMap.get("idType"); // 投保人证件类型
                holderName = (String) holderMap.get("name"); // 投保人姓名
                holderGender = (String) holderMap.get("gender"); // 投保人性别
                holderMobile = (String) holderMap.get("mobile"); // 投保人手机号码
                holderBirthday = (String) holderMap.get("birthday"); // 投保人生日
                holderIdNo = (String) holderMap.get("idNo"); // 投保人证件号码
                holderCustNo = (String) holderMap.get("custNo"); // 投保人客户号


                // Only birthday, gender, id number, id type, mobile, name and customer number come
                // from the reply; the other HolderInfo fields are "".
                HolderInfo holderInfo = new HolderInfo("", holderBirthday, "",
                        "", holderGender, "", holderIdNo, holderIdType, holderMobile, holderName, "",
                        "", "", holderCustNo);
                PolicyProduct policyProduct = new PolicyProduct(isBanded,
                        chargeFlag, effDate, polName, polNo, polType, state,
                        stateName, canCharge, custType, mdfItrvl,
                        salesClerkNo, polCode, branchNo, sysName, insuredPersonList, holderInfo,
                        wannengFlag, toulianFlag, fenhongFlag, cntrEFlag);
                list.add(policyProduct);
            }
        }

        // Only the H refresh touches outOfRefresh, and it always writes it: the server value when
        // present, otherwise "" so a value from an earlier refresh is cleared.
        if (this.refreshType == 2) {

            final String out = (String) body.get("outOfRefresh");
            if (null != out && !"".equals(out)) {
                PolicyCache.setOutOfRefresh
                        (out);
            } else {

                PolicyCache.setOutOfRefresh("");
            }
        }

        // The same list instance goes to both general slots and to one method-specific slot; an
        // empty or missing server list still overwrites all three with an empty list.
        PolicyCache.storePolicies(list);
        PolicyCache.storePolicyList(list);

        // "L" and "R" have their own slots; null and any other method, including "Q", go to the
        // other-methods slot.
        if (null != method && method.equals("L")) {

            PolicyCache.storePoliciesForMethodL(list);
        } else if (null != method && method.equals("R")) {

            PolicyCache.storePoliciesForMethodR(list);
        } else {

            PolicyCache.storePoliciesForOtherMethods(list);
        }
        PolicyCache.storeInsuredPersons
                (ipsnInfos);

        response.setObject(list);
        return response;
    }

    protected void deliverResult(ResponseResult result) {

        super.onPostExecute(result);
        // Mirrors the constructor: only types 1 and 3 own a dialog to dismiss.
        if (this.refreshType == 1) {

            this.progressDialog.dismiss();

        } else if (this.refreshType == 3) {

            this.progressDialog.dismiss();
        }
        this.activity.onPolicyListResponse(result);
    }
}

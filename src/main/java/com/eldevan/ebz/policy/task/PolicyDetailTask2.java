/*
 * Fetches the full detail of one policy off the main thread and turns the server's nested maps
 * into entity objects. queryDetail posts the policy and branch numbers. On a successful reply it
 * builds policy, holder, insured, beneficiary, account and branch/agent objects, stores them in
 * PolicyCache as one PolicyDetail2 and stores the fund-account list there too. The callback
 * receives only the raw ResponseResult, so the parsed data reaches other code through PolicyCache.
 * Missing holder, branch and agent sections become objects built from empty strings rather than
 * null.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.AccountInfo;
import com.eldevan.ebz.policy.entity.AccountSummary;
import com.eldevan.ebz.policy.entity.Beneficiary;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.Insured;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.policy.entity.PolicyInfo;
import com.eldevan.ebz.policy.entity.PolicyList;
import com.eldevan.ebz.policy.entity.SalerInfo;
import com.eldevan.ebz.policy.entity.SalesBranch;
import com.eldevan.ebz.policy.entity.SalesInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyDetailTask2 extends AsyncTask {

    private ResultCallback callback;
    private LoadingDialog loadingDialog;

    /** 保单详情 */
    private PolicyDetail2 policyDetail;

    public PolicyDetailTask2(Context context, ResultCallback callback) {
        this.loadingDialog = DialogHelper.createLoadingDialog(context, null);
        this.callback = callback;
    }

    /**
     * args[0] is the policy number and args[1] the branch number. An IOException becomes the
     * network-error response. A reply that is not successful leaves PolicyCache untouched.
     */
    protected ResponseResult queryDetail(String... args) {
        String polNo = args[0];
        String branchNo = args[1];

        ResponseResult rs = null;

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("polNo", polNo);
        data.put("branchNo", branchNo);

        try {
            rs = ApiClient.request("mobile/business/policyQuery.do?method=queryDetail", data);
        } catch (IOException e) {
            rs = ApiClient.networkErrorResponse();
        }

        if (rs.isSuccess()) {
            Map<String, Object> map = rs.getData();
            // These casts assume the parsed reply uses HashMap for objects and ArrayList for
            // arrays. Any other type throws ClassCastException, and only the "map"/"listMap" block
            // below catches it.
            HashMap<String, Object> baseInfo = (HashMap<String, Object>) map
                    .get("baseInfo");
            HashMap<String, Object> accountSummaryMap = null;
            HashMap<String, Object> polAndFundInfoMap = null;
            // If the "map" cast fails, "listMap" is never read, so both maps stay null. If only
            // the "listMap" cast fails, the already assigned accountSummaryMap is reset to null as
            // well.
            try {
                if (map.get("map") != null) {
                    accountSummaryMap = (HashMap<String, Object>) map.get("map");
                }
                if (map.get("listMap") != null) {
                    polAndFundInfoMap = (HashMap<String, Object>) map.get("listMap");
                }
            } catch (Exception e) {
                accountSummaryMap = null;
            }
            // "type" is not interpreted here; it is passed through as the last argument of
            // PolicyDetail2.
            String insureType = (String) map.get("type");

            /* 存放保单的账户类与货币类详情 */
            if (polAndFundInfoMap != null) {
                List<Map<String, String>> polList = (List<Map<String, String>>) polAndFundInfoMap
                        .get("account");
                // An "account" key that is missing leaves an empty list, not null.
                PolicyList policyList = new PolicyList(new ArrayList<AccountInfo>());
                if (polList != null) {
                    for (int i = 0; i < polList.size(); i++) {
                        // Fund entries use upper-case keys. Each entry becomes one AccountInfo,
                        // kept in the server's order.
                        Map<String, String> polMap = polList.get(i);
                        String fundName = polMap.get("FUNDNAME");
                        String curAmt = polMap.get("CURAMT");
                        String basePrmSuppProp = polMap.get("BASEPRMSUPPROP");
                        String addPrmSuppProp = polMap.get("ADDPRMSUPPROP");
                        AccountInfo accountInfo = new AccountInfo(fundName, curAmt, basePrmSuppProp,
                                addPrmSuppProp);
                        policyList.getItems().add(accountInfo);
                    }
                }
                PolicyCache.setAccountList(policyList);
            }else {
                PolicyCache.setAccountList(null);
            }
            
            // Without "baseInfo", the no-argument PolicyInfo is kept.
            PolicyInfo policyInfo = new PolicyInfo();
            if (baseInfo != null) {
                String divType = (String) baseInfo.get("divType");
                String polName = (String) baseInfo.get("polName");
                String chargesPeriod = (String) baseInfo.get("chargesPeriod");
                String effDate = (String) baseInfo.get("effDate");
                String faceAmount = (String) baseInfo.get("faceAmount");
                String nextPayDate = (String) baseInfo.get("nextPayDate");
                String paymentAmount = (String) baseInfo.get("paymentAmount");
                String polCode = (String) baseInfo.get("polCode");
                String polNo_new = (String) baseInfo.get("polNo");
                String polStatus = (String) baseInfo.get("polStatus");
                String polStatusName = (String) baseInfo.get("polStatusName");
                String province = (String) baseInfo.get("province"); 
                String termCode = (String) baseInfo.get("termCode");
                String termDate = (String) baseInfo.get("termDate");
                String autoPolicyLoanInd = (String) baseInfo
                        .get("autoPolicyLoanInd");
                String aplTermInd = (String) baseInfo.get("aplTermInd");
                // This key is upper case with an underscore, unlike the other baseInfo keys.
                String sumPremium = (String) baseInfo.get("SUM_PREMIUM");
                // The constructor takes seventeen strings by position, so the argument order must
                // match the PolicyInfo constructor exactly.
                policyInfo = new PolicyInfo(divType, chargesPeriod, effDate, faceAmount,
                        nextPayDate, paymentAmount, polCode, polName, polNo_new, polStatus,
                        polStatusName, province, termCode, termDate, autoPolicyLoanInd,
                        aplTermInd, sumPremium);
            }

            // Without "map", the no-argument AccountSummary is kept.
            AccountSummary accountSummary = new AccountSummary();
            if (accountSummaryMap != null) {
                String annDrawAge = (String) accountSummaryMap.get("ANN_DRAW_AGE");
                String balance = (String) accountSummaryMap.get("balance");
                String annItrvlChn = (String) accountSummaryMap.get("ANN_ITRVL_CHN");
                String BdType = (String) accountSummaryMap.get("BDD_TYPE_CHN");
                accountSummary = new AccountSummary(annDrawAge, balance, annItrvlChn, BdType);
            }

            HashMap<String, Object> holderMap = (HashMap<String, Object>) map
                    .get("holderInfo");
            HolderInfo holderInfo;
            if (holderMap != null) {
                String address = (String) holderMap.get("address");
                String birthday = (String) holderMap.get("birthday");
                String email = (String) holderMap.get("email");
                String firstContact = (String) holderMap.get("firstContact");
                String gender = (String) holderMap.get("gender");
                String genderName = (String) holderMap.get("genderName");
                String idNo = (String) holderMap.get("idNo");
                String idType = (String) holderMap.get("idType");
                String mobile = (String) holderMap.get("mobile");
                String name = (String) holderMap.get("name");
                String postCode = (String) holderMap.get("postCode");
                String idInfo = (String) holderMap.get("idInfo");
                String telePhone = (String) holderMap.get("telephone");
                // The fourteenth HolderInfo argument is always an empty string here.
                holderInfo = new HolderInfo(address, birthday, email, firstContact, gender,
                        genderName, idNo, idType, mobile, name, postCode, idInfo, telePhone, "");
            } else {
                // Fourteen empty strings fill every HolderInfo field when "holderInfo" is absent.
                holderInfo = new HolderInfo("", "", "", "", "", "", "", "", "", "", "", "", "", "");
            }

            List<Insured> insuredPersons = new ArrayList<Insured>();
            ArrayList<HashMap<String, Object>> insured = (ArrayList<HashMap<String, Object>>) map
                    .get("insureds");
            // A missing or empty "insureds" list leaves insuredPersons empty, not null.
            if (insured != null)
                if (insured.size() > 0) {
                    for (int i = 0; i < insured.size(); i++) {
                        String mobile = (String) insured.get(i).get("mobile");
                        String email = (String) insured.get(i).get("email");
                        String address = (String) insured.get(i).get("address");
                        String postCode = (String) insured.get(i).get("postCode");
                        String birthday = (String) insured.get(i).get("birthday");
                        String gender = (String) insured.get(i).get("gender");
                        String genderName = (String) insured.get(i).get("genderName");
                        String idNo = (String) insured.get(i).get("idNo");
                        String idType = (String) insured.get(i).get("idType");
                        String name = (String) insured.get(i).get("name");
                        String idInfo = (String) insured.get(i).get("idInfo");

                        // An insured entry without a "beneficiarys" list, or with an empty one,
                        // gets no beneficiaries.
                        ArrayList<HashMap<String, Object>> beneficiarys = (ArrayList<HashMap<String, Object>>) insured
                                .get(i).get("beneficiarys");
                        List<Beneficiary> array = new ArrayList<Beneficiary>();
                        // The null test is part of the loop condition, so a missing list ends the
                        // loop before any index is read.
                        for (int j = 0; beneficiarys != null && j < beneficiarys.size(); j++) {
                            String bnfOrder = (String) beneficiarys.get(j).get(
                                    "bnfOrder");
                            String bnfPart = (String) beneficiarys.get(j).get("bnfPart");
                            String name1 = (String) beneficiarys.get(j).get("name");
                            array.add(new Beneficiary(bnfOrder, bnfPart, name1));
                        }

                        insuredPersons.add(new Insured(mobile, email, address, postCode, birthday, gender,
                                genderName, idNo, idType, name, idInfo, array));
                    }

                }

            // The "salesBranch" and "mgrBranchInfo" sections are read with the same four keys; the
            // first fills SalesBranch and the second fills SalesInfo.
            HashMap<String, Object> salesBranchMap = (HashMap<String, Object>) map
                    .get("salesBranch");
            SalesBranch salesBranch;
            if (salesBranchMap != null) {
                String address = (String) salesBranchMap.get("address");
                String branchName = (String) salesBranchMap.get("branchName");
                String branchNo1 = (String) salesBranchMap.get("branchNo");
                String provinceBranchName = (String) salesBranchMap
                        .get("provinceBranchName");
                salesBranch = new SalesBranch(address, branchName, branchNo1, provinceBranchName);
            } else {
                salesBranch = new SalesBranch("", "", "", "");
            }

            HashMap<String, Object> mgrBranchInfoMap = (HashMap<String, Object>) map
                    .get("mgrBranchInfo");
            SalesInfo salesInfo;
            if (mgrBranchInfoMap != null) {
                String address = (String) mgrBranchInfoMap.get("address");
                String branchName = (String) mgrBranchInfoMap.get("branchName");
                String branchNo1 = (String) mgrBranchInfoMap.get("branchNo");
                String provinceBranchName = (String) mgrBranchInfoMap
                        .get("provinceBranchName");
                salesInfo = new SalesInfo(address, branchName, branchNo1, provinceBranchName);
            } else {
                salesInfo = new SalesInfo("", "", "", "");
            }

            HashMap<String, Object> salerInfoMap = (HashMap<String, Object>) map
                    .get("salerInfo");
            SalerInfo salerInfo;
            if (salerInfoMap != null) {
                String agentName = (String) salerInfoMap.get("agentName");
                String belongArea = (String) salerInfoMap.get("belongArea");
                String branchName = (String) salerInfoMap.get("branchName");
                // The ID number is read from the snake_case key "id_num", unlike the camelCase
                // keys around it.
                String idNum = (String) salerInfoMap.get("id_num");
                String mobile = (String) salerInfoMap.get("mobile");
                String eShopUrl = (String) salerInfoMap.get("eShopUrl");
                salerInfo = new SalerInfo(agentName, belongArea, branchName, idNum, mobile, eShopUrl);
            } else {
                salerInfo = new SalerInfo("", "", "", "", "", "");
            }

            // The first PolicyDetail2 argument is always null here.
            policyDetail = new PolicyDetail2(null, policyInfo, holderInfo, insuredPersons,
                    accountSummary, salesBranch, salesInfo, salerInfo, insureType);
            // Overwrites any detail cached from a previous query.
            PolicyCache.setPolicyDetail(policyDetail);
        }

        return rs;
    }

    // 对查询结果进行处理
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // A null callback is allowed; the result is then simply dropped after the dialog closes.
        if (callback != null) {
            callback.result(result);
        }
    }

    /**
     * Only forwards to the superclass; nothing in this class calls publishProgress.
     */
    protected void handleProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This plain cast works only when the array handed in is itself a String[]. An Object[]
        // holding strings throws ClassCastException here.
        return queryDetail((String[]) params);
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

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Casts to Void[], so only Void arguments may ever be published.
        handleProgress((Void[]) values);
    }

    public interface ResultCallback {
        void result(ResponseResult result);
    }
}

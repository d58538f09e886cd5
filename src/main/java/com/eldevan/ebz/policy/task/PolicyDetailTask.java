/*
 * Loads the full detail of one policy in the background, turns the server's nested maps into
 * entity objects and stores them in the shared PolicyCache. doInBackground sends polNo and
 * branchNo. On success it builds the account fund list, base policy info, account summary, holder,
 * insureds with their beneficiaries, sales branch, managing branch and salesperson, then combines
 * them into a PolicyDetail2. Both PolicyCache writes happen before onPostExecute, so the
 * DetailCallback can read the cache when it gets the result. On failure nothing is cached and the
 * earlier cache contents remain.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyDetailTask extends AsyncTask<String, Void, ResponseResult> {

    /**
     * Last detail built by doInBackground; it is only written, and only on success.
     */
    private PolicyDetail2 detail;

    /**
     * Receives the raw ResponseResult on the UI thread whether it succeeded or failed; the parsed
     * detail is not attached to the result and has to be read from PolicyCache.
     */
    public interface DetailCallback {
        void result(ResponseResult result);
    }

    private DetailCallback callback;


    public PolicyDetailTask(DetailCallback callback) {
        this.callback = callback;
    }

    /**
     * args must be polNo then branchNo. An IOException becomes the client's network-error result
     * instead of propagating.
     */
    @Override
    protected ResponseResult doInBackground(String... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("polNo", args[0]);
        params.put("branchNo", args[1]);

        ResponseResult result;
        try {
            result = ApiClient.request("mobile/business/policyQuery.do?method=queryDetail",
                    params);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }
        // Everything below runs only on success; a failed or null result skips both parsing and
        // caching.
        if (result != null && result.isSuccess()) {
            Map<String, Object> ret = result.getData();
            HashMap<String, String> baseInfo = (HashMap<String, String>) ret.get("baseInfo");
            HashMap<String, String> map = null;
            HashMap<String, Object> listMap = null;
            // The casts throw only when a section exists but is not a HashMap. If the listMap cast
            // fails after map was assigned, the catch still clears map, so both sections are
            // dropped.
            try {
                if(null != ret.get("map")){
                    map = (HashMap<String, String>) ret.get("map");
                }
                if(null != ret.get("listMap")){
                    listMap = (HashMap<String, Object>) ret.get("listMap");
                }
            } catch (Exception e) {
                // a malformed section drops the account summary
                map = null;
            }
            // type is passed unchanged into PolicyDetail2 as its last argument.
            String type = (String) ret.get("type");

            // There are three outcomes for the cached account list. No listMap caches null, and a
            // listMap without an account entry caches an empty PolicyList. Otherwise the list
            // holds one AccountInfo per row, in server order.
            if (listMap != null) {
                List<Map<String, String>> accountListTmp =
                        (List<Map<String, String>>) listMap.get("account");
                PolicyList accountList = new PolicyList(new ArrayList<AccountInfo>());
                if (accountListTmp != null) {
                    for (int i = 0; i < accountListTmp.size(); i++) {
                        Map<String, String> item = accountListTmp.get(i);
                        String fundName = item.get("FUNDNAME");
                        String curamt = item.get("CURAMT");
                        String basePrmSupProp = item.get("BASEPRMSUPPROP");
                        String addPrmSupProp = item.get("ADDPRMSUPPROP");
                        AccountInfo account = new AccountInfo(fundName,
                                curamt, basePrmSupProp, addPrmSupProp);
                        accountList.getItems().add(account);
                    }
                }
                PolicyCache.setAccountList(accountList);
            } else {
                PolicyCache.setAccountList(null);
            }

            // These defaults use no-arg constructors, so PolicyDetail2 gets objects rather than
            // null for base info and summary when those sections are absent.
            PolicyInfo basicInfoTmp = new PolicyInfo();
            AccountSummary accountSummary = new AccountSummary();

            if (baseInfo != null) {
                String divType = baseInfo.get("divType");
                String polName = baseInfo.get("polName");
                String chargesPeriod = baseInfo.get("chargesPeriod");
                String effDate = baseInfo.get("effDate");
                String faceAmount = baseInfo.get("faceAmount");
                String nextPayDate = baseInfo.get("nextPayDate");
                String paymentAmount = baseInfo.get("paymentAmount");
                String polCode = baseInfo.get("polCode");
                String polNo = baseInfo.get("polNo");
                String polStatus = baseInfo.get("polStatus");
                String polStatusName = baseInfo.get("polStatusName");
                String province = baseInfo.get("province");
                String termCode = baseInfo.get("termCode");
                String termDate = baseInfo.get("termDate");
                String autoPolicyLoanInd = baseInfo.get("autoPolicyLoanInd");
                String aplTermInd = baseInfo.get("aplTermInd");
                String SUM_PREMIUM = baseInfo.get("SUM_PREMIUM");

                // The argument order differs from the lookup order above, since polName comes
                // after polCode here, so follow the constructor's parameter order when adding
                // fields.
                basicInfoTmp = new PolicyInfo(divType, chargesPeriod, effDate,
                        faceAmount, nextPayDate, paymentAmount, polCode, polName,
                        polNo, polStatus, polStatusName, province, termCode, termDate,
                        autoPolicyLoanInd, aplTermInd, SUM_PREMIUM);
            }

            // Keys in this section mix upper and lower case and must match the server exactly.
            if (map != null) {
                String annDrawAge = map.get("ANN_DRAW_AGE");
                String balance = map.get("balance");
                String annItrvlChn = map.get("ANN_ITRVL_CHN");
                String bddTypeChn = map.get("BDD_TYPE_CHN");
                accountSummary = new AccountSummary(annDrawAge, balance, annItrvlChn,
                        bddTypeChn);
            }

            HolderInfo holderInfo;
            HashMap<String, String> holderInfoTmp =
                    (HashMap<String, String>) ret.get("holderInfo");

            // A missing holder section gives a HolderInfo of empty strings instead of null; the
            // fourteenth argument is an empty string in both branches.
            if (holderInfoTmp != null) {

                String address = holderInfoTmp.get("address");
                String birthday = holderInfoTmp.get("birthday");
                String email = holderInfoTmp.get("email");
                String firstContact = holderInfoTmp.get("firstContact");
                String gender = holderInfoTmp.get("gender");
                String genderName = holderInfoTmp.get("genderName");
                String idNo = holderInfoTmp.get("idNo");
                String idType = holderInfoTmp.get("idType");
                String mobile = holderInfoTmp.get("mobile");
                String name = holderInfoTmp.get("name");
                String postCode = holderInfoTmp.get("postCode");
                String idInfo = holderInfoTmp.get("idInfo");
                String telephone = holderInfoTmp.get("telephone");

                holderInfo = new HolderInfo(address, birthday, email, firstContact, gender,
                        genderName, idNo, idType, mobile, name, postCode, idInfo, telephone,
                        "");
            } else {
                holderInfo = new HolderInfo("", "", "", "", "", "", "", "", "", "", "", "",
                        "", "");
            }

            // Each insured row mixes string fields with a nested beneficiarys list, hence Object
            // values and a cast per field. A missing or empty insureds section leaves an empty
            // list.
            ArrayList<HashMap<String, Object>> insuredsTmp =
                    (ArrayList<HashMap<String, Object>>) ret.get("insureds");
            List<Insured> insuredInfos = new ArrayList<Insured>();
            if (insuredsTmp != null && insuredsTmp.size() > 0) {
                for (int i = 0; i < insuredsTmp.size(); i++) {
                    String mobile = (String) insuredsTmp.get(i).get("mobile");
                    String email = (String) insuredsTmp.get(i).get("email");
                    String address = (String) insuredsTmp.get(i).get("address");
                    String postCode = (String) insuredsTmp.get(i).get("postCode");
                    String birthday = (String) insuredsTmp.get(i).get("birthday");
                    String gender = (String) insuredsTmp.get(i).get("gender");
                    String genderName = (String) insuredsTmp.get(i).get("genderName");
                    String idNo = (String) insuredsTmp.get(i).get("idNo");
                    String idType = (String) insuredsTmp.get(i).get("idType");
                    String name = (String) insuredsTmp.get(i).get("name");
                    String idInfo = (String) insuredsTmp.get(i).get("idInfo");

                    ArrayList<HashMap<String, String>> beneficiarysTmp =
                            (ArrayList<HashMap<String, String>>) insuredsTmp.get(i).get("beneficiarys");
                    List<Beneficiary> beneficiarys = new ArrayList<Beneficiary>();
                    // The null check sits in the loop condition, so an insured without
                    // beneficiarys gets an empty list rather than null.
                    for (int j = 0; beneficiarysTmp != null && j < beneficiarysTmp.size(); j++) {
                        String bnfOrder = beneficiarysTmp.get(j).get("bnfOrder");
                        String bnfPart = beneficiarysTmp.get(j).get("bnfPart");
                        String bennName = beneficiarysTmp.get(j).get("name");
                        beneficiarys.add(new Beneficiary(bnfOrder, bnfPart, bennName));
                    }

                    Insured insured = new Insured(mobile, email, address, postCode, birthday,
                            gender, genderName, idNo, idType, name, idInfo, beneficiarys);
                    insuredInfos.add(insured);
                }
            }

            // Unlike holder and salesperson, both branch entities stay null when their section is
            // absent, so consumers must check them for null.
            SalesBranch salesBranch = null;
            HashMap<String, String> salesBranchTmp =
                    (HashMap<String, String>) ret.get("salesBranch");
            if (salesBranchTmp != null) {
                String address = salesBranchTmp.get("address");
                String branchName = salesBranchTmp.get("branchName");
                String branchNo = salesBranchTmp.get("branchNo");
                String provinceBranchName = salesBranchTmp.get("provinceBranchName");

                salesBranch = new SalesBranch(address, branchName, branchNo, provinceBranchName);
            }

            SalesInfo mgrBranchInfo = null;
            HashMap<String, String> mgrBranchInfoTmp =
                    (HashMap<String, String>) ret.get("mgrBranchInfo");
            if (mgrBranchInfoTmp != null) {
                String address = mgrBranchInfoTmp.get("address");
                String branchName = mgrBranchInfoTmp.get("branchName");
                String branchNo = mgrBranchInfoTmp.get("branchNo");
                String provinceBranchName = mgrBranchInfoTmp.get("provinceBranchName");
                // The managing branch reads the same four keys as the sales branch but is stored
                // as a SalesInfo.
                mgrBranchInfo = new SalesInfo(address, branchName, branchNo, provinceBranchName);
            }

            SalerInfo salerInfo;
            HashMap<String, String> salerInfoTmp =
                    (HashMap<String, String>) ret.get("salerInfo");

            if (salerInfoTmp != null) {
                String agentName = salerInfoTmp.get("agentName");
                String belongArea = salerInfoTmp.get("belongArea");
                String branchName = salerInfoTmp.get("branchName");
                String id_num = salerInfoTmp.get("id_num");
                String mobile = salerInfoTmp.get("mobile");
                String eShopUrl = salerInfoTmp.get("eShopUrl");

                salerInfo = new SalerInfo(agentName, belongArea, branchName, id_num, mobile,
                        eShopUrl);

            } else {
                // Missing salesperson data becomes six empty strings, like the holder fallback.
                salerInfo = new SalerInfo("", "", "", "", "", "");
            }

            // The first argument is always null here.
            detail = new PolicyDetail2(null, basicInfoTmp, holderInfo, insuredInfos,
                    accountSummary, salesBranch, mgrBranchInfo, salerInfo, type);

            // Cached from the background thread before onPostExecute runs.
            PolicyCache.setPolicyDetail(detail);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        // Runs on the UI thread once doInBackground returns; callback is called without a null
        // check, so the constructor must be given one.
        callback.result(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

/*
 * Fetches a policy's transfer and grant accounts on a background thread and keeps only the benefit
 * categories that the requested query type allows. The filtered accounts go into PolicyAccount's
 * static store, not into the returned value. onPreExecute shows a loading dialog and
 * doInBackground fills the response field. onPostExecute then hands that field to the callback
 * through deliverResult. The callback is skipped when the activity is finishing, so callers must
 * not rely on always being called back.
 */
package com.eldevan.ebz.policy.change;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransGrantQueryTask extends AsyncTask<String, ResponseResult, ResponseResult> {
    /**
     * Written on the worker thread in doInBackground and read on the main thread in deliverResult;
     * it starts as an empty ResponseResult so deliverResult never sees null even before any
     * request.
     */
    private ResponseResult response;
    private LoadingDialog loadingDialog;
    private TransGrantCallback callback;
    private Activity activity;

    public interface TransGrantCallback {
        void result(ResponseResult response);
    }

    public TransGrantQueryTask(TransGrantCallback callback, Context context) {
        response = new ResponseResult();
        this.callback = callback;
        loadingDialog = new LoadingDialog(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException during
        // construction.
        activity = (Activity) context;

    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        // Expects three strings in execute: policy number, query type, branch number; fewer than
        // three throws ArrayIndexOutOfBoundsException on the worker thread.
        Map<String, Object> data = new HashMap<>();
        //保险单号
        data.put("polNo", params[0]);
        //查询类型：1、2、3，决定保留哪些受益类别
        String type = params[1];
        data.put("branchNo", params[2]);
        try {
            response = ApiClient.request("mobile/business/policyMtn.do?method=queryTransGrantInfo", data);
        } catch (IOException e) {
            // A network failure is turned into an error result, so isSuccess below is false and
            // the account store is left unchanged.
            response = ApiClient.errorResult();
        }
        if (response.isSuccess()) {
            List<PolicyAccount> transGrants = new ArrayList<PolicyAccount>();
            Map<String, Object> resParams = new HashMap<String, Object>();
            resParams = response.getData();
            List<Object> list = new ArrayList<Object>();
            // Each element is read as a nested map: top-level account fields, then acctHolder,
            // whose contactInfo and person maps are also required; a missing acctHolder,
            // contactInfo or person throws NullPointerException.
            list = (List<Object>) resParams.get("transGrants");
            for (int i = 0; i < list.size(); i++) {
                //受益类别代码
                String grantTypeCode = (String) ((HashMap) list.get(i)).get("grantTypeCode");
                HashMap acctHolder = ((HashMap) ((HashMap) list.get(i)).get("acctHolder"));
                //与投保人关系
                String relToHldr = (String) acctHolder.get("relToHldr");

                HashMap contactInfo = (HashMap) acctHolder.get("contactInfo");
                //账户持有人地址
                String address = (String) contactInfo.get("address");
                //账户持有人手机号
                String phone = (String) contactInfo.get("phone");

                HashMap person = (HashMap) acctHolder.get("person");

                //证件号
                String idno = (String) person.get("idNo");
                String name = (String) person.get("name");
                //账户类型
                String bankAcctType = (String) ((HashMap) list.get(i)).get("bankAcctType");
                //银行账户
                String acctNo = (String) ((HashMap) list.get(i)).get("acctNo");
                //账户类型名称
                String bankAcctTypeName = (String) ((HashMap) list.get(i)).get("bankAcctTypeName");
                //状态
                String status = (String) ((HashMap) list.get(i)).get("status");
                String bankName = (String) ((HashMap) list.get(i)).get("bankName");
                //受益类别名称
                String grantTypeName = (String) ((HashMap) list.get(i)).get("grantTypeName");
                //银行代码
                String bankCode = (String) ((HashMap) list.get(i)).get("bankCode");

                // Example: with type "2", entries coded E and A are kept and P, B, L and C are
                // dropped; any type other than "1", "2" or "3" keeps nothing, so an empty list is
                // stored.
                if ("1".equals(type)) {
                    if ("P".equals(grantTypeCode) || "B".equals(grantTypeCode) || "L".equals(grantTypeCode)) {
                        PolicyAccount account = new PolicyAccount(grantTypeCode, address, phone, relToHldr, idno, name, bankAcctType, acctNo, bankAcctTypeName, status, bankName, grantTypeName, bankCode);
                        transGrants.add(account);
                    }
                } else if ("2".equals(type)) {
                    if ("E".equals(grantTypeCode) || "A".equals(grantTypeCode)) {
                        PolicyAccount account = new PolicyAccount(grantTypeCode, address, phone, relToHldr, idno, name, bankAcctType, acctNo, bankAcctTypeName, status, bankName, grantTypeName, bankCode);
                        transGrants.add(account);
                    }

                } else if ("3".equals(type)) {
                    //除C类以外全部保留
                    if (!"C".equals(grantTypeCode)) {
                        PolicyAccount account = new PolicyAccount(grantTypeCode, address, phone, relToHldr, idno, name, bankAcctType, acctNo, bankAcctTypeName, status, bankName, grantTypeName, bankCode);
                        transGrants.add(account);
                    }
                }
            }
            //储存转账账号
            PolicyAccount.setAccounts(transGrants);
        }

        // The real result travels through the response field, so onPostExecute receives null here.
        return null;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        // When the activity is finishing, neither the dismiss nor the callback runs.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
            // Passes the field, not the null argument.
            callback.result(this.response);
        }

    }
}

/*
 * Queries the universal-life account records of one policy and passes the response to a
 * WanNengCallback, with a loading dialog shown during the request. queryWanNengAccounts sends
 * polNo and branchNo, turns each entry of the reply's "list" into a PolicyWannengAccount and
 * attaches the list as the response object. Unlike the universal draw and query tasks, the
 * response is returned from doInBackground and reaches the callback through the onPostExecute
 * argument.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PolicyWannengAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyDetailMessageActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 查询万能账户信息Task
 * </p>
 *
 */
public class WanNengAccountTask extends AsyncTask<String, Integer,
        ResponseResult> {

    private LoadingDialog progressDialog;

    /**
     * Only used as the dialog's context; results go to the callback.
     */
    private PolicyDetailMessageActivity activity;

    private WanNengCallback callback;

    private String wanNengUrl = "mobile/business/policyQuery.do?method=queryWanNengInfo";

    /**
     * @param activity PolicyDetailMessageActivity
     */
    public WanNengAccountTask(PolicyDetailMessageActivity activity,
                              WanNengCallback callback) {

        this.activity = activity;
        this.callback = callback;
        this.progressDialog = new LoadingDialog(
                activity);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {

        return queryWanNengAccounts(params);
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

    protected ResponseResult queryWanNengAccounts(String... params) {

        // Expects execute(polNo, branchNo); these are read outside the try, so missing arguments
        // throw.
        String policyNo = params[0];
        String branchNo = params[1];

        // 请求参数
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("polNo", policyNo);
        requestParams.put("branchNo", branchNo);

        ResponseResult result;
        try {
            result = ApiClient.request(this.wanNengUrl, requestParams);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }

        // Failed and null responses go to the callback unparsed, with no object attached.
        if (result == null || !result.isSuccess())
            return result;

        // A successful reply must contain "list"; without it list is null and size() throws
        // NullPointerException.
        List<HashMap> list = (List<HashMap>) result.getData().get("list");


        int size = list.size();

        PolicyWannengAccount accountInfo = null;
        List<PolicyWannengAccount> accountList = new ArrayList<PolicyWannengAccount>();
        for (int i = 0; i < size; i++) {

            Map<String, Object> polMap = new HashMap<String, Object>();
            polMap = list.get(i);

            String polNo = (String) polMap.get("polNo");
            String lastDate = (String) polMap.get("lastDate");
            String wanNengBalance = (String) polMap.get("balance");

            // The constructor takes balance, lastDate and polNo in that order, which differs from
            // the order they are read above.
            accountInfo = new PolicyWannengAccount(wanNengBalance, lastDate, polNo);
            accountList.add(accountInfo);

        }

        result.setObject(accountList);

        return result;
    }

    protected void deliverResult(ResponseResult result) {

        super.onPostExecute(result);
        // The callback runs before the dialog is dismissed, so the dialog is still showing while
        // the callback handles the result.
        this.callback.result(result);
        this.progressDialog.dismiss();
    }

    /**
     * 回调接口。
     */
    public interface WanNengCallback {

        void result(ResponseResult result);
    }
}

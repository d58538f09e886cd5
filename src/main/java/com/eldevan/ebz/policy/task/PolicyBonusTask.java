/*
 * Runs one paged queryHongliInfo request off the UI thread and hands the outcome to
 * PolicyDetailTypeBonusActivity. doInBackground sends the policy number, start record and branch
 * number. It turns each row of the returned list into a BonusInfo and attaches that list, plus
 * paging extras, to the same ResponseResult. onPostExecute then passes the result, successful or
 * not, to onPolicyQueryMioLogResponse on the UI thread.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.BonusInfo;
import com.eldevan.ebz.ui.policy.PolicyDetailTypeBonusActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyBonusTask extends AsyncTask<String, Integer, ResponseResult>{

    private PolicyDetailTypeBonusActivity activity;
    private List<BonusInfo> bonusList = new ArrayList<BonusInfo>();

    public PolicyBonusTask(PolicyDetailTypeBonusActivity activity) {
        this.activity = activity;
    }

    /**
     * args must be polNo, startRecord and branchNo in that order; startRecord must be a decimal
     * integer string because it is parsed below. A network IOException is turned into the client's
     * network-error result rather than thrown.
     */
    @Override
    protected ResponseResult doInBackground(String... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("polNo", args[0]);
        params.put("startRecord", args[1]);
        params.put("branchNo", args[2]);

        ResponseResult result;
        try {
            result = ApiClient.request("mobile/business/policyQuery.do?method=queryHongliInfo",
                    params);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }
        // Parsing happens only on success; a failed or null result is returned untouched. The
        // response data is expected to hold list, hasMore and pageSize, with pageSize as a string.
        if (result != null && result.isSuccess()) {
            Map<String, Object> ret = result.getData();

            List<HashMap<String, String>> bonusListTmp = (List<HashMap<String, String>>) ret.get("list");
            String hasMore = (String) ret.get("hasMore");
            String pageSize = (String) ret.get("pageSize");
            List<BonusInfo> bonusInfos = new ArrayList<BonusInfo>();

            for (int i = 0; i < bonusListTmp.size(); i++) {
                String amount = bonusListTmp.get(i).get("amount");
                String createDate = bonusListTmp.get(i).get("createDate");
                String divType = bonusListTmp.get(i).get("divType");
                String polEffDate = bonusListTmp.get(i).get("polEffDate");
                String year = bonusListTmp.get(i).get("year");

                BonusInfo bonusInfo = new BonusInfo(amount, createDate, divType, polEffDate,
                        year);
                bonusInfos.add(bonusInfo);
            }

            result.setObject(bonusInfos);
            // The pageSize extra is the server's page size plus the starting record, e.g. pageSize
            // "10" with startRecord "20" is stored as "30".
            result.putExtra("pageSize", "" + (Integer.parseInt(pageSize) + Integer.parseInt(args[1])));
            result.putExtra("hasMore", hasMore);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so the activity may update its views here.
        activity.onPolicyQueryMioLogResponse(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

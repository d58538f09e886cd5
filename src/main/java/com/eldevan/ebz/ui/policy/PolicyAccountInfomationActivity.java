/*
 * Shows PolicyCache's cached account list in one ListView through AccountInfomationAdapter. The
 * number of the cached policy detail is passed as the insure type that picks the row labels.
 */
package com.eldevan.ebz.ui.policy;

import android.os.Bundle;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyList;

/**
 * 描述：账户信息。
 * */
public class PolicyAccountInfomationActivity extends BaseActivity {

    private void init() {
        String insureType = PolicyCache.getPolicyDetail().getNumber();
        PolicyList policyAccountList = PolicyCache.getPolicyAccountList();
        // With an empty item list the loop body never runs, and the ListView gets no adapter.
        for(int i=0;i<policyAccountList.getItems().size();i++) {
            ListView listView=(ListView)findViewById(R.id.lv_account_infomation);
            listView.setAdapter(new AccountInfomationAdapter(this, policyAccountList, insureType));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init runs, so findViewById can find lv_account_infomation.
        setContentView(R.layout.ebz_account_infomation);
        super.onCreate(savedInstanceState);
        init();
    }
}

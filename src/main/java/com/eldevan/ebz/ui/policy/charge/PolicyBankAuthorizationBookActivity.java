/*
 * Shows an authorization document screen whose title and visible section depend on the
 * "policyType" intent extra, with one type switching it to a loan notice.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants.PolicyType;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * <银行自动转账授权书>
 */
public class PolicyBankAuthorizationBookActivity extends BaseActivity {
    private LinearLayout huakuan_layout,
            jiekuan_layout;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.ebz_policybankauthorizationbook_list);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The key here is lowercase "policyType", not "POLICYTYPE". A missing extra gives null, no
        // branch matches, and the layout stays as the XML defines it.
        String policyType = intent.getStringExtra("policyType");
        title = (TextView) findViewById(R.id.chargesortTitle);
        huakuan_layout = (LinearLayout) findViewById(R.id.huakuan_layout);
        jiekuan_layout = (LinearLayout) findViewById(R.id.jiekuan_layout);

        // Five types produce the same result: the transfer title with the huakuan section shown
        // and the jiekuan section hidden.
        if (PolicyType.POLICYMTN92.toString().equals(policyType)) {
            title.setText("银行自动转账授权书");
            huakuan_layout.setVisibility(View.VISIBLE);
            jiekuan_layout.setVisibility(View.GONE);
        } else if (PolicyType.MtNMANQIEA.toString().equals(policyType)) {
            title.setText("银行自动转账授权书");
            huakuan_layout.setVisibility(View.VISIBLE);
            jiekuan_layout.setVisibility(View.GONE);
        } else if (PolicyType.MTNBA.toString().equals(policyType)) {
            title.setText("银行自动转账授权书");
            huakuan_layout.setVisibility(View.VISIBLE);
            jiekuan_layout.setVisibility(View.GONE);
        } else if (PolicyType.MTNAA.toString().equals(policyType)) {
            // 此类型不调整界面
        } else if (PolicyType.MtNEA.toString().equals(policyType)) {
            title.setText("银行自动转账授权书");
            huakuan_layout.setVisibility(View.VISIBLE);
            jiekuan_layout.setVisibility(View.GONE);
        } else if (PolicyType.MTNTRIAL_HUANKUAN.toString().equals(policyType)) {
        	title.setText("银行自动转账授权书");
            huakuan_layout.setVisibility(View.VISIBLE);
            jiekuan_layout.setVisibility(View.GONE);
        } else if (PolicyType.MTNTRIAL_JIEKUAN.toString().equals(policyType)) {
        	title.setText("借款说明书");
            huakuan_layout.setVisibility(View.GONE);
            jiekuan_layout.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Ends the report flow. Its finish button sends a close-activity broadcast through IntentHelper
 * that names this page, the info-confirm page and the report page, so one tap addresses every
 * screen opened for the report.
 */
package com.eldevan.ebz.ui.claim;

import android.os.Bundle;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;

public class ClaimReportFinishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claim_report_finish);
		super.onCreate(savedInstanceState);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.btnFinish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentHelper.sendCloseActivityBroadcast(
						ClaimReportFinishActivity.this,
						ClaimReportFinishActivity.class,
						ClaimInfoConfirmActivity.class,
						ClaimReportActivity.class);
			}
		});
	}
}

/*
 * Serves as the claim landing page: it shows the claim main layout and routes its two buttons to
 * other screens. The report button always opens the report page. The search button checks
 * AppSession's login user at the moment of the tap, so the guest or logged-in search page follows
 * the login state when clicked, not when this page was created.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * Represents the claim main page.
 */
public class ClaimMainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.claim_main_report:
			startActivity(new Intent(ClaimMainActivity.this,
					ClaimReportActivity.class));
			break;
		case R.id.claim_main_search:
			// no logged-in user: use the search page for guests
			if (AppSession.getLoginUser() == null) {
				startActivity(new Intent(ClaimMainActivity.this,
						ClaimSearchBeforeLoginActivity.class));
			} else {
				startActivity(new Intent(ClaimMainActivity.this,
						ClaimSearchAfterLoginActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate runs, and the listeners are attached
		// only after both, once the views exist.
		setContentView(R.layout.ebz_claim_main);
		super.onCreate(savedInstanceState);

		findViewById(R.id.claim_main_report).setOnClickListener(this);
		findViewById(R.id.claim_main_search).setOnClickListener(this);
	}

}

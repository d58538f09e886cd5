/*
 * Puts the two intent extras into the title and content views and closes the screen on the back
 * view's click; nothing is fetched.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 保全须知: shows the notice handed in under "title" and "content".
 */
public class PolicyNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_notice);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.notice_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.notice_content)).setText(getIntent().getStringExtra("content"));
		// Back only finishes this screen; nothing is returned to the caller.
		findViewById(R.id.notice_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

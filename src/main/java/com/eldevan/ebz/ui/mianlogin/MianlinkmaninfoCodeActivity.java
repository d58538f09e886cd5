package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 免登联系人信息详情: opened from the linkman information screen without extras, it leads into the
 * linkman maintenance, which checks the policy and the SMS code before the details can be changed.
 */
public class MianlinkmaninfoCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_mianlinkmaninfo_code);
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back_linkman_code).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_linkman_verify).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MianlinkmaninfoCodeActivity.this, MianlinkmanActivity.class));
				finish();
			}
		});
	}
}

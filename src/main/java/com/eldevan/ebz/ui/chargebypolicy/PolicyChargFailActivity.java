package com.eldevan.ebz.ui.chargebypolicy;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 续期交费失败: the result screen that the payment steps open when the charge fails or its amount differs.
 */
public class PolicyChargFailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policycharge_result);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.charge_result_txt)).setText("交费失败");
		findViewById(R.id.charge_result_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Entry screen for a claim upload: the claim number can arrive prefilled from the "claimNo" extra,
 * and it is trimmed on OK. The next screen receives it together with the "resupplyNo" and
 * "updFlag" extras, passed on as received, or null if they are absent.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 *模块名：理赔资料上传入口。Takes the claim number and opens ClaimFileUploadActivity for it, with the
 * resupply number and upload flag this screen was given.
 */
public class ClaimUpLoadActivity extends BaseActivity {
	private EditText claimNoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claim_upload);
		super.onCreate(savedInstanceState);
		claimNoEdit = (EditText) findViewById(R.id.upload_claimNo);
		String claimNo = getIntent().getStringExtra("claimNo");
		if (claimNo != null) {
			claimNoEdit.setText(claimNo);
		}
		findViewById(R.id.upload_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because of the trim, a number made only of spaces counts as empty and shows the
				// tip instead of opening the upload.
				String no = claimNoEdit.getText().toString().trim();
				if (no.length() == 0) {
					Toaster.showTip(ClaimUpLoadActivity.this, "请输入理赔案件号", TipType.WRONG);
					return;
				}
				Intent intent = new Intent(ClaimUpLoadActivity.this, ClaimFileUploadActivity.class);
				intent.putExtra("claimNo", no);
				intent.putExtra("resupplyNo", getIntent().getStringExtra("resupplyNo"));
				intent.putExtra("updFlag", getIntent().getStringExtra("updFlag"));
				// This screen is not finished, so returning from the upload shows the entered
				// number again.
				startActivity(intent);
			}
		});
	}
}

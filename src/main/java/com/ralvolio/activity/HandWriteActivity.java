/*
 * Hosts a signature pad in a LinePathView and handles its buttons. Clear and rewrite both wipe the
 * strokes. Save writes the drawing to FilePaths.SIGNATURE_PATH and returns result code 10 to the
 * caller. The colour and width buttons change the pen and then clear the pad.
 */
package com.ralvolio.activity;

import android.os.Bundle;
import android.view.View;

import com.eldevan.ebz.R;
import com.ralvolio.config.FilePaths;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.view.LinePathView;

import java.io.IOException;

public class HandWriteActivity extends BaseActivity implements
		View.OnClickListener {

	private LinePathView signatureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_hand_write_signature);
		initViews();
	}

	private void initViews() {
		signatureView = (LinePathView) findViewById(R.id.lpv_signature_view);
		findViewById(R.id.btn_signature_clear).setOnClickListener(this);
		findViewById(R.id.btn_signature_rewrite).setOnClickListener(this);
		findViewById(R.id.btn_signature_save).setOnClickListener(this);
		findViewById(R.id.btn_signature_change_color).setOnClickListener(this);
		findViewById(R.id.btn_signature_changewidth).setOnClickListener(this);
		findViewById(R.id.btn_back_signature).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_signature:
			finish();
			break;
		case R.id.btn_signature_rewrite:
		case R.id.btn_signature_clear:
			signatureView.clear();
			break;
		case R.id.btn_signature_save:
			// getTouched gates saving so an untouched pad is never written; on IOException the
			// activity stays open with an alert so the user can retry.
			if (signatureView.getTouched()) {
				try {
					signatureView.save(FilePaths.SIGNATURE_PATH, false, 10);
					setResult(10);
					finish();
				} catch (IOException e) {
					e.printStackTrace();
					DialogHelper.showAlert(this, "签名保存失败，请重试", null);
				}
			} else {
				DialogHelper.showAlert(this, "您还没有签名哦~", null);
			}
			break;
		case R.id.btn_signature_change_color:
			// The pad is cleared after a colour change so no earlier strokes remain on it.
			signatureView.setPenColor(-1);
			signatureView.clear();
			break;
		case R.id.btn_signature_changewidth:
			// Same pattern for width: 20 replaces the current width and the old strokes are wiped.
			signatureView.setPaintWidth(20);
			signatureView.clear();
			break;

		default:
			break;
		}

	}

}

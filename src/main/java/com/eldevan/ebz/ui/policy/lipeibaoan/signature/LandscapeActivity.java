/*
 * Offers a reduced signature screen with only clear and save, using the same layout as the other
 * signature activity. It saves to the static path held by MyLipeibaoanWebActivity, so that field
 * must be set before a save, and it reports success with result 101.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan.signature;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.ralvolio.view.LinePathView;
import com.eldevan.ebz.ui.policy.lipeibaoan.MyLipeibaoanWebActivity;

import java.io.IOException;

public class LandscapeActivity extends Activity {

	private LinePathView lpv_signature_view;

	private Button btn_signature_clear;
	private Button btn_signature_save;

	private void initData() {

		btn_signature_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without touch input nothing is written and a short toast is shown instead; a
				// failed save also only shows a toast and leaves the screen open.
				if (lpv_signature_view.getTouched()) {
					try {
						lpv_signature_view.save(MyLipeibaoanWebActivity.path,
								false, 10);
						setResult(101);
						finish();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(LandscapeActivity.this, "签名保存失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LandscapeActivity.this, "您没有签名~",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_signature_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lpv_signature_view.clear();
			}
		});

	}

	private void initView() {
		lpv_signature_view = (LinePathView) findViewById(R.id.lpv_signature_view);
		btn_signature_clear = (Button) findViewById(R.id.btn_signature_clear);
		btn_signature_save = (Button) findViewById(R.id.btn_signature_save);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_hand_write_signature);
		initView();
		initData();
		// Set after initData, but the listeners run only on later clicks, so 50 stays the result
		// for any exit other than a successful save, which replaces it with 101.
		setResult(50);
	}
}

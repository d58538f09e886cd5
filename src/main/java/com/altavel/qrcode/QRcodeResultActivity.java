/*
 * Shows the text of a standalone scan passed in the "code" extra. Tapping the text opens it in
 * HtmlActivity when it starts with "http", and otherwise copies it to the clipboard. The again
 * button starts a new CaptureActivity and closes this screen.
 */
package com.altavel.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.activity.HtmlActivity;

public class QRcodeResultActivity extends BaseActivity {
	private TextView resultView;
	private Button againButton;
	private String resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_qrcoderesult);
		super.onCreate(savedInstanceState);
		resultView = (TextView) findViewById(R.id.qrresult_tv_result);
		againButton = (Button) findViewById(R.id.qrresult_again);
		resultText = getIntent().getStringExtra("code");
		resultView.setText(resultText);

		againButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started without "isPlugin", so the next scan returns here through a new instance
				// of this screen.
				Intent intent = new Intent(QRcodeResultActivity.this,
						CaptureActivity.class);
				startActivity(intent);
				finish();
			}
		});
		resultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (resultText.startsWith("http")) {
					Intent i = new Intent(QRcodeResultActivity.this,
							HtmlActivity.class);
					i.putExtra("Url", resultText);
					startActivity(i);
				} else {
					// Uses the older android.text.ClipboardManager, whose setText replaces the
					// clipboard with plain text.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(resultText);
					Toast.makeText(QRcodeResultActivity.this, "已复制到剪切板",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		findViewById(R.id.qrresult_btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

package com.eldevan.ebz.ui.twodimensioncode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

public class TwoDimensionView extends BaseActivity {

	private TextView urlText;
	private Button againButton;
	private String scannedCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_twodimensionview);
		super.onCreate(savedInstanceState);
		
		urlText = (TextView) this.findViewById(R.id.twodimensioncode_list_text_url);
		againButton  = (Button) this.findViewById(R.id.twodimensioncode_again);

		scannedCode = getIntent().getStringExtra("code");
		urlText.setText(scannedCode);

		// 再扫按钮监听
		againButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 重新进入TwoDimensionCode
				Intent intent = new Intent(TwoDimensionView.this, TwoDimensionCode.class);
				startActivity(intent);
				TwoDimensionView.this.finish();
			}
		});

		// TextView监听，内容若为url，则浏览器打开，否则复制到剪贴板
		urlText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (scannedCode.startsWith("http://") || scannedCode.startsWith("https://")) {
					Uri uri = Uri.parse(scannedCode);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
					// Uses android.text.ClipboardManager, which stores plain text only.
					clipboard.setText(scannedCode);
					// 复制成功提示
					Toast.makeText(TwoDimensionView.this, "已复制到剪切板", 1500).show();
				}
			}
		});
	}

	/**
	 * These lifecycle overrides only call super and add no behaviour.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

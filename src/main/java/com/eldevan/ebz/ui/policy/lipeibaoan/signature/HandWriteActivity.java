/*
 * Hosts a landscape-locked signature screen. onCreate inflates the layout, initView binds the
 * drawing view and buttons, and then initData wires their click handlers. That order matters
 * because the handlers dereference the fields that initView fills. The activity result starts as
 * 50 and becomes 100 only after a successful save, so a caller can tell a stored signature apart
 * from the back button or any other exit. The static bitmapToBase64 helper does not touch any of
 * the screen's state.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan.signature;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.ralvolio.view.LinePathView;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HandWriteActivity extends BaseActivity {

	private LinePathView lpv_signature_view;

	private Button btn_signature_clear;
	private Button btn_signature_save;
	private Button btn_signature_change_color;
	private Button btn_signature_changewidth;

	private Button btn_back_signature;

	/**
	 * Compresses the bitmap as lossless PNG, where the quality of 100 has no effect, and returns
	 * the bytes as Base64 with default flags, which wrap lines. It returns null for a null bitmap
	 * or when an IOException is caught.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void initData() {

		btn_signature_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is refused when getTouched is false, and the dialog gets a listener that
				// does nothing.
				if (lpv_signature_view.getTouched()) {
					try {
						// Writes to a fixed path with arguments false and 10. Result 100 is set
						// only if save returns without an IOException; otherwise the screen stays
						// open and shows an error dialog.
						lpv_signature_view.save("/sdcard/qm.png", false, 10);
						setResult(100);
						finish();
					} catch (IOException e) {
						e.printStackTrace();
						DialogHelper.showSingleButtonDialog(
								HandWriteActivity.this, "签名保存失败，请重试", null);
					}
				} else {
					DialogHelper.showSingleButtonDialog(
							HandWriteActivity.this, "您还没有签名哦~",
							new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							});
				}
			}
		});

		btn_signature_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lpv_signature_view.clear();
			}
		});

		btn_signature_change_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The colour and width buttons each clear the canvas after changing the pen, so
				// any earlier strokes are discarded.
				lpv_signature_view.setPenColor(Color.WHITE);
				lpv_signature_view.clear();

			}
		});

		btn_signature_changewidth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lpv_signature_view.setPaintWidth(20);
				lpv_signature_view.clear();
			}
		});

		btn_back_signature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the result at the default 50 set in onCreate.
				finish();
			}
		});
	}

	private void initView() {
		lpv_signature_view = (LinePathView) findViewById(R.id.lpv_signature_view);
		btn_signature_clear = (Button) findViewById(R.id.btn_signature_clear);
		btn_signature_save = (Button) findViewById(R.id.btn_signature_save);
		btn_signature_change_color = (Button) findViewById(R.id.btn_signature_change_color);
		btn_signature_changewidth = (Button) findViewById(R.id.btn_signature_changewidth);

		btn_back_signature = (Button) findViewById(R.id.btn_back_signature);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_hand_write_signature);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Default result, overwritten with 100 by a successful save.
		setResult(50);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

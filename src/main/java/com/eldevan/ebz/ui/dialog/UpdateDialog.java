/*
 * Non-cancelable alert for update notes that shows its message in an EditText with a capped
 * height, so the OK area stays on screen. onCreate inflates the layout, stores its views in the
 * public static fields, sets the message and computes the cap. onStart looks the views up again,
 * so after the dialog is stopped and started the statics point at this dialog's views.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;

public class UpdateDialog extends Dialog {
	/**
	 * These fields are static; they refer to the views of the dialog currently shown and are cleared
	 * when that dialog stops.
	 */
	public static RelativeLayout okLayout;
	public static EditText messageView;
	public static Button okButton;
	private View.OnClickListener okListener;
	Activity activity;
	private String message;

	public UpdateDialog(Activity context) {
		super(context, R.style.MyDialog);
		activity = context;
	}

	public void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}
	
	public void setMessage(String msg){
		message = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ebz_pub_alert_dialog_update);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		okLayout = (RelativeLayout) findViewById(R.id.rl_update_ok);
		messageView = (EditText) findViewById(R.id.et_update_msg);
		okButton = (Button) findViewById(R.id.btn_update_ok);
		messageView.setText(message);
		
		// 消息框最高为屏幕高度的2/3减去按钮区域高度
		DisplayMetrics dm1 = new DisplayMetrics();
		// Measuring with UNSPECIFIED gives the OK area its natural height before layout has run.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		okLayout.measure(unspecified, unspecified);
		int height = okLayout.getMeasuredHeight();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm1);
		// Example: a 1920-pixel-tall display and a 150-pixel OK area give 1920*2/3-150 = 1130
		// pixels. Multiplying before dividing leaves integer truncation to the final step.
		int heightDialog = dm1.heightPixels*2/3-height;
		messageView.setMaxHeight(heightDialog);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs.
				dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		okLayout = (RelativeLayout) findViewById(R.id.rl_update_ok);
		messageView = (EditText) findViewById(R.id.et_update_msg);
		okButton = (Button) findViewById(R.id.btn_update_ok);
	}

	@Override
	protected void onStop() {
		super.onStop();
		okLayout = null;
		messageView = null;
		okButton = null;
	}
}

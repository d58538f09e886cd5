/*
 * Holds its message in a field until onCreate builds the views, and show then stretches the window
 * to the full screen with no padding. The close button dismisses it, while touches outside do not.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;

/**
 * 加载指示框: a full-screen spinner with a message and a close button, shown while a task runs.
 */
public class LoadingDialog extends Dialog {

	private String message;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		this.message = context.getString(R.string.pub_try_loading);
	}

	public LoadingDialog(Context context, String message) {
		super(context, R.style.MyDialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_pub_loading_dialog);
		setCanceledOnTouchOutside(false);
		messageView = (TextView) findViewById(R.id.textView1);
		messageView.setText(message);
		((ImageView) findViewById(R.id.imgSpinner)).setImageDrawable(new SpinnerDrawable());
		((Button) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		this.message = message;
		// messageView is null until onCreate has run on the first show, so before that only the
		// field is updated and onCreate applies it.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first call; the attributes are changed after it, so the
		// full-screen size is applied on every show.
		super.show();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);
	}
}

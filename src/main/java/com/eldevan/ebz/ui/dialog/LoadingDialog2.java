/*
 * A full-screen loading dialog that shows a spinner and a message, or a progress count while a
 * batch of policy changes runs. The progress comes from two static fields of the policy step-one
 * screen: the batch total and the list of items still left. Done is the total minus the items
 * left. The text is worked out once in onCreate. Other code can refresh it by sending what == 0 to
 * the static handler. onStart and onStop pass that handler between dialogs so it reaches only the
 * one being shown.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;

/**
 * 加载指示框
 * 
 */
public class LoadingDialog2 extends Dialog {

	private String message;
	private boolean cancelled = false;
	private Button closeButton;
	private ImageView[] spinnerViews = new ImageView[8];
	TextView messageView;

	/**
	 * Static and shared by every instance. Each onStart sets it, so a message sent here updates only
	 * the most recently shown dialog; onStop swaps in a plain handler that drops messages, so the
	 * stopped dialog is not kept and callers can still send.
	 */
	public static Handler handler;

	/**
	 * This dialog's own handler. onStop compares the static field against it to tell whether this
	 * dialog still owns it.
	 */
	private Handler dialogHandler;

	public LoadingDialog2(Context context) {
		super(context, R.style.MyDialog);
		this.message = context.getString(R.string.pub_try_loading);
	}

	public LoadingDialog2(Context context, String message) {
		super(context, R.style.MyDialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ebz_pub_loading_dialog);
		setCanceledOnTouchOutside(false);
		closeButton = (Button) findViewById(R.id.btn_close);
		messageView = (TextView) findViewById(R.id.textView1);
		ImageView imgSpinner = (ImageView) findViewById(R.id.imgSpinner);
		imgSpinner.setImageDrawable(new SpinnerDrawable());
		// Example: a total of 5 with 2 items left shows "(3/5)". A total of 1, or an empty or null
		// list, falls back to the constructor's message.
		final int numberOfAll = PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll;
		if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null && PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size() > 0
				&& numberOfAll != 1) {
			String str = "(" + (numberOfAll - PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size()) + "/" + numberOfAll + ")";
			messageView.setText("保单信息修改中..." + str);
		} else {
			messageView.setText(message + "");
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Overrides dispatchMessage rather than handleMessage. Posted Runnables are therefore
		// never run, and only what == 0 has an effect. Progress is read again from the shared
		// state on each message, so callers update that state before sending.
		handler = dialogHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {

				switch (msg.what) {
				case 0:
					// 批量修改保单信息
					final int numOfAll = PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll;
					if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null && PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size() > 0
							&& numOfAll != 1) {
						String str = "(" + (numOfAll - PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size()) + "/" + numOfAll + ")";
						messageView.setText("保单信息修改中..." + str);
					} else {
						// Unlike onCreate, this branch writes a fixed text and not the
						// constructor's message.
						messageView.setText("正在努力为您加载， 请稍候..." + "");
					}
					break;
				}
			};
		};

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Claims the shared handler again on every show, so the dialog in front receives the
		// updates.
		handler = dialogHandler;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The handler is replaced only if this dialog still owns it, so stopping an older dialog
		// does not cut off a newer one.
		if (handler == dialogHandler) {
			handler = new Handler();
		}
	}

	@Override
	public void show() {
		super.show();

		// Stretches the window to fill the screen. Clearing the decor padding keeps a margin from
		// being drawn around the content.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// 设置窗口高度为充满全屏
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口宽度为充满全屏
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);
	}

}

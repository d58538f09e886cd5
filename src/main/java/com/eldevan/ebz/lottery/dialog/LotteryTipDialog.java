/*
 * A modal dialog whose clickable views all end the hosting activity: the OK view first opens
 * FengongsiApplicationActivity with the name and url given at construction, while the cancel and
 * avatar views only close. Every click ends in closeActivity, which dismisses the dialog and
 * finishes the host. onCreate inflates the layout before looking up views and binding listeners.
 */
package com.eldevan.ebz.lottery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;

/**
 * Tip dialog for lottery
 */
public class LotteryTipDialog extends Dialog {

	private Activity activity;
	private ImageView avatarView;
	private TextView textView;
	private TextView okView;
	private TextView cancelView;
	private String url;
	private String name;

	public LotteryTipDialog(Context context, String url, String name) {
		super(context, R.style.MyDialog);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
		this.url = url;
		this.name = name;
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.ebz_lottery_tip_avatar);
		textView = (TextView) findViewById(R.id.ebz_lottery_tip_text);
		okView = (TextView) findViewById(R.id.ebz_lottery_tip_ok);
		cancelView = (TextView) findViewById(R.id.ebz_lottery_tip_cancel);
	}

	private void configureWindow() {
		// Touches outside the dialog leave it open.
		setCanceledOnTouchOutside(false);
	}

	private void bindListeners() {

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two extras carry the constructor's name and url unchanged to the next
				// screen, and the host is finished right after the launch.
				Intent intent = new Intent(activity, FengongsiApplicationActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("url", url);
				activity.startActivity(intent);
				closeActivity();
			}

		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}

		});
		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.isFinishing()) {
					return;
				}
				closeActivity();
			}
		});
	}

	private void closeActivity() {
		// Once the host is finishing, a further click does nothing, so dismiss and finish run at
		// most once per host.
		if (activity.isFinishing()) {
			return;
		}
		dismiss();
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since findViewById finds nothing without it and
		// bindListeners would then throw on the null views.
		setContentView(R.layout.ebz_lottery_dialog);
		initViews();
		configureWindow();
		bindListeners();
	}

	@Override
	public void show() {
		super.show();
	}
}

/*
 * Shows a lottery tip dialog as soon as the activity is created. onCreate sets the layout and
 * reads a URL and a title from the launching intent. It then builds a LotteryTipDialog from them
 * and shows it only while the activity is still alive.
 */
package com.eldevan.ebz.lottery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.lottery.dialog.LotteryTipDialog;
import com.eldevan.ebz.lottery.model.LotteryBean;

public class LotteryTipActivity extends BaseActivity{

	LotteryBean lotteryBean;

	private String lotteryTitle = "";

	private String lotteryUrl = "";

	LotteryTipDialog dialog = null;

	private void initViews() {
	}

	private void readIntentExtras(){
		lotteryBean = new LotteryBean();
		Intent intent = getIntent();
		// getStringExtra returns null when an extra is absent, so both fields can end up null
		// despite their empty-string defaults.
		lotteryUrl = intent.getStringExtra("lottery_url");
		lotteryTitle = intent.getStringExtra("lottery_title");
	}

	private void showTip(){
		showLotteryDialog();
	}


	private void showLotteryDialog(){
		dialog = new LotteryTipDialog(LotteryTipActivity.this, lotteryUrl, lotteryTitle);
		// isDestroyed only exists from API 17 (JELLY_BEAN_MR1), hence the version check. On older
		// devices the dialog is built but never shown.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&!isFinishing()&&!isDestroyed()){
			dialog.show();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_lottery_tip);
		initViews();
		readIntentExtras();
		// Runs after readIntentExtras because the dialog is built from the URL and title fields it
		// fills.
		showTip();
	}
}

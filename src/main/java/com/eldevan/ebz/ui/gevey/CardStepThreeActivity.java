/*
 * Shows the card name and card number held in the application data from PolicyCache and gives two
 * ways to leave: both buttons finish this screen and broadcast a close request for
 * CardStepOneActivity, and continue then starts a fresh CardStepOneActivity. If no data is cached,
 * the screen finishes before any view is bound.
 */
package com.eldevan.ebz.ui.gevey;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;

/**
 * 点卡投保第三步Activity
 *
 */
public class CardStepThreeActivity extends BaseActivity implements View.OnClickListener{
	
	private Button backButton;//返回按钮
	private Button continueButton;//继续投保
	private TextView cardNameView;//点卡名称
	private TextView cardNumberView;
	/**
	 * Read through PolicyCache.getApplicationData, a different getter from the one step one uses.
	 */
	private ApplicationData cardData;
	
	/**
	 * 获取控件
	 */
	private void initViews(){
		backButton = (Button) findViewById(R.id.stepthree_list_but_back);
		continueButton = (Button) findViewById(R.id.btnContinue);
		cardNameView = (TextView) findViewById(R.id.stepthress_list_textview_cardName);
		// Displays credentials.cardNumber.
		cardNumberView = (TextView) findViewById(R.id.stepthress_list_textview_password);
		
		backButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnContinue:
			// The order is finish, then close the existing step one, then start a new step one, so
			// continuing begins again from a fresh first step.
			finish();
			IntentHelper.sendCloseActivityBroadcast(CardStepThreeActivity.this,CardStepOneActivity.class);
			startActivity(new Intent(this, CardStepOneActivity.class));
			break;
		case R.id.stepthree_list_but_back:
			finish();
			IntentHelper.sendCloseActivityBroadcast(CardStepThreeActivity.this,CardStepOneActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_active_card_step3);
		cardData = PolicyCache.getApplicationData();
		
		if(cardData==null){
			// Finishing here leaves the views unbound, and no text is set.
			finish();
		}else{
		initViews();

		cardNameView.setText(cardData.detail.cardName);
		cardNumberView.setText(cardData.credentials.cardNumber);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without the superclass handling, so the buttons are the way to
		// leave this screen.
		return false;
	}

}

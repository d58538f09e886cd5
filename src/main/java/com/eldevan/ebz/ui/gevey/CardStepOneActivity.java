/*
 * Collects an activation-card number and password through a custom on-screen keyboard, checks them
 * and starts a card query task, then turns a successful query response into card details and opens
 * the clause screen. The ApplicationData held in cardData is shared state: onCreate gets it from
 * PolicyCache, the Next click resets its parts and stores the credentials, and showCardInfo fills
 * its detail from the response. The keyboardShown flag is shared between the two field touch
 * listeners, the Next button and the back key, and decides whether back only hides the keyboard or
 * finishes the screen.
 */
package com.eldevan.ebz.ui.gevey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.biz.task.CardInfoQueryTask;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点卡投保第一步Activity
 *
 */
public class CardStepOneActivity extends BaseActivity{
	
	private EditText cardNumberEdit;
	
	//下一步按钮以及自定义键盘
	private Button nextButton;
	/**
	 * Password input; Next needs it to be non-empty, and no other rule is applied to it.
	 */
	private EditText passwordEdit;
	/**
	 * Replaced on every touch of either field, so it always refers to the keyboard of the field
	 * touched last, which is the one hidden by Next or back.
	 */
	private SafeKeyboard keyboardHelper;
	/**
	 * Set by a touch on either field and cleared by Next or the first back press.
	 */
	private boolean keyboardShown;
	
	private View includeView;
	/**
	 * Shared card data, used only once Next is pressed or showCardInfo runs.
	 */
	private ApplicationData cardData;

	private Context context;
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_active_card_step1);
		super.onCreate(savedInstanceState);
		includeView = findViewById(R.id.include_active_card);
		includeView.setVisibility(View.VISIBLE);
		activity = this;
		context = this;
		
		bindViews();
		setupInputs();
		setupNextButton();
		
		cardData = PolicyCache.obtainCardData();
	}

	/**
	 * 获取控件
	 * 
	 */
	private void bindViews() {
		nextButton = (Button) findViewById(R.id.stepone_list_but_next);// 下一步
		cardNumberEdit = (EditText) findViewById(R.id.stepone_list_edittext_codenumber);// 卡号
		passwordEdit = (EditText) findViewById(R.id.stepone_list_edittext_password);//密码
	}
	/**
	 * 初始化键盘
	 * 
	 */
	private void setupInputs() {
		
		// This instance is overwritten by the password field's keyboard before any touch happens,
		// so until a touch, keyboardHelper refers to the password field's keyboard.
		keyboardHelper = new SafeKeyboard(activity, context, cardNumberEdit);
		
		cardNumberEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		cardNumberEdit.setTextIsSelectable(true);
		cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The input type is saved here and put back after show(), so the field keeps
					// the type it had before the touch.
					int inType = cardNumberEdit.getInputType();
					keyboardHelper = new SafeKeyboard(activity, context, cardNumberEdit);
					keyboardHelper.configure(false, true, false, 0);
					keyboardHelper.show();
					keyboardShown = true;
					cardNumberEdit.setInputType(inType);
				
					keyboardHelper.showing = true;
				}
				// Returning false does not consume the touch, so the EditText still handles it as
				// well.
				return false;
			}
		});
		
		keyboardHelper = new SafeKeyboard(activity, context, passwordEdit);
		passwordEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		passwordEdit.setTextIsSelectable(true);
		passwordEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = passwordEdit.getInputType();
					
					keyboardHelper = new SafeKeyboard(activity, context, passwordEdit);
					keyboardHelper.configure(false, true, false, 0);
					keyboardHelper.show();
					keyboardShown = true;
					passwordEdit.setInputType(inType);
					
					keyboardHelper.showing = true;
				}
				return false;
			}
		});
	}
	
	/**
	 * 获取点击下一步的动作
	 * 
	 */
	private void setupNextButton(){
		
		nextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// keyboardShown is cleared with this hide, so the next back press finishes the
				// activity.
				keyboardHelper.hide();
				keyboardShown = false;
				if(cardNumberEdit.getText().toString().length() > 0 &&
						passwordEdit.getText().toString().length() > 0){
					// Only the length is checked: a 15-character number shows this tip, while any
					// 16-character entry goes on to the query.
					if(cardNumberEdit.getText().toString().length() != 16){
						Toaster.showTip(CardStepOneActivity.this, "请输入有效的16位数字激活卡卡号", Toaster.TipType.WRONG);
					}
					else {
						// New objects are made for each query, so clause links appended in
						// showCardInfo start from an empty detail, and the form from an empty
						// proposal, rather than a previous card's.
						cardData.credentials = new ApplicationData.CardCredentials();
						cardData.detail = new ApplicationData.CardDetail();
						cardData.proposal = new ApplicationData.Proposal();
						
						// The credentials are stored on the shared cardData before the task is
						// created and started.
						cardData.credentials.cardNumber=cardNumberEdit.getText().toString();
						cardData.credentials.password=passwordEdit.getText().toString();
						CardInfoQueryTask task = new CardInfoQueryTask(CardStepOneActivity.this);
        				task.execute();
					}
					
				}else {
					Toaster.showTip(CardStepOneActivity.this, R.string.valid_cardno_and_pwd, Toaster.TipType.WRONG);
				}
			}
			
		});	
	}
	
	/**
	 * 跳转到点卡的界面
	 */
	@SuppressWarnings({"deprecation", "unchecked"})
	public void showCardInfo(ResponseResult result){
		// A null result is reported as a network error, and an unsuccessful one with the server's
		// message.
		if(result!=null && result.isSuccess()){
			Map<String, Object> infos = result.getData();	
			
			cardData.detail.cardName = (String)infos.get("cardName");
			 
			// A successful response is expected to carry a cardClause map holding a tip and a
			// clauses list; both are cast without checks.
			Map<String, Object> cardClause = (Map<String, Object>)infos.get("cardClause");
			cardData.detail.tip = (String) cardClause.get("tip");
			List<Map<String, Object>> list = (List<Map<String, Object>>)cardClause.get("clauses");
		
			// Each clause map becomes one ClauseLink appended in response order. For example,
			// three entries add three links to the detail emptied on the last Next click.
			for(int i = 0; i <list.size();i++){
				ApplicationData.ClauseLink link = new ApplicationData.ClauseLink();
				// Each list entry must be a HashMap for this cast to succeed.
				String url = (String)((HashMap<String, Object>)list.get(i)).get("link");
				String name = (String)((HashMap<String, Object>)list.get(i)).get("name");
				link.link = url;
				link.name = name;
				cardData.detail.clauses.add(link);
			}
			cardData.detail.effectiveDateRange = (String) infos.get("effectiveDateRange");
			cardData.detail.effectiveDateInterval = (String) infos.get("effectiveDateInterval");
			cardData.detail.effectiveType = (String) infos.get("effectiveType");
			cardData.detail.effectiveDate = (String) infos.get("effectiveDate");
			cardData.detail.expireDate = (String) infos.get("expireDate");
			
			cardData.detail.isBen = (String) infos.get("isBen");
			cardData.detail.isMinor = (String) infos.get("isMinor");
			
			// The age limits are kept as the string maps received, with no conversion.
			cardData.detail.maxHolderAge = (Map<String, String>) infos.get("maxHolderAge");
			cardData.detail.maxInsuredAge = (Map<String, String>) infos.get("maxInsuredAge");
			cardData.detail.maxInsuredCount = (String) infos.get("maxInsuredCount");
			
			cardData.detail.minHolderAge= (Map<String, String>)infos.get("minHolderAge");
			cardData.detail.minInsuredAge= (Map<String, String>)infos.get("minInsuredAge");
			
			startActivity(new Intent(CardStepOneActivity.this,CardClauseActivity.class));
			// The SDK string is parsed to an int, and the fade transition is only applied on API
			// level 5 or higher.
			if(Integer.valueOf(Build.VERSION.SDK) >= 5){
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}else{
			if (result == null)
				Toaster.showTip(CardStepOneActivity.this, AppSession.getInstance().getString(R.string.pub_network_error), Toaster.TipType.WRONG);
			else
				Toaster.showTip(CardStepOneActivity.this, result.getMessage(), Toaster.TipType.WRONG);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the keyboard up, back only hides it and returns false without finishing; the
			// next back press then finishes the activity.
			if (keyboardShown) {
				keyboardShown = false;
				keyboardHelper.hide();
				return false;
			}
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
}

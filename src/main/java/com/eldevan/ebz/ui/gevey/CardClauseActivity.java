/*
 * Shows the card name, a tip and one row per clause, all read from the cached application detail.
 * Tapping a clause row sends an ACTION_VIEW intent for that clause's link. Confirm opens
 * CardStepTwoActivity with a slide transition and closes this screen, and the end button just
 * closes it.
 */
package com.eldevan.ebz.ui.gevey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 卡片条款界面。
 *
 */
public class CardClauseActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout linearLayoutClauses;
	private TextView textViewCardName;
	private Button butxianque,butEnd;
	private TextView tip;
	private ApplicationData cardInfo;
	
	/**
	 * 初始化Views。
	 */
	private void initViews(){
		linearLayoutClauses = (LinearLayout) findViewById(R.id.cardclause_list_linearlayout);
		textViewCardName = (TextView) findViewById(R.id.cardclause_list_textview_cardname);
		tip  = (TextView) findViewById(R.id.cardclause_list_tip);
		butEnd = (Button) findViewById(R.id.cardclause_list_but_end);
		butxianque = (Button) findViewById(R.id.cardclause_list_but_yes);
		butxianque.setOnClickListener(this);
		butEnd.setOnClickListener(this);
	}
	
	/**
	 * 添加条款项。
	 * @param index 条款索引。
	 */
	private void addClauseItem(final int index){
		LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_cardclause_list_clausesitem, null);
		TextView tvClause = (TextView) item.findViewById(R.id.textivew_clauses);
		ImageView line = (ImageView) item.findViewById(R.id.line);
		// The first row hides its line image, so only rows after it show one.
		if(index==0){
			line.setVisibility(View.GONE);
		}
		tvClause.setText(cardInfo.detail.clauses.get(index).name);
		// index is final, so each row's listener opens the link of its own clause.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setData(Uri.parse(cardInfo.detail.clauses.get(index).link)); 
				intent.setAction("android.intent.action.VIEW");
				CardClauseActivity.this.startActivity(intent);
			}
		});
		linearLayoutClauses.addView(item);
		linearLayoutClauses.requestLayout();
	}
	
	/**
	 * 填写卡片信息。
	 */
	private void fillCardInfo(){
		textViewCardName.setText(cardInfo.detail.cardName);
		tip.setText(cardInfo.detail.tip);
		// Rows are added in list order; an empty clause list leaves the container empty.
		for(int i=0;i<cardInfo.detail.clauses.size();i++){
			addClauseItem(i);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cardclause_list_but_yes:
				Intent it = new Intent(CardClauseActivity.this,CardStepTwoActivity.class);
				startActivity(it);
				// The SDK string is parsed as an int, and the slide animation is set only on API
				// level 5 or higher, right after startActivity and before finish.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					CardClauseActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				}
				CardClauseActivity.this.finish();
				break;
			case R.id.cardclause_list_but_end:
				CardClauseActivity.this.finish();
				break;
		}
	}
	
	/**
	 * 页面初始化函数。
	 * @param savedInstanceState 状态信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_cardclause_list);
		super.onCreate(savedInstanceState);
		cardInfo = PolicyCache.getApplicationData();
		// Every view fill reads cardInfo.detail, so without cached data the screen closes before
		// initViews runs.
		if(cardInfo==null){
			finish();
		}else{
			initViews();
			fillCardInfo();
		}
	}
}

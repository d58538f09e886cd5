/*
 * Hosts two tabs, each running an activity through its Intent, and swaps the title text and the
 * left and right tab backgrounds when the selected tab changes. addTab inflates each indicator and
 * keeps its container view in leftBtn or rightBtn, which the tab-change listener restyles later.
 * Both tabs must therefore be added before any tab switch. The TabHost is also kept in a public
 * static field.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseTabActivity;

/**
 * 理赔查询模块，主入口，使用选项卡分割显示
 */
public class ClaimActivityGroup extends BaseTabActivity {

	public static TabHost tabHost;
	private View leftBtn;
	private View rightBtn;
	private TextView claim_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_claim_manager_activity);
		
		
		claim_title = (TextView)this.findViewById(R.id.claim_title);
		
		View btn_back = this.findViewById(R.id.btn_back);
		if(btn_back!=null){
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		tabHost = this.getTabHost();
		addTab("我的理赔查询", "left", new Intent(this,MyClaimServeActivity.class));
		addTab("其它理赔查询", "right", new Intent(this,ClaimServeActivity.class));
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabid) { 
				if("left".equals(tabid)){
					claim_title.setText("我的理赔查询");
					leftBtn.setBackgroundResource(R.drawable.change_left_1);
					rightBtn.setBackgroundResource(R.drawable.change_right_0);
				}else if("right".equals(tabid)){
					claim_title.setText("其它理赔查询");
					rightBtn.setBackgroundResource(R.drawable.change_right_1);
					leftBtn.setBackgroundResource(R.drawable.change_left_0);
				}
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Uses the static tabHost, so it must run after that field is assigned in onCreate. Any tag
	 * other than "left" counts as the right tab; the left tab starts with its selected background
	 * and the right with its unselected one.
	 */
	private void addTab(String labelId, String tag, Intent intent) {  
		View tabIndicator = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.ebz_policy_detail_tab_button,null);
		TextView title = (TextView) tabIndicator.findViewById(R.id.text);  
		title.setText(labelId);
		if(tag.equals("left")){
			leftBtn = tabIndicator.findViewById(R.id.tab_container);
			leftBtn.setBackgroundResource(R.drawable.change_left_1);
		}else{
			rightBtn = tabIndicator.findViewById(R.id.tab_container);
			rightBtn.setBackgroundResource(R.drawable.change_right_0);
		}
		
		TabHost.TabSpec tabspec = tabHost.newTabSpec(tag).setIndicator(tabIndicator).setContent(intent);  
		tabHost.addTab(tabspec);  
	}
}

/*
 * Hosts the binding tab and the deletion tab, switched by two radio buttons that the code keeps in
 * step with the TabHost by hand. It owns a static map of pending policies that other screens read
 * through getAllPol. The map is cleared when this screen is created and when it is destroyed, so
 * its contents live only while the screen is open. bottomViewSetCount shows the map's size next to
 * a count supplied by the caller.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;

import java.util.HashMap;

/**
 * @description:将管理保单中添加和删除的Activity统一在一起
 */
public class PolicyOperationActivity extends TabActivity implements android.view.View.OnClickListener {

	/**
	 * 所有等待处理的保单:用于绑定保单以及删除保单;
	 */
	private static HashMap<String, PolicyInfo> allPol = new HashMap<String, PolicyInfo>();
	
	/**
	 * Returns the live shared map rather than a copy, so callers that change it change the state
	 * every screen sees.
	 */
	public static HashMap<String, PolicyInfo> getAllPol() {
		return allPol;
	}

	/**
	 * Replaces the shared map; the clears in onCreate and onDestroy act on whichever map was set
	 * last.
	 */
	public static void setAllPol(HashMap<String, PolicyInfo> allPol) {
		PolicyOperationActivity.allPol = allPol;
	}

	private TabHost tabHost;
	
	private RadioButton rb_tab1;
	private RadioButton rb_tab2; 
	
	private TextView allPolTxt;
	private TextView bindingPolTxt;
	 
	private void init() {
		tabHost = getTabHost();
		rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
		rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);
		
		allPolTxt = (TextView) findViewById(R.id.allpol);
		bindingPolTxt = (TextView) findViewById(R.id.bindingpol);
		 
	}
	
	/**
	 * 更新底部保单数量的显示
	 * */
	public void bottomViewSetCount (int bindingPolCount) {
		
		// setAllPol can store null, so the counts are left unchanged in that case.
		if(getAllPol() == null) {
			return;
		}
		
		int allPolCount = getAllPol().size(); 
		
		// For example, 5 pending policies and an argument of 2 display "5" and "2".
		allPolTxt.setText(allPolCount+"");		 
		bindingPolTxt.setText(bindingPolCount+"");		 
	 	
	}
	
	/**
	 * 按键事件:关闭页面
	 * */
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only Back closes the screen, once, when the key is released.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// The screen closes only when Back is released, and the event is still passed to super
			// afterwards.
			finish();
			AnimationUtil.overridePopTransition(this);
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void initRadios() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policyoperation_list);
		super.onCreate(savedInstanceState);
		
		// Clears pending policies from an earlier visit before the tab activities start.
		allPol.clear();

		init();
		
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1") 
						.setContent(new Intent(this, PolicyTabBindingActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab4")
				       .setContent(new Intent(this, PolicyTabDelActivity.class)));
		 
		// Showing tab 1 first makes the host build the deletion tab before tab 0 becomes the
		// visible one.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);
		rb_tab1.setChecked(true);
		rb_tab2.setChecked(false); 

		rb_tab1.setOnClickListener(this);
		rb_tab2.setOnClickListener(this);
		 
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AnimationUtil.overridePopTransition(PolicyOperationActivity.this);
			}
		});
	}
	 
	@Override
	public void onClick(View v) {
		// The radio buttons are not wired to the TabHost, so each click sets both buttons and the
		// current tab.
		if (v.getId() == R.id.rb_tab1) {
			rb_tab1.setChecked(true);
			rb_tab2.setChecked(false);
			tabHost.setCurrentTab(0);
		} else if (v.getId() == R.id.rb_tab2) {
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(true);
			tabHost.setCurrentTab(1);
		}
		 
	}

	private void initView() {
		
	}
	
	@Override
	protected void onDestroy() {
		// Empties the shared map so no pending policies outlive this screen.
		allPol.clear();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

}

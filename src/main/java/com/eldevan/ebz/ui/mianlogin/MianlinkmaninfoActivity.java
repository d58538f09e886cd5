/*
 * Shows a contact-information screen in the no-login flow. onCreate sets the layout, then
 * initComponent finds the detail button and reads the contact and policy values passed in the
 * launching Intent, and initevent wires the buttons. The back button finishes this screen, and the
 * detail button opens MianlinkmaninfoCodeActivity with an Intent that carries no extras.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 免登联系人信息维护
 *
 */
public class MianlinkmaninfoActivity extends BaseActivity {
	
	//查看详情
	Button btn_change;

	/**
	 * 初始化控件
	 */
	private void initComponent(){
		// The detail button has the id mtnhldcustinfo_btn_ok in the layout, and it must be found
		// here because initevent calls setOnClickListener on it.
		btn_change = (Button) findViewById(R.id.mtnhldcustinfo_btn_ok);
		
		Intent intent = getIntent();
		String mobile = intent.getStringExtra("psnMobile");
		String email = intent.getStringExtra("email");
		String cost = intent.getStringExtra("contactPostCode");
		String contactAddress = intent.getStringExtra("contactAddress");
		String province = intent.getStringExtra("province");
		String city = intent.getStringExtra("city");
		String county = intent.getStringExtra("county");
		String town = intent.getStringExtra("town");
		String village = intent.getStringExtra("village");
		String home = intent.getStringExtra("home");
		String contactTel = intent.getStringExtra("contactTel");
		
		String polName = intent.getStringExtra("polName");
		String polNo= intent.getStringExtra("polNo");
		String activeDate = intent.getStringExtra("activeDate");
		String polStatus = intent.getStringExtra("polStatus");
		String mobilet  = intent.getStringExtra("mobile");
		String branchNo = intent.getStringExtra("branchNo");
	}
	
	
	/**
	 * 事件监听
	 */
	private void initevent(){
		//返回按钮
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Finishing removes this screen, so the previous activity in the task shows again.
				finish();
			}
		});
		
		//查看详情按钮
		btn_change.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(MianlinkmaninfoActivity.this, MianlinkmaninfoCodeActivity.class);
				MianlinkmaninfoActivity.this.startActivity(mainIntent);
			}	
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_mianlinkmaninfo_activity);
		// initComponent must run before initevent, which uses btn_change.
		initComponent();
		initevent();
		
	}
}

/*
 * Offers life-cover analysis for oneself or for others, each path guarded by a confirm dialog. The
 * self button first runs PolicyQueryCallbackTask with 1 and "Q". A successful result then checks
 * the session's identity flag: "N" offers identity authentication, and any other value shows a
 * consent dialog that opens PolicySafeAnalyzeSelfWebActivity. The others button goes straight to
 * the consent dialog and PolicySafeAnalyzeOtherWebActivity. onCreate also requests storage read
 * permission under request code 300. A denial then offers the app settings page or closes the
 * screen.
 */
package com.eldevan.ebz.ui.policy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask.ResultListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

public class PolicySafeAnalyzeActivity extends BaseActivity  
{

	/**
	 * Both buttons are looked up in initView, so they are set only after setContentView has run in
	 * onCreate.
	 */
	private Button btn_selfpolicyanalyze,btn_otherspolicyanalyze;
	private void initView() 
	{
		btn_selfpolicyanalyze = (Button)findViewById(R.id.btn_selfpolicyanalyze);
		btn_otherspolicyanalyze = (Button)findViewById(R.id.btn_otherspolicyanalyze);
		
		
		btn_selfpolicyanalyze.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				task();
			}

			private void task() {
				// The listener gets the whole result; the argument 1 and the type "Q" are passed
				// to the task unchanged.
				new PolicyQueryCallbackTask(PolicySafeAnalyzeActivity.this, 1, "Q",new ResultListener() {
					
					@Override
					public void result(ResponseResult result) {
						// A null result means no response came back, so a generic network-error
						// tip is shown.
						if (result == null) {
							Toaster.showTip(PolicySafeAnalyzeActivity.this, R.string.pub_network_error, TipType.WRONG);
						} else if (result.isSuccess() && result!=null) {
							checkIfAuth();
						} else {
							
							// Only the exact code "ERR-BLACKLIST" shows the server message in a
							// titled dialog with an empty listener; every other failure shows it
							// as a tip.
							if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
								DialogHelper.showTitledDialog(PolicySafeAnalyzeActivity.this, result.getErrorMessage(), new OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								}, "确定");
							}else {
							Toaster.showTip(PolicySafeAnalyzeActivity.this, result.getErrorMessage(), TipType.WRONG);
							}
						}
					}
				
				}).execute();
			}

			private void checkIfAuth() {
				// Only the exact value "N" leads to the authentication prompt; null or any other
				// flag goes to the consent dialog.
				if ("N".equals(AppSession.getInstance().getIdentityFlag())) {
					DialogHelper.showCustomConfirmDialog(PolicySafeAnalyzeActivity.this, "您尚未进行身份认证", new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							Intent intent = new Intent(PolicySafeAnalyzeActivity.this,IdentityAuthenticationChoiceActivity.class);
							startActivity(intent);
						}
					}, null, "身份认证", "下次再说");
			}else{
				DialogHelper.showCustomConfirmDialog(PolicySafeAnalyzeActivity.this, "您填写的信息将仅用于测算用户寿险保障情况。", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PolicySafeAnalyzeActivity.this,PolicySafeAnalyzeSelfWebActivity.class);
						startActivity(intent);
					}
				}, null, "同意", "不同意");
			}
			}
		});
		
		btn_otherspolicyanalyze.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogHelper.showCustomConfirmDialog(PolicySafeAnalyzeActivity.this, "您填写的信息将仅用于测算用户寿险保障情况。", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PolicySafeAnalyzeActivity.this,PolicySafeAnalyzeOtherWebActivity.class);
						startActivity(intent);
					}
				}, null, "同意", "不同意");
					}
		});
	}
	/* 权限提示 */
	private void openPermissions() {
			// The request is made only when the permission is not yet granted, so a user who
			// already granted it sees no prompt.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
			} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.ebz_policy_safe_analyze);

		super.onCreate(savedInstanceState);
		
		// The permission request does not block, so initView runs and the buttons work whatever
		// the user answers.
		openPermissions();
		initView();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 300:
				// An empty grantResults array, as happens when the request is cancelled, shows
				// nothing; only an explicit denial of the first permission shows the dialog.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					DialogHelper.showConfirmDialog(this, "示例应用需要您开启权限：设置->权限管理->示例应用->存储权限", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									//启动系统中的应用详情，此时需要传递一个Uri参数
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									// A "package:" URI built from this app's package name makes
									// the settings screen open on this app's details.
									intent.setData(Uri.parse("package:" + getPackageName()));
									startActivity(intent);
								}
							},new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Choosing not to open settings closes the screen.
									PolicySafeAnalyzeActivity.this.finish();
								}
							});
				}
				break;
		}
	}


}

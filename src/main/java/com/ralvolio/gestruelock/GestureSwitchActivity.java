/*
 * Shows and changes the gesture unlock setting. The switch reads as on only when a gesture is
 * stored and the account number it was bound to (gesture_userecno) equals the current ecNo,
 * ignoring case. A tap either clears the stored gesture keys after a confirmation or opens
 * GestureActivity in Set or Edit mode. When that screen returns, the gesture and its bound account
 * are read again and the switch is redrawn.
 */
package com.ralvolio.gestruelock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.datastore.prefs.PreferenceStore;

public class GestureSwitchActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private ImageView switchView;
	private String gesturePassword;
	/**
	 * Account number the stored gesture belongs to; curEcNo is the account logged in now.
	 */
	private String userEcNo;
	private String curEcNo;
	private RelativeLayout editLayout;
	private PreferenceStore store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_switch);

		// 初始化页面元素
		findView();

		// 设置状态
		initData();
	}

	/**
	 * 初始化页面元素
	 */
	private void findView() {
		backButton = (Button) findViewById(R.id.gestureswitch_btn_back);
		switchView = (ImageView) findViewById(R.id.gesture_iv_switch);
		editLayout = (RelativeLayout) findViewById(R.id.gesture_rl_edit);
		backButton.setOnClickListener(this);
		switchView.setOnClickListener(this);
		editLayout.setOnClickListener(this);
	}

	/**
	 * 设置状态
	 */
	private void initData() {
		store = new PreferenceStore(this);
		gesturePassword = store.getString("gesture_inputode", "");
		userEcNo = store.getString("gesture_userecno", "");
		// The current ecNo is read only here; onActivityResult rereads the gesture and bound
		// account but not this value.
		curEcNo = store.getString("ecNo", "");
		refreshSwitch();
	}

	/**
	 * 设置开关状态
	 */
	private void refreshSwitch() {
		if (!TextUtils.isEmpty(gesturePassword)
				&& curEcNo.equalsIgnoreCase(userEcNo)) {
			// 开启，可更新手势
			switchView.setBackgroundResource(R.drawable.switch_on);
			editLayout.setVisibility(View.VISIBLE);
		} else {
			// 此时关闭
			switchView.setBackgroundResource(R.drawable.switch_off);
			editLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gestureswitch_btn_back:
			finish();
			break;
		case R.id.gesture_iv_switch:
			onSwitchClicked();
			break;
		case R.id.gesture_rl_edit:
			openGestureScreen(GestureActivity.GestureMode.Edit);
			break;
		default:
			break;
		}

	}

	private void onSwitchClicked() {
		// A gesture bound to another account is cleared and set again after confirmation. The
		// user's own gesture can be turned off after confirmation. With no gesture stored, setup
		// opens directly.
		if (!TextUtils.isEmpty(gesturePassword)
				&& !curEcNo.equalsIgnoreCase(userEcNo)) {
			// 解绑重新设置
			DialogHelper.showConfirm(this,
					"该设备已与其他账户手势密码绑定  是否解绑重新设置",
					null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearGesture();
							openGestureScreen(GestureActivity.GestureMode.Set);
						}
					}, "否", "是");
		} else if (!TextUtils.isEmpty(gesturePassword)
				&& curEcNo.equalsIgnoreCase(userEcNo)) {
			// 此时关闭
			DialogHelper.showConfirm(this, "确定关闭手势解锁", null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearGesture();
							// The switch is redrawn directly; refreshSwitch would give the same
							// result, because clearGesture has emptied gesturePassword.
							switchView.setBackgroundResource(R.drawable.switch_off);
							editLayout.setVisibility(View.GONE);
						}
					}, "取消", "关闭");
		} else {
			// 添加手势
			openGestureScreen(GestureActivity.GestureMode.Set);
		}
	}

	private void openGestureScreen(GestureActivity.GestureMode mode) {
		Intent setGes = new Intent(this, GestureActivity.class);
		setGes.putExtra("gesture_mode", mode);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(setGes, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The stores are reread for any result code, so a cancelled screen also leaves the switch
		// matching what is saved.
		if (requestCode == 1) {// 手势设置状态
			gesturePassword = store.getString("gesture_inputode", "");
			userEcNo = store.getString("gesture_userecno", "");
			refreshSwitch();
		}
	}

	/**
	 * 清除手势登录的相关存储信息
	 */
	private void clearGesture() {
		// Clears the cached fields and the five gesture keys together, so refreshSwitch and later
		// logins see no gesture.
		gesturePassword = "";
		userEcNo = "";
		store.remove("gesture_inputode");
		store.remove("gesture_useraccount");
		store.remove("gesture_userecno");
		store.remove("gesture_username");
		store.remove("gesture_userpwd");
	}

}

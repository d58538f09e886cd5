/*
 * Collects a policy number or an application number, typed in or filled from a scan, and checks it
 * with the server before opening step two. Two tabs switch the number kind kept in pol1OrPol2, and
 * that kind decides both the prompt and the type code that is sent. The scan button starts
 * TwoDimensionCode with request code 1, and onActivityResult copies the returned text into the
 * same field. Pressing next runs AddStepOneTask. On success it forwards the number and the
 * server's polType to PolicyAddStepTwoActivity.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.task.AddStepOneTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;

public class PolicyAddActivity extends BaseActivity implements
		View.OnClickListener {

	private Button buttonMa;
	private TextView textViewName;
	private EditText editTextPol;
	private TextView textViewPol1;
	private TextView textViewPol2;
	private Button buttonNext;
	// 号码类型 0==保单号 1==投保单号
	private int pol1OrPol2 = 0;

	/**
	 * Binds the views of ebz_policy_add_list and routes all four clickable views to this
	 * activity's onClick, so it has to run after setContentView.
	 */
	private void init() {
		buttonMa = (Button) findViewById(R.id.policy_add_list_but_ma);
		textViewName = (TextView) findViewById(R.id.policy_add_list_textview_polname);
		editTextPol = (EditText) findViewById(R.id.policy_add_list_edit_pol);
		textViewPol1 = (TextView) findViewById(R.id.policy_add_list_textview_pol1);
		textViewPol2 = (TextView) findViewById(R.id.policy_add_list_textview_pol2);
		buttonNext = (Button) findViewById(R.id.policy_add_list_but_next);

		textViewPol1.setOnClickListener(this);
		textViewPol2.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		buttonMa.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when the scanner is started in onClick; results for any
		// other code are ignored.
		switch (requestCode) {
		case 1:
			// A cancelled scan can return no intent or no "quickmark" extra, and in that case the
			// field keeps its current text.
			if (data != null&&data.getStringExtra("quickmark")!=null) {
				String code = data.getStringExtra("quickmark");
				editTextPol.setText(code);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 扫描按钮，文本框选择按钮，下一步按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// pol1对应保单号 pol2对应投保单号
		case R.id.policy_add_list_textview_pol1:
			// Switching tabs swaps the highlighted backgrounds, relabels the field and clears it,
			// so a number typed for one kind is not sent as the other.
			textViewPol1.setBackgroundResource(R.drawable.change_left_1);
			textViewPol2.setBackgroundResource(R.drawable.change_right_0);
			textViewName.setText("保单号");
			editTextPol.setText("");
			pol1OrPol2 = 0;
			break;
		case R.id.policy_add_list_textview_pol2:
			textViewPol1.setBackgroundResource(R.drawable.change_left_0);
			textViewPol2.setBackgroundResource(R.drawable.change_right_1);
			textViewName.setText("投保单号");
			editTextPol.setText("");
			pol1OrPol2 = 1;
			break;
		// 扫码按钮, 扫描结果在onActivityResult中回填
		case R.id.policy_add_list_but_ma:
			// The extra marks this screen as the caller; the scanned text comes back under the
			// "quickmark" extra.
			Intent intent = new Intent(this, TwoDimensionCode.class);
			intent.putExtra("PolicyAddActivity", "PolicyAddActivity");
			startActivityForResult(intent, 1);
			break;
		// 下一步: 查询保单类型后进入第二步
		case R.id.policy_add_list_but_next:
			// Only an empty field is rejected here; any non-empty text is left for the server to
			// check.
			if (editTextPol.getText().toString().length() > 0) {
				final String polNo = editTextPol.getText().toString();
				AddStepOneTask.AddStepOneListener asoListener = new AddStepOneTask.AddStepOneListener() {
					@Override
					public void result(ResponseResult result) {
						// A null result means no response arrived and is shown as a network error;
						// a failed result shows the server's own message.
						if (result != null && result.isSuccess()) {
							String polType = (String) result.getData().get(
									"polType");
							// polNo is the number read from the field when the task started, so
							// text edited in between does not reach step two.
							startActivity(new Intent(PolicyAddActivity.this,
									PolicyAddStepTwoActivity.class).putExtra(
									"polNo", polNo)
									.putExtra("polType", polType));
						} else if (result != null) {
							Toaster.showTip(PolicyAddActivity.this,
									result.getErrorMessage(), Toaster.TipType.WRONG);
						} else {
							Toaster.showTip(PolicyAddActivity.this,
									R.string.pub_network_error, Toaster.TipType.WRONG);
						}
					}
				};
				AddStepOneTask task = new AddStepOneTask(this, asoListener);
				// The user's state value is the third argument, followed by two empty arguments;
				// the second argument is "1" for a policy number and "2" for an application
				// number.
				String userId = AppSession.getCurrentUser().getState();
				task.execute(new String[] { 
						/* 保单号 */editTextPol.getText().toString(),
						/* 1保单 2投保单 */(pol1OrPol2 == 0 ? "1" : "2"), 
						userId,"",""});
			} else {
				// The prompt names the number kind of the tab that is currently selected.
				Toaster.showTip(
						this,
						"请填写" + (pol1OrPol2 == 0 ? "保单号" : "投保单号"),
						Toaster.TipType.WRONG);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_add_list);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Handles a step-one response like the listener in onClick, but it reads the number from the
	 * field when the response arrives and reports a null result with its own failure text.
	 */
	public void onServerResponse(ResponseResult result) {
		if (result != null && result.isSuccess()) {
			String polType = (String) result.getData().get("polType");
			startActivity(new Intent(this, PolicyAddStepTwoActivity.class)
					.putExtra("polNo", editTextPol.getText().toString())
					.putExtra("polType", polType));
		} else if (result != null) {
			Toaster.showTip(this, result.getErrorMessage(), Toaster.TipType.WRONG);
		} else
		{
			Toaster.showTip(this, "保单列表加载失败", Toaster.TipType.WRONG);
		}

	}
}

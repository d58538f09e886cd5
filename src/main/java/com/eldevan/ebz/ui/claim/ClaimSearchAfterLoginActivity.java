/*
 * Lets a logged-in user look up claim reports in one of two modes, chosen by which panel is
 * visible: by insured person with a date range, or by claim report number. initViews wires the
 * pickers that fill the read-only fields, and bindClickListeners switches panels and handles the
 * OK button. validateInput copies the field text into the string fields, which the OK handler then
 * puts into the intent. Person mode opens ClaimAfterLoginByOpsnActviity with the chosen insured
 * person's details, and number mode opens ClaimInforQueryActivity with flag 1.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionNameDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

/**
 *模块名：理赔报案信息查询----登陆后
 */
public class ClaimSearchAfterLoginActivity extends BaseActivity {

	/**
	 * Written only by the person-tab insured picker. The person-tab query reads sex,
	 * birthday and ID type/number from it.
	 */
	private InsuredPerson selectedInsured ;// 选择的被保人
	/**
	 * opsnLayout holds the person-mode inputs and claimLayout the number-mode inputs; whichever is
	 * visible decides how validateInput and the OK button behave.
	 */
	private LinearLayout opsnLayout, claimLayout;
	/**
	 * Snapshots of the field text, written by validateInput and read by the OK handler right after
	 * validateInput returns true.
	 */
	private String startDate, endDate, insuredName, claimNo, claimOpsnName;
	private EditText claimNoInput;
	private TextView opsnNameView, claimNoView, startDateView, endDateView,
			insuredNameView, claimOpsnNameView;

	/**
	 * 初始化UI
	 */
	private void initViews() {



		// These click handlers read insuredNameView, startDateView and endDateView, which are
		// assigned further down in this method; that works because no click can run before
		// initViews finishes.
		findViewById(R.id.RelativeLayout1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				List<InsuredPerson> list = PolicyCache.getInsuredPersons();

				// With no cached insured persons no dialog opens, and the tap does nothing.
				if(list != null) {
					new OptionsDialog(ClaimSearchAfterLoginActivity.this, v, "请选择出险人名字",
							list, new OptionsDialog.EntityPickListener() {
						@Override
						public void onSelect(Object result) {
							selectedInsured = (InsuredPerson) result;
							// The name shown here is the text validateInput later checks and
							// copies into insuredName.
							insuredNameView.setText(selectedInsured.getName());
						}
					}).show();
				}
			}
		});

		findViewById(R.id.RelativeLayout2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ClaimSearchAfterLoginActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void selected(String result) {
						// The chosen text is stored as is; the OK handler later parses it with the
						// yyyy-MM-dd pattern.
						startDateView.setText(result);
					}
				},startDateView.getText().toString()).show();
			}
		});

		findViewById(R.id.RelativeLayout3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ClaimSearchAfterLoginActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void selected(String result) {
						endDateView.setText(result);
					}
				},endDateView.getText().toString()).show();
			}
		});


		opsnNameView = (TextView) findViewById(R.id.opsnName);
		startDateView = (TextView) findViewById(R.id.claimsearchafterlogin_opsn_txt_startDate);
		endDateView = (TextView) findViewById(R.id.claimsearchafterlogin_opsn_txt_endDate);
		insuredNameView = (TextView) findViewById(R.id.claimsearchafterlogin_opsn_txt_opsnName);
		opsnLayout = (LinearLayout) findViewById(R.id.opsn);

		findViewById(R.id.RelativeLayout4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills only the number-mode name field and keeps no reference to the chosen
				// person, unlike the person-mode picker.
				new OptionNameDialog(ClaimSearchAfterLoginActivity.this,new OptionNameDialog.SelectListener() {
					@Override
					public void onSelect(Object result) {
						InsuredPerson claimInsured = (InsuredPerson) result;
						claimOpsnNameView.setText(claimInsured.getName());
					}
				}, 1).show();
			}
		});

		claimNoView = (TextView)findViewById(R.id.claimNo);
		claimNoInput = (EditText) findViewById(R.id.claimsearchafterlogin_claim_txt_claimNo);
		claimOpsnNameView  = (TextView)findViewById(R.id.claimsearchafterlogin_claim_txt_opsnName);
		claimLayout = (LinearLayout) findViewById(R.id.claim);
	}

	/**
	 * 绑定按钮点击事件
	 */
	private void bindClickListeners() {

		// 报案人信息
		opsnNameView.setBackgroundResource(R.drawable.btn_default);
		// Start in person mode: btn_default marks the active tab and btn_default_pressed the
		// inactive one, the same pairing the tab handlers below apply.
		claimNoView.setBackgroundResource(R.drawable.btn_default_pressed);

		opsnNameView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				opsnNameView.setBackgroundResource(R.drawable.btn_default);
				claimNoView.setBackgroundResource(R.drawable.btn_default_pressed);
				opsnLayout.setVisibility(View.VISIBLE);
				claimLayout.setVisibility(View.GONE);
			}
		});
		claimNoView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				opsnNameView.setBackgroundResource(R.drawable.btn_default_pressed);
				claimNoView.setBackgroundResource(R.drawable.btn_default);
				opsnLayout.setVisibility(View.GONE);
				claimLayout.setVisibility(View.VISIBLE);
			}
		});

		// 确定按钮
		findViewById(R.id.claimsearchafterlogin_ok).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (validateInput()) {
							// The mode is read from panel visibility again, matching the branch
							// validateInput has just taken.
							if (opsnLayout.getVisibility() == View.VISIBLE) {
								// Only a strictly earlier end date is refused; an end date equal
								// to the start date passes, giving a one-day range.
								if (DateUtil.parseTimeMillis(endDate, "yyyy-MM-dd") <  DateUtil.parseTimeMillis(startDate, "yyyy-MM-dd")){
									Toaster.showTip(ClaimSearchAfterLoginActivity.this, "结束时间不能小于开始时间", TipType.WRONG);
								} else {
									Intent intent = new Intent(ClaimSearchAfterLoginActivity.this, ClaimAfterLoginByOpsnActviity.class);
									intent.putExtra("opsnName", insuredName);
									intent.putExtra("opsnSex",selectedInsured.getGender());
									intent.putExtra("opsnBirthDay", selectedInsured.getBirthday());
									intent.putExtra("opsnIdType", selectedInsured.getIdType());
									intent.putExtra("opsnIdNo", selectedInsured.getIdNo());
									intent.putExtra("startDate", startDate);
									intent.putExtra("endDate", endDate);
									// queryCount is sent as the string "10", not as an int.
									intent.putExtra("queryCount", "10");
									startActivity(intent);
								}
							} else {
								Intent intent = new Intent(ClaimSearchAfterLoginActivity.this, ClaimInforQueryActivity.class);
								intent.putExtra("claimNo", claimNo);
								intent.putExtra("opsnName", claimOpsnName);
								// flag 1 marks the logged-in lookup;
								// ClaimSearchBeforeLoginActivity sends 0 to the same screen.
								intent.putExtra("flag", 1);
								startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * 验证输入
	 */
	protected boolean validateInput() {
		// Copies the visible panel's field text into the string fields before checking, then stops
		// at the first empty required field with a tip; the checks run name, start date, end date.
		if (opsnLayout.getVisibility() == View.VISIBLE) {
			// 按出险人
			endDate = endDateView.getText().toString();
			insuredName = insuredNameView.getText().toString();
			startDate = startDateView.getText().toString();
			if (PhoneValidator.isEmpty(insuredNameView)) {
				Toaster.showTip(this, "请填写出险人姓名", TipType.WRONG);
				return false;
			}
			if (PhoneValidator.isEmpty(startDateView)) {
				Toaster.showTip(this, "请填写开始时间", TipType.WRONG);
				return false;
			}
			if (PhoneValidator.isEmpty(endDateView)) {
				Toaster.showTip(this, "请填写出结束时间", TipType.WRONG);
				return false;
			}
		} else {
			// 按理赔报案号
			claimNo = claimNoInput.getText().toString();
			claimOpsnName = claimOpsnNameView.getText().toString();
			// Only the claim number is required in this mode, so an empty name is passed on as an
			// empty string.
			if (PhoneValidator.isEmpty(claimNoInput)) {
				Toaster.showTip(this, "请填写理赔报案号", TipType.WRONG);
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when BaseActivity's
		// onCreate runs.
		setContentView(R.layout.ebz_claimsearchafterlogin_list);
		super.onCreate(savedInstanceState);

		// initViews must run first, because bindClickListeners uses the views it looks up and
		// would hit null fields otherwise.
		initViews();
		bindClickListeners();
	}
}

/*
 * Lets a user who is not logged in look up a claim report by claim number and insured name; when
 * both are filled, ClaimInforQueryActivity opens with them and flag 0.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 *模块名：理赔报案信息查询----未登陆
 */
public class ClaimSearchBeforeLoginActivity extends BaseActivity {

	private EditText    claimNoInput,  opsnNameInput;
	private String      claimNo, opsnName;

	private void initViews() {
		claimNoInput = (EditText)findViewById(R.id.claimsearchbeforelogin_txt_claimNo);
		opsnNameInput = (EditText)findViewById(R.id.claimsearchbeforelogin_txt_opsnName);
		findViewById(R.id.claimsearchbeforelogin_ok).setOnClickListener
				(
						new OnClickListener() {
							public void onClick(View v) {
								if (validateInput()) {
									Intent intent = new Intent(ClaimSearchBeforeLoginActivity.this, ClaimInforQueryActivity.class);
									intent.putExtra("claimNo", claimNo);
									intent.putExtra("opsnName", opsnName);
									// flag 0 marks the not-logged-in lookup, against 1 from
									// ClaimSearchAfterLoginActivity.
									intent.putExtra("flag", 0);
									startActivity(intent);
								}
							}
						}
				);
	}

	/**
	 * Copies both inputs into the string fields first, then returns true only when neither is
	 * empty; the claim number is checked first, so with both empty only its tip shows.
	 */
	protected boolean validateInput() {
		claimNo = claimNoInput.getText().toString();
		opsnName = opsnNameInput.getText().toString();
		if (PhoneValidator.isEmpty(claimNoInput)) {
			Toaster.showTip(this, "请填写理赔报案号", TipType.WRONG);
		}	else if (PhoneValidator.isEmpty(opsnNameInput)) {
			Toaster.showTip(this, "请填写被保人姓名", TipType.WRONG);
		}	else {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claimsearchbeforelogin_list);
		// The content view is set before super.onCreate and initViews runs after it, so the views
		// exist when they are looked up.
		super.onCreate(savedInstanceState);
		initViews();
	}
}

/*
 * Lets the user switch a policy's premium-advance method between automatic and non-automatic, then
 * passes the choice on to PolicyBaoFeiDianjiaoCodeActivity. onCreate reads the policy number and
 * product index from the intent. init checks them against the cached PolicyDetail2, shows the
 * current method with the opposite one as the proposed method, and requests a verification code.
 * OK forwards polNo, the proposed method text and the index, while onMtnMafpTypeResponse reports
 * an outcome and broadcasts to close this screen and PolicyChangeActivity.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.change.PolicyBaoFeiDianjiaoCodeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.List;

/**
 * <p>
 * 功能描述：保单变更-保费垫交方式变更操作界面<br>
 */
public class PolicyChangeMtnMafpTypeActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText codeText;
	private TextView code, textPolNo, textPolName;

	private TextView txtMtnMafpTypeNow,txtMtnMafpTypeAfter;
	
	private String polNo, record;
	
	private int index;
	
	/**
	 * Set only by the dialog selection: canChange when switching from the "F" label to code "N",
	 * and isAplTermInd when the APL term indicator is "是"; OK is blocked only when both are true.
	 */
	boolean isAplTermInd = false;
	boolean canChange = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if(this.canChange){
				if(isAplTermInd){
					Toaster.showTip(this, "已发生保费垫交，请先办理垫交还款，再进行垫交方式变更操作", TipType.WRONG);
					return;
				}else {
					// 提交按钮
					mtnMafpType();
				}
			}else {
				// 提交按钮
				mtnMafpType();
			}
			break;
		case R.id.code:
			// Tapping the code view asks for another verification code and passes that view to the
			// task.
			new VerifyCodeTask(code, this).execute("");
			break;
		}
	}
	
	private void OptionsDialog(View view) {
		new OptionsDialog(this, view, "请选择垫交方式", R.array.mtnmafptype,
				new StringSelectListener() {

					@Override
					public void onSelected(String string) {
						// Only a pick that maps to "N" while the proposed text shows the "F" label
						// needs the advance check; every other pick just replaces the proposed
						// text.
						if("N".equals(CodeTable.getCode(CodeType.MTNMAFPTYPE,string))
								&&txtMtnMafpTypeAfter.getText().toString().equals(CodeTable.getLabel(CodeType.MTNMAFPTYPE,"F"))){
							canChange = true;
							PolicyDetail2 polDetail2 = PolicyCache.getPolicyDetail();
							if (polDetail2 == null) {
								finish();
							} else {
								// The indicator is trimmed before comparing; when it is "是" the
								// pick is rejected and the proposed text stays as it was.
								if("是".equals(polDetail2.getHeader().getAplTermInd().trim())){
									isAplTermInd = true;
									Toaster.showTip(PolicyChangeMtnMafpTypeActivity.this, "已发生保费垫交，请先办理垫交还款，再进行垫交方式变更操作", TipType.WRONG);
									return;
								}else{
									txtMtnMafpTypeAfter.setText(string);
								}
							}
						}else{
							txtMtnMafpTypeAfter.setText(string);
						}
					}
				}).show();
	}

	private void init() {

		txtMtnMafpTypeAfter = (TextView) findViewById(R.id.txtMtnMafpTypeAfter);
		txtMtnMafpTypeNow = (TextView) findViewById(R.id.txtMtnMafpTypeNow);
		textPolNo = (TextView) findViewById(R.id.polNo);
		textPolName = (TextView) findViewById(R.id.polName);
		code = (TextView) findViewById(R.id.code);
		codeText = (EditText) findViewById(R.id.edit_code);
		findViewById(R.id.btnOK).setOnClickListener(this);
		code.setOnClickListener(this);

		PolicyDetail2 polDetail2 = PolicyCache.getPolicyDetail();
		if (polDetail2 == null) {
			Toaster.showTip(this, "保单信息加载失败", TipType.WRONG);
			finish();
		} else {
			// The intent's policy number must equal the cached detail's number; a null or
			// different number closes the screen.
			if (polNo == null || !polNo.equals(polDetail2.getHeader().getPolicyNo())) {
				Toaster.showTip(this, "保单信息加载错误", TipType.WRONG);
				finish();
			} else {
				// 变更后的垫交方式与当前方式相反
				record = !"是".equals(polDetail2.getHeader().getAutoPayInd()) ? "自动垫交" : "非自动垫交";
				String recordNow;
				// The current method tests the same indicator without negation, so it is always
				// the opposite label of record.
				recordNow = "是".equals(polDetail2.getHeader().getAutoPayInd()) ? "自动垫交" : "非自动垫交";
				
				txtMtnMafpTypeAfter.setText(record);
				txtMtnMafpTypeNow.setText(recordNow);
				textPolNo.setText(polNo);
				List<PolicyProduct> plist = PolicyCache.getPolicyProducts();
				// index chooses which cached product's name is shown; with no cached list the name
				// is left unset.
				if (plist != null)
					textPolName.setText(plist.get(index).getName());
			}
		}
		new VerifyCodeTask(code, this).execute("");
	}
	
	// 提交函数
	public void mtnMafpType() {
		PolicyDetail2 detail2 = PolicyCache.getPolicyDetail();
		if (detail2 == null) {
			finish();
		} else {
			detail2.getHeader().getAutoPayInd();
			
			// The next screen gets the displayed text of the proposed method, not a code.
			Intent intent = new Intent(PolicyChangeMtnMafpTypeActivity.this, PolicyBaoFeiDianjiaoCodeActivity.class);
			intent.putExtra("polNo", polNo);
			intent.putExtra("txtMtnMafpType", txtMtnMafpTypeAfter.getText().toString());
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policychange_mtnmafptype);
		super.onCreate(savedInstanceState);
		polNo = getIntent().getStringExtra("polNo");
		// -1 is the default when the intent carries no index.
		index = getIntent().getIntExtra("index", -1);
		init();
	}

	public void onMtnMafpTypeResponse(ResponseResult result) {
		if (result == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			this.finish();
		} else if (result.isSuccess()) {
			Toaster.showTip(this, "保费垫交方式变更成功", TipType.RIGHT);
			IntentHelper.sendCloseActivityBroadcast(this, PolicyChangeMtnMafpTypeActivity.class,
					PolicyChangeActivity.class);
		} else {
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
			return;
		}
	}

}

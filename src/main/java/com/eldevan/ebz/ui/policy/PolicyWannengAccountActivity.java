/*
 * Shows a universal-life policy's name and number, then a table of settlement dates and balances.
 * onCreate looks up the policy in PolicyCache by the "policyIndex" extra and closes the screen if
 * the cache is null or empty. initShow fills the header texts from that policy. The table rows
 * come from the "wannengAccounts" parcelable list in the intent, not from the cache. Each row has
 * a black background and its cells are white with one-pixel margins, so the black shows through as
 * grid lines.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.PolicyWannengAccount;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

/**
 * 万能险账户信息
 * 
 */
public class PolicyWannengAccountActivity extends BaseActivity {
	/**
	 * Set once in onCreate from the cache; if that entry is null, initShow skips the header texts
	 * but still builds the table.
	 */
	private PolicyProduct mPolicy = null;
	private TextView diskName_tv,policyNo_tv;
	private String polNo = null;//保单号
	private String branchNo = null;//分公司
	private TableLayout detail_tl;
	private TextView prompt_tv;

	
	/**
	 * 描述：构建button的容器布局.
	 */
	private RelativeLayout getButtonLayout(String text, int row, int col) {
		// Wraps a button in a white cell container so it gets the same grid margins as text cells,
		// with the button centred inside.
		RelativeLayout rl = new RelativeLayout(this);
		TableRow.LayoutParams rowParams = getContentLayoutParams(row, col);
		rl.setLayoutParams(rowParams);
		rl.setBackgroundColor(getResources().getColor(android.R.color.white));

		Button button = new Button(this);
		button.setText(text);

		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(10, 2, 10, 2);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		button.setLayoutParams(btnParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(10, 2, 10, 2);
		rl.addView(button);
		return rl;
	}

	/**
	 * 描述：获取单元格的布局参数。
	 * 
	 * @param row
	 *            单元格行索引
	 * @param col
	 *            单元格列索引
	 * @return 单元格的布局参数
	 */
	private TableRow.LayoutParams getContentLayoutParams(int row, int col) {
		TableRow.LayoutParams contentParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The left margin is 1 only in column 0 and the top margin is 1 only in row 0, while right
		// and bottom are always 1, so neighbouring cells never double a line. For example cell
		// (0,0) gets margins 1,1,1,1 and cell (2,1) gets 0,0,1,1, values in pixels.
		contentParams.setMargins(col == 0 ? 1 : 0, row == 0 ? 1 : 0, 1, 1);
		return contentParams;
	}

	/**
	 * 获取默认的图片布局
	 * 
	 * @param row
	 *            图片所在单元格所在的行位置
	 * @param col
	 *            图片所在单元格所在的列位置
	 * @return 返回基于ImageView的图片布局
	 */
	private ImageView getImageView(int resourceId, int row, int col) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.ic_launcher);
		iv.setPadding(10, 0, 10, 0);
		iv.setLayoutParams(getContentLayoutParams(row, col));
		iv.setBackgroundColor(getResources().getColor(android.R.color.white));
		return iv;
	}

	/**
	 * 获取默认的文本布局
	 * 
	 * @param text
	 *            显示的文本
	 * @param row
	 *            单元格所在的行位置
	 * @param col
	 *            单元格所在的列位置
	 * @return 返回基于TextView的文本布局
	 */
	private TextView getTextView(String text, int row, int col) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(18);
		tv.setPadding(10, 0, 10, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(getContentLayoutParams(row, col));
		tv.setTextColor(getResources().getColor(android.R.color.black));
		tv.setBackgroundColor(getResources().getColor(android.R.color.white));
		return tv;
	}

	private void initComponent() {
		policyNo_tv = (TextView) this.findViewById(R.id.pwa_policyno);
		diskName_tv = (TextView) this.findViewById(R.id.pwa_diskname);
		detail_tl = (TableLayout) this.findViewById(R.id.pwa_detail_tl);
		prompt_tv = (TextView) this.findViewById(R.id.pph_prompt_tv);
	}

	private void initShow() {
		if (mPolicy != null) {
			// 险种名称
			String productName = mPolicy.getName();
			// The product name fills the placeholder in the pph_diskname string.
			String diskName = String.format(getResources().getString(R.string.pph_diskname), productName);
			diskName_tv.setText(diskName);

			// 保单号
			this.polNo = mPolicy.getType();
			String policyno = String.format(getResources().getString(R.string.pph_policyno), polNo);
			policyNo_tv.setText(policyno);
			
			// The prompt string is formatted with an empty argument, so its placeholder shows
			// nothing.
			String prompt = String.format(getResources().getString(R.string.pph_prompt),"");
			prompt_tv.setText(prompt);
			
			this.branchNo = mPolicy.getChannel();
		}

		// The rows come from the launching intent, not the cache, so the caller must put this list
		// in under "wannengAccounts".
		ArrayList<PolicyWannengAccount> accounts = getIntent().getParcelableArrayListExtra("wannengAccounts");
		initTable(accounts);
	}

	/**
	 * 初始化TableLayout
	 * 
	 * @param accounts
	 */
	private void initTable(ArrayList<PolicyWannengAccount> accounts) {
		
		int len = accounts.size();
		// An empty list leaves the TableLayout as the layout defined it; old rows are cleared only
		// when there is data to show.
		if (len > 0) {
			detail_tl.removeAllViews();
			detail_tl.setStretchAllColumns(true);

			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			TableRow row = new TableRow(this);
			row.setLayoutParams(rowParams);
			row.setGravity(Gravity.CENTER);

			// The black shows only through the cell margins and forms the grid lines.
			row.setBackgroundColor(getResources().getColor(android.R.color.black));
			row.addView(this.getTextView("最近结算日", 0, 0));
			row.addView(this.getTextView("当前账户余额", 0, 1));
			detail_tl.addView(row);

			for (int i = 0; i < len; i++) {
				PolicyWannengAccount detail = accounts.get(i);
				TableRow row2 = new TableRow(this);
				row2.setLayoutParams(rowParams);
				row2.setGravity(Gravity.CENTER);
				row2.setBackgroundColor(getResources().getColor(android.R.color.black));

				// Data rows use i + 1 because row 0 is the header; this way no data cell gets the
				// top-edge margin.
				row2.addView(this.getTextView(detail.getSettleDate(), i + 1, 0));
				row2.addView(this.getTextView(detail.getBalance(), i + 1, 1));
				detail_tl.addView(row2);
			}
		}
	}

	/**
	 * ⒈描述：初始化页面。<br>
	 * ⒉重写：Activity类的onCreate方法。<br>
	 * ⒊步骤：<br>
	 * 　　　①、调用父类同名方法；②、调用initComponent与initShow进行界面的初始化。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policywannengaccount_list);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();		
		int policyIndex = intent.getIntExtra("policyIndex", -1);

		List<PolicyProduct> listPolicys = PolicyCache.getPolicyList();
		
		// Both a null and an empty list close the screen before any view is filled.
		if(null == listPolicys || listPolicys.size() <= 0){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		
		// The list position comes from the extra as given; initComponent must run before initShow
		// because initShow writes into the views it finds.
		mPolicy = listPolicys.get(policyIndex);
		initComponent();
		initShow();
	}
}

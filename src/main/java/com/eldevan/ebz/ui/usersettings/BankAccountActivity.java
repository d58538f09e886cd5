/*
 * Lists bank accounts with masked numbers and lets the user add one. onCreate builds the list,
 * starts BankInfoTask with this activity and the current accounts list, and wires the add button
 * to PolicyEditBankInfoActivity. Whenever that screen returns, onActivityResult starts the task
 * again. onAccountsLoaded swaps in the returned list and tells BankAccountAdapter to redraw; this
 * inner class reads the accounts field on every call.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.task2.BankInfoTask;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行账户页面 查询银行账户信息，展现给用户
 */
public class BankAccountActivity extends BaseActivity {
	private ListView listView;
	/**
	 * The adapter is created with the activity and keeps no list of its own, so replacing the
	 * accounts field is enough for it to see new data.
	 */
	private BankAccountAdapter adapter = new BankAccountAdapter();
	private List<BankAccount> accounts = new ArrayList<BankAccount>();
	/**
	 * screenWidth and density size each row, and both are set in onCreate before any row is drawn.
	 */
	private int screenWidth;
	private float density;

    //初始化银行账户信息的展现列表
	private void initListView() {
		listView = (ListView) findViewById(R.id.bankinfo);
		listView.setAdapter(adapter);
	}

	//初始化添加银行账户的按钮，并设置响应事件
	private void initAddButton() {
		findViewById(R.id.addBank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BankAccountActivity.this,
						PolicyEditBankInfoActivity.class);
				intent.putExtra("accountName", AppSession.getUser().getFiveElements().getName());
				intent.putExtra("AddOrCompile", 0);
				// Started for a result so that onActivityResult reloads the list when the edit
				// screen closes.
				startActivityForResult(intent, 0);
			}
		});
	}

	//查询页面初始化时的回调函数
	@SuppressWarnings("unchecked")
	public void onAccountsLoaded(ResponseResult result) {
		// On null, the tip is a network error. On failure, the server message is shown. On
		// success, the accounts field is replaced with the returned list, or an empty list if none.
		if (null == result) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
			return;
		}
		if (!result.isSuccess()) {
			Toaster.showTip(this, result.getMessage(), Toaster.TipType.WRONG);
			return;
		}
		List<BankAccount> data = (List<BankAccount>) result.getResultData();
		// A null data list becomes an empty one, so getCount never meets null after a successful
		// load.
		accounts = null != data ? data : new ArrayList<BankAccount>();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads on every return, whatever the request or result code, including when the edit
		// screen was left without saving.
		new BankInfoTask(BankAccountActivity.this, accounts).execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_bankaccount_list);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		initListView();
		new BankInfoTask(BankAccountActivity.this, accounts).execute("");
		initAddButton();

		// 获取当前手机的宽度
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}

	class BankAccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BankAccountActivity.this)
						.inflate(R.layout.ebz_bankaccount, null);
				holder.bankNameText = (TextView) convertView
						.findViewById(R.id.policycharge_bank_txt);
				holder.accountNameText = (TextView) convertView
						.findViewById(R.id.policycharge_name_txt);
				holder.accountNoText = (TextView) convertView
						.findViewById(R.id.policycharge_accountNo_txt);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.linearlayoutLeft);
				// The row width is the full screen width in pixels. The height of 65 is in raw
				// pixels, while the top margin scales with density: a density of 2.0 gives a
				// 20-pixel margin.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						screenWidth, 65);
				lp.setMargins(0, (int) (10 * density), 0, 0);
				holder.itemLayout.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BankAccount account = accounts.get(position);
			if (null != account) {
				// The account number is passed through MaskUtil.maskMiddle before display. A null
				// list entry leaves the row's earlier texts in place.
				String accNo = MaskUtil.maskMiddle(account.getAccountNo());
				holder.accountNoText.setText(accNo);
				holder.bankNameText.setText(account.getBankName());
				holder.accountNameText.setText(account.getAccountName());
			}
			return convertView;
		}

		class ViewHolder {
			private TextView bankNameText;
			private TextView accountNameText;
			private TextView accountNoText;
			private RelativeLayout itemLayout;
		}
	}
}

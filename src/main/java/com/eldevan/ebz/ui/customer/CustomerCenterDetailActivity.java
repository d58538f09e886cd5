/*
 * Shows one service center's details passed in as string extras, and lets the user call its number
 * or open a map at its position. loadExtras reads the extras, bindViews fills the views and splits
 * the phone field on commas, and bindListeners wires the call dialogs according to how many
 * numbers were found, so the three must run in that order. Each call goes through a confirm dialog
 * before an ACTION_CALL intent dials.
 */
package com.eldevan.ebz.ui.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;

/**
 * 服务中心详情页面
 */
public class CustomerCenterDetailActivity extends BaseActivity {
	
	private TextView nameView;
	private TextView addressView;
	private TextView phoneView;
	private TextView phoneView2;// 第二通电话
	private TextView timeView;
	private TextView servAreaView;
	private TextView noteView;
	private TableRow phoneRow;// 电话行
	private TableRow phoneRow2;// 第二通电话行

	private Button mapButton;

	private String name;
	private String areaPath;
	private String address;
	private String phone;
	private String time;
	private String servArea;
	private String note;
	private String postCode;
	private String position;

	/**
	 * Set by bindViews and read by bindListeners to choose between one-number and two-number click
	 * handling.
	 */
	private boolean hasTwoPhones = false;
	private String[] phones;

	private void loadExtras() {
		Intent extras = getIntent();

		name = extras.getStringExtra("name");
		areaPath = extras.getStringExtra("areaPath");
		address = extras.getStringExtra("address");
		phone = extras.getStringExtra("phone");
		time = extras.getStringExtra("time");
		servArea = extras.getStringExtra("servArea");
		note = extras.getStringExtra("note");
		postCode = extras.getStringExtra("postCode");
		position = extras.getStringExtra("position");

		// The phone extra must be present, or startsWith throws. Dropping a leading comma keeps
		// the split from yielding an empty first number: ",123,456" becomes "123,456".
		if (phone.startsWith(",")) {
			phone = phone.substring(1);
		}
	}

	private void bindViews() {
		nameView = (TextView) findViewById(R.id.text_center_name);
		addressView = (TextView) findViewById(R.id.customer_center_list_item_textview_address);
		phoneView = (TextView) findViewById(R.id.customer_center_list_item_textview_phone);
		phoneView2 = (TextView) findViewById(R.id.customer_center_list_item_textview_phone_02);
		timeView = (TextView) findViewById(R.id.customer_center_list_item_textview_time);
		servAreaView = (TextView) findViewById(R.id.customer_center_list_item_textview_servarea);
		noteView = (TextView) findViewById(R.id.customer_center_list_item_textview_note);
		mapButton = (Button) findViewById(R.id.customercenter_list_but_ditu);
		phoneRow = (TableRow) findViewById(R.id.tablerow_call);
		phoneRow2 = (TableRow) findViewById(R.id.tablerow_call_02);

		nameView.setText(name);
		addressView.setText(address);
		timeView.setText(time);
		servAreaView.setText(servArea);
		noteView.setText(note);
		// "123,456" gives two entries, so both rows show. "123" gives one and the second row is
		// hidden, as does "123,", since split drops trailing empty strings. Entries past the
		// second are not shown.
		phones = phone.split(",");
		if (phones.length > 1) {
			hasTwoPhones = true;
			phoneView.setText(phones[0]);
			phoneRow2.setVisibility(View.VISIBLE);
			phoneView2.setText(phones[1]);
		} else {
			phoneView.setText(phone);
			phoneRow2.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the position and name extras are passed to the map screen.
				Intent i = new Intent(CustomerCenterDetailActivity.this,
						BaiduMapViewActivity.class);
				i.putExtra("position", position);
				i.putExtra("name", name);
				startActivity(i);
			}
		});

		// With one number, both the whole first row and the number text open the dialog. With two,
		// each number text opens its own dialog, and the first row gets no listener.
		if (!hasTwoPhones) {
			phoneRow.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					DialogHelper.showConfirmDialog(
							CustomerCenterDetailActivity.this,
							"您是否要拨打服务专线:" + phone, new OnClickListener() {
								public void onClick(View view) {
									// ACTION_CALL dials at once without the system dialer asking,
									// so the dialog above is the only confirmation; it needs the
									// call-phone permission.
									Intent i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + phone));
									startActivity(i);
								}
							}, new OnClickListener() {
								public void onClick(View view) {
								}
							});
				}
			});
			phoneView.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					DialogHelper.showConfirmDialog(
							CustomerCenterDetailActivity.this,
							"您是否要拨打服务专线:" + phone, new OnClickListener() {
								public void onClick(View view) {
									Intent i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + phone));
									startActivity(i);
								}
							}, new OnClickListener() {
								public void onClick(View view) {
								}
							});
				}
			});
		} else {
			phoneView.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					DialogHelper.showConfirmDialog(
							CustomerCenterDetailActivity.this,
							"您是否要拨打服务专线:" + phones[0], new OnClickListener() {
								public void onClick(View view) {
									Intent i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + phones[0]));
									startActivity(i);
								}
							}, new OnClickListener() {
								public void onClick(View view) {
								}
							});
				}
			});
			phoneView2.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					DialogHelper.showConfirmDialog(
							CustomerCenterDetailActivity.this,
							"您是否要拨打服务专线:" + phones[1], new OnClickListener() {
								public void onClick(View view) {
									Intent i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + phones[1]));
									startActivity(i);
								}
							}, new OnClickListener() {
								public void onClick(View view) {
								}
							});
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are loaded before views are bound, because bindViews splits the phone string.
		setContentView(R.layout.ebz_customer_center_list_detail);
		super.onCreate(savedInstanceState);

		this.loadExtras();
		this.bindViews();
		this.bindListeners();
	}
}

/*
 * Holds the five entries of MainActivityNew2's drawer and shows each one as a centred TextView.
 * Tapping a cell calls open, which picks the screen to start from the cell's position. For the two
 * policy entries, it also checks whether a login token is stored.
 */
package com.eldevan.ebz.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.loginandregister.LoginManagerActivityGroup;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;


/**
 * The entries of MainActivityNew2's drawer, named as MainActivityNew's menu names them; a cell
 * opens the screen that MainActivityNew's entry of the same name opens.
 */
class GridAdapter extends BaseAdapter {

	/**
	 * The array order is the contract with open's switch: index 0 to 4 must match cases 0 to 3 and
	 * the default branch, so reordering one without the other sends a cell to the wrong screen.
	 */
	private static final String[] LABELS = { "保单验证", "我的保单", "卡单激活", "客户服务", "电话呼出" };

	private final MainActivityNew2 activity;
	private final Context context;

	GridAdapter(MainActivityNew2 activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return LABELS.length;
	}

	@Override
	public Object getItem(int position) {
		return LABELS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a recycled TextView is reused; any other recycled view type is discarded and a
		// fresh label is built.
		TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		label.setText(LABELS[position]);
		label.setGravity(Gravity.CENTER);
		// Padding is in pixels, 30 above and 30 below the text, so cell height varies with screen
		// density.
		label.setPadding(0, 30, 0, 30);
		// The listener is set again on every bind, so a recycled label opens its new position
		// rather than the one it was first built for.
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(position);
			}
		});
		return label;
	}

	/** Without a stored login token the policy entries go to the no-login check and the login. */
	private void open(int position) {
		// A null token counts as logged out; any stored token, even a stale one, counts as logged
		// in.
		boolean loggedIn = AppPrefs.getToken() != null;
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(activity, loggedIn ? PolicyActivity.class : MiancheckpolicyActivity.class);
			break;
		case 1:
			intent = new Intent(activity, loggedIn ? PolicyActivity.class : LoginManagerActivityGroup.class);
			// The "method" extra is added whichever target was chosen, so both PolicyActivity and
			// the login group receive it.
			intent.putExtra("method", "L");
			break;
		case 2:
			intent = new Intent(activity, CardStepOneActivity.class);
			break;
		case 3:
			intent = new Intent(activity, CustomerCenterActivity.class);
			break;
		// Position 4, the phone entry, lands here, as would any position outside 0 to 3.
		default:
			intent = new Intent(activity, PhoneCallActivity.class);
			break;
		}
		activity.startActivity(intent);
	}
}

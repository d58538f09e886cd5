package com.eldevan.ebz.zhinengservice.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;

/** The opening greeting of the chat, by the time of day, and the call to the service line. */
public class GreetingHelper {
	public static final String SERVICE_PHONE = "95519";

	public static String getGreeting() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 5) return "晚上好";
		if (hour < 9) return "早上好";
		if (hour < 12) return "上午好";
		if (hour < 14) return "中午好";
		if (hour < 18) return "下午好";
		return "晚上好";
	}

	/** Asks whether to call the service line, and opens the dialer on yes. */
	public static void promptServiceCall(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("拨打客服电话 " + SERVICE_PHONE + "？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}

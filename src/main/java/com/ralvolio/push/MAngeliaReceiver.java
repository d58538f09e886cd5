/*
 * Broadcast receiver for push events named by com.telnevio.angelia intent actions. It acts only
 * when the application context is EBaoApplication. onReceive stores the context in a field and
 * logs connection changes. It keeps the registration id in a static field and parses custom
 * message content as a JSON array. Notification broadcasts become system notifications that open
 * HtmlActivity with a URL taken from the extras JSON, and each one gets its id from a counter
 * persisted in PreferenceStore.
 */
package com.ralvolio.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.activity.HtmlActivity;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.JsonUtils;
import com.ralvolio.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MAngeliaReceiver extends BroadcastReceiver {
	private static final String TAG = MAngeliaReceiver.class.getName();
	private Context context;
	/**
	 * Static, so the last id received outlives this receiver instance. It stays null until a
	 * REG_ID broadcast arrives.
	 */
	public static String registrationId;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Saved before dispatch because showNotification reads this field instead of taking the
		// context as a parameter.
		this.context = context;

		if (null != action && context.getApplicationContext() instanceof EBaoApplication) { // the main version's receiver has it otherwise
			LogUtil.log(TAG, action);
			switch (action) {
				case "com.telnevio.angelia.android.intent.CONNECTED":
					LogUtil.log(TAG, "[MAngeliaReceiver Receiver] connected");

					break;
				case "com.telnevio.angelia.android.intent.CONNECT_LOST":

					LogUtil.log(TAG, "[MAngeliaReceiver Receiver] connection lost");

					break;
				case "com.telnevio.angelia.android.intent.REG_ID":
					registrationId = intent.getStringExtra("com.telnevio.angelia.android.extra.REG_ID");

					LogUtil.log(TAG, "[MAngeliaReceiver Receiver] registration id:" + registrationId);

					break;
				case "com.telnevio.angelia.android.intent.MESSAGE_RECEIVED":
					handleMessageReceived(intent.getExtras());
					break;

				case "com.telnevio.angelia.android.intent.NOTIFICATION_RECEIVED":
					showNotification(intent.getExtras());
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Expects MSG_CONTENT to be a JSON array of objects with title, desc and url. A malformed
	 * string or a missing key raises JSONException, which is logged and ends the loop.
	 */
	private void handleMessageReceived(Bundle localBundle) {
		String msgId = localBundle.getString("com.telnevio.angelia.android.extra.MSG_ID");
		// The date falls back to 0 when the extra is absent.
		long msgDate = localBundle.getLong("com.telnevio.angelia.android.extra.MSG_DATE", 0);
		String msgType = localBundle.getString("com.telnevio.angelia.android.extra.MSG_TYPE");
		String msgContent = localBundle.getString("com.telnevio.angelia.android.extra.MSG_CONTENT");
		String msgExtras = localBundle.getString("com.telnevio.angelia.android.extra.MSG_EXTRAS");

		LogUtil.log(TAG, "id: " + msgId + "\ndate: " + msgDate + "\ntype: " + msgType + "\ncontent: " +
				msgContent + "\nextras: " + msgExtras);

		try {
			JSONArray jsonArray = new JSONArray(msgContent);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String title = jsonObject.getString("title");
				String desc = jsonObject.getString("desc");
				String url = jsonObject.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showNotification(Bundle localBundle)
	{
		PreferenceStore preferenceStore = new PreferenceStore(context);
		int id = 1;
		try {
			// The stored counter starts at 0, so the first notification gets id 1, and a stored 4
			// gives id 5. If the read throws, the id stays 1.
			id = preferenceStore.getInt("NotificationId", 0) + 1;
		} catch (Exception e){}
		// Written back before the notification is built, so the next broadcast gets the following
		// number.
		preferenceStore.putInt("NotificationId", id);

		NotificationCompat.Builder builder;
		String msgId = localBundle.getString("com.telnevio.angelia.android.extra.MSG_ID");
		long msgDate = localBundle.getLong("com.telnevio.angelia.android.extra.MSG_DATE", 0);
		String title = localBundle.getString("com.telnevio.angelia.android.extra.NOTIFICATION_TITLE");
		String alert = localBundle.getString("com.telnevio.angelia.android.extra.NOTIFICATION_ALERT");
		String extras = localBundle.getString("com.telnevio.angelia.android.extra.NOTIFICATION_EXTRAS");
		String url = "";
		Map<String, Object> map;
		try {
			// Extras are decoded as JSON. The url stays empty when decoding fails with either
			// caught exception, for example when extras is missing.
			map = JsonUtils.toMap(JsonUtils.decode(extras));
			url = (String)map.get("url");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		LogUtil.log(TAG, "id: " + msgId + "\ndate: " + msgDate + "\ntitle: " + title + "\nalert: " +
				alert + "\nextras: " + extras);
		NotificationManager notificationManager = (NotificationManager) context.
				getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(context);

		builder.setTicker("推送通知");
		builder.setContentTitle(title);
		builder.setContentText(alert);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.appicon);
		Intent intent = new Intent(context, HtmlActivity.class);
		intent.putExtra("Url", url);
		// Using the notification id as the request code gives each notification its own
		// PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when a code repeats.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		// DEFAULT_ALL turns on the default sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();

		// Clears any notification posted under id 0, then posts this one under its counter id.
		notificationManager.cancel(0);
		notificationManager.notify(id, notification);
	}
}

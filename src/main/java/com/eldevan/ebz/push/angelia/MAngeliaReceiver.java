/*
 * Receives push broadcasts from the Angelia service and routes them by action string. Connection,
 * lost-connection and registration-id broadcasts are only logged. Message broadcasts have their
 * content parsed as a JSON array, and notification broadcasts become system notifications.
 * onReceive stores the Context in a field before dispatching, and handleNotification uses that
 * field for preferences, the notification service and the click intent. Each notification takes a
 * fresh id from a counter kept in EmailPrefs, and tapping it opens ConmmonWebAcitivity with the
 * url from the notification extras.
 */
package com.eldevan.ebz.push.angelia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.ConmmonWebAcitivity;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.util.JsonUtil;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;
import com.eldevan.ebz.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 接收激昂推送
 */
public class MAngeliaReceiver extends BroadcastReceiver {
    private final static String TAG = MAngeliaReceiver.class.getName();
    
    /**
     * Set by onReceive before any handler runs, so the handlers see the context of the broadcast
     * currently being handled.
     */
    private Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
    	 Bundle bundle = intent.getExtras();
    	String action = intent.getAction();
    	this.context = context;

        // A broadcast without an action has nothing to dispatch on and is ignored.
        if (action == null) return;
        if (!(context.getApplicationContext() instanceof MyApplication)) return; // the hybrid version's receiver has it
        Logger.debug(TAG, action);

        // Actions not listed here fall through the switch with no effect.
        switch (action) {
            case "com.telnevio.angelia.android.intent.CONNECTED":
                Logger.debug(TAG, "[MAngeliaReceiver Receiver] connected");
                break;
            case "com.telnevio.angelia.android.intent.CONNECT_LOST":
            	Logger.debug(TAG, "[MAngeliaReceiver Receiver] connection lost");
                break;
            case "com.telnevio.angelia.android.intent.REG_ID":
                String rid = intent.getStringExtra("com.telnevio.angelia.android.extra.REG_ID");
                Logger.debug(TAG, "[MAngeliaReceiver Receiver] registration id:" + rid);
                break;
            case "com.telnevio.angelia.android.intent.MESSAGE_RECEIVED":
            	handleMessage(bundle);
                break;
            case "com.telnevio.angelia.android.intent.NOTIFICATION_RECEIVED":
                handleNotification(bundle);
                break;
        }
    }

    /**
     * MESSAGE_RECEIVED.
     */
    private void handleMessage(Bundle bundle) {
        String msgId = bundle.getString("com.telnevio.angelia.android.extra.MSG_ID");
        long msgDate = bundle.getLong("com.telnevio.angelia.android.extra.MSG_DATE", 0);
        String type = bundle.getString("com.telnevio.angelia.android.extra.MSG_TYPE");
        String content = bundle.getString("com.telnevio.angelia.android.extra.MSG_CONTENT");
        String extras = bundle.getString("com.telnevio.angelia.android.extra.MSG_EXTRAS");

        String show = "id: " + msgId + "\ndate: " + msgDate + "\n" +
                "type: " + type + "\n" + "content: " + content + "\nextras: " + extras;
        Logger.debug(TAG,show);
        // content is expected to be a JSON array of objects, each with string keys title and desc.
        // A malformed array or a missing key throws JSONException, which is caught and printed, so
        // a bad payload only stops the loop.
        try {
        	 JSONArray result = new JSONArray(content);
			for (int i = 0; i < result.length(); i++) {
				JSONObject jo = result.getJSONObject(i);
				String pushTitle = jo.getString("title");
				String pushContent = jo.getString("desc");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    }

    /**
     * NOTIFICATION_RECEIVED.
     */
    private void handleNotification(Bundle  bundle) {
		
    	// The counter is read, incremented and written back before the payload is touched, so even
    	// a notification whose extras fail to parse uses up an id. For example, a stored 4 gives
    	// this notification id 5 and saves 5; if reading throws, the counter restarts at 1.
    	EmailPrefs prefs=new EmailPrefs(context);
		int  notificationId;
		try{
		    notificationId=prefs.getPreferenceInt("NotificationId",0)+1;
		}catch(Exception e){
			notificationId=1;
		}
	    prefs.savePreferenceInt("NotificationId",notificationId);
	    
	    Logger.info("ebz", " 走到接收通知这里===== ");

        String msgId = bundle.getString("com.telnevio.angelia.android.extra.MSG_ID");
        long msgDate = bundle.getLong("com.telnevio.angelia.android.extra.MSG_DATE", 0);
        String title = bundle.getString("com.telnevio.angelia.android.extra.NOTIFICATION_TITLE");
        String alert = bundle.getString("com.telnevio.angelia.android.extra.NOTIFICATION_ALERT");
        String extras = bundle.getString("com.telnevio.angelia.android.extra.NOTIFICATION_EXTRAS");

        String show = "id: " + msgId + "\ndate: " + msgDate + "\n"
                + "title: " + title + "\nalert: " + alert + "\nextras: " + extras;

        Logger.debug(TAG, show);
        String url = "";
        Map map;
        // extras is parsed into a map and its url entry becomes the page to open. On JSONException
        // url stays the empty string, and a missing url key leaves it null.
        try {
			map = JsonUtil.toMap(JsonUtil.parseJson(extras));
			 url = (String) map.get("url");
			 Logger.info("ebz", "URL ===== " + url);

		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 1.创建一个通知  
		Notification notification = null;  
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  
        builder.setTicker("推送通知");  
        // 通知标题  
        builder.setContentTitle(title);  
        // 通知内容  
        builder.setContentText(alert);
        // Auto-cancel removes the notification from the shade once it is tapped.
        builder.setAutoCancel(true);  
        // 设置通知图标  
        builder.setSmallIcon(R.drawable.ic_launcher);
        
        //2. 创建点击通知后,跳转的页面  
        Intent intent = new Intent(context, ConmmonWebAcitivity.class);
        // Each notification uses its own id as the request code, so it gets its own
        // PendingIntent and keeps its own URL and title.
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        Logger.info("ebz", "我是URL ===== " + url);
        // 3. PendingIntent和Intent的关系就相当于Handler和Message,我们需要通过PendingIntent对象来创建
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
         
        // 设置跳转页面  
        builder.setContentIntent(pIntent);  
        
        // Every bit is set, which turns on every default flag the platform defines, such as sound,
        // vibration and lights.
        builder.setDefaults(0xffffffff);  
       
        // 4. 创建通知  
        notification = builder.build();  
        
        // 5. 发出通知  
        nm.cancel(0);
        Logger.info("ebz", "============================"+msgDate);
        // Posting under a per-notification id keeps earlier notifications visible instead of
        // replacing them.
        nm.notify(notificationId, notification);
        
	}
}

/*
 * Runs a background service that keeps an MQTT connection open for the app, handles pushed
 * messages and reports device state. onCreate builds the registration payload, the event callback
 * and the MqttConnection, and starts location tracking on its own Looper thread. onStartCommand
 * then maps incoming intent actions to connect, publish, reconnect or resume calls on that
 * connection. Events come back through the ClientCallback: payloads on the "message" topic are
 * parsed into notifications and typed messages, shown or broadcast to the app's own package, and
 * acknowledged, while other topics are forwarded unchanged. initPayload is built once and reused
 * for every restart, resume and reconnect.
 */
package com.telnevio.angelia.core;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.telnevio.angelia.AngeliaLogger;
import com.telnevio.angelia.constants.ActionType;
import com.telnevio.angelia.core.callback.JsonCallback;
import com.telnevio.angelia.core.a.LocationTracker;
import com.telnevio.angelia.core.b.NotificationHelper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AngeliaService extends Service {
  private ClientCallback callback;
  /**
   * Null when construction in createClient threw; onStartCommand then does no work.
   */
  private MqttConnection mqttClient;
  private LocationTracker locationTracker;
  private AngeliaPrefs prefs;
  /**
   * Registration JSON built once in onCreate; it is an empty object when the package lookup fails.
   */
  private JSONObject initPayload;

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is refused; the service is driven only by the intents handled in onStartCommand.
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override public void onCreate() {
    super.onCreate();

    prefs = AngeliaPrefs.getInstance(this);

    // Each location result the tracker reports is handed to ServiceDispatcher with the application
    // context.
    locationTracker = new LocationTracker(this, prefs, new JsonCallback() {
      @Override public void onResult(JSONObject location) {
        ServiceDispatcher.updateLocation(getApplicationContext(), location);
      }
    });
    // The tracker is started on the thread created here, not on the thread running onCreate.
    startLooperThread();

    initPayload = buildRegistrationInfo();

    // Must run before createClient, because the connection keeps the callback reference it
    // receives at construction.
    createCallback();

    // A failure here is logged and the service stops itself, since it cannot work without a client.
    try {
      createClient();
    } catch (MqttException e) {
      AngeliaLogger.logInfo(AngeliaService.class, e.toString());
      stopSelf();
    }
  }

  @Override public void onDestroy() {
    // mqttClient is null when createClient failed in onCreate.
    if (mqttClient != null) {
      mqttClient.disconnect();
    }
    locationTracker.stop();
    super.onDestroy();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // START_NOT_STICKY keeps the system from recreating a service that has no client to work with.
    if (mqttClient == null) {
      return START_NOT_STICKY;
    }
    // The system passes a null intent when it restarts this sticky service, so the stored
    // registration payload is used.
    if (intent == null) {
      connect(initPayload.toString());
    } else {
      String action = intent.getAction();
      if (action != null) {
        AngeliaLogger.logDebug(AngeliaService.class, "Action: " + action);

        switch (action) {
          case "com.telnevio.angelia.action.INIT":
            connect(intent.getStringExtra("com.telnevio.angelia.extra.PAYLOAD"));
            break;

          // CONNECT differs from INIT only in also calling updateLastActive after the connect
          // call.
          case "com.telnevio.angelia.action.CONNECT":
            connect(intent.getStringExtra("com.telnevio.angelia.extra.PAYLOAD"));
            updateLastActive();
            break;

          case "com.telnevio.angelia.action.PUBLISH":
            publishFromBundle(intent.getExtras());
            updateLastActive();
            break;

          case "com.telnevio.angelia.action.RECONNECT":
            reconnect();
            break;

          case "com.telnevio.angelia.action.RESUME":
            resumeClient();
            break;

          // Unknown actions, and intents with no action, are ignored but still return
          // START_STICKY.
          default:
            break;
        }
      }
    }

    return START_STICKY;
  }

  /**
   * build registration info
   */
  private JSONObject buildRegistrationInfo() {
    JSONObject message = new JSONObject();
    // On failure the empty object is returned after stopSelf; MqttConnection.connect cannot read
    // reg_id from it and makes no attempt.
    try {
      message = DeviceInfo.buildRegistration(this);
    } catch (PackageManager.NameNotFoundException e) {
      AngeliaLogger.logInfo(AngeliaService.class, "Package name not found");
      stopSelf();
    }

    return message;
  }

  /**
   * handle message arrived
   */
  private void handleMessages(String content) {
    // content must be a JSON array of message objects, e.g. [{"id":"a1"},{"id":"a2"}] handles both
    // and acks ["a1","a2"] in one call; a missing id is recorded as "".
    JSONArray ids;

    try {
      ids = new JSONArray();
      // If any element is not an object, the JSONException ends the loop: earlier elements are
      // already handled but nothing is acknowledged.
      JSONArray array = new JSONArray(content);
      for (int i = 0; i < array.length(); i++) {
        ids.put(array.getJSONObject(i).optString("id"));

        JSONObject payload = array.getJSONObject(i);

        handleMessagePayload(payload);
      }

      // An empty array sends no acknowledgement.
      if (ids.length() > 0) {
        ServiceDispatcher.ackMessages(this, prefs.getAlias(), ids);
      }
    } catch (JSONException ex) {
      AngeliaLogger.logInfo(AngeliaService.class, ex.toString());
    }
  }

  /**
   * handle message payload
   */
  private void handleMessagePayload(JSONObject payload) throws JSONException {
    // A missing id gives "" and a missing date gives 0 from the opt getters.
    String id = payload.optString("id");
    long date = payload.optLong("date");

    // handle notification message
    if (payload.has("notification") && payload.get("notification") != null) {
      JSONObject obj = payload.optJSONObject("notification");
      if (obj != null) {
        showNotification(obj);

        broadcastNotification(id, date, obj);
      }
    }

    // handle other message
    if (payload.has("message") && payload.optJSONObject("message") != null) {
      JSONObject obj = payload.getJSONObject("message");
      String type = obj.optString("type");
      // Messages without a type are dropped without a broadcast.
      if (!type.equals("")) {
        broadcastMessage(id, date, type, obj);
      }
    }
  }

  private void reconnect() {
    // The network check, the isConnected check and the reset run under the service's monitor, so
    // callers that lock it cannot interleave.
    synchronized (this) {
      AngeliaLogger.logDebug(AngeliaService.class, "reconnect, client:" + mqttClient);

      // Nothing happens when offline or already connected.
      if (DeviceInfo.isNetworkConnected(this) && !mqttClient.isConnected()) {
        mqttClient.resetAndConnect(initPayload.toString());
      }
    }
  }

  private void resumeClient() {
    AngeliaLogger.logDebug(AngeliaService.class, "resumeClient");
    // Unlike reconnect, this skips the network check and does not go through resetAndConnect.
    connect(initPayload.toString());
  }

  private void createCallback() {
    callback = new ClientCallback() {
      @Override public void onError(int errorCode, String errorMessage) {
        AngeliaLogger.logDebug(AngeliaService.class,
            "onError errcode: " + errorCode + " errmsg: " + errorMessage);

        // Only error code 4 triggers the visible notice; every other code is just logged.
        if (errorCode == 4) {
          NotificationHelper.showMismatchNotice(getApplicationContext());
        }
      }

      @Override public void onConnectionLost(String cause) {
        AngeliaLogger.logDebug(AngeliaService.class, "onConnectionLost:" + cause);

        // setPackage limits the broadcast to this app's own package.
        Intent intent = new Intent();
        intent.setAction("com.telnevio.angelia.android.intent.CONNECT_LOST");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
      }

      @Override public void onConnected(String regId, String pkg) {
        AngeliaLogger.logDebug(AngeliaService.class, "onConnected");

        // The app is told of the connection first, then device info is published if it changed.
        forwardToApp(pkg, regId);

        sendDeviceInfo();
      }

      @Override public void onDeliveryComplete(IMqttDeliveryToken token) {

      }

      @Override public void onMessageArrived(String topic, String payload) {
        AngeliaLogger.logDebug(AngeliaService.class, "onMessageArrived:" + payload);

        // Only the "message" topic is parsed here; any other topic goes to the app with its
        // payload unparsed.
        if ("message".equals(topic)) {
          handleMessages(payload);
        } else {
          ServiceEventReceiver.sendMessageArrived(getApplicationContext(), getPackageName(), topic,
              payload);
        }
      }
    };
  }

  /**
   * display the received notification message in notification tray
   */
  private void showNotification(JSONObject obj) {
    String title = obj.optString("title");
    if (title.isEmpty()) {
      // With no title, the app's label resource is used instead.
      title = getString(getApplicationInfo().labelRes);
    }

    String content = obj.optString("alert");
    String sound = obj.optString("sound");
    // An empty alert shows nothing, though broadcastNotification still sends the notification to
    // the app.
    if (!content.isEmpty()) {
      NotificationHelper.showNotification(this, title, content, sound);
    }
  }

  /**
   * forward event to app
   */
  private void forwardToApp(String pkg, String regId) {
    ServiceEventReceiver.sendConnected(this, pkg, regId);
  }

  private void connect(String payload) {
    AngeliaLogger.logDebug(AngeliaService.class, "connect");
    mqttClient.connect(payload);
    // The timestamp records the attempt, not success, because the client connects asynchronously
    // and may fail later.
    prefs.recordTimestamp(ActionType.CONNECT, System.currentTimeMillis());
  }

  private void createClient() throws MqttException {
    // Can throw MqttException, which onCreate catches.
    mqttClient = new MqttConnection(getApplicationContext(), callback,
        new PingSender(getApplication()));
  }

  private void sendDeviceInfo() {
    JSONObject deviceInfo = DeviceInfo.collectDeviceInfo(getApplicationContext());
    // Publishes only when prefs.checkDeviceInfoChanged returns true, so an unchanged device sends
    // nothing on reconnect.
    if (prefs.checkDeviceInfoChanged(deviceInfo)) {
      Bundle data = new Bundle();
      data.putString("com.telnevio.angelia.extra.TOPIC", "/v1/client/device/set");
      data.putString("com.telnevio.angelia.extra.PAYLOAD", deviceInfo.toString());

      publishFromBundle(data);
    }
  }

  /**
   * broadcast message received
   */
  private void broadcastMessage(String id, long date, final String type,
      JSONObject payload) {
    Intent intent = new Intent();
    intent.setAction("com.telnevio.angelia.android.intent.MESSAGE_RECEIVED");

    intent.putExtra("com.telnevio.angelia.android.extra.MSG_ID", id);
    intent.putExtra("com.telnevio.angelia.android.extra.MSG_DATE", date);
    intent.putExtra("com.telnevio.angelia.android.extra.MSG_TYPE", type);

    // content is added only when it is a JSON array; extras is always added, as "" when absent.
    JSONArray array = payload.optJSONArray("content");
    if (array != null) {
      intent.putExtra("com.telnevio.angelia.android.extra.MSG_CONTENT", array.toString());
    }

    intent.putExtra("com.telnevio.angelia.android.extra.MSG_EXTRAS", payload.optString("extras"));

    // Both the category and the package are this app's package name, so only its own receivers
    // that declare that category match.
    intent.addCategory(getPackageName());
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  /**
   * broadcast notification received
   */
  private void broadcastNotification(String id, long date, JSONObject obj) {
    Intent intent = new Intent();
    intent.setAction("com.telnevio.angelia.android.intent.NOTIFICATION_RECEIVED");
    intent.putExtra("com.telnevio.angelia.android.extra.MSG_ID", id);
    intent.putExtra("com.telnevio.angelia.android.extra.MSG_DATE", date);
    intent.putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_TITLE", obj.optString("title"));
    intent.putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_ALERT", obj.optString("alert"));
    intent.putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_EXTRAS", obj.optString("extras"));

    intent.addCategory(getPackageName());
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  /**
   * start background thread to handle location tracking
   */
  private void startLooperThread() {
    new Thread() {
      @Override public void run() {
        // prepare gives this thread a message queue before the tracker starts; loop then blocks,
        // keeping the thread alive to serve it.
        Looper.prepare();

        locationTracker.start();

        Looper.loop();
      }
    }.start();
  }

  private void updateLastActive() {
    // Publishes only while connected and when prefs.needsRefresh allows it; the ALL timestamp
    // records the publish attempt, not its delivery.
    if (mqttClient.isConnected() && prefs.needsRefresh()) {
      Bundle data = new Bundle();

      JSONObject payload = new JSONObject();
      try {
        payload.put("platform", "android");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      data.putString("com.telnevio.angelia.extra.TOPIC", "/v1/user/last_act/update");
      data.putString("com.telnevio.angelia.extra.PAYLOAD", payload.toString());

      publishFromBundle(data);
      prefs.recordTimestamp(ActionType.ALL, System.currentTimeMillis());
    }
  }

  /**
   * publish data
   */
  private void publishFromBundle(Bundle data) {
    // A null bundle or one without the payload key is ignored; a missing topic passes null to
    // publish.
    if (data != null) {
      if (data.containsKey("com.telnevio.angelia.extra.PAYLOAD")) {
        String topic = data.getString("com.telnevio.angelia.extra.TOPIC");
        String payload = data.getString("com.telnevio.angelia.extra.PAYLOAD");

        AngeliaLogger.logDebug(AngeliaService.class, "publish: " + topic);

        mqttClient.publish(topic, payload);
      }
    }
  }
}

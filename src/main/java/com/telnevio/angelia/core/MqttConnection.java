/*
 * Wraps a Paho MqttAsyncClient for the service: it connects with the registration JSON as the
 * username, publishes on a shared single-thread executor, and passes connection and message events
 * to a ClientCallback. Each failed connect or publish adds an attempt to the BackoffScheduler and,
 * for reason code 13010103, asks it to schedule a reconnect; a successful connect resets the
 * count. Every lost connection schedules a reconnect. connect needs JSON carrying reg_id and pkg,
 * and publish sends only while connected.
 */
package com.telnevio.angelia.core;

import android.content.Context;
import android.text.TextUtils;

import com.telnevio.angelia.AngeliaLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

class MqttConnection implements MqttCallback {
  private Context context;
  private ClientCallback callback;
  private BackoffScheduler backoff;
  private MqttAsyncClient client;
  private MqttConnectOptions connectOptions = new MqttConnectOptions();

  /**
   * Static, so publishes from every instance run one at a time, in submission order, off the
   * caller's thread.
   */
  private static final ExecutorService publishExecutor = Executors.newSingleThreadExecutor();

  public MqttConnection(Context context, ClientCallback callback, PingSender pingSender)
      throws MqttException {
    this.context = context;
    this.callback = callback;
    this.backoff = new BackoffScheduler(context);

    // The broker URI comes from the ebz.angelia.broker system property when it is set;
    // MemoryPersistence keeps in-flight state only in memory.
    client = new MqttAsyncClient(getServerUri(), getClientId(), new MemoryPersistence(), pingSender);
    client.setCallback(this);

    configure();
  }

  private void handleError(int errcode, String errmsg) {
    // Every failure counts as an attempt; only reason code 13010103 also schedules a reconnect.
    backoff.incrementAttempts();

    if (errcode == 13010103) {
      backoff.scheduleReconnect();
    }

    if (callback != null) {
      callback.onError(errcode, errmsg);
    }
  }

  private void reportPublishResult(final String topic, final String payload, final int errorCode,
      String errorMsg) {
    // pkg stays "" when the payload is not JSON or has no pkg, as with the device info and
    // last-activity payloads.
    String pkg = "";
    try {
      JSONObject obj = new JSONObject(payload);
      pkg = obj.getString("pkg");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    ServiceEventReceiver
        .sendFailCallback(context, pkg, topic, payload, errorCode, errorMsg);

    backoff.incrementAttempts();
    if (errorCode == 13010103) {
      backoff.scheduleReconnect();
    }

    if (callback != null) {
      callback.onError(errorCode, errorMsg);
    }
  }

  private void handleConnected(String regId, String pkg) {
    // A successful connect resets the attempt count before the callback runs.
    backoff.resetAttempts();

    if (callback != null) {
      callback.onConnected(regId, pkg);
    }
  }

  private String getServerUri() {
    return System.getProperty("ebz.angelia.broker", "ssl://broker.example:1983");
  }

  private String getClientId() {
    return AngeliaPrefs.getInstance(context).getMqttClientId();
  }

  private void configure() {
    try {
      // Paho takes seconds here: a keep-alive interval of 180 s and a 30 s connection timeout.
      connectOptions.setKeepAliveInterval(180);
      connectOptions.setConnectionTimeout(30);
    } catch (Exception e) {
      AngeliaLogger.logDebug(MqttConnection.class, e.toString());
    }
  }

  public void connect(String payload) {
    try {
      // A payload that is not JSON or lacks reg_id or pkg is only printed, and no connect is
      // attempted.
      JSONObject message = new JSONObject(payload);
      final String regId = message.getString("reg_id");
      final String pkg = message.getString("pkg");

      // When already connected, success is reported at once without a new connect.
      if (isConnected()) {
        handleConnected(regId, pkg);
      } else {
        // The username is set from the first payload and kept for every later connect, even if a
        // later payload differs.
        if (TextUtils.isEmpty(connectOptions.getUserName())) {
          connectOptions.setUserName(payload);
        }

        try {
          client.connect(connectOptions, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
              AngeliaLogger.logDebug(MqttConnection.class, "connect success");

              handleConnected(regId, pkg);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken,
                Throwable exception) {
              String errmsg = exception.getCause() != null ?
                  exception.getCause().toString() :
                  exception.getMessage();

              AngeliaLogger.logDebug(MqttConnection.class, "connect fail: " + errmsg);

              // The reason code comes from the token's exception, while the message prefers the
              // cause's text.
              handleError(asyncActionToken.getException().getReasonCode(), errmsg);
            }
          });
        } catch (MqttException ex) {
          AngeliaLogger.logInfo(MqttConnection.class, ex.getMessage());
          handleError(ex.getReasonCode(), ex.getMessage());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void publish(final String topic, final String payload) {
    // When disconnected nothing is sent; the failure is reported with code 13010103, which also
    // schedules a reconnect.
    if (isConnected()) {
      final IMqttActionListener listener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
          AngeliaLogger.logDebug(MqttConnection.class, "publish success");
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken,
            Throwable exception) {
          String errmsg = exception.getCause() != null ?
              exception.getCause().toString() :
              exception.getMessage();

          AngeliaLogger.logDebug(MqttConnection.class, "publish fail: " + errmsg);

          int errcode = asyncActionToken.getException().getReasonCode();

          reportPublishResult(topic, payload, errcode, errmsg);
        }
      };

      publishExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            // Sent at QoS 0 and not retained; getBytes uses the platform default charset.
            client.publish(topic, payload.getBytes(), 0, false, null, listener);
          } catch (MqttException e) {
            reportPublishResult(topic, payload, e.getReasonCode(), e.getMessage());
          }
        }
      });
    } else {
      reportPublishResult(topic, payload,
          13010103, "连接断开，请检查网络");
    }
  }

  public boolean isConnected() {
    return client != null && client.isConnected();
  }

  public void disconnect() {
    try {
      client.disconnect();
    } catch (MqttException e) {
      e.printStackTrace();
    }
  }

  public void resetAndConnect(String initialPayload) {
    // backoff.clearNextAlarm runs before the connect attempt.
    backoff.clearNextAlarm();
    connect(initialPayload);
  }

  @Override
  public void connectionLost(Throwable cause) {
    // A reconnect is scheduled before the callback is told of the loss.
    backoff.scheduleReconnect();

    if (callback != null) {
      callback.onConnectionLost(cause.toString());
    }
  }

  @Override
  public void deliveryComplete(IMqttDeliveryToken token) {
    callback.onDeliveryComplete(token);
  }

  @Override
  public void messageArrived(String topic, MqttMessage message) {
    // The message payload is passed on as a string.
    callback.onMessageArrived(topic, message.toString());
  }
}

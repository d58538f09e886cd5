/*
 * Events that MqttConnection reports to its owner: errors, lost or made connections, deliveries
 * and incoming messages.
 */
package com.telnevio.angelia.core;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

interface ClientCallback {
  void onError(int errorCode, String errorMessage);

  void onConnectionLost(String cause);

  void onConnected(String regId, String pkg);

  void onDeliveryComplete(IMqttDeliveryToken token);

  void onMessageArrived(String topic, String payload);
}

package com.telnevio.angelia.core;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.TimerPingSender;

/**
 * Sends the MQTT keep-alive pings on a timer for the life of the service's client.
 */
class PingSender extends TimerPingSender {
    PingSender(Context context) {
    }
}

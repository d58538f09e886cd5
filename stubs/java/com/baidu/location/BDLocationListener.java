package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (outside code, not served).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Told of the Wi-Fi hot spot the device is on; the stand-in has none to report. */
    default void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}

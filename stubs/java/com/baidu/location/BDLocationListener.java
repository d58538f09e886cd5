package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (outside code, not served).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

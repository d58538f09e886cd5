package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map overlay options (outside code, not served).
 */
public abstract class OverlayOptions {
    abstract Overlay create();
}

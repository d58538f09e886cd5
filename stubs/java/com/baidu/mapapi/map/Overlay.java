package com.baidu.mapapi.map;

/**
 * Stand-in for a Baidu map overlay (outside code, not served).
 */
public class Overlay {
}

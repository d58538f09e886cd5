/*
 * Keeps the contents already shown in this session in a thread-safe static map; ChatCleanup
 * empties it.
 */
package com.ralvolio.customerservice.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本次会话中已显示过的内容
 */
public class ChatCache {
    public static final Map<String, Boolean> contents = new ConcurrentHashMap<String, Boolean>();
}

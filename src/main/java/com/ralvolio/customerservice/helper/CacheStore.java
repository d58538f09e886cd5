/*
 * String key-value store interface, implemented by Repository over shared preferences.
 */
package com.ralvolio.customerservice.helper;

/**
 * 客服用的键值存储
 */
public interface CacheStore {
    String get(String key);

    void put(String key, String value);
}

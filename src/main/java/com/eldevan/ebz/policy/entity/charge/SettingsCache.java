/*
 * Stores a list of CacheItem and three strings in static fields separate from ClaimCache's, so
 * setting one never changes the other. Only items has a getter here; label, code and type are
 * written through their setters.
 */
package com.eldevan.ebz.policy.entity.charge;

import com.eldevan.ebz.policy.entity.CacheItem;

import java.util.List;

public class SettingsCache {
    private static List<CacheItem> items;
    private static String label;
    private static String code;
    private static String type;

    public static List<CacheItem> getItems() {
        return SettingsCache.items;
    }

    public static void setItems(List<CacheItem> settings) {
        SettingsCache.items = settings;
    }

    public static void setLabel(String theLabel) {
        SettingsCache.label = theLabel;
    }

    public static void setCode(String settingCode) {
        SettingsCache.code = settingCode;
    }

    public static void setType(String settingType) {
        SettingsCache.type = settingType;
    }
}

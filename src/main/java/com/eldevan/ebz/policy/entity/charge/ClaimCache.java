/*
 * Keeps claim settings as process-wide statics: a list of CacheItem plus label, code and type
 * strings, each null until its setter runs. Each setter stores the reference it is given and
 * replaces the earlier value for every caller. code can be written but has no getter here.
 */
package com.eldevan.ebz.policy.entity.charge;

import com.eldevan.ebz.policy.entity.CacheItem;

import java.util.List;

public class ClaimCache {
    private static List<CacheItem> items;
    private static String label;
    private static String code;
    private static String type;

    public static List<CacheItem> getItems() {
        return ClaimCache.items;
    }

    public static void setItems(List<CacheItem> settings) {
        ClaimCache.items = settings;
    }

    public static void setLabel(String theLabel) {
        ClaimCache.label = theLabel;
    }

    public static String getLabel() {
        return ClaimCache.label;
    }

    public static void setCode(String settingCode) {
        ClaimCache.code = settingCode;
    }

    public static String getType() {
        return ClaimCache.type;
    }

    public static void setType(String settingType) {
        ClaimCache.type = settingType;
    }
}

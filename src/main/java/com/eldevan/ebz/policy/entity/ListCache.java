/*
 * Keeps lists of AddedPolicy2 per policy code in one static HashMap that the static initializer
 * creates when the class loads. getList gives null both for an empty map and for an unknown code,
 * and putList replaces any list already stored under that code.
 */
package com.eldevan.ebz.policy.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCache {
    private static Map<String, List<AddedPolicy2>> cache;

    public static List<AddedPolicy2> getList(String policyCode) {
        if (getCache() == null || getCache().size() <= 0) {
            return null;
        }
        return getCache().get(policyCode);
    }

    public static Map<String, List<AddedPolicy2>> getCache() {
        return ListCache.cache;
    }

    public static void putList(String policyCode, List<AddedPolicy2> items) {
        getCache().put(policyCode, items);
    }

    static {
        Map<String, List<AddedPolicy2>> mapOfPolicy = new HashMap<>();
        cache = mapOfPolicy;
    }
}

/*
 * Singleton CacheStore that reads and writes strings in the shared PreferenceStore, fetching the
 * application context from AppInitializer on every call.
 */
package com.ralvolio.customerservice.helper;

import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AppInitializer;

/**
 * 客服键值存储，存在应用的偏好设置里
 */
public class Repository implements CacheStore {
    private static final Repository INSTANCE = new Repository();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    @Override
    public String get(String key) {
        // Until AppInitializer has a context, get returns null and put does nothing, so any write
        // made then is lost.
        return AppInitializer.getInstance().getContext() == null ? null
                : PreferenceStore.getInstance(AppInitializer.getInstance().getContext()).get(key);
    }

    @Override
    public void put(String key, String value) {
        if (AppInitializer.getInstance().getContext() != null) {
            PreferenceStore.getInstance(AppInitializer.getInstance().getContext()).put(key, value);
        }
    }
}

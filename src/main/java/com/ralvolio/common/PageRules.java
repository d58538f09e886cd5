/*
 * Reads the service manager config from the resource package once and caches it. The config
 * decides which page URLs show the service manager entry and where that entry leads.
 */
package com.ralvolio.common;

import com.google.gson.Gson;
import com.ralvolio.bean.ServiceManagerConfig;
import com.ralvolio.config.FilePaths;
import com.ralvolio.utils.AssetUtils;

/**
 * 页面规则：哪些页面显示服务经理入口（资源包 config/serviceManager/serviceManager.json 配置）
 */
public class PageRules {
    private static ServiceManagerConfig config;

    private static ServiceManagerConfig config() {
        // If parsing throws, config stays null, so every later call reads and parses the file
        // again until it succeeds.
        if (config == null) {
            try {
                config = new Gson().fromJson(
                        AssetUtils.readAssetFile("www/config/serviceManager/serviceManager.json"),
                        ServiceManagerConfig.class);
            } catch (RuntimeException e) {
                config = null;
            }
        }
        return config;
    }

    public static boolean showServiceManager(String url) {
        ServiceManagerConfig c = config();
        if (url == null || c == null || c.pages == null) {
            return false;
        }
        for (ServiceManagerConfig.ConfigUrl page : c.pages) {
            // This is a substring match, so a configured url "order/" matches any page URL that
            // contains it; the first match wins.
            if (page != null && page.url != null && url.contains(page.url)) {
                return true;
            }
        }
        return false;
    }

    static String serviceManagerUrl() {
        ServiceManagerConfig c = config();
        if (c == null || c.url == null) {
            return null;
        }
        // A relative url is resolved under www/web in the same way DailyUtil.openLocalPage
        // resolves it.
        return c.url.contains("://") ? c.url : FilePaths.getPageUrl(c.url);
    }
}

/*
 * Holds a flag string and three ConfigData sets named hui, test and release. Each set carries
 * share app IDs, default version strings and service URLs. The inner classes are non-static, so
 * each instance belongs to an enclosing ClientConfiguration. All classes are Serializable.
 */
package com.ralvolio.bean;

import java.io.Serializable;

public class ClientConfiguration implements Serializable {

    public String flag;
    public ConfigData hui;
    public ConfigData test;
    public ConfigData release;

    public class ConfigData implements Serializable {
        public AndroidAppID AndroidAppID;
        public AndroidVersion AndroidVersion;
        public String URL_EHOME_BASE;
        public String URL_OPEN;
        public String URL_BASE;
        public String URL_IMG_URL_ANDROID;
        public String URL_FACECHECK;
        public String URL_CHAT_TOKEN;
        public String URL_SERVICE_CHAT;
    }

    public class AndroidAppID implements Serializable {
        public String WXSHARE_APPID;
        public String QQSHARE_APPID;
    }

    public class AndroidVersion implements Serializable {
        public String DEFAULT_APK_VERSION;
        public String DEFAULT_WWW_VERSION;
        public String DEFAULT_TAB_VERSION;
        public String DEFAULT_BANNER_VERSION;
        public String DEFAULT_STARTUP_VERSION;
        public String DEFAULT_FUNC_VERSION;
    }
}

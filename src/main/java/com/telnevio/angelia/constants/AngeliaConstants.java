/*
 * Holds the push SDK's compile-time constants: protocol identity, timing values, alias and tag
 * size limits, default device values, and the paired error codes and messages that AngeliaManager
 * passes to callbacks. The host and product id values sit in private nested classes, and the
 * public MQTT_HOST and APP_ID each take the primary entry from them.
 */
package com.telnevio.angelia.constants;

public class AngeliaConstants {

    public static final String SDK_VERSION = "1.0.1";

    public static final String PLATFORM = "android";

    /**
     * These nested classes can hold static fields only because the fields are compile-time
     * constant strings. Being private, code outside AngeliaConstants sees them only through the
     * public constants that copy them.
     */
    private class ProductIds {
        static final String KEY_ID = "YOUR_PRODUCT_ID";

        static final String KEY_ID_BACKUP = "YOUR_PRODUCT_ID";
    }

    private class Hosts {
        static final String HOST_PRIMARY = "push-primary.example";
        static final String HOST_BACKUP = "push-backup.example";
    }

    // 推送服务器域名
    public static final String MQTT_HOST = Hosts.HOST_PRIMARY;
    public static final String APP_ID = ProductIds.KEY_ID;
    public static final String APP_KEY_META_NAME = "ANGELIA_APPKEY";
    public static final String PROTOCOL_PREFIX = "A";
    public static final String PROTOCOL_VERSION = "V1";
    public static final long NO_EXPIRY_TIME = Long.MAX_VALUE;

    /**
     * The heartbeat interval is in seconds.
     */
    public static final int HEARTBEAT_INTERVAL_SECONDS = 30;

    /**
     * 五分钟
     */
    public static final long RECONNECT_TIMEOUT_MILLIS = 60 * 1000 * 5;

    /**
     * Keep-alive is in seconds (180 s, three minutes), while the reconnect values around it are in
     * milliseconds. RECONNECT_DELAY_MILLIS is 60 * 1000 = 60000 ms, and the timeout above works
     * out to 300000 ms.
     */
    public static final int KEEP_ALIVE_SECONDS = 180;

    public static final int RECONNECT_DELAY_MILLIS = 60 * 1000;

    /**
     * The alias and single-tag limits count UTF-8 bytes, not characters. A Chinese character from
     * the accepted range takes 3 bytes, so 13 of them (39 bytes) pass and 14 (42 bytes) fail,
     * while 40 ASCII letters pass.
     */
    public static final int MAX_ALIAS_BYTES = 40;

    /**
     * This is the sum over all tags in one call, checked only after every tag has passed on its
     * own. For example, 30 tags of 35 bytes sum to 1050 and fail.
     */
    public static final int MAX_TAGS_TOTAL_BYTES = 1024;

    public static final int MAX_TAG_COUNT = 100;

    public static final int MAX_TAG_BYTES = 40;

    public static final String DEFAULT_MAC = "00:00:00:00:00:00";

    public static final String DEFAULT_KEY = "9774d56d682e549c";

    public static final String DEFAULT_ALIAS = "default";

    public static final String NULL_CONTEXT_MESSAGE = "context should not be null";
    public static final String APP_KEY_MISMATCH_MESSAGE = "包名和AppKey不匹配";
    public static final String CHECK_MANIFEST_MESSAGE = "请到消息中心门户上获取您的包名和AppKey，并更新AndroidManifest.xml";

    /**
     * Each message here is passed to onFail together with the ErrorCodes value of the same
     * meaning.
     */
    public class ErrorMessages {
        public static final String ALIAS_OR_TAGS_NULL_MESSAGE = "参数alias或tags为null";
        public static final String ALIAS_NOT_SET_MESSAGE = "未设置别名或别名设置为空字符串";
        public static final String ALIAS_FORMAT_MESSAGE = "别名格式不合法，只支持中文、数字、字母、下划线或空字符串";
        public static final String ALIAS_TOO_LONG_MESSAGE = "别名过长，最多40个字节";
        public static final String TAG_COUNT_EMPTY_MESSAGE = "标签数至少为1";
        public static final String TAG_COUNT_EXCEEDED_MESSAGE = "标签数量超过限制，最多100个";
        public static final String TAG_TOTAL_TOO_LONG_MESSAGE = "标签总长度过长，最多1K字节";
        public static final String TAG_NULL_MESSAGE = "标签不能为空(null)";
        public static final String TAG_FORMAT_MESSAGE = "标签格式不合法，只支持中文、数字、字母、下划线";
        public static final String SINGLE_TAG_TOO_LONG_MESSAGE = "单个标签过长，最多40个字节";
        public static final String STOPPED_MESSAGE = "已停用推送服务，须调用 AngeliaManager.resume";
        public static final String NOT_INITIALIZED_MESSAGE = "未初始化，须调用 AngeliaManager.init";
        public static final String CONNECTION_LOST_MESSAGE = "连接断开，请检查网络";
    }

    public class ErrorCodes {
        /**
         * CODE_SUCCESS is assigned inside AngeliaManager's checks, but onFail only ever receives
         * the failure codes.
         */
        public static final int CODE_SUCCESS = 0; // "成功"

        public static final int ERR_PACKAGE_MISMATCH = 10010101;
        public static final int ERR_BIND_FAILED = 10010201;
        public static final int ERR_NETWORK = 10010002;
        public static final int ERR_TIMEOUT = 10010003;
        public static final int ERR_AUTH = 10010401;

        // Alias/Tags error
        public static final int ERR_PARAM_NULL = 13010001;
        /**
         * ERR_PARAM_NULL above covers both a null alias and a null tags array. The codes from here
         * through 13010010 each stand for one alias or tag rule.
         */
        public static final int ERR_ALIAS_EMPTY = 13010002;
        public static final int ERR_ALIAS_FORMAT = 13010003;
        public static final int ERR_ALIAS_TOO_LONG = 13010004;
        public static final int ERR_TAG_COUNT_EMPTY = 13010005;
        public static final int ERR_TAG_COUNT_EXCEEDED = 13010006;
        public static final int ERR_TAG_TOTAL_TOO_LONG = 13010007;
        public static final int ERR_TAG_NULL = 13010008;
        public static final int ERR_TAG_FORMAT = 13010009;
        public static final int ERR_TAG_TOO_LONG = 13010010;

        // Other error
        public static final int ERR_STOPPED = 13010101;
        /**
         * The not-initialized check runs first, then the stopped check, and both come before any
         * argument check. So an SDK that is uninitialized or stopped reports one of these codes
         * even for malformed input.
         */
        public static final int ERR_NOT_INITIALIZED = 13010102;
        public static final int ERR_CONNECTION_LOST = 13010103;

    }

}

/*
 * String keys for the fields the push SDK reads and writes: message and notification content,
 * alias and tag requests with their callback id and error fields, device registration details, and
 * location reports. Only the string value names the field; a constant's Java name can change
 * without affecting the data.
 */
package com.telnevio.angelia.constants;

public class PushKeys {

    public static final String KEY_SOUND = "sound";

    public static final String KEY_EXTRAS = "extras";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_CONTENT = "content";

    /**
     * This holds the same string as KEY_EXTRAS, so either constant names the same field.
     */
    public static final String KEY_EXTRAS_ALT = "extras";

    public static final String KEY_MIDS = "mids";

    public static final String KEY_CBID = "cbid";

    public static final String KEY_ERRCODE = "errcode";

    public static final String KEY_ERRMSG = "errmsg";

    public static final String KEY_TAGS = "tags";

    public static final String KEY_ALIAS = "alias";

    public static final String KEY_PKG = "pkg";

    public static final String KEY_APP_KEY = "app_key";

    public static final String KEY_PLATFORM = "platform";

    public static final String KEY_REG_ID = "reg_id"; // registration id

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_SERIAL_NUMBER = "serial_number";

    public static final String KEY_BLUETOOTH_MAC = "bluetooth_mac";

    public static final String KEY_ANDROID_ID = "android_id";

    /**
     * Both version keys end in "_vn" rather than "version".
     */
    public static final String KEY_PLATFORM_VERSION = "platform_vn";

    public static final String KEY_SDK_VERSION = "sdk_vn";

    public static final String KEY_DEVICE_MODEL = "device_model";

    public static final String KEY_AREA_CHANGE = "area_change"; // 区域是否变化

    public static final String KEY_PROVINCE = "province";

    public static final String KEY_CITY = "city";

    public static final String KEY_COUNTY = "county";

    /**
     * The key is the short form "adr".
     */
    public static final String KEY_ADDRESS = "adr"; // address

    public static final String KEY_LATITUDE = "latitude";

    public static final String KEY_LONGITUDE = "longitude";

    public static final String KEY_ALTITUDE = "altitude"; // 海拔

    public static final String KEY_ACCURACY = "accuracy"; // 准确度

    public static final String KEY_ID = "id";

    public static final String KEY_DATE = "date";

    public static final String KEY_TYPE = "type";

    public static final String KEY_NOTIFICATION = "notification";

    public static final String KEY_TITLE = "title";

    public static final String KEY_ALERT = "alert";

}

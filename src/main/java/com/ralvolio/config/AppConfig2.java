/*
 * Holds session state in static fields, with one lazily created instance that carries the located
 * address parts. setLogin spreads the login serial and customer number across several fields used
 * by different callers, and it sets AppConstants.requestToken and AppConfig.loginToken as well.
 * Passing nulls clears all of them together.
 */
package com.ralvolio.config;

/**
 * 登录会话与运行时状态
 */
public class AppConfig2 {
    /**
     * 当前会话状态，首次 getInstance 时建立
     */
    public static AppConfig2 current;

    /**
     * WebView 的 UA 加 " ECSSMOBILE"
     */
    public static String userAgent;

    public static String sessionId;
    public static String sessionToken;
    public static String loginId;
    public static String userCode;
    public static String serialNo;
    public static String ecNo;

    /**
     * 0 未登录；页面登录成功后更新
     */
    public static int loginStatus = 0;

    /**
     * 自动登录剩余重试次数
     */
    public static int loginRetry = 5;

    /**
     * 手势密码连续输错次数与上限
     */
    public static int gestureErrorCount = 0;
    public static int gestureMaxErrorCount = 5;

    /**
     * 计步数据来源：0 本机
     */
    public static int stepSource = 0;

    /**
     * 页面设置为禁止返回
     */
    public static boolean backDisabled = false;

    /**
     * The address fields belong to the instance, so callers reach them through getInstance, unlike
     * the static session fields.
     */
    private String province;
    private String city;
    private String district;
    private String streetName;
    private String streetNumber;

    /**
     * 登录数据到达时（EBaoBridge 保存、更新、清除用户信息）记下登录身份：消息、页面与授权接口所用的
     * 会话凭据都是登录的 sn，loginId 为客户号；清除时均为 null
     */
    public static void setLogin(String sn, String customerNo) {
        // This chained assignment gives the same sn to six fields, including ones in AppConstants
        // and AppConfig, so every token reader sees the same value.
        serialNo = sessionId = sessionToken = userCode = AppConstants.requestToken = AppConfig.loginToken = sn;
        // ecNo and loginId both hold the customer number.
        ecNo = loginId = customerNo;
    }

    /**
     * synchronized so concurrent first calls do not create two instances; current is public,
     * though, so a direct assignment bypasses this.
     */
    public static synchronized AppConfig2 getInstance() {
        if (current == null) {
            current = new AppConfig2();
        }
        return current;
    }

    /**
     * 定位到的城市，未定位时为 null
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }
}

/*
 * Key names for stored user data: a customer count, the storage file name, and the keys for the
 * user name and the token.
 */
package com.ralvolio.airsignature.constantinfo;

public class Constant_User {
    public static final String CUSTOMERCOUNT = "customerCount";

    /**
     * 文件名
     */
    public static final String FILENAME = "pluginUserData";

    /**
     * 存取key
     */
    public static final String USERNAME ="beanUserName";

    /**
     * 存取token
     */
    public static final String TOKEN = "__token";

}

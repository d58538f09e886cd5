package com.eldevan.ebz.common.config;

public class Constants {

    //应用名称
	public static String APP_NAME = "一账通";
    //产品代码
	public static String PRODUCT_CODE = "9909";
    //应用下载渠道编码
    public static String CHANNEL_CODE = "";
	//缴费首页URL
	public static String PAY_HOME_URL = "https://pay.example/mobileapp/app/loginControler/homePage.do?type=3&ecNo=";
    //应用名称拼音
    public static String APP_PINYIN = "YiZhangTong";
    public static String EXTRA_VALUE = "";
}

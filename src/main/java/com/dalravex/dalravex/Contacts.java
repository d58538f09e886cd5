package com.dalravex.dalravex;

import mylibrary.ai.StepCallBack;

/** What the web page handed the capture screens: its server, the document and who scans it. */
public class Contacts {
    /** "0" recognise on the device, "1" single picture upload. */
    public static String ocr_mode = "";
    /** Capture mode the page asked for ("1".."6"). */
    public static String sdkmode = "";
    public static String host;
    public static String userid;
    public static String key;
    public static String appid;
    public static String appidid;
    public static String sysid;
    public static String doctocken;
    public static String documentid;
    public static String deptid;
    public static String mngdeptid;
    public static String imagetype;
    public static String bankimagetype;
    public static String singleimagetype;
    public static String times;
    public static String idcardno;
    public static StepCallBack stepCallBack;
}

package com.ralvolio.config;

/** Settings of the hybrid version's signing and card-recognition modules. */
public class AppConfig {
    /** Short commitment text ("本人已阅读") instead of the full sentence. */
    public static boolean isFullClause = false;
    public static boolean enabled = false;
    /** Server the face-verify upload goes to; a setting, empty until the app or a start command sets it. */
    public static String serverUrl = "";
    public static String faceVerifyPath = "/face/verify";
    /** Configuration string handed to the card-recognition engine. */
    public static String sdkConfig = "";

    public static String getServerUrl() { return serverUrl; }
    public static String getFaceVerifyPath() { return faceVerifyPath; }
    public static String getSdkConfig() { return sdkConfig; }
}

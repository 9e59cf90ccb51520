package com.lanmebex.pastlife.utils;

public class DbUtils {

    public static final String HOST = System.getProperty("pastlife.host", "http://apps.example/server");//simple host
    /**
     * The format arguments are package then language. GET_SYSTEM_APP_INFO takes version then
     * package, the other order.
     */
    public static final String GET_APPS_INFO = HOST + "/restapi/getAppsInfo.php?appPackage=%s&lang=%s";//request for apps
    public static final String GET_SYSTEM_APP_INFO = HOST + "/restapi/getSystemAppInfo.php?version=%s&appPackage=%s";//request for system app info
}

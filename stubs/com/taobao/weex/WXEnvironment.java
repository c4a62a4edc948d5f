/*
 * Stand-in for the Weex engine (a JS engine and native renderer that is not on Maven Central):
 * only the members this app calls. See WXSDKInstance for the host part that pages play.
 */
package com.taobao.weex;

public class WXEnvironment {
    public static boolean sDebugServerConnectable;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";
}

/*
 * Stand-in for the Weex engine (a JS engine and native renderer that is not on Maven Central):
 * only the members this app calls. See WXSDKInstance for the host part that pages play.
 */
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> modules = new LinkedHashMap<>();
    private static final Map<String, Object> customOptions = new HashMap<>();
    private static InitConfig config;

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
    }

    public static InitConfig getConfig() {
        return config;
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            throw new WXException("module name or class is empty");
        }
        modules.put(moduleName, moduleClass);
    }

    /** The modules registered so far, by name in registration order. */
    public static Map<String, Class<? extends WXModule>> getModules() {
        return modules;
    }
}

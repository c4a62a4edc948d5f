/*
 * Gives Weex pages basic device details: getPhoneInfo collects four Build fields into a map and
 * passes it to the callback.
 */
package com.alibaba.weex.extend.module;

import android.os.Build;

import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机信息模块
 */
public class PhoneInfoModule extends WXModule {

    /**
     * uiThread = false lets this run off the UI thread, which suits it because it only reads
     * static Build fields.
     */
    @JSMethod(uiThread = false)
    public void getPhoneInfo(JSCallback callback) {
        Map<String, Object> phoneInfo = new HashMap<>();
        phoneInfo.put("board", Build.BOARD);
        phoneInfo.put("brand", Build.BRAND);
        phoneInfo.put("device", Build.DEVICE);
        phoneInfo.put("model", Build.MODEL);
        LogUtils.tag("main").i("phoneInfo:" + phoneInfo);
        callback.invoke(phoneInfo);
    }
}

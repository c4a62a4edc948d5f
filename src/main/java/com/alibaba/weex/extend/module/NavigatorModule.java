/*
 * Opens PrinterActivity from a page. The callback is never invoked, so the page gets no answer.
 */
package com.alibaba.weex.extend.module;

import android.content.Intent;

import com.alibaba.weex.activity.PrinterActivity;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class NavigatorModule extends WXModule {
    @JSMethod(uiThread = false)
    public void pushPrinterConnectionSettingController(JSCallback callback) {
        LogUtils.tag("main").i("NavigatorModule pushPrinterConnectionSettingController");
        Intent i = new Intent(mWXSDKInstance.getContext(), PrinterActivity.class);
        mWXSDKInstance.getContext().startActivity(i);
    }
}

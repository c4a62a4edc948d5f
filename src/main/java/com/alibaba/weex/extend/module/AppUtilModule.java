/*
 * Gives JavaScript the app's build version. getVersion wraps BuildConfig.VERSION_NAME in a
 * VersionBean with a status string and hands it straight to the JS callback.
 */
package com.alibaba.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.BuildConfig;
import com.alibaba.weex.bean.VersionBean;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 *
 * APP相关的处理类
 */
public class AppUtilModule extends WXModule {
    @JSMethod(uiThread = false)
    public void getVersion(JSCallback jsCallback) {
        // The version name is fixed at build time, so the error branch below never runs.
        String versionName = BuildConfig.VERSION_NAME;
        LogUtils.tag("main").i("versionName:" + versionName);
        VersionBean bean = null;
        if (TextUtils.isEmpty(versionName)) {
            bean = new VersionBean("error", null);
        } else {
            bean = new VersionBean("success", new VersionBean.DataBean(versionName));
        }
        LogUtils.tag("main").i("getVersion:" + JSON.toJSONString(bean));
        // Unlike the storage module, this reply goes to the callback passed in by the caller
        // rather than to a global event.
        jsCallback.invoke(bean);
    }
}

/*
 * Opens the phone dialer for a number sent from JavaScript. telephoneCall reads
 * params.telephoneNumber from the JSON string, and startTel fires an ACTION_DIAL intent with it.
 */
package com.alibaba.weex.extend.module;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.weex.utils.JsonUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;

/**
 * 打电话模块
 */

public class CallModule extends WXModule {
    @JSMethod(uiThread = false)
    public void telephoneCall(String executeJson) {

        LogUtils.tag("main").i("executeJson:" + executeJson);
        try {
            String number = JsonUtils.getJSONObject(executeJson, "params").getString("telephoneNumber");
            LogUtils.tag("main").i("telephoneNumber:" + number);
            startTel(number);
        } catch (JSONException e) {
            // A malformed request or a missing number is only logged, so no dialer opens and JS
            // gets no reply.
            e.printStackTrace();
        }
    }

    private void startTel(String num) {
        LogUtils.tag("main").i("跳转到打电话页面！！！");
        // ACTION_DIAL only fills in the dialer, so the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        mWXSDKInstance.getContext().startActivity(intent);
    }
}

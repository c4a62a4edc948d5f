/*
 * Stand-in for the Weex engine (a JS engine and native renderer that is not on Maven Central):
 * only the members this app calls. See WXSDKInstance for the host part that pages play.
 */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;

public interface IWXHttpAdapter {
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
    }
}

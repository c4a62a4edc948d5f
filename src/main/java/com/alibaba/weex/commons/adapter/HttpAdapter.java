package com.alibaba.weex.commons.adapter;

import android.util.Log;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;

/**
 * HttpUtils Adapter, do what you want to do!
 */
public class HttpAdapter implements IWXHttpAdapter {

  /**
   * Only logs the request body; the listener is never called.
   */
  @Override public void sendRequest(WXRequest request, OnHttpListener listener) {

    Log.i("request body:", request.body);

  }

}

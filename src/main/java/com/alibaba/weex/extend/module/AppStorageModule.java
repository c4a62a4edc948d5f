/*
 * Exposes key-value storage to Weex JavaScript. Each JS method receives a JSON request string,
 * parses it into an ItemBean, then reads or writes app preferences through SPUtils. Replies are
 * not returned directly; appStorageCallback fires them as a global event on the Weex instance.
 * Each reply carries the request's execution id so the JS side can match it to its request.
 */
package com.alibaba.weex.extend.module;

import com.alibaba.weex.bean.appstorage.AllItemBean;
import com.alibaba.weex.bean.appstorage.GetItemRes;
import com.alibaba.weex.bean.appstorage.ItemBean;
import com.alibaba.weex.utils.SPUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * App缓存模块
 */
public class AppStorageModule extends WXModule {

    /**
     * 用于增加单个数据，可输入key-value
     *
     * @param execution JS发送过来的信息
     */
    @JSMethod(uiThread = false)
    public void setItem(String execution) {

        LogUtils.tag("AppStorageModule").i("setItem :" + execution);
        ItemBean itemBean = ItemBean.getItemBean(execution);
        ItemBean.ParamsBean paramsBean = itemBean.getParams();
        // A request without params throws at getKey before any reply is fired.
        SPUtils.put(mWXSDKInstance.getContext(), paramsBean.getKey(), paramsBean.getValue());
        //回调
        appStorageCallback(itemBean.getExecution(), "", "success");
    }

    /**
     * 用于获取单个存储的值，可输入key以获取value
     *
     * @param execution JS发送过来的信息
     */
    @JSMethod(uiThread = false)
    public void getItem(String execution) {
        LogUtils.tag("AppStorageModule").i("getItem:" + execution);

        ItemBean itemBean = ItemBean.getItemBean(execution);
        String key = itemBean.getParams().getKey();
        // An empty string is passed as the default, and the result is cast to String, so the
        // stored value is expected to be a string.
        String value = (String) SPUtils.get(mWXSDKInstance.getContext(), key, "");
        //回调
        appStorageCallback(itemBean.getExecution(), GetItemRes.getItemRes(key, value), "success");
    }


    @JSMethod(uiThread = false)
    public void getAllKeys(String execution) {
        LogUtils.tag("AppStorageModule").i("getAllKeys:" + execution);

        ItemBean itemBean = ItemBean.getItemBean(execution);
        // Only the request's execution id is used, and the key list comes from the whole map that
        // SPUtils returns.
        Map<String, ?> map = SPUtils.getAll(mWXSDKInstance.getContext());
        //回调
        appStorageCallback(itemBean.getExecution(), AllItemBean.getAllItemBean(map), "success");
    }


    @JSMethod(uiThread = false)
    public void removeItem(String execution) {
        LogUtils.tag("AppStorageModule").i("removeItem:" + execution);
        ItemBean itemBean = ItemBean.getItemBean(execution);
        String key = itemBean.getParams().getKey();
        SPUtils.remove(mWXSDKInstance.getContext(), key);
        //回调
        appStorageCallback(itemBean.getExecution(), "", "success");
    }


    /**
     * Packs execution, result and status into one map and fires it as a single global event.
     * IdCardModule uses the same event name, so JS listeners tell replies apart by execution.
     */
    private void appStorageCallback(String execution, Object result, String state) {
        Map<String, Object> resultCallback = new HashMap<>();
        resultCallback.put("execution", execution);
        resultCallback.put("result", result);
        resultCallback.put("status", state);
        LogUtils.tag("AppStorageModule").i("Callback:" + resultCallback);
        mWXSDKInstance.fireGlobalEventCallback("NongheNativeCallback", resultCallback);
    }
}

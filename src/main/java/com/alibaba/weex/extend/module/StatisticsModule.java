/*
 * Reports the app's distribution channel to script. getChannel first reads the "channel" value
 * saved in shared preferences. It falls back to the manifest meta-data "UMENG_CHANNEL" when that
 * value is empty or "other". The callback gets a ChannalBean that is "success" with the channel
 * set, or "fail".
 */
package com.alibaba.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.weex.bean.ChannalBean;
import com.alibaba.weex.utils.PackageUtils;
import com.alibaba.weex.utils.SPUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class StatisticsModule extends WXModule{
    @JSMethod(uiThread = false)
    public void getChannel(JSCallback callback){
        try{
            String channel = (String) SPUtils.get(mWXSDKInstance.getContext(), "channel", "");
            // "other" is treated as if no channel were stored.
            if (TextUtils.isEmpty(channel) || channel.equals("other")) {
                channel = PackageUtils.getAppMetaData(mWXSDKInstance.getContext(), "UMENG_CHANNEL");
            }
            LogUtils.tag("main").i("umeng_channel:" + channel);
            ChannalBean.DataBean dataBean = new ChannalBean.DataBean();
            if(TextUtils.isEmpty(channel)){
                ChannalBean channalBean = new ChannalBean("fail", dataBean);
                callback.invoke(channalBean);
            }else{
                dataBean.setChannel(channel);
                ChannalBean channalBean = new ChannalBean("success", dataBean);
                callback.invoke(channalBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            callback.invoke(new ChannalBean("fail", null));
        }
    }
}

/*
 * Forwards a script event to analytics. trigger parses the options into a TriggerBean and, when
 * its type is non-empty, passes the type to MobclickAgent.onProfileSignIn.
 */
package com.alibaba.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.weex.bean.TriggerBean;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.MobclickAgent;

public class WXEventModule extends WXModule{
    @JSMethod(uiThread = false)
    public void trigger(String options){
        TriggerBean triggerBean = TriggerBean.getTriggerBean(options);
        String type = triggerBean.getType();
        if(!TextUtils.isEmpty(type)){
            MobclickAgent.onProfileSignIn(type);
        }
    }
}

/*
 * Sets up the page engine for the whole process when the app starts. onCreate passes custom
 * options and an image adapter to the engine, then registers the native modules that page scripts
 * reach by name. It then starts the image pipeline, app config, plugin manager and analytics, and
 * stores the install channel once. All of this runs inside Application.onCreate, which the
 * platform calls before any activity is created, so every screen can rely on it.
 */
package com.alibaba.weex;

import android.app.Application;

import com.alibaba.weex.commons.adapter.ImageAdapter;
import com.alibaba.weex.commons.util.AppConfig;
import com.alibaba.weex.extend.module.AppStorageModule;
import com.alibaba.weex.extend.module.AppUtilModule;
import com.alibaba.weex.extend.module.CallModule;
import com.alibaba.weex.extend.module.ContactsModule;
import com.alibaba.weex.extend.module.IdCardModule;
import com.alibaba.weex.extend.module.ImageModule;
import com.alibaba.weex.extend.module.LocationModule;
import com.alibaba.weex.extend.module.MultilevelPickerModule;
import com.alibaba.weex.extend.module.NavigatorModule;
import com.alibaba.weex.extend.module.PhoneInfoModule;
import com.alibaba.weex.extend.module.PickerMoule;
import com.alibaba.weex.extend.module.PrinterModule;
import com.alibaba.weex.extend.module.RegionPickerModule;
import com.alibaba.weex.extend.module.ScanModule;
import com.alibaba.weex.extend.module.StatisticsModule;
import com.alibaba.weex.extend.module.WXEventModule;
import com.alibaba.weex.pluginmanager.PluginManager;
import com.alibaba.weex.utils.PackageUtils;
import com.alibaba.weex.utils.SPUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.analytics.MobclickAgent;

public class WXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These options are added before initialize is called, so they are already in place when
        // the engine starts.
        WXSDKEngine.addCustomOptions("appName", "NongFuMerchantApp");
        WXSDKEngine.addCustomOptions("appGroup", "NongFuApp");

        // The builder sets only an image adapter.
        WXSDKEngine.initialize(this,
                new InitConfig.Builder()
                        .setImgAdapter(new ImageAdapter()) // 设置图片适配器
                        .build()
        );

        // Each string is the key page scripts use to reach its module class. All registrations
        // share one try block, so a WXException stops the ones after it: a failure on "image"
        // would leave "call" through "picker" unregistered. The app still keeps starting.
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("poneInfo", PhoneInfoModule.class);
            WXSDKEngine.registerModule("image", ImageModule.class);
            WXSDKEngine.registerModule("call", CallModule.class);
            WXSDKEngine.registerModule("appStorage", AppStorageModule.class);
            WXSDKEngine.registerModule("qrcode", ScanModule.class);
            WXSDKEngine.registerModule("idCard", IdCardModule.class);
            WXSDKEngine.registerModule("regionPicker", RegionPickerModule.class);
            WXSDKEngine.registerModule("statistics", StatisticsModule.class);
            WXSDKEngine.registerModule("location", LocationModule.class);
            WXSDKEngine.registerModule("multilevelPicker", MultilevelPickerModule.class);
            WXSDKEngine.registerModule("print", PrinterModule.class);
            WXSDKEngine.registerModule("contact", ContactsModule.class);
            WXSDKEngine.registerModule("navigator", NavigatorModule.class);
            WXSDKEngine.registerModule("appUtil", AppUtilModule.class);
            WXSDKEngine.registerModule("picker", PickerMoule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // These steps do not depend on module registration succeeding, because the catch above
        // lets onCreate go on.
        Fresco.initialize(this);
        AppConfig.init(this);
        PluginManager.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initChannel();
    }

    /**
     * 渠道号
     */
    private void initChannel() {
        // isFirst defaults to true when nothing is stored, so only the first launch, or one after
        // app data is cleared, reads the manifest meta-data.
        Boolean isFirst = (Boolean) SPUtils.get(this,"isFirst",true);
        if(isFirst){
            String umeng_channel = PackageUtils.getAppMetaData(this, "UMENG_CHANNEL");
            // A missing UMENG_CHANNEL meta-data entry or the value "other" leaves any stored
            // channel unset.
            if(umeng_channel != null && !umeng_channel.equals("other")){
                SPUtils.put(this,"channel", umeng_channel);
            }
            // The flag is cleared even when no channel was stored, so later launches never read
            // the meta-data again.
            SPUtils.put(this,"isFirst", false);
        }
    }

    private void initDebugEnvironment(boolean enable, boolean remoteDebug, String host) {
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            WXEnvironment.sDebugServerConnectable = enable;
            WXEnvironment.sRemoteDebugMode = remoteDebug;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://" + host + ":8088/debugProxy/native";
        }
    }
}

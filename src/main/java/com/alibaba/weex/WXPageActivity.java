/*
 * Hosts a Weex page full screen: onCreate makes a FrameLayout the content view, starts an
 * asynchronous render of the launch URL read from AppConfig, and then starts an update check. The
 * render reports back through the IWXRenderListener methods, where onViewCreated puts the rendered
 * view into the container and the other callbacks only log. Activity results, permission results
 * and destruction are all passed on to the same WXSDKInstance, which onCreate creates before any
 * of them can run.
 */
package com.alibaba.weex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.weex.bean.Release;
import com.alibaba.weex.commons.util.AppConfig;
import com.alibaba.weex.update.UpdateChecker;
import com.alibaba.weex.utils.HttpUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;
import java.util.Scanner;

/**
 * 启动页：Weex页面的容器，渲染AppConfig中的启动地址，并检查更新。
 */
public class WXPageActivity extends Activity implements IWXRenderListener {

    private FrameLayout mContainer;
    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        mWXSDKInstance = new WXSDKInstance(this);
        // The listener is registered before renderByUrl so that every callback of this render,
        // including onViewCreated, reaches this activity.
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.renderByUrl("WXPageActivity", AppConfig.getLaunchUrl(), null, null, WXRenderStrategy.APPEND_ASYNC);
        checkUpdate();
    }

    /**
     * 下载版本文件，有新版本时弹出更新对话框
     */
    private void checkUpdate() {
        HttpUtils.getInstance().checkUpdate(AppConfig.getUpdateUrl(), this, new HttpUtils.DownLoadListener() {
            @Override
            public void success(String downFilePath) {
                try {
                    // The "\\A" delimiter matches only at the start of input, so next() returns
                    // the whole file as one token; an empty file makes next() throw, and the catch
                    // below logs it.
                    Scanner scanner = new Scanner(new File(downFilePath), "UTF-8").useDelimiter("\\A");
                    final Release release = Release.getRelease(scanner.next());
                    scanner.close();
                    // The update dialog is built on the UI thread, whatever thread delivers
                    // success.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new UpdateChecker().checkForUpdates(WXPageActivity.this, release);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.tag("main").i("checkUpdate:" + e.getMessage());
                }
            }

            @Override
            public void errer(Exception e) {
                LogUtils.tag("main").i("checkUpdate:" + e.getMessage());
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The rendered root view goes into the container that onCreate set as content view, so
        // mContainer must exist before the render starts.
        mContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        LogUtils.tag("main").i("onRenderSuccess:" + instance.getBundleUrl());
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogUtils.tag("main").i("onException:" + errCode + " " + msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWXSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the instance its host activity is gone, after the activity's own teardown has run.
        mWXSDKInstance.onActivityDestroy();
    }
}

/*
 * Stand-in for the Weex engine (a JS engine and native renderer that is not on Maven Central):
 * only the members this app calls. The renderer runs no JS: renderByUrl hands the listener an
 * empty root view and reports success. callModuleMethod and addGlobalEventListener are the part
 * that JS pages play: they call a registered module by name, as a page does, and receive the
 * global events that modules fire.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    private final Context mContext;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final Map<String, List<JSCallback>> mGlobalEventListeners = new HashMap<>();

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        // This stub calls back before renderByUrl returns, with a size of 0 by 0; Weex reports
        // only after the JS bundle has run and rendered.
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, new FrameLayout(mContext));
            mRenderListener.onRenderSuccess(this, 0, 0);
        }
    }

    public void addGlobalEventListener(String eventName, JSCallback callback) {
        List<JSCallback> callbacks = mGlobalEventListeners.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mGlobalEventListeners.put(eventName, callbacks);
        }
        callbacks.add(callback);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<JSCallback> callbacks = mGlobalEventListeners.get(eventName);
        if (callbacks != null) {
            for (JSCallback callback : new ArrayList<>(callbacks)) {
                callback.invoke(params);
            }
        }
    }

    /**
     * Calls the public @JSMethod method of the module registered under moduleName, creating the
     * module once for this instance, as a page's JS call does.
     */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) {
        WXModule module = mModules.get(moduleName);
        try {
            if (module == null) {
                Class<? extends WXModule> moduleClass = WXSDKEngine.getModules().get(moduleName);
                if (moduleClass == null) {
                    throw new IllegalArgumentException("no module registered as " + moduleName);
                }
                module = moduleClass.newInstance();
                module.mWXSDKInstance = this;
                mModules.put(moduleName, module);
            }
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                        && method.getParameterTypes().length == args.length) {
                    // This stub runs the method on the calling thread whatever JSMethod.uiThread
                    // says; Weex runs uiThread methods on the main thread.
                    return method.invoke(module, args);
                }
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("no method " + methodName + " in module " + moduleName);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : new ArrayList<>(mModules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : new ArrayList<>(mModules.values())) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityDestroy() {
        mModules.clear();
        mGlobalEventListeners.clear();
    }
}

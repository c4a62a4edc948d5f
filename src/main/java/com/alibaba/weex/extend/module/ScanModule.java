/*
 * Lets Weex script scan a QR code. qrcode saves the callback and starts CaptureActivity, passing
 * the raw options string as the "data" extra. When that activity returns RESULT_OK with an intent,
 * onActivityResult builds a ScanBean from the "result" and "type" extras and invokes the saved
 * callback.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.bean.ScanBean;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.github.xudaojie.qrcodelib.CaptureActivity;

public class ScanModule extends WXModule{
    /**
     * Request code that onActivityResult checks to recognise the reply from CaptureActivity.
     */
    private static final int REQUEST_QR_CODE = 0x0908;
    /**
     * Replaced on each qrcode call, so only the latest caller is answered.
     */
    private JSCallback callback;

    @JSMethod(uiThread = false)
    public void qrcode(String options, JSCallback callback){
        this.callback = callback;
        LogUtils.tag("main").i("qrcode options:" + options);
        gotoQRCode(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one with no intent, never invokes the callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_QR_CODE:
                    if(data !=null){
                        String result = data.getStringExtra("result");
                        String type = data.getStringExtra("type");
                        ScanBean scanBean;
                        // A null or empty result is marked "error", but type and result are still
                        // passed through in the data bean.
                        if (TextUtils.isEmpty(result)) {
                            scanBean = new ScanBean("error", new ScanBean.DataBean(type, result));
                        } else {
                            scanBean = new ScanBean("success", new ScanBean.DataBean(type, result));
                        }
                        LogUtils.tag("main").i(JSON.toJSONString(scanBean));
                        callback.invoke(scanBean);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void gotoQRCode(String options) {
        // startActivityForResult needs an Activity, so the instance context is cast; a
        // non-Activity context would throw ClassCastException.
        Intent intent = new Intent(mWXSDKInstance.getContext(),CaptureActivity.class);
        intent.putExtra("data",options);
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent,REQUEST_QR_CODE);
    }
}

/*
 * Drives ID-card capture for JavaScript. takePictures parses the request, checks the camera and
 * storage permissions, and opens IDCameraActivity for a result. onActivityResult then uploads the
 * returned photo through HttpUtils and reports success or failure as a global event. The parsed
 * request and its execution id stay in fields between these calls, so the upload and the reply use
 * the latest request. When camera permission must be requested, opening the camera waits for
 * onRequestPermissionsResult.
 */
package com.alibaba.weex.extend.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.activity.IDCameraActivity;
import com.alibaba.weex.bean.IDcardBean;
import com.alibaba.weex.bean.UploadIDCardBean;
import com.alibaba.weex.utils.HttpUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/** * 身份证识别module */
public class IdCardModule extends WXModule {
    private static final int REQUEST_TAKEPICTURES = 3000;
    /**
     * Holds the latest request; gotoIDCameraActivity reads its type and the upload sends it.
     */
    private IDcardBean iDcardBean;

    private final int REQUEST_PERMISSION_CAMERA = 10000;
    /**
     * Kept apart from the request, so a reply carries the execution id even in the branch where
     * iDcardBean is null.
     */
    private String IDCardExecution;
    private final int REQUEST_EXTERNAL_STORAGE = 10001;

    /**
     * 照相机识别身份证
     */
    @JSMethod(uiThread = false)
    public void takePictures(String execution) {
        LogUtils.tag("main").i("execution:" + execution);
        iDcardBean = IDcardBean.getIDcardBean(execution);
        IDCardExecution = iDcardBean.getExecution();
        // The camera check runs first and may open the camera at once; the storage check follows
        // without waiting for it.
        verfyCAMERAPermissions();
        verifyStoragePermissions();
    }


    /**
     * 验证是否拥有摄像头使用权限
     */
    private void verfyCAMERAPermissions() {

        // If camera permission is missing, the answer to the request arrives in
        // onRequestPermissionsResult under REQUEST_PERMISSION_CAMERA, which then opens the camera.
        if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //第一步，请求CAMERA权限
            ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
            Toast.makeText(mWXSDKInstance.getContext(), "拍摄身份证需要该权限，请点允许", Toast.LENGTH_SHORT).show();
        } else {
            // 第二步，跳转到用相机拍照页面
            gotoIDCameraActivity();
        }
    }

    /**
     * 验证是否拥有SD卡权限
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void verifyStoragePermissions() {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write permission is checked, but read and write are requested together. No case
        // in onRequestPermissionsResult handles REQUEST_EXTERNAL_STORAGE, so granting it triggers
        // nothing further.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //第一步，请求SD卡权限
            ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
            Toast.makeText(mWXSDKInstance.getContext(), "拍摄身份证需要读取SD卡权限权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA:
                    //判断用户是否拒绝了权限
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(mWXSDKInstance.getContext(), "没有摄像头权限会导致无法拍摄身份证。", Toast.LENGTH_SHORT).show();
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 第二步，跳转到用相机拍照页面
                        gotoIDCameraActivity();
                    }
                    break;
            }

        }
    }

    /**
     * 去到拍摄身份证的页面
     */
    private void gotoIDCameraActivity(){
        Intent intent = new Intent(mWXSDKInstance.getContext(), IDCameraActivity.class);
        // The request's recognition type is passed as the intent action string.
        intent.setAction(iDcardBean.getParams().getType());
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_TAKEPICTURES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_TAKEPICTURES) {
                LogUtils.tag("main").i("requestCode:" + requestCode);
                Bundle bundle = data.getExtras();
                // The captured image path is read from the extra keyed path.
                String picpath = (String) bundle.get("path");
                // Without a stored request there is nothing to upload, so a fail status goes out
                // with the saved execution id.
                if (iDcardBean == null) {
                    //回调不成功
                    appStorageCallback(IDCardExecution, "", "fail");
                } else {
                    // The reply is sent from this listener, so no event fires until HttpUtils
                    // calls onSuccess or onError.
                    HttpUtils.getInstance().uploadIDCard(iDcardBean, picpath, new HttpUtils.IDCarduploadListener() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.tag("main").i("result:" + result);
                            //回调成功
                            UploadIDCardBean.ResBean bean = UploadIDCardBean.getResBean(result);
                            // The raw result string is parsed into a ResBean and rewrapped into an
                            // UploadIDCardBean to serve as the event result.
                            appStorageCallback(IDCardExecution, UploadIDCardBean.getUploadIDCardBean(bean), "success");
                        }

                        @Override
                        public void onError(String msg) {
                            LogUtils.tag("main").i("msg:" + msg);
                            //回调不成功
                            appStorageCallback(IDCardExecution, "", "fail");
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the same reply shape and global event name as AppStorageModule, and logs the map both
     * through toString and as JSON.
     */
    private void appStorageCallback(String execution, Object result, String state) {
        Map<String, Object> resultCallback = new HashMap<>();
        resultCallback.put("execution", execution);
        resultCallback.put("result", result);
        resultCallback.put("status", state);
        LogUtils.tag("main").i("Callback:" + resultCallback);
        LogUtils.tag("main").i(JSON.toJSONString(resultCallback));
        mWXSDKInstance.fireGlobalEventCallback("NongheNativeCallback", resultCallback);
    }


}

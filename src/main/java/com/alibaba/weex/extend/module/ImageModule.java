/*
 * Connects Weex page scripts to the system photo picker, an optional cropping screen and an image
 * upload, and answers each through a global event instead of a JSCallback. chooseImage stores the
 * parsed request and its execution id, then either starts the picker or waits for the storage
 * grant, whose handler starts the same picker. onActivityResult takes the picked content URI,
 * resolves it to a file path, and either reports it or hands it to ClipActivity, whose result also
 * comes back through onActivityResult. uploadImage posts through HttpUtils and turns the server's
 * relative URLs into absolute https URLs before reporting. Every answer carries execution, result
 * and status keys so the page can match it to its call.
 */
package com.alibaba.weex.extend.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.activity.ClipActivity;
import com.alibaba.weex.bean.ChooseImageBean;
import com.alibaba.weex.bean.ChooseImgRes;
import com.alibaba.weex.bean.UploadImgBean;
import com.alibaba.weex.bean.UploadImgRes;
import com.alibaba.weex.utils.HttpUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImageModule extends WXModule {

    /**
     * The chooseImage id is kept per page, because the picked picture comes back through this
     * page's onActivityResult. Each upload reports under the id of its own call.
     */
    private String chooseImage_execution = null;
    /**
     * Request code for the ClipActivity result. It must differ from REQUEST_ALBUM_OK because both
     * results arrive at the same onActivityResult switch.
     */
    private static final int REQUESTCODE_CUTTING = 4000;
    private static final int REQUEST_ALBUM_OK = 1000;
    /**
     * Parsed options of the latest chooseImage call. onActivityResult reads its crop flag when the
     * picked image comes back, so chooseImage must set it before the picker returns.
     */
    private ChooseImageBean chooseImageBean;
    /**
     * Request code that onRequestPermissionsResult matches to open the picker once storage access
     * is granted.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private final int REQUEST_CAMERA = 2;
    private HttpHandler httpHandler = new HttpHandler();

    @JSMethod(uiThread = false)
    public void chooseImage(String execution) {
        // Asks for storage access only when write access is missing. The request is asynchronous,
        // so the check below still sees the old state, and the picker is opened later from
        // onRequestPermissionsResult.
        verifyStoragePermissions();
        chooseImageBean = ChooseImageBean.getImageBean(execution);
        // The id is saved before the picker starts because chooseImageCallback reads it when the
        // result returns in a later callback.
        chooseImage_execution = chooseImageBean.getExecution();
        // Verify storage permission.
        int permission = ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Shown while the permission dialog is pending. If the user grants access, the picker
            // opens from onRequestPermissionsResult instead of here.
            Toast.makeText(mWXSDKInstance.getContext(), "暂时没有读取存储权限，请先开启权限", Toast.LENGTH_SHORT).show();
        } else {
            // ACTION_PICK on the external images collection lets the user pick one image, whose
            // content URI comes back under REQUEST_ALBUM_OK.
            Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
            albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(albumIntent, REQUEST_ALBUM_OK);
        }
    }

    @JSMethod(uiThread = false)
    public void uploadImage(String execution) {
        LogUtils.tag("main").i(execution);
        UploadImgBean uploadImgBean = UploadImgBean.getBean(execution);
        // Both onSuccess and onError report under this call's id.
        final String uploadImage_execution = uploadImgBean.getExecution();
        // The listener may run after this method returns, which is why the id is held in a final
        // local and not in a field.
        HttpUtils.getInstance().uploadImage(uploadImgBean, new HttpUtils.IDCarduploadListener() {
            @Override
            public void onSuccess(String uploadMsg) {
                List<UploadImgRes.ResBean> resBeans = UploadImgRes.getImageBean(uploadMsg);
                // Only the first entry of the response list is reported. An empty or unparsable
                // list is reported as fail with a fixed message.
                if (resBeans != null && resBeans.size() > 0) {
                    UploadImgRes.ResBean resBean = resBeans.get(0);
                    UploadImgRes.ResBean.ImageBean image = resBean.getImage();
                    UploadImgRes.ResBean.ThumbnailBean thumbnail = resBean.getThumbnail();

                    String originPath = image.getUrl();
                    String thumbnailPath = thumbnail.getUrl();
                    image.setUrl("https://" + uploadImgBean.getParams().getRepoDomain() + "/" + originPath);
                    thumbnail.setUrl("https://" + uploadImgBean.getParams().getRepoDomain() + "/" + thumbnailPath);
                    // Reports the first entry, with its rewritten URLs, wrapped in a new
                    // UploadImgRes.
                    uploadImageCallback(uploadImage_execution, new UploadImgRes(resBean), "success");
                } else {
                    uploadImageCallback(uploadImage_execution, "上传失败", "fail");
                }
            }

            @Override
            public void onError(String errorMsg) {
                uploadImageCallback(uploadImage_execution, errorMsg, "fail");
            }
        });
    }

    /**
     * 关闭app
     */
    @JSMethod(uiThread = false)
    public void closeApp() {
        ((Activity) mWXSDKInstance.getContext()).finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop screen returns no Intent, and nothing is reported to the page
        // in that case.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_CUTTING:
                // ClipActivity returns its output path under the clippath extra. An empty path is
                // still passed on, but with status fail.
                String clipresult = (String) data.getExtras().get("clippath");
                LogUtils.tag("main").i("onActivityResult:裁剪 :" + clipresult);
                if (TextUtils.isEmpty(clipresult)) {
                    chooseImageCallback(clipresult, "fail");
                } else {
                    chooseImageCallback(clipresult, "success");
                }
                break;
            case REQUEST_ALBUM_OK:
                //获取选中文件的定位符
                Uri uri = data.getData();
                // The picker returns a content URI but the page needs a file path, so the URI is
                // resolved through the media store. A null or empty result is reported as fail.
                String realFilePath = getRealFilePath(mWXSDKInstance.getContext(), uri);
                LogUtils.tag("main").i("realFilePath:" + realFilePath);
                if (TextUtils.isEmpty(realFilePath)) {
                    chooseImageCallback(realFilePath, "fail");
                } else {
                    // With crop enabled the path is not reported yet. The clip screen's result
                    // comes back as REQUESTCODE_CUTTING and is reported from there.
                    if (chooseImageBean.getParams().isCrop()) {
                        startClip(realFilePath);
                    } else {
                        chooseImageCallback(realFilePath, "success");
                    }
                }
                break;
        }
    }

    /**
     * 打开裁剪图片页面
     *
     * @param realFilePath
     */
    @JSMethod(uiThread = false)
    private void startClip(String realFilePath) {

        // ClipActivity reads the source image from the path extra. Its result returns to
        // onActivityResult under REQUESTCODE_CUTTING.
        Intent intent = new Intent(mWXSDKInstance.getContext(), ClipActivity.class);
        intent.putExtra("path", realFilePath);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 图片回调给h5
     *
     * @param imagepath 路径
     * @param status
     */
    private void chooseImageCallback(String imagepath, String status) {
        // Even a single path is sent as a one-element list, the shape ChooseImgRes.getResult
        // takes.
        List<String> localIds = new ArrayList<String>();
        LogUtils.tag("main").i("imagepath:" + imagepath);
        localIds.add(imagepath);
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the id stored by the latest chooseImage call, so a second chooseImage made before
        // the first returns replaces the id that is reported.
        params.put("execution", chooseImage_execution);
        params.put("result", ChooseImgRes.getResult(localIds));
        params.put("status", status);
        LogUtils.tag("main").i("chooseImageCallback params:" + JSON.toJSONString(params));
        // Sent as a global event, not a JSCallback, so the page tells calls apart only by the
        // execution key.
        mWXSDKInstance.fireGlobalEventCallback("NongheNativeCallback", params);
    }

    /**
     * 上传图片回调给h5
     *
     * @param uploadImage_execution 上传调用的execution
     * @param uploadMsg 上传返回结果
     * @param status
     */
    private void uploadImageCallback(String uploadImage_execution, Object uploadMsg, String status) {
        // Depending on status, uploadMsg is either an UploadImgRes object or a message string.
        Log.i("main", "uploadImageCallback:" + uploadMsg);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("execution", uploadImage_execution);
        params.put("result", uploadMsg);
        params.put("status", status);
        LogUtils.tag("main").i("uploadImageCallback params:" + JSON.toJSONString(params));
        mWXSDKInstance.fireGlobalEventCallback("NongheNativeCallback", params);
    }

    /***
     * 使用uri来获取图片定位符
     * @param context
     * @param contentUri 返回的uri
     * @return 图片定位符
     */
    private String getRealFilePath(Context context, Uri contentUri) {
        // Stays null when the URI is null, has any other scheme, or the media store gives no row
        // or no data column. Callers treat null as fail.
        String result = null;
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            // A URI with no scheme is taken as a plain path.
            if (scheme == null) {
                result = contentUri.getPath();
            } else if ("file".equals(scheme)) {
                //file:///或file://
                result = contentUri.getPath();
            } else if ("content".equals(scheme)) {
                //content://
                Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                // query can return null, for example when no provider answers, so the path stays
                // null.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the column is absent, and that leaves the
                        // result null.
                        int pathindex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (pathindex > -1) {
                            result = cursor.getString(pathindex);
                        }
                    }
                    // Closed whenever a cursor exists, including when it has no rows.
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    private void verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only write access is checked, but read and write are requested together. The answer
        // arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    (Activity) mWXSDKInstance.getContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Checks if the app has permission to use the camera
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public void verfyCAMERAPermissions(Activity activity) {
        // Check if we have camera permission
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults follows the order of the requested array, so index 0 is the read permission
        // requested in verifyStoragePermissions.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same picker intent as in chooseImage, so a grant carries on the chooseImage
                    // call that was waiting for it.
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                    albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((Activity) mWXSDKInstance.getContext()).startActivityForResult(albumIntent, REQUEST_ALBUM_OK);
                } else {
                    Toast.makeText(mWXSDKInstance.getContext(), "没有该权限会导致APP无法正常运行", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the upload message and an execution id from a message's data bundle and logs the
     * message.
     */
    @SuppressLint("HandlerLeak")
    class HttpHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String uploadMsg = bundle.getString("uploadMsg");
            LogUtils.tag("main").i("uploadMsg:" + uploadMsg);
            String execution = bundle.getString("execution");
        }
    }
}

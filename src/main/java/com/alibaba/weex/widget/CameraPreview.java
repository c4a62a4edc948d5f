/*
 * A SurfaceView that drives the older android.hardware.Camera API: the camera is opened lazily,
 * preview starts when the surface is created and restarts when it changes, and the camera is
 * stopped and released when the surface is destroyed or clear is called. takePicture asks only for
 * JPEG data and hands the bytes to the listener set with setOnTakePicCallBack. The camera field is
 * the shared state; it is null whenever no camera is held, which is what openCamera and clear both
 * test.
 */
package com.alibaba.weex.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.apkfuns.logutils.LogUtils;

import java.io.IOException;

/**
 * 相机预览，拍照后把JPEG数据交给OnTakePicCallBack
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private OnTakePicCallBack onTakePicCallBack;

    /**
     * The listener is read when the picture arrives, not when it is requested, so it may be set
     * after takePicture; with none set the bytes are dropped.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (onTakePicCallBack != null) {
                onTakePicCallBack.onPictureTaken(data);
            }
        }
    };

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registering the view as its own holder callback is what ties the surface lifecycle to
        // the camera.
        getHolder().addCallback(this);
    }

    public void setOnTakePicCallBack(OnTakePicCallBack onTakePicCallBack) {
        this.onTakePicCallBack = onTakePicCallBack;
    }

    private void openCamera() {
        if (camera == null) {
            // Camera.open with no argument opens the first back-facing camera; while one is held,
            // a second open is skipped.
            camera = Camera.open();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // A failure here is only logged; if open itself threw, camera stays null and
            // surfaceChanged does nothing.
            LogUtils.tag("main").i("打开相机失败:" + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No camera means surfaceCreated could not open one, so there is no preview to restart.
        if (camera == null) {
            return;
        }
        try {
            // The preview is stopped before the display is re-attached because the surface size or
            // format has changed.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        clear();
    }

    /**
     * 拍照
     */
    public void takePicture() {
        openCamera();
        // The two nulls skip the shutter and raw callbacks, so only JPEG bytes reach the listener.
        camera.takePicture(null, null, jpegCallback);
    }

    /**
     * 停止预览并释放相机
     */
    public void clear() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field lets a later surfaceCreated or takePicture open a fresh camera.
            camera = null;
        }
    }

    public interface OnTakePicCallBack {
        void onPictureTaken(byte[] data);
    }
}

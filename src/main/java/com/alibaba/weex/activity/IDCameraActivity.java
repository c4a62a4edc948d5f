/*
 * Full-screen camera screen that photographs one side of an ID card and returns the saved image
 * path to the caller. onCreate checks camera permission, asks for storage permission, binds the
 * views and reads from the launch intent which side to shoot. It then shows the matching guide
 * image and text. The shutter button makes the preview take a picture, and its callback turns the
 * bytes into a bitmap, saves it, and finishes with RESULT_OK. The result carries the path in
 * "path" and the side in "type". The cancel button finishes without setting a result.
 */
package com.alibaba.weex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.alibaba.weex.utils.ImageUtils;
import com.alibaba.weex.widget.CameraPreview;
import com.apkfuns.logutils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class IDCameraActivity extends Activity implements View.OnClickListener {

    private CameraPreview idcamera_camerapreview;
    private ImageView camera_iv_idcard;
    private ImageButton idcamera_ibtn_takephoto;
    private TextView idcamera_tv_cancel;

    private Bitmap mFaceBitmap;
    private String action;
    private TextView idcamera_dir;
    private static final int REQUEST_PERMISSION_CAMERA = 1000;
    //声明一个请求码，用于识别权限请求的回调
    private final int REQUEST_EXTERNAL_STORAGE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcamera);

        //检查摄像头权限，未开启则退出
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Below M, permissions are granted at install time, so only M and later can land here.
            // Without the permission the screen closes before any view or camera setup runs.
            Toast.makeText(this, "请先开启拍照权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Storage permission is requested but not waited for: setup goes on whatever the user
        // answers. Call order matters after this. initView must bind the preview before initDate
        // sets its callback, and initDate must set action before configViews switches on it, since
        // a switch on a null String throws.
        verifyStoragePermissions();
        initView();
        initDate();
        configViews();
    }

    /**
     * 请求Sd卡权限
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void verifyStoragePermissions() {

        // Android6.0之后需要动态申请权限
        String[] permissions_storage = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

        // Only write access is checked, but read and write are requested together when it is
        // missing; the answer comes back with request code 10001.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            ActivityCompat.requestPermissions(this, permissions_storage, REQUEST_EXTERNAL_STORAGE);
            // The toast appears right after the request is sent, alongside the system dialog.
            Toast.makeText(this, "拍摄身份证需要该权限，请点允许", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        idcamera_camerapreview = (CameraPreview) findViewById(R.id.idcamera_camerapreview);
        camera_iv_idcard = (ImageView) findViewById(R.id.camera_iv_idcard);
        idcamera_ibtn_takephoto = (ImageButton) findViewById(R.id.idcamera_ibtn_takephoto);

        idcamera_tv_cancel = (TextView) findViewById(R.id.idcamera_tv_cancel);
        idcamera_dir = (TextView) findViewById(R.id.idcamera_dir);

        idcamera_ibtn_takephoto.setOnClickListener(this);
        idcamera_tv_cancel.setOnClickListener(this);
    }

    private void initDate() {
        //获取界面的数据
        Intent intent = getIntent();
        // IdCardModule sends ID_CARD_FACE or ID_CARD_BACK as the action; the back of the card gets
        // the "back" guide, anything else the "front" one.
        action = "ID_CARD_BACK".equals(intent.getAction()) ? "back" : "front";
        idcamera_camerapreview.setOnTakePicCallBack(new CameraPreview.OnTakePicCallBack() {
            @Override
            public void onPictureTaken(byte[] data) {

                LogUtils.tag("main").i("data:" + data.length);
                // The raw picture bytes are decoded and written out, and the path saveBitmap
                // returns is passed on unchanged.
                mFaceBitmap = ImageUtils.byteToBitmap(data);
                String path = ImageUtils.saveBitmap(mFaceBitmap);
                sendResult(path);
            }
        });
    }

    /**
     * setResult and finish are posted to the UI thread, so this works on whichever thread the
     * preview delivers the picture.
     */
    private void sendResult(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //将path传出去
                Intent intent = new Intent();
                intent.putExtra("path",path);
                // action comes only from initDate, so "type" is always "front" or "back".
                intent.putExtra("type",action);
                IDCameraActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void configViews() {
        // initDate only ever yields "front" or "back", so one of the two cases always runs and the
        // guide image and text are always set.
        switch (action) {
            case "front":
                camera_iv_idcard.setImageResource(R.drawable.idcard_front);
                idcamera_dir.setText(R.string.photograph_identity_witnesses);
                break;
            case "back":
                camera_iv_idcard.setImageResource(R.drawable.idcard_back);
                idcamera_dir.setText(R.string.photograph_identity_national_emblem);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.idcamera_ibtn_takephoto:
                LogUtils.tag("main").i("takephoto");
                // The picture arrives later through the callback set in initDate, which is what
                // finishes the screen.
                idcamera_camerapreview.takePicture();
                break;
            case R.id.idcamera_tv_cancel:
                finish();
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // The null check covers the early finish in onCreate: when camera permission was missing,
        // initView never ran and the preview was never bound.
        if (idcamera_camerapreview != null) {
            idcamera_camerapreview.clear();
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform delivers when a request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("请在系统设置中为App开启摄像头权限后重试")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired: it resumes here and pauses in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

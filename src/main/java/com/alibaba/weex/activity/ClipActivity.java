/*
 * Shows a picture given by the "path" extra and, on confirm, cuts the largest centred square from
 * it, saves that square and hands its path back as the activity result. onCreate loads the bitmap
 * once into mBitmap, and clip later crops that same decoded image, so the user confirms exactly
 * what is on screen.
 */
package com.alibaba.weex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.alibaba.weex.utils.ImageUtils;
import com.apkfuns.logutils.LogUtils;

/**
 * Shows the picture of extra "path", crops the square in its middle on confirm and returns the
 * saved crop's path as extra "clippath".
 */
public class ClipActivity extends Activity implements View.OnClickListener {

    private ImageView clip_iv_image;
    private Button clip_btn_ok;
    private TextView clip_tv_cancel;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);

        clip_iv_image = (ImageView) findViewById(R.id.clip_iv_image);
        clip_btn_ok = (Button) findViewById(R.id.clip_btn_ok);
        clip_tv_cancel = (TextView) findViewById(R.id.clip_tv_cancel);
        clip_btn_ok.setOnClickListener(this);
        clip_tv_cancel.setOnClickListener(this);

        String path = getIntent().getStringExtra("path");
        LogUtils.tag("main").i("clip path:" + path);
        mBitmap = ImageUtils.ratio(path, 1280, 1280);
        clip_iv_image.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clip_btn_ok:
                clip();
                break;
            case R.id.clip_tv_cancel:
                // Cancelling finishes without setResult, so the caller receives RESULT_CANCELED
                // and no clippath extra.
                finish();
                break;
        }
    }

    /**
     * 裁剪中间的正方形并返回保存路径
     */
    private void clip() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int side = Math.min(width, height);
        // The offsets centre the square: for a 1280x960 bitmap, side is 960, x is (1280-960)/2 =
        // 160 and y is 0; an odd difference loses its half pixel to integer division.
        Bitmap clipBitmap = Bitmap.createBitmap(mBitmap, (width - side) / 2, (height - side) / 2, side, side);
        String path = ImageUtils.saveBitmap(clipBitmap);
        LogUtils.tag("main").i("clippath:" + path);
        Intent intent = new Intent();
        intent.putExtra("clippath", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}

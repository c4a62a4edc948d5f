/*
 * Loads images for Weex image views: each setImage call downloads the URL with HttpURLConnection
 * on a shared thread pool, decodes the bytes into a Bitmap and posts it to the main thread to set
 * on the view. Failures are only logged, so the view keeps whatever it showed before.
 */
package com.alibaba.weex.commons.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载适配器：在子线程下载图片，在主线程显示
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent loads do not
     * queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL clears the view at once, with no network call.
            view.setImageDrawable(null);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both connect and read give up after 10000 ms, and the exception then lands
                    // in the catch below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream is = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    connection.disconnect();
                    if (bitmap == null) {
                        LogUtils.tag("main").i("setImage decode failed:" + url);
                        return;
                    }
                    // An ImageView may only be touched on the main thread, so the bitmap is handed
                    // over through a main-looper Handler.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.tag("main").i("setImage failed:" + url + " " + e.getMessage());
                }
            }
        });
    }
}

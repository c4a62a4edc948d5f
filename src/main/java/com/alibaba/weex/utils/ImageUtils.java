/*
 * Bitmap helpers: decoding a file shrunk by powers of two to fit a bounding box, decoding a byte
 * array, and writing a bitmap as a full-quality JPEG into an images folder on external storage
 * under a time-stamped name.
 */
package com.alibaba.weex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 按尺寸缩小图片
     *
     * @param imgPath 图片路径
     * @param pixelW  最大宽度
     * @param pixelH  最大高度
     */
    public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取图片的宽高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // outWidth and outHeight come from the bounds-only pass above; no pixels have been
        // allocated yet.
        int w = options.outWidth;
        int h = options.outHeight;
        int inSampleSize = 1;
        // Doubles the sample size until both scaled sides fit: a 4000x3000 image in a 1000x1000
        // box gives 4000 at 1, 2000 at 2, then 1000x750 at 4, which fits, so inSampleSize is 4.
        while ((float) w / inSampleSize > pixelW || (float) h / inSampleSize > pixelH) {
            inSampleSize *= 2;
        }
        // The flag must be cleared, or the second decode would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * byte数组转Bitmap
     */
    public static Bitmap byteToBitmap(byte[] data) {
        // Null or empty input returns null without calling the decoder.
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 保存图片到SD卡，返回图片路径
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Millisecond precision keeps two saves made in the same second from getting the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        File file = new File(dir, "IMG_" + timeStamp + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The absolute path is returned only after compress and flush have both run; an
            // IOException yields null instead.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

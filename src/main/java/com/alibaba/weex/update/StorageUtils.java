/*
 * Supplies the directory that downloads are written to; getExternalCacheDir returns null when
 * shared storage is not available, and only then is the internal cache used.
 */
package com.alibaba.weex.update;

import android.content.Context;

import java.io.File;

/**
 * 下载文件的存放目录
 */
public class StorageUtils {

    /**
     * 优先使用外部存储的缓存目录，没有时使用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}

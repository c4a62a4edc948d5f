/*
 * File helpers that read a whole asset as UTF-8 text and delete a single regular file, given
 * either a File or a path.
 */
package com.alibaba.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 读取assets目录下的文件内容（UTF-8）
     */
    public static String readAssetsFile(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1; decoding only once at the end keeps a
            // multi-byte UTF-8 character that is split across two chunks intact.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null, not an empty string, when the asset is missing or unreadable.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // Directories and absent files are left alone and report false; true comes only from a
        // successful delete.
        if (file != null && file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        // A null path returns false before any File is built, since new File(null) would throw.
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }
}

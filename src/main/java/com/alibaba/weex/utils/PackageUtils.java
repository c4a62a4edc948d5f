/*
 * Reads one string entry from the meta-data of this app's own application element, giving null
 * when the entry is absent, the metadata bundle is null or the package lookup fails.
 */
package com.alibaba.weex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息工具类
 */
public class PackageUtils {

    /**
     * 获取application节点下meta-data的值，没有时返回null
     */
    public static String getAppMetaData(Context context, String key) {
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Bundle.getString also returns null when the value is not a string, for example a
                // numeric meta-data entry.
                value = applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}

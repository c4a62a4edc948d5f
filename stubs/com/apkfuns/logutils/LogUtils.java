/*
 * Stand-in for the LogUtils logging library (not on Maven Central): tag(String).i(Object)
 * logs through android.util.Log.
 */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {

    private final String tag;

    private LogUtils(String tag) {
        this.tag = tag;
    }

    public static LogUtils tag(String tag) {
        return new LogUtils(tag);
    }

    public void i(Object message) {
        Log.i(tag, String.valueOf(message));
    }
}

/*
 * Reads name/value pairs from preference tags in an XML resource into a static map when init runs,
 * and exposes two of them by name. Before init, or when a key is absent, the getters return null.
 */
package com.alibaba.weex.commons.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.alibaba.weex.R;
import com.apkfuns.logutils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings from res/xml/app_config.xml: the launch URL of the pages and the URL of the
 * release file.
 */
public class AppConfig {

    private static Map<String, String> preferences = new HashMap<>();

    public static void init(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.app_config);
        try {
            // Walks the pull parser event by event until END_DOCUMENT; only start tags named
            // preference are stored, and a repeated name keeps its last value.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "preference".equals(parser.getName())) {
                    preferences.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            LogUtils.tag("main").i("app_config:" + e.getMessage());
        } finally {
            parser.close();
        }
    }

    public static String getLaunchUrl() {
        return preferences.get("launch_url");
    }

    public static String getUpdateUrl() {
        return preferences.get("update_url");
    }
}

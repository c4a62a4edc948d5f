/*
 * Reads the app's XML config resource and registers each <module> element with the Weex engine,
 * pairing its name attribute with the class named in its class attribute. The parser walks events
 * until END_DOCUMENT inside one try, so the first failure logs a message and stops the walk,
 * skipping any remaining entries, and the parser is closed either way.
 */
package com.alibaba.weex.pluginmanager;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;

import org.xmlpull.v1.XmlPullParser;

/**
 * Registers the Weex modules listed in res/xml/config.xml as &lt;module name="…" class="…"/&gt;.
 */
public class PluginManager {

    public static void init(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.config);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "module".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String className = parser.getAttributeValue(null, "class");
                    // asSubclass throws ClassCastException when the class is not a WXModule; like
                    // ClassNotFoundException, it ends the loop in the catch below.
                    WXSDKEngine.registerModule(name, Class.forName(className).asSubclass(WXModule.class));
                }
            }
        } catch (Exception e) {
            LogUtils.tag("main").i("PluginManager:" + e.getMessage());
        } finally {
            parser.close();
        }
    }
}

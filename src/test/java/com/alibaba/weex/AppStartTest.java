/*
 * Robolectric tests of application start-up, run against the launcher activity supplied by the
 * page test base class. One checks the state left after launch: the rendered bundle URL, the Weex
 * module names in order, an image adapter, and the stored channel and first-start flag. The other
 * calls WXApplication's private initChannel by reflection after removing the UMENG_CHANNEL
 * meta-data entry.
 */
package com.alibaba.weex;

import com.alibaba.weex.utils.SPUtils;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: WXApplication from the manifest, then the launcher renders the launch URL. */
public class AppStartTest extends PageTest {

    @Test
    public void startRegistersModulesAndRendersLaunchUrl() {
        // Compared in order against the engine's registered module names, so the expected order is
        // part of what is checked.
        List<String> expected = Arrays.asList("event", "poneInfo", "image", "call", "appStorage", "qrcode",
                "idCard", "regionPicker", "statistics", "location", "multilevelPicker", "print", "contact",
                "navigator", "appUtil", "picker");
        System.out.println("rendered: " + activity.mWXSDKInstance.getBundleUrl());
        System.out.println("modules: " + WXSDKEngine.getModules().keySet());

        assertEquals("http://pkgs.example/dist/index.js", activity.mWXSDKInstance.getBundleUrl());
        assertEquals(expected, Arrays.asList(WXSDKEngine.getModules().keySet().toArray()));
        assertNotNull(WXSDKEngine.getConfig().getImgAdapter());
        // A first launch stores the channel found in the manifest meta-data and clears isFirst.
        assertEquals("official", SPUtils.get(activity, "channel", ""));
        assertFalse((Boolean) SPUtils.get(activity, "isFirst", true));
    }

    @Test
    public void firstStartWithoutChannelEntryStoresNoChannel() throws Exception {
        // Removes the channel entry from the installed package's metadata, so a lookup of that key
        // finds nothing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("UMENG_CHANNEL");
        // Puts back first-start state, since the launch before this test already cleared isFirst
        // and stored a channel.
        SPUtils.put(activity, "isFirst", true);
        SPUtils.remove(activity, "channel");
        Method initChannel = WXApplication.class.getDeclaredMethod("initChannel");
        initChannel.setAccessible(true);
        initChannel.invoke(activity.getApplication());
        // With no entry the channel is absent or empty, both read here as "" through the empty
        // default.
        assertEquals("", SPUtils.get(activity, "channel", ""));
        assertFalse((Boolean) SPUtils.get(activity, "isFirst", true));
    }
}

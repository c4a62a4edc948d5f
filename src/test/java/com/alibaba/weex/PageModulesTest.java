/*
 * Drives the page's native modules and checks each answer. The appStorage module keeps key/value
 * pairs and reports every call as a NongheNativeCallback event tagged with its execution id. The
 * statistics module finds the channel from storage, then from manifest meta-data, and otherwise
 * fails. The appUtil and poneInfo modules report the app version and Build fields. The event
 * module's trigger signs in a non-empty type, and telephoneCall opens the dialer. Every event
 * lands in the shared events list in call order, so an index counts every earlier call in the same
 * test.
 */
package com.alibaba.weex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.weex.bean.ChannalBean;
import com.alibaba.weex.bean.VersionBean;
import com.alibaba.weex.bean.appstorage.AllItemBean;
import com.alibaba.weex.bean.appstorage.GetItemRes;
import com.alibaba.weex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PageModulesTest extends PageTest {

    /**
     * Values are pasted in unescaped, so none may hold a quote or backslash; item("e1", "token",
     * "abc") gives {"execution":"e1","params":{"key":"token","value":"abc"}}.
     */
    private static String item(String execution, String key, String value) {
        return "{\"execution\":\"" + execution + "\",\"params\":{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}}";
    }

    private GetItemRes.ResBean getItem(String key) {
        call("appStorage", "getItem", item("e-get", key, ""));
        // Each appStorage call fires exactly one event, so the last event is this getItem's
        // answer.
        return ((GetItemRes) events.get(events.size() - 1).get("result")).getRes();
    }

    @Test
    public void appStorageStoresReadsListsAndRemoves() {
        call("appStorage", "setItem", item("e1", "token", "abc"));
        call("appStorage", "setItem", item("e2", "shop", "42"));
        assertEquals("e1", events.get(0).get("execution"));
        assertEquals("success", events.get(0).get("status"));
        // A successful setItem answers with an empty result.
        assertEquals("", events.get(1).get("result"));

        assertEquals("abc", getItem("token").getValue());
        assertEquals("42", getItem("shop").getValue());

        call("appStorage", "getAllKeys", "{\"execution\":\"e3\"}");
        // Index 4 counts the two setItem events and the two getItem events before this one.
        Map<String, Object> all = events.get(4);
        assertEquals("e3", all.get("execution"));
        // Only token and shop were set here; channel and isFirst were already in the store before
        // the test's calls.
        assertEquals(new HashSet<>(Arrays.asList("token", "shop", "channel", "isFirst")),
                new HashSet<>(((AllItemBean) all.get("result")).getRes().getLocalIds()));

        call("appStorage", "removeItem", item("e4", "token", ""));
        // A removed key reads back like a key never set: its key is echoed and its value is empty.
        GetItemRes.ResBean missing = getItem("token");
        assertEquals("token", missing.getKey());
        assertEquals("", missing.getValue());
        assertEquals("", getItem("never").getValue());
    }

    private ChannalBean channel() {
        return (ChannalBean) callForAnswers("statistics", "getChannel").get(0);
    }

    private void manifestChannel(String channel) {
        // Writes the package meta-data entry that getChannel falls back to when nothing is stored.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    @Test
    public void channelFromStoreElseManifestElseFail() {
        assertEquals("official", channel().getData().getChannel());
        SPUtils.put(activity, "channel", "store360");
        assertEquals("success", channel().getResult());
        assertEquals("store360", channel().getData().getChannel());

        // An empty stored channel counts as absent, so the manifest value is used instead.
        SPUtils.put(activity, "channel", "");
        manifestChannel("huawei");
        assertEquals("huawei", channel().getData().getChannel());
        // With both sources empty, the answer carries result "fail".
        manifestChannel("");
        assertEquals("fail", channel().getResult());
    }

    @Test
    public void versionIsTheAppsVersion() {
        VersionBean version = (VersionBean) callForAnswers("appUtil", "getVersion").get(0);
        assertEquals("success", version.getResult());
        assertEquals("2.1.0", version.getData().getVersion());
    }

    @Test
    public void phoneInfoComesFromBuild() {
        // Only the model is overridden; the other fields are compared with whatever Build already
        // holds.
        ShadowBuild.setModel("MI 6");
        Map<?, ?> info = (Map<?, ?>) callForAnswers("poneInfo", "getPhoneInfo").get(0);
        assertEquals("MI 6", info.get("model"));
        assertEquals(Build.BOARD, info.get("board"));
        assertEquals(Build.BRAND, info.get("brand"));
        assertEquals(Build.DEVICE, info.get("device"));
    }

    @Test
    public void triggerSignsInATypeAndIgnoresAnEmptyOne() throws InterruptedException {
        call("event", "trigger", "{\"type\":\"\"}");
        call("event", "trigger", "{\"type\":\"13800000000\"}");
        SharedPreferences umeng = activity.getSharedPreferences("mobclick_agent_user_" + activity.getPackageName(), 0);
        // The sign-in is written off the calling thread, so this polls up to 200 times 50 ms, ten
        // seconds in all, for the preference to appear.
        for (int i = 0; i < 200 && !umeng.contains("au_u"); i++) {
            Thread.sleep(50);
        }
        // The empty type triggered first left no trace; only the non-empty one is stored.
        assertEquals("13800000000", umeng.getString("au_u", null));
    }

    @Test
    public void telephoneCallOpensTheDialer() {
        call("call", "telephoneCall", "{\"params\":{\"telephoneNumber\":\"4008001234\"}}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        call("call", "telephoneCall", "{\"params\":{\"telephoneNumber\":\"13912345678\"}}");
        assertEquals("tel:13912345678", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without params no number exists, so nothing is started.
        call("call", "telephoneCall", "{\"execution\":\"x\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

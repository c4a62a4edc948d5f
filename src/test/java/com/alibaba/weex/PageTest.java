package com.alibaba.weex;

import android.content.Intent;

import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with its launcher and calls modules by their registered names, as a page does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {

    protected WXPageActivity activity;
    /** What modules fired as the global event NongheNativeCallback. */
    protected final List<Map<String, Object>> events = new ArrayList<>();

    @Before
    public void startPage() {
        // setup() runs create, start and resume, so mWXSDKInstance exists before the listener is
        // added.
        activity = Robolectric.buildActivity(WXPageActivity.class).setup().get();
        // Registered before every test, so events starts at index 0 in each test.
        activity.mWXSDKInstance.addGlobalEventListener("NongheNativeCallback", new JSCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void invoke(Object data) {
                events.add((Map<String, Object>) data);
            }
        });
    }

    protected void call(String module, String method, Object... args) {
        activity.mWXSDKInstance.callModuleMethod(module, method, args);
    }

    /** Calls a method whose last argument is a JSCallback and returns what it was answered. */
    protected List<Object> callForAnswers(String module, String method, Object... args) {
        final List<Object> answers = new ArrayList<>();
        // The callback always goes last, after the caller's arguments.
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }
        };
        call(module, method, all);
        // The list is returned live; answers that arrive later appear in it once the looper has
        // run.
        return answers;
    }

    /** Hands the screen that a module started the result it finished with. */
    protected void returnResult(int resultCode, Intent data) {
        // Takes the oldest start not yet taken, so several starts are answered in order.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
    }
}

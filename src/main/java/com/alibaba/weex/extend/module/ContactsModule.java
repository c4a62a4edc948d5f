/*
 * Lets JavaScript pick contacts. pickContact stores the JS callback and starts ContactsActivity
 * for a result, passing the requested count along. onActivityResult later reads the chosen
 * contacts and invokes the stored callback. The callback field links the two calls, so pickContact
 * must run first.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.weex.extend.module.contacts.ContactsActivity;
import com.alibaba.weex.extend.module.contacts.ContactsBean;
import com.alibaba.weex.extend.module.contacts.PickContactBean;
import com.alibaba.weex.utils.JsonUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;

/**
 * 联系人
 */

public class ContactsModule extends WXModule {

    private static final int REQUEST_PICKCONTACT = 1012;
    private JSCallback callback;

    @JSMethod(uiThread = false)
    public void pickContact(String options, JSCallback callback) {
        LogUtils.tag("main").i("pickContact options:" + options);
        this.callback = callback;
        String count = JsonUtils.getJsonValue(options, "count");
        Intent intent = new Intent(mWXSDKInstance.getContext(), ContactsActivity.class);
        // The count travels as the intent action string rather than as an extra.
        intent.setAction(count);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_PICKCONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick that returns no data sends nothing back, so the stored callback is not invoked in
        // that case.
        if (data != null) {

            if (requestCode == REQUEST_PICKCONTACT) {
                ArrayList<ContactsBean> contactsdata = data.getParcelableArrayListExtra("contactsdata");
                LogUtils.tag("main").i(contactsdata);

                PickContactBean pickContactBean = new PickContactBean("success", new PickContactBean.DataBean(contactsdata));
                callback.invoke(pickContactBean);
            }
        }
    }
}

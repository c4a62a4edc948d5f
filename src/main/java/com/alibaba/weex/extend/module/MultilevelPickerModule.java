/*
 * Opens ProvinceActivity with a caller-supplied tree of AreaInfoBean nodes and returns the chosen
 * ids and names to the page. pickData keeps the callback and starts the activity only when the
 * tree is non-empty. The selection comes back through onActivityResult as two string lists. The
 * picker depth travels as the intent's action string, so level 3 becomes "3".
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.bean.MultilevelPickerBean;
import com.alibaba.weex.bean.PickerBean;
import com.alibaba.weex.extend.module.threepicker.AreaInfoBean;
import com.alibaba.weex.extend.module.threepicker.ProvinceActivity;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class MultilevelPickerModule extends WXModule {
    private static final int REQUEST_MULTILEVELPICKER = 1003;
    /**
     * Set by pickData and invoked once the picker result arrives.
     */
    private JSCallback callback;

    public MultilevelPickerModule() {
    }

    @JSMethod(uiThread = false)
    public void pickData(String options, JSCallback callback) {
        LogUtils.tag("main").i("pickData options:" + options);
        this.callback = callback;
        MultilevelPickerBean multilevelPickerBean = MultilevelPickerBean.getMultilevelPickerBean(options);
        List<AreaInfoBean> areaInfoBeans=multilevelPickerBean.getData();
        // With no data the activity is not started and the callback is never invoked.
        if(areaInfoBeans!=null&&areaInfoBeans.size()>0){
            Intent intent = new Intent(mWXSDKInstance.getContext(), ProvinceActivity.class);
            // putParcelableArrayListExtra needs an ArrayList, so the parsed list is cast to one.
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) areaInfoBeans);
            intent.setAction(multilevelPickerBean.getLevel() + "");
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_MULTILEVELPICKER);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, and the page gets no answer.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MULTILEVELPICKER:
                Bundle bundle = data.getExtras();
                ArrayList<String> id = (ArrayList<String>) bundle.getSerializable("id");
                ArrayList<String> name = (ArrayList<String>) bundle.getSerializable("name");

                PickerBean.DataBean dataBean=new PickerBean.DataBean(id,name);
                PickerBean pickerBean;
                // Success needs both lists to be non-empty. Otherwise error is sent with whatever
                // lists came back.
                if (id != null&&id.size()>0&&name!=null&&name.size()>0) {
                    pickerBean = new PickerBean("success", dataBean);
                } else {
                    pickerBean = new PickerBean("error", dataBean);
                }
                LogUtils.tag("main").i(JSON.toJSONString(pickerBean));
                callback.invoke(pickerBean);
                break;
        }
    }
}

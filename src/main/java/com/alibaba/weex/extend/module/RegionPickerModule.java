/*
 * Lets Weex script pick a region from a multi-level list. pickRegion saves the callback, reads the
 * "level" option, loads the area list from the bundled citydata.json asset and starts
 * ProvinceActivity for a result. onActivityResult then turns the returned "id" and "name" lists
 * into a PickerBean marked "success" or "error" and passes it to the saved callback. pickRegion
 * must therefore run on the same module instance before the result arrives.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.bean.PickerBean;
import com.alibaba.weex.extend.module.threepicker.AreaInfoBean;
import com.alibaba.weex.extend.module.threepicker.ProvinceActivity;
import com.alibaba.weex.utils.FileUtils;
import com.alibaba.weex.utils.JsonUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class RegionPickerModule extends WXModule{
    /**
     * Request code that onActivityResult checks to recognise the reply from ProvinceActivity.
     */
    private static final int REQUEST_PICKREGION = 0x03EA;
    /**
     * Each pickRegion call overwrites this, so only the most recent script caller receives the
     * next result.
     */
    private JSCallback callback;

    @JSMethod(uiThread = false)
    public void pickRegion(String options, JSCallback callback) {
        LogUtils.tag("main").i("pickRegion options:" + options);
        this.callback = callback;
        String level = JsonUtils.getJsonValue(options, "level");
        // A missing key and an empty value both fall back to three levels.
        if(TextUtils.isEmpty(level)){
            level = "3";
        }
        String cityData = FileUtils.readAssetsFile(mWXSDKInstance.getContext(), "citydata.json");
        List<AreaInfoBean> areaInfoBeans = AreaInfoBean.getCityInfoBeans(cityData);
        // If the asset yields no areas, no activity is started and the callback is never invoked.
        if(areaInfoBeans != null && areaInfoBeans.size() > 0){
            Intent intent = new Intent(mWXSDKInstance.getContext(), ProvinceActivity.class);
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) areaInfoBeans);
            // The level travels to ProvinceActivity as the intent action, not as an extra.
            intent.setAction(level);
            ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_PICKREGION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted, so any reply that carries an intent is reported.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_PICKREGION:
                    Bundle bundle = data.getExtras();
                    ArrayList<String> ids = (ArrayList<String>) bundle.getSerializable("id");
                    ArrayList<String> names = (ArrayList<String>) bundle.getSerializable("name");
                    PickerBean.DataBean dataBean = new PickerBean.DataBean(ids, names);
                    PickerBean pickerBean;
                    // Success needs both lists non-empty. Otherwise the status is "error", but
                    // dataBean still carries whatever lists came back, which may be null.
                    if (ids != null && ids.size() > 0 && names != null && names.size() > 0) {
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

}

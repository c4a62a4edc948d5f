/*
 * Gives Weex pages the device location through the AMap location client, and maps a province, city
 * and district name triple to an area id from a bundled JSON asset. getLocation stores the
 * callback and either starts locating at once or waits for the fine-location grant.
 * onRequestPermissionsResult then either starts locating or answers unauthorized. Each locating
 * run builds its own client, which reports one non-null fix as success or error and then stops.
 * getAreaCodeByRegion walks the asset tree level by level with list indexOf lookups, and answers
 * notFound as soon as a level does not match.
 */
package com.alibaba.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.weex.bean.AreaCodeByRegionBean;
import com.alibaba.weex.bean.LocationBean;
import com.alibaba.weex.bean.RegionBean;
import com.alibaba.weex.extend.module.threepicker.AreaInfoBean;
import com.alibaba.weex.utils.FileUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class LocationModule extends WXModule {


    /**
     * Callback of the latest getLocation call. The permission handler and the locating run both
     * read it, so a second call before the grant dialog closes replaces the first caller.
     */
    private JSCallback locationCallback;
    /**
     * Request code that ties the permission answer back to a pending getLocation call.
     */
    private static final int REQUEST_EXTERNAL_LOCATION = 10021;

    @JSMethod(uiThread = false)
    public void getLocation(JSCallback callback) {
        locationCallback = callback;
        // Without the permission it only asks: the grant starts locating in
        // onRequestPermissionsResult, so the callback is answered once.
        if (verfyLOCATIONPermissions()) {
            getLocation();
        }
    }



    @JSMethod(uiThread = false)
    public void getAreaCodeByRegion(String options, JSCallback callback) {
        RegionBean regionBean = RegionBean.getRegionBean(options);
        // The asset is read and parsed again on every call.
        String jsonString = FileUtils.readAssetsFile(mWXSDKInstance.getContext(), "citydata.json");
        List<AreaInfoBean> provinceInfoBeans = AreaInfoBean.getCityInfoBeans(jsonString);
        String province = regionBean.getProvince();
        String city = regionBean.getCity();
        String district = regionBean.getDistrict();

        // A probe with only the name set. indexOf relies on AreaInfoBean.equals to match it
        // against the parsed entries.
        AreaInfoBean provinceInfoBean = new AreaInfoBean(province, null, null);
        int provinceindex = provinceInfoBeans.indexOf(provinceInfoBean);
        LogUtils.tag("main").i("provinceIndex:" + provinceindex);
        AreaCodeByRegionBean areaCodeByRegionBean = new AreaCodeByRegionBean();
        AreaCodeByRegionBean.DataBean dataBean = new AreaCodeByRegionBean.DataBean();
        // An empty name counts as notFound even if some entry matched it.
        if (provinceindex < 0 || TextUtils.isEmpty(province)) {
            areaCodeByRegionBean.setResult("notFound");
        } else {
            AreaInfoBean areaInfoBean = provinceInfoBeans.get(provinceindex);
            List<AreaInfoBean> cityInfoBeans = areaInfoBean.getChildren();
            AreaInfoBean cityInfoBean = new AreaInfoBean(city, null, null);
            int cityIndex = cityInfoBeans.indexOf(cityInfoBean);
            LogUtils.tag("main").i("cityIndex:" + cityIndex);
            if (cityIndex < 0 || TextUtils.isEmpty(city)) {
                areaCodeByRegionBean.setResult("notFound");
            } else {
                areaInfoBean = cityInfoBeans.get(cityIndex);
                List<AreaInfoBean> districtInfoBeans = areaInfoBean.getChildren();
                AreaInfoBean districtInfoBean = new AreaInfoBean(district, null, null);
                int districtIndex = districtInfoBeans.indexOf(districtInfoBean);
                LogUtils.tag("main").i("districtIndex:" + districtIndex);
                if (districtIndex < 0 || TextUtils.isEmpty(district)) {
                    areaCodeByRegionBean.setResult("notFound");
                } else {
                    // For example, province P, city C and district D succeed only when D is listed
                    // under C and C under P. The answer then carries D's id.
                    areaInfoBean = districtInfoBeans.get(districtIndex);
                    String id = areaInfoBean.getId();
                    LogUtils.tag("main").i("id:" + id);
                    dataBean.setId(id);
                    areaCodeByRegionBean.setResult("success");
                    areaCodeByRegionBean.setData(dataBean);
                }
            }
        }
        // Invoked exactly once on every path. data stays unset when the result is notFound.
        callback.invoke(areaCodeByRegionBean);
    }

    /**
     * Checks if the app has permission to access the fine location
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @return whether the permission is already held
     */
    private boolean verfyLOCATIONPermissions() {
        // Check if we have location permission
        int permission = ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Returns false after asking, so the caller does not locate yet. The answer comes to
        // onRequestPermissionsResult under REQUEST_EXTERNAL_LOCATION.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    (Activity) mWXSDKInstance.getContext(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_EXTERNAL_LOCATION
            );
            return false;
        }
        return true;
    }

    private void getLocation() {
        // A new client is created on every call and destroyed after its first non-null fix. A null
        // location leaves it running at the 2000 ms interval.
        final AMapLocationClient mlocationClient = new AMapLocationClient(mWXSDKInstance.getContext());
        // Each client answers the call that started it, even when a later call replaces the field.
        final JSCallback callback = locationCallback;
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Address lookup supplies the country through street-number fields read in the listener.
        mLocationOption.setNeedAddress(true);

        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                LocationBean.DataBean dataBean = new LocationBean.DataBean();
                if (amapLocation != null) {
                    // The code treats error code 0 as success. Any other code reports error with
                    // an empty data bean and logs the code and message.
                    if (amapLocation.getErrorCode() == 0) {
                        int locationType = amapLocation.getLocationType();
                        //获取经度
                        double longitude = amapLocation.getLongitude();
                        //获取纬度
                        double latitude = amapLocation.getLatitude();
                        //国家信息
                        String country = amapLocation.getCountry();
                        //省信息
                        String province = amapLocation.getProvince();
                        //城市信息
                        String city = amapLocation.getCity();
                        //城区信息
                        String district = amapLocation.getDistrict();
                        //街道信息
                        String street = amapLocation.getStreet();
                        //门牌号信息
                        String streetNum = amapLocation.getStreetNum();
                        // Coordinates are sent as strings built by concatenation, so 120.5 becomes
                        // "120.5".
                        dataBean.setLongitude("" + longitude);
                        dataBean.setLatitude("" + latitude);
                        dataBean.setCountry(country);
                        dataBean.setProvince(province);
                        dataBean.setCity(city);
                        dataBean.setDistrict(district);
                        dataBean.setStreet(street);
                        dataBean.setStreetNum(streetNum);
                        LocationBean locationBean = new LocationBean("success", dataBean);
                        callback.invoke(locationBean);
                    } else {
                        Log.i("main", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        LocationBean locationBean = new LocationBean("error", dataBean);
                        callback.invoke(locationBean);
                    }
                    // Stopping and destroying the client here means each client sends at most one
                    // report, so the callback is invoked once per run.
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                }
            }
        });

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Locating is asynchronous, so this method returns before any result and the listener
        // answers later.
        mlocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_EXTERNAL_LOCATION:
                // Only one permission was requested, so index 0 is fine location. An empty array
                // means the dialog was cancelled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If request is granted, start locating.
                    getLocation();
                } else {
                    // If request is rejected or cancelled, report "unauthorized".
                    LocationBean locationBean = new LocationBean("unauthorized", null);
                    // data is null in this answer, while the error case sends an empty data bean.
                    locationCallback.invoke(locationBean);
                }
                break;
        }
    }
}

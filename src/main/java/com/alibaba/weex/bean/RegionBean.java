/*
 * Parses a lookup request holding a region name in three parts, province, city and district, from
 * flat JSON like the class comment's.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;

/**
 * 根据地区名查询地区编码的请求bean
 * <p>
 * {"province":"广东省","city":"深圳市","district":"南山区"}
 */

public class RegionBean {

    /**
     * province : 广东省
     * city : 深圳市
     * district : 南山区
     */

    private String province;
    private String city;
    private String district;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * fastjson sets each part through its setter; a part missing from the input stays null.
     */
    public static RegionBean getRegionBean(String string) {
        return JSON.parseObject(string, RegionBean.class);
    }
}

/*
 * Models an image-choosing request parsed from JSON by getImageBean: execution is a string passed
 * along with the request and params carries a single crop flag.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;

/**
 * 选择图片请求bean
 * <p>
 * {
 * "execution":"30342010901854456521543c2e28503f",
 * "params":{"crop":true}
 * }
 */

public class ChooseImageBean {

    /**
     * execution : 30342010901854456521543c2e28503f
     * params : {"crop":true}
     */

    private String execution;
    private ParamsBean params;

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * fastjson maps the keys execution and params onto the setters; a missing key leaves its field
     * null, and a missing crop reads as false.
     */
    public static ChooseImageBean getImageBean(String string) {
        return JSON.parseObject(string, ChooseImageBean.class);
    }

    public static class ParamsBean {
        /**
         * crop : true
         */

        private boolean crop;

        public boolean isCrop() {
            return crop;
        }

        public void setCrop(boolean crop) {
            this.crop = crop;
        }
    }
}

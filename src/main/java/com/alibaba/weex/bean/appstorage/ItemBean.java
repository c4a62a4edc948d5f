/*
 * Parses a storage request: execution is a string passed along with the call and params holds the
 * key and value to act on, as in the class comment.
 */
package com.alibaba.weex.bean.appstorage;

import com.alibaba.fastjson.JSON;

/**
 * App缓存请求bean
 * <p>
 * {
 * "execution":"30342010901854456521543c2e28503f",
 * "params":{"key":"token","value":"abc"}
 * }
 */

public class ItemBean {

    /**
     * execution : 30342010901854456521543c2e28503f
     * params : {"key":"token","value":"abc"}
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
     * fastjson fills the fields through the setters; without a params key getParams returns null,
     * and a request may omit value, which then stays null.
     */
    public static ItemBean getItemBean(String string) {
        return JSON.parseObject(string, ItemBean.class);
    }

    public static class ParamsBean {
        /**
         * key : token
         * value : abc
         */

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

/*
 * Builds the reply to a storage read: getItemRes pairs a key with its value inside a ResBean and
 * nests it under res, giving the shape in the class comment.
 */
package com.alibaba.weex.bean.appstorage;

/**
 * {
 * "res":{"key":"token","value":"abc"}
 * }
 */

public class GetItemRes {

    /**
     * res : {"key":"token","value":"abc"}
     */

    private ResBean res;

    public GetItemRes() {
    }

    public GetItemRes(ResBean res) {
        this.res = res;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Stores both arguments as given, nulls included; key "token" and value "abc" give res.key
     * "token" and res.value "abc".
     */
    public static GetItemRes getItemRes(String key, String value) {
        return new GetItemRes(new ResBean(key, value));
    }

    public static class ResBean {
        private String key;
        private String value;

        public ResBean() {
        }

        public ResBean(String key, String value) {
            this.key = key;
            this.value = value;
        }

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

/*
 * Result wrapper for picked contacts: a result string plus a DataBean whose contacts list holds
 * ContactsBean items, in the JSON shape of the class comment. Both classes offer no-arg
 * constructors with setters as well as all-args constructors.
 */
package com.alibaba.weex.extend.module.contacts;

import java.util.ArrayList;

/**
 * {
 * "result":"success",
 * "data":{
 * "contacts":[{"username":"张三","mobile":"13800000000", ...}]
 * }
 * }
 */

public class PickContactBean {

    /**
     * Status text, e.g. "success" as in the sample.
     */
    private String result;
    private DataBean data;

    public PickContactBean() {
    }

    public PickContactBean(String result, DataBean data) {
        this.result = result;
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stored by reference as passed in, not copied; null when built with the no-arg
         * constructor and never set.
         */
        private ArrayList<ContactsBean> contacts;

        public DataBean() {
        }

        public DataBean(ArrayList<ContactsBean> contacts) {
            this.contacts = contacts;
        }

        public ArrayList<ContactsBean> getContacts() {
            return contacts;
        }

        public void setContacts(ArrayList<ContactsBean> contacts) {
            this.contacts = contacts;
        }
    }
}

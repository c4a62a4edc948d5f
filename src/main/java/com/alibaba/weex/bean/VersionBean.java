/*
 * Holds a version reply: a result string and a DataBean whose version field carries text like
 * "2.1.0", shaped like the JSON in the class comment.
 */
package com.alibaba.weex.bean;

/**
 * 版本号返回bean
 * <p>
 * {
 * "result":"success",
 * "data":{"version":"2.1.0"}
 * }
 */

public class VersionBean {

    /**
     * result : success
     * data : {"version":"2.1.0"}
     */

    private String result;
    private DataBean data;

    public VersionBean() {
    }

    public VersionBean(String result, DataBean data) {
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
         * version : 2.1.0
         */

        private String version;

        public DataBean() {
        }

        /**
         * version stays a string, so ordering versions needs parsing each part: compared as
         * strings, "2.10.0" sorts before "2.9.0".
         */
        public DataBean(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}

/*
 * Holds a reply carrying a channel name: a result string and a nested DataBean whose channel field
 * holds the value, shaped like the JSON in the class comment.
 */
package com.alibaba.weex.bean;

/**
 * 渠道号返回bean
 * <p>
 * {
 * "result":"success",
 * "data":{"channel":"nonghe"}
 * }
 */

public class ChannalBean {

    /**
     * result : success
     * data : {"channel":"nonghe"}
     */

    private String result;
    private DataBean data;

    public ChannalBean() {
    }

    /**
     * Sets both fields at once; the no-argument constructor leaves both null until the setters
     * run.
     */
    public ChannalBean(String result, DataBean data) {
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
         * channel : nonghe
         */

        private String channel;

        public DataBean() {
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}

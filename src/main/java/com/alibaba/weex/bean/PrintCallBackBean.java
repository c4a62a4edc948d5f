/*
 * Holds the reply of a print call: result names the outcome and DataBean carries a single state
 * string, shaped like the JSON in the class comment.
 */
package com.alibaba.weex.bean;

/**
 * 打印回调bean
 * <p>
 * {
 * "result":"success",//success-成功，error-失败，disconnected-打印机未连接
 * "data":{
 * "state":"1" //默认打印销售单 1-是，0-否
 * }
 * }
 */

public class PrintCallBackBean {

    /**
     * result : success
     * data : {"state":"1"}
     */

    private String result;
    private DataBean data;

    public PrintCallBackBean() {
    }

    /**
     * Sets both fields at once; the no-argument constructor leaves them null.
     */
    public PrintCallBackBean(String result, DataBean data) {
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
         * state : 1
         */

        private String state;

        public DataBean() {
        }

        /**
         * state is a string such as "1" or "0", not a boolean, so checks on it compare text.
         */
        public DataBean(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}

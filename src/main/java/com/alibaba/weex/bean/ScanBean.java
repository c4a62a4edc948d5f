/*
 * Holds the reply to a scan: a result string and a DataBean with the code's type and its scanned
 * text, shaped like the JSON in the class comment.
 */
package com.alibaba.weex.bean;

/**
 * 扫码返回bean
 * <p>
 * {
 * "result":"success",
 * "data":{"type":"QR_CODE","result":"http://www.example.com"}
 * }
 */

public class ScanBean {

    /**
     * result : success
     * data : {"type":"QR_CODE","result":"http://www.example.com"}
     */

    private String result;
    private DataBean data;

    public ScanBean() {
    }

    public ScanBean(String result, DataBean data) {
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

    /**
     * The inner result is the scanned content and is separate from the outer result, which carries
     * the outcome; the two share only a name.
     */
    public static class DataBean {
        /**
         * type : QR_CODE
         * result : http://www.example.com
         */

        private String type;
        private String result;

        public DataBean() {
        }

        /**
         * Sets type and scanned text together.
         */
        public DataBean(String type, String result) {
            this.type = type;
            this.result = result;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}

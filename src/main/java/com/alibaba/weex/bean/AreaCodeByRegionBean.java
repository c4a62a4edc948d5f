/*
 * Holds the reply to a lookup of an area code by region name: a result string plus a nested
 * DataBean carrying the code as id, matching the JSON in the class comment.
 */
package com.alibaba.weex.bean;

/**
 * 根据地区名查询地区编码的返回bean
 * <p>
 * {
 * "result":"success",
 * "data":{"id":"440305"}
 * }
 */

public class AreaCodeByRegionBean {

    /**
     * result : success
     * data : {"id":"440305"}
     */

    private String result;
    private DataBean data;

    public AreaCodeByRegionBean() {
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
     * Nested object under data; id is kept as a string, not a number.
     */
    public static class DataBean {
        /**
         * id : 440305
         */

        private String id;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}

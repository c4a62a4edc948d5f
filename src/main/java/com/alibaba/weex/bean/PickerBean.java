/*
 * Holds a picker reply: a result string and a DataBean with two parallel lists, id and name, where
 * the entry at each index of one belongs with the same index of the other, as the class comment
 * pairs 440000 with 广东省.
 */
package com.alibaba.weex.bean;

import java.util.ArrayList;

/**
 * 地区选择返回bean
 * <p>
 * {
 * "result":"success",
 * "data":{
 * "id":["440000","440300","440305"],
 * "name":["广东省","深圳市","南山区"]
 * }
 * }
 */

public class PickerBean {

    /**
     * result : success
     * data : {"id":["440000","440300","440305"],"name":["广东省","深圳市","南山区"]}
     */

    private String result;
    private DataBean data;

    public PickerBean() {
    }

    public PickerBean(String result, DataBean data) {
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
        private ArrayList<String> id;
        private ArrayList<String> name;

        public DataBean() {
        }

        /**
         * Stores the given lists themselves, not copies, so later changes by the caller show
         * through this bean.
         */
        public DataBean(ArrayList<String> id, ArrayList<String> name) {
            this.id = id;
            this.name = name;
        }

        public ArrayList<String> getId() {
            return id;
        }

        public void setId(ArrayList<String> id) {
            this.id = id;
        }

        public ArrayList<String> getName() {
            return name;
        }

        public void setName(ArrayList<String> name) {
            this.name = name;
        }
    }
}

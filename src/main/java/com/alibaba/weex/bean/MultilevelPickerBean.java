/*
 * Parses a request for a multi-level picker: level is an int depth and data is a tree of
 * AreaInfoBean nodes, as in the class comment.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.extend.module.threepicker.AreaInfoBean;

import java.util.List;

/**
 * 多级选择请求bean
 * <p>
 * {
 * "level":2,
 * "data":[
 * {"name":"水果","id":"1","children":[{"name":"苹果","id":"11","children":[]}]}
 * ]
 * }
 */

public class MultilevelPickerBean {

    /**
     * level : 2
     * data : [{"name":"水果","id":"1","children":[{"name":"苹果","id":"11","children":[]}]}]
     */

    private int level;
    private List<AreaInfoBean> data;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<AreaInfoBean> getData() {
        return data;
    }

    public void setData(List<AreaInfoBean> data) {
        this.data = data;
    }

    /**
     * fastjson builds the AreaInfoBean list from the data array; a missing level reads as 0 and a
     * missing data stays null.
     */
    public static MultilevelPickerBean getMultilevelPickerBean(String string) {
        return JSON.parseObject(string, MultilevelPickerBean.class);
    }
}

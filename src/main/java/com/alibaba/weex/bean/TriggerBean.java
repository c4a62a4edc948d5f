/*
 * Parses a one-field event request, keeping only its type string.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;

/**
 * 统计事件bean
 * <p>
 * {"type":"13800000000"}
 */

public class TriggerBean {

    /**
     * type : 13800000000
     */

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * JSON without a type key yields a bean whose type is null.
     */
    public static TriggerBean getTriggerBean(String string) {
        return JSON.parseObject(string, TriggerBean.class);
    }
}

/*
 * Wraps an ID-card upload reply: getResBean parses the server's flat type/url JSON into a ResBean,
 * and getUploadIDCardBean nests that ResBean under res. Feeding the first method's output into the
 * second turns the server shape into the res-wrapped shape in the class comment.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;

/**
 * 身份证上传返回bean
 * <p>
 * 服务器返回：
 * {"type":"ID_CARD_FACE","url":"files/x.jpg"}
 * <p>
 * 返回给h5：
 * {
 * "res":{"type":"ID_CARD_FACE","url":"files/x.jpg"}
 * }
 */

public class UploadIDCardBean {

    private ResBean res;

    public UploadIDCardBean() {
    }

    public UploadIDCardBean(ResBean res) {
        this.res = res;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    public static ResBean getResBean(String json) {
        return JSON.parseObject(json, ResBean.class);
    }

    /**
     * Wraps the given ResBean as is; a null argument gives a bean whose res is null.
     */
    public static UploadIDCardBean getUploadIDCardBean(ResBean resBean) {
        return new UploadIDCardBean(resBean);
    }

    public static class ResBean {
        /**
         * type : ID_CARD_FACE
         * url : files/x.jpg
         */

        private String type;
        private String url;

        public ResBean() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

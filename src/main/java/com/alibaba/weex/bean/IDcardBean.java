/*
 * Holds an identity-card recognition request parsed from JSON: an execution id plus a params
 * object carrying the recognition type, an upload authorization and a repository domain.
 * getIDcardBean hands the raw string to fastjson, which fills the fields through the setters.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;

/**
 * 身份证识别请求bean
 * <p>
 * {
 * "execution":"a86ddacfd849461eb0810992feec8f1d",
 * "params":{
 * "type":"ID_CARD_FACE",//身份证识别类型（ID_CARD_FACE-身份证正面，ID_CARD_BACK-身份证反面）
 * "authorization":"fsadfbsfbsd",//上传文件的Authorization
 * "repoDomain":"" //https的domain
 * }
 * }
 */

public class IDcardBean {


    /**
     * execution : a86ddacfd849461eb0810992feec8f1d
     * params : {"type":"ID_CARD_FACE","authorization":"fsadfbsfbsd"}
     */

    private String execution;
    private ParamsBean params;

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Keys absent from the input leave their fields null, and malformed JSON makes fastjson throw.
     */
    public static IDcardBean getIDcardBean(String string) {
        return JSON.parseObject(string, IDcardBean.class);
    }

    public static class ParamsBean {

        /**
         * type : ID_CARD_FACE
         * authorization : fsadfbsfbsd
         */

        private String authorization;
        /**
         * IdCardModule passes this type string on as the intent action when it opens the ID camera
         * screen.
         */
        private String type;
        private String repoDomain;

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRepoDomain() {
            return repoDomain;
        }

        public void setRepoDomain(String repoDomain) {
            this.repoDomain = repoDomain;
        }
    }
}

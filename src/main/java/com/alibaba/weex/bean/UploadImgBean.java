/*
 * Models an image-upload request decoded from JSON: an execution id that the caller echoes back,
 * and a params object. The params hold the upload authorization, a category, the local file path,
 * a crop size, a repository domain and an operation string. getBean runs fastjson over the raw
 * string and returns the filled bean, and nothing here checks the values.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * {
 * "execution":"30342010901854456521543c2e28503f",
 * "params":{
 * "authorization":"xxx",
 * "category":"isb-rw",
 * "repoDomain":"",
 * "local_id":"/var/mobile/Containers/Data/Application/B5393BB3-AB7B-4029-91FB-E
 * 22D5C1C6932/tmp/compressed.jpg",
 * "cropWidth":300,
 * "cropHeight":300
 * }
 * }
 */

public class UploadImgBean {


    /**
     * execution : 30342010901854456521543c2e28503f
     * params : {"authorization":"xxx","category":"isb-rw","local_id":"/var/mobile/Containers/Data/Application/B5393BB3-AB7B-4029-91FB-E 22D5C1C6932/tmp/compressed.jpg","cropWidth":300,"cropHeight":300}
     */


    private String execution;
    private ParamsBean params;


    /**
     * Fields missing from the JSON keep their Java defaults: null for the strings and 0 for
     * cropWidth and cropHeight.
     */
    public static UploadImgBean getBean(String str) {
        return JSON.parseObject(str, UploadImgBean.class);
    }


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

    public static class ParamsBean {
        /**
         * authorization : xxx
         * category : isb-rw
         * local_id : /var/mobile/Containers/Data/Application/B5393BB3-AB7B-4029-91FB-E 22D5C1C6932/tmp/compressed.jpg
         * cropWidth : 300
         * cropHeight : 300
         */

        private String authorization;
        /**
         * The field is spelled catagory; it is filled from the sample's key "category".
         */
        @JSONField(name = "category")
        private String catagory;
        private String localId;
        /**
         * An absent crop value reads as 0, so an unset crop cannot be told apart from a zero crop.
         */
        private int cropWidth;
        private int cropHeight;
        /**
         * repoDomain and operation are stored as given. An empty repoDomain stays an empty string,
         * which differs from the null left when the key is absent.
         */
        private String repoDomain;
        private String operation;

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getCatagory() {
            return catagory;
        }

        public void setCatagory(String catagory) {
            this.catagory = catagory;
        }

        public String getLocalId() {
            return localId;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }

        public int getCropWidth() {
            return cropWidth;
        }

        public void setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
        }

        public int getCropHeight() {
            return cropHeight;
        }

        public void setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
        }

        public String getRepoDomain() {
            return repoDomain;
        }

        public void setRepoDomain(String repoDomain) {
            this.repoDomain = repoDomain;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }
    }
}

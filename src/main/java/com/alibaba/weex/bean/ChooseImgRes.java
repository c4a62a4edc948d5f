/*
 * Wraps a list of chosen local image paths into a nested result of the shape res.localIds[{id,
 * url}]. The static getResult builds that tree from plain path strings, logging each path on the
 * way. Each path becomes one entry whose id is the path itself and whose url is the same path
 * behind a file scheme prefix.
 */
package com.alibaba.weex.bean;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片，最终需要返回的bean
 */

public class ChooseImgRes {
    private ResBean res;

    public ChooseImgRes() {

    }

    public ChooseImgRes(ResBean res) {
        this.res = res;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Keeps the input order. An empty list gives a result whose localIds is an empty list, not
     * null, and a null list throws when its size is read.
     */
    public static ChooseImgRes getResult(List<String> localIds) {
        List<ResBean.LocalIdsBean> localIdsBeen = new ArrayList<>();

        for (int i = 0; i < localIds.size(); i++) {
            String item = localIds.get(i);
            LogUtils.tag("main").i("localIds.get(i):" + item);
            ResBean.LocalIdsBean localIdsBeans = new ResBean.LocalIdsBean(item, "file://" + item);
            localIdsBeen.add(localIdsBeans);
        }

        return new ChooseImgRes(new ResBean(localIdsBeen));
    }

    public static class ResBean {
        private List<LocalIdsBean> localIds;

        public ResBean() {
        }

        public ResBean(List<LocalIdsBean> localIds) {
            this.localIds = localIds;
        }

        public List<LocalIdsBean> getLocalIds() {
            return localIds;
        }

        public void setLocalIds(List<LocalIdsBean> localIds) {
            this.localIds = localIds;
        }

        public static class LocalIdsBean {
            /**
             * id : /storage/emulated/0/DCIM/IMG_20170209_112337.jpg
             * url : file:///storage/emulated/0/DCIM/IMG_20170209_112337.jpg
             */

            private String id;
            private String url;

            public LocalIdsBean() {
            }

            public LocalIdsBean(String id, String url) {
                this.id = id;
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

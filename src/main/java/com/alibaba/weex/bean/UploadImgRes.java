/*
 * Converts an image-upload reply, a JSON array of image/thumbnail pairs, into ResBean objects; one
 * ResBean can then be wrapped under res for the reply sent onward. ImageBean and ThumbnailBean
 * each hold only a url string.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * 图片上传返回bean
 * <p>
 * 服务器返回：
 * [{"image":{"url":"files/a.jpg"},"thumbnail":{"url":"files/a_thumb.jpg"}}]
 * <p>
 * 返回给h5：
 * {
 * "res":{
 * "image":{"url":"https://repoDomain/files/a.jpg"},
 * "thumbnail":{"url":"https://repoDomain/files/a_thumb.jpg"}
 * }
 * }
 */

public class UploadImgRes {

    private ResBean res;

    public UploadImgRes() {
    }

    public UploadImgRes(ResBean res) {
        this.res = res;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Returns the parsed list, or null when fastjson throws JSONException on malformed input, so
     * callers must check for null; an array of n objects gives n ResBean entries in the same
     * order.
     */
    public static List<ResBean> getImageBean(String json) {
        try {
            return JSON.parseArray(json, ResBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One array element; image and thumbnail are separate objects, and either stays null if its
     * key is absent.
     */
    public static class ResBean {
        /**
         * image : {"url":"files/a.jpg"}
         * thumbnail : {"url":"files/a_thumb.jpg"}
         */

        private ImageBean image;
        private ThumbnailBean thumbnail;

        public ResBean() {
        }

        public ImageBean getImage() {
            return image;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public ThumbnailBean getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(ThumbnailBean thumbnail) {
            this.thumbnail = thumbnail;
        }

        public static class ImageBean {
            /**
             * url : files/a.jpg
             */

            private String url;

            public ImageBean() {
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class ThumbnailBean {
            /**
             * url : files/a_thumb.jpg
             */

            private String url;

            public ThumbnailBean() {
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

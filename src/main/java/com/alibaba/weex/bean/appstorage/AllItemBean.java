/*
 * Builds the answer for a list-all-keys request, with res.localIds holding the names of the stored
 * entries. getAllItemBean copies the keys of a map, such as the full preferences map, into a new
 * list and wraps it in the nested res object.
 */
package com.alibaba.weex.bean.appstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {
 * "res":{
 * "localIds": [ "aa652aefb2697496bee1cdc6fe6057ec", "4270065b59c6f0c88eb4c7b2fa52429d" ]
 * }
 * }
 */

public class AllItemBean {


    /**
     * res : {"localIds":["aa652aefb2697496bee1cdc6fe6057ec","4270065b59c6f0c88eb4c7b2fa52429d"]}
     */

    private ResBean res;

    public AllItemBean() {
    }

    public AllItemBean(ResBean res) {
        this.res = res;
    }

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }


    public static AllItemBean getAllItemBean(Map<String, ?> map) {

        List<String> str = new ArrayList<String>();
        // Only the keys are copied and the values are dropped. The order follows the map's own key
        // iteration, and an empty map gives an empty list.
        str.addAll(map.keySet());
        return new AllItemBean(new ResBean(str));
    }

    public static class ResBean {
        private List<String> localIds;

        public ResBean() {
        }

        public ResBean(List<String> localIds) {
            this.localIds = localIds;
        }

        public List<String> getLocalIds() {
            return localIds;
        }

        public void setLocalIds(List<String> localIds) {
            this.localIds = localIds;
        }


    }
}

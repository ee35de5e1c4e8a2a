/*
 * Response bean listing gift packs. Every DataBean field is a String, so numeric values come as
 * text and the reader must parse them. With JsonUtility, a JSON number 75 for remain is stored as
 * "75".
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 礼包列表（也用于领取记录）
 */
public class GiftTypeListBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each field maps to the JSON key of the same name, underscores included, such as
     * limit_usetime and is_get.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String remark;
        /**
         * 剩余百分比，0-100 的整数
         */
        private String remain;
        private String limit_usetime;
        private String icon;
        /**
         * "1" 已领取
         */
        private String is_get;
        /**
         * 礼包码
         */
        private String key;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getRemain() {
            return remain;
        }

        public String getLimit_usetime() {
            return limit_usetime;
        }

        public String getIcon() {
            return icon;
        }

        public String getIs_get() {
            return is_get;
        }

        public String getKey() {
            return key;
        }
    }
}

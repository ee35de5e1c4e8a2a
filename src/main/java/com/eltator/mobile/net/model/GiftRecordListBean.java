/*
 * Response bean for gift records, where each DataBean holds a name, a code and a remark. When it
 * is parsed with JsonUtility, the field names must match the JSON keys exactly.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 礼包领取记录
 */
public class GiftRecordListBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * 礼包码
         */
        private String key;
        private String remark;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public String getRemark() {
            return remark;
        }
    }
}

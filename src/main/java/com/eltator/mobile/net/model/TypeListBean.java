/*
 * Response bean for issue categories. With JsonUtility, unread_num is an int, so a JSON string "3"
 * is parsed to 3; each DataBean pairs a name with a type_id.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 问题类型列表
 */
public class TypeListBean extends BaseData {

    private int unread_num;
    private List<DataBean> data;

    public int getUnread_num() {
        return unread_num;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String type_id;

        public String getName() {
            return name;
        }

        public String getType_id() {
            return type_id;
        }
    }
}

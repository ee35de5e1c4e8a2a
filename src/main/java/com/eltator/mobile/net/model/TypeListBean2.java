/*
 * Holds issue categories in one lazily created shared instance, separate from the TypeListBean
 * response. getData returns the live list, which starts empty and has no setter, so callers fill
 * or clear it in place and every holder of the instance sees the change. The DataBean setters let
 * entries be built in code.
 */
package com.eltator.mobile.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服：问题类型列表
 */
public class TypeListBean2 {

    private static TypeListBean2 mInstance;

    private List<DataBean> data = new ArrayList<>();

    public static TypeListBean2 getInstance() {
        if (mInstance == null) {
            mInstance = new TypeListBean2();
        }
        return mInstance;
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

        public void setName(String name) {
            this.name = name;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }
    }
}

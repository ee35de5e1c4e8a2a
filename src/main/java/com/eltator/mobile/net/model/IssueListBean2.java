/*
 * Keeps the user's issue list in one lazily created shared instance instead of a per-response
 * bean. It does not extend BaseData, so it carries no code or msg. The list starts empty, setData
 * replaces it with whatever list is passed (null included), and getData returns the live list, so
 * changes made through it are seen by every holder of the instance.
 */
package com.eltator.mobile.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服：我的问题列表
 */
public class IssueListBean2 {

    private static IssueListBean2 mInstance;

    private List<DataBean> data = new ArrayList<>();

    public static IssueListBean2 getInstance() {
        if (mInstance == null) {
            mInstance = new IssueListBean2();
        }
        return mInstance;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field has a setter, so entries can be built in code as well as parsed.
     */
    public static class DataBean {
        private String issue_id;
        private String title;
        private String addtime;
        /**
         * "0" 待处理，"1" 已回复，"2" 已解决
         */
        private String state;

        public String getIssue_id() {
            return issue_id;
        }

        public void setIssue_id(String issue_id) {
            this.issue_id = issue_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}

/*
 * Response bean for the replies to a user's issues. total comes back as a string, and data holds
 * one entry per issue with its type, description, update time and read flag.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 问题回复列表
 */
public class IssueListBean extends BaseData {

    private String total;
    private List<DataBean> data;

    public String getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String issue_id;
        private String type_name;
        private String describe;
        private String updatetime;
        /**
         * "1" 已读
         */
        private String user_read;

        public String getIssue_id() {
            return issue_id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUser_read() {
            return user_read;
        }

        /**
         * The only setter in this bean, so an entry's read flag can be changed after parsing, for
         * example to "1".
         */
        public void setUser_read(String user_read) {
            this.user_read = user_read;
        }
    }
}

/*
 * Response bean for one issue's conversation. total and user_head sit at the top level, and data
 * holds the messages, each with a time, its text and the sender type.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 问题对话记录
 */
public class IssueResponseBean extends BaseData {

    private String total;
    /**
     * 用户头像地址
     */
    private String user_head;
    private List<DataBean> data;

    public String getTotal() {
        return total;
    }

    public String getUser_head() {
        return user_head;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field has a setter, so messages can be created in code as well as parsed from JSON.
     */
    public static class DataBean {
        /**
         * 时间戳（秒）
         */
        private String addtime;
        private String content;
        /**
         * "2" 客服，其他为用户
         */
        private String from_type;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }
    }
}

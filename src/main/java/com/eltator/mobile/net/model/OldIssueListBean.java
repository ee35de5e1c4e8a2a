/*
 * Response bean for past issues, with their conversations nested inside. The top level holds total
 * and a list of issues, and each issue carries its own response list of messages. JsonUtility
 * parses the nested lists recursively from the fields' generic types, so List<ResponseBean> yields
 * ResponseBean objects, not raw JSON.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 历史问题列表
 */
public class OldIssueListBean extends BaseData {

    private String total;
    private List<DataBean> data;

    public String getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type_name;
        private String describe;
        private String updatetime;
        /**
         * 该问题的对话记录
         */
        private List<ResponseBean> response;

        public String getType_name() {
            return type_name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public List<ResponseBean> getResponse() {
            return response;
        }

        /**
         * Unlike IssueResponseBean, each message here carries its own user_head instead of one
         * shared at the top level.
         */
        public static class ResponseBean {
            private String addtime;
            private String content;
            /**
             * "2" 客服，其他为用户
             */
            private String from_type;
            private String user_head;

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }

            public String getFrom_type() {
                return from_type;
            }

            public String getUser_head() {
                return user_head;
            }
        }
    }
}

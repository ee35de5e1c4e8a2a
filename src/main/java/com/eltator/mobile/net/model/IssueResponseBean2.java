/*
 * Has no fields or methods of its own and only wraps DataBean, without BaseData's code or msg.
 */
package com.eltator.mobile.net.model;

import android.graphics.Bitmap;

/**
 * 在线客服对话记录
 */
public class IssueResponseBean2 {

    /**
     * Getters only, so the fields are filled reflectively. An entry may carry text, an img address
     * or a local bitmap.
     */
    public static class DataBean {
        private String addtime;
        private String content;
        /**
         * "2" 客服，其他为用户
         */
        private String from_type;
        /**
         * 图片地址
         */
        private String img;
        /**
         * 本地刚发送的图片
         */
        private Bitmap bitmap;

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public String getFrom_type() {
            return from_type;
        }

        public String getImg() {
            return img;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}

/*
 * Holds an init response: a code, a message and a DataBean payload with update prompt, session,
 * domain, language, share URL and config values. getInstance creates one shared instance on first
 * use and returns it after that. The static field and the response fields are public, so code can
 * also assign them directly and bypass the setters.
 */
package com.eltator.mobile.net.model;

public class InitInfo {
    public DataBean data;
    public String msg;
    public int code;


    /**
     * getInstance builds a new empty instance whenever this is null, so assigning null here makes
     * the next call start fresh.
     */
    public static InitInfo initInfo;

    /**
     * A new instance starts with data null, msg null and code 0 until set.
     */
    public static InitInfo getInstance() {
        if (initInfo == null) {
            initInfo = new InitInfo();
        }
        return initInfo;
    }


    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }


    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Holds the payload fields; all are private and reached only through the getters and setters
     * below.
     */
    public static class DataBean {


        private int is_update;
        private String update_title;
        private String update_content;
        private String update_url;
        private String sessionid;
        private int p_lelvel;
        private String member_dom;
        /**
         * Held as one String; nothing here splits it into parts.
         */
        private String member_dom_arr;
        private int p_other = 0;
        /**
         * Defaults to 1, unlike p_other, so a DataBean that never receives this value reads as 1.
         */
        private int p_other_float = 1;
        /**
         * app_lang and fb_share_url start as empty strings, while the other String fields start
         * null.
         */
        private String app_lang = "";
        private String fb_url;
        private String fb_share_url="";
        /**
         * android_float and placement_config are stored as raw Strings; nothing here parses them.
         */
        private String android_float;
        private String placement_config;

        public String getAndroid_float() {
            return android_float;
        }

        public String getApp_lang() {
            return app_lang;
        }

        public String getFb_share_url() {
			return fb_share_url;
		}

        public String getFb_url() {
            return fb_url;
        }

        public int getIs_update() {
            return is_update;
        }

        public String getMember_dom() {
            return member_dom;
        }

        public String getMember_dom_arr() {
            return member_dom_arr;
        }


        public int getP_other() {
            return p_other;
        }

        public int getP_other_float() {
            return p_other_float;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getUpdate_content() {
            return update_content;
        }


        public String getUpdate_title() {
            return update_title;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public int getP_lelvel() {
            return p_lelvel;
        }

        public void setAndroid_float(String android_float) {
            this.android_float = android_float;
        }

        /**
         * Accepts null, which replaces the empty default so getApp_lang can then return null.
         */
        public void setApp_lang(String app_lang) {
            this.app_lang = app_lang;
        }

        /**
         * Like setApp_lang, this can replace the empty default with null.
         */
        public void setFb_share_url(String fb_share_url) {
			this.fb_share_url = fb_share_url;
		}

        public void setFb_url(String fb_url) {
            this.fb_url = fb_url;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }

        public void setMember_dom(String member_dom) {
            this.member_dom = member_dom;
        }

        public void setMember_dom_arr(String member_dom_arr) {
            this.member_dom_arr = member_dom_arr;
        }

        public void setP_lelvel(int p_lelvel) {
            this.p_lelvel = p_lelvel;
        }

        public void setP_other(int p_other) {
            this.p_other = p_other;
        }

        /**
         * Overwrites the default of 1 with any int, including 0.
         */
        public void setP_other_float(int p_other_float) {
            this.p_other_float = p_other_float;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public void setUpdate_title(String update_title) {
            this.update_title = update_title;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public String getPlacement_config() {
            return placement_config;
        }

        public void setPlacement_config(String placement_config) {
            this.placement_config = placement_config;
        }
    }
}

/*
 * Immutable carrier of one unread count, set once in the constructor.
 */
package com.eltator.mobile.net.model;

/**
 * 未读消息数事件
 */
public class UnreadNumBean {

    private int unread_num;

    public UnreadNumBean(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getUnread_num() {
        return unread_num;
    }
}

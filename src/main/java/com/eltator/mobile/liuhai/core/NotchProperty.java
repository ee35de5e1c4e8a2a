package com.eltator.mobile.liuhai.core;

/**
 * 刘海屏信息：是否有刘海及其高度(px)
 */
public class NotchProperty {
    private boolean notchEnable;
    private int notchHeight;

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public void setNotchEnable(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}

/*
 * Enlarges the touch area of a small view by having its parent forward touches that fall inside a
 * wider rectangle.
 */
package com.eltator.mobile.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 扩大小按钮的点击区域
 */
public class DealTouchDelegate {

    /** 四边各扩大px，由父View代理触摸 */
    public static void expandViewTouchDelegateCom(final View view, final int px) {
        final View parent = (View) view.getParent();
        // Posted so that the rectangle is read after layout; before layout, getHitRect would give
        // empty bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= px;
                bounds.bottom += px;
                bounds.left -= px;
                bounds.right += px;
                // With px 10, a hit rect of (0,0,40,40) becomes (-10,-10,50,50). A parent holds
                // only one TouchDelegate, so a later call for a sibling view replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}

/*
 * Extends ViewPager with a switch that, when off, stops the pager from taking or handling touch.
 * Pages then change only through setCurrentItem.
 */
package com.eltator.mobile.dialog.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    /**
     * Starts off, so swiping stays disabled until setSlide(true) is called.
     */
    private boolean isSlide = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("onInterceptTouchEvent",isSlide+"");
        // The && skips the parent's handling while sliding is off and returns false, which leaves
        // the touch to child views. The log line runs on every intercept check.
        return isSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlide && super.onTouchEvent(ev);
    }

    /**
     * 是否允许滑动
     *
     * @param isSlide
     */
    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }
}

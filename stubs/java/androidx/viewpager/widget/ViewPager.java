/**
 * Stand-in for androidx's ViewPager: a FrameLayout that shows one page of its
 * adapter at a time; setCurrentItem or a horizontal swipe (a quarter of its width) changes the page.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private final List<Object> pages = new ArrayList<>();
    private int currentItem;
    private float downX;
    private final int touchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        currentItem = 0;
        populate();
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored here; androidx's ViewPager clamps them to the first or
        // last page.
        if (adapter == null || item < 0 || item >= adapter.getCount()) {
            return;
        }
        currentItem = item;
        populate();
    }

    private void populate() {
        // Every page is made at once, where androidx makes only those within the offscreen limit,
        // one each side by default.
        while (pages.size() < adapter.getCount()) {
            pages.add(adapter.instantiateItem(this, pages.size()));
        }
        if (currentItem < pages.size()) {
            adapter.setPrimaryItem(this, currentItem, pages.get(currentItem));
        }
        adapter.finishUpdate(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
            }
        }
        return true;
    }
}

/*
 * Turns raw touch moves into a pull-down header and an upward-swipe load trigger. onTouchEvent
 * tracks the finger through mLastY (per event) and mDownY (whole gesture), resizing the header
 * while the list sits at its top and deciding on release whether to refresh, collapse or load
 * more. mRefreshing blocks pulling and loading, and mLoading blocks further loads; both stay set
 * from startRefresh and startLoadMore until the owner calls stopRefresh and stopLoadMore. Labels
 * are fetched by resource name each time they change.
 */
package com.eltator.mobile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部占第0行（点击行号要减1），底部是“加载更多”，点击或在底部上拉都会加载。
 */
public class PullListView extends ListView {

    private TextView mHeaderView;
    private TextView mFooterView;
    private PullOnListViewListener mListener;

    /** 松手时头部超过这个高度就刷新 */
    private int mRefreshHeight;
    /**
     * -1 means no finger position is recorded yet; it is reset on each release so the next gesture
     * starts fresh.
     */
    private float mLastY = -1;
    /**
     * Where the gesture began, used on release to measure the total upward swipe.
     */
    private float mDownY = -1;
    private boolean mRefreshing = false;
    private boolean mLoading = false;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels, e.g. 100 at density 2.0; it is also the footer's fixed height and the
        // height the header holds during a refresh.
        mRefreshHeight = (int) (context.getResources().getDisplayMetrics().density * 50);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // Starts at height 0, so the header takes a list row but shows nothing until pulled.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mHeaderView.setText(getString("tw_pull_refresh"));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRefreshHeight));
        mFooterView.setText(getString("tw_pull_load_more"));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    private String getString(String name) {
        // Resolves the label's string resource id from its name at runtime, so each key used here
        // must exist as a string resource.
        return getContext().getString(UtilCom.getIdByName(getContext(), "string", name));
    }

    public void setOnListViewListener(PullOnListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No DOWN was recorded for this gesture, so the first move seeds both positions
                // and yields dy 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                    mDownY = ev.getRawY();
                }
                // dy is the step since the previous event, not since DOWN; positive means the
                // finger moved down.
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header reacts only when not refreshing and at the top, and either already
                // open (so an upward move can shrink it) or being pulled down.
                if (!mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // 阻尼：头部只跟手指走一半
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    // E.g. at density 2 a 240px downward drag gives a header of about 120px, above
                    // 100, so the release label shows.
                    mHeaderView.setText(getString(getHeaderHeight() > mRefreshHeight
                            ? "tw_pull_release" : "tw_pull_refresh"));
                    // Keeps the list pinned to its first row while the header changes size.
                    setSelection(0);
                    // Consumed so the ListView does not also scroll on the same move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A negative total means the whole gesture moved upward.
                float total = ev.getRawY() - mDownY;
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    // Only a real UP past the threshold refreshes; a CANCEL or a short pull
                    // collapses the header.
                    if (getHeaderHeight() > mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP && -total > mRefreshHeight
                        && getLastVisiblePosition() == getCount() - 1) {
                    // Reached when no header is open: an upward swipe longer than the threshold
                    // that ends with the last row (the footer, since getCount counts header and
                    // footer) visible; e.g. DOWN at 800, UP at 650 gives -150, beyond 100 at
                    // density 2.
                    startLoadMore();
                }
                break;
        }
        // Every event not consumed above, releases included, still reaches ListView for scrolling
        // and clicks.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        // The header stays open at the threshold height, showing the refreshing label, until
        // stopRefresh.
        setHeaderHeight(mRefreshHeight);
        mHeaderView.setText(getString("tw_pull_refreshing"));
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Stops repeated footer clicks or swipes from firing onLoadMore again, and blocks loading
        // during a refresh.
        if (mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterView.setText(getString("tw_pull_loading"));
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /** 刷新结束，收起头部 */
    public void stopRefresh() {
        // The owner calls this once onRefresh's work ends; until then pulls and loads are ignored.
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderView.setText(getString("tw_pull_refresh"));
    }

    /** 加载结束，恢复底部文字 */
    public void stopLoadMore() {
        // Until this runs, further footer clicks and swipes do not load.
        mLoading = false;
        mFooterView.setText(getString("tw_pull_load_more"));
    }

    private int getHeaderHeight() {
        // Reads the height from the layout params set in the constructor rather than the measured
        // height, so it reflects the last setHeaderHeight at once.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0 because an upward move can drive the sum negative; requestLayout applies
        // the edited params.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }
}

/*
 * A ListView with a text header that grows as the user drags down at the top of the list, and a
 * text footer for loading more items. onTouchEvent resizes the header by half the finger distance;
 * on release it either starts a refresh or collapses the header, and the host later calls
 * stopRefresh. Loading more starts from a footer tap or when scrolling stops with the footer in
 * view, and the host reports the outcome through stopLoadMore. The refreshing flag and loadState
 * keep a refresh or load from starting again until the host ends it. Callbacks go to the one
 * OnListViewListener given to setOnListViewListener.
 */
package com.alsabex.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.UnitUtils;

/**
 * 下拉刷新、上拉加载更多的列表
 * 加载状态：1 还有更多，3 已全部加载，5 加载失败
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Load states passed to stopLoadMore; LOAD_DOING stays private because loadMore sets it
     * itself, and it blocks both the footer tap and the auto-load until the host calls
     * stopLoadMore.
     */
    public static final int LOAD_MORE = 1;
    private static final int LOAD_DOING = 2;
    public static final int LOAD_ALL = 3;
    public static final int LOAD_FAIL = 5;

    private TextView headerView;
    private TextView footerView;
    private OnListViewListener onListViewListener;

    /**
     * Header height in pixels that a pull must exceed to trigger a refresh; the header also holds
     * this height while refreshing.
     */
    private int refreshHeight;
    /**
     * Raw Y of the previous touch event, or -1 when no gesture is being tracked, so that the first
     * move adds no distance.
     */
    private float lastY = -1;
    private boolean refreshing;
    private int loadState;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp and 12 dp converted to pixels; the int casts truncate the rounded-up float from
        // dip2px.
        refreshHeight = (int) UnitUtils.dip2px(context, 50);
        int padding = (int) UnitUtils.dip2px(context, 12);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // The header starts collapsed at zero height, set both in its layout params and on the
        // text view itself.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headerView.setHeight(0);
        // Added as non-selectable with no data, so it takes list position 0;
        // getFirstVisiblePosition() == 0 in onTouchEvent therefore means the header row is on
        // screen.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when more can be loaded or the last load failed; during a load or
                // after everything has loaded, they are ignored.
                if (loadState == LOAD_MORE || loadState == LOAD_FAIL) {
                    loadMore();
                }
            }
        });
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
        // Sets the initial state, so the footer shows the load-more text and the auto-load is
        // allowed.
        stopLoadMore(LOAD_MORE);
    }

    public void setOnListViewListener(OnListViewListener onListViewListener) {
        this.onListViewListener = onListViewListener;
    }

    /**
     * Called by the host when its refresh ends; it clears the flag so pulls are tracked again and
     * collapses the header.
     */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Any state other than LOAD_ALL or LOAD_FAIL gets the load-more text, and only LOAD_MORE
     * re-enables the scroll auto-load.
     */
    public void stopLoadMore(int state) {
        loadState = state;
        if (state == LOAD_ALL) {
            footerView.setText("已加载全部");
        } else if (state == LOAD_FAIL) {
            footerView.setText("加载失败，点击重试");
        } else {
            footerView.setText("点击加载更多");
        }
    }

    private void loadMore() {
        // With no listener nothing happens: the state stays as it was and the footer keeps its
        // current text.
        if (onListViewListener != null) {
            loadState = LOAD_DOING;
            footerView.setText("正在加载...");
            onListViewListener.onLoadMore();
        }
    }

    /**
     * Negative heights from dragging upward are clamped to 0. The text is the release prompt above
     * refreshHeight, the refreshing text while refreshing, and otherwise the pull prompt; during a
     * refresh the header sits at exactly refreshHeight, which is not above it, so the refreshing
     * text shows.
     */
    private void setHeaderHeight(int height) {
        headerView.getLayoutParams().height = Math.max(height, 0);
        // ListView 把高度为 0 的头部当作 wrap_content，故同时限定文字视图自身的高度
        headerView.setHeight(Math.max(height, 0));
        headerView.setText(height > refreshHeight ? "松开刷新" : refreshing ? "正在刷新..." : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start of a gesture: the position is remembered so that the following moves
                // measure distance from here.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down counts as zero distance instead of a jump measured
                // from -1.
                float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                // The header follows the finger only at the top of the list, only when not
                // refreshing, and only if it is already open or the finger moves down, so dragging
                // up on an open header shrinks it first; for example, a 40 px header with a 30 px
                // downward move becomes 55 px.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // 阻尼效果：头部只跟随一半的滑动距离
                    setHeaderHeight(height + (int) (deltaY / 2));
                    // Consuming the move keeps the list from scrolling while the header is being
                    // resized.
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture and reset lastY.
                lastY = -1;
                if (!refreshing && headerView.getLayoutParams().height > 0) {
                    // Released past refreshHeight with a listener set, the header locks at
                    // refreshHeight and the host is asked to refresh; otherwise, including when no
                    // listener is set, the header collapses.
                    if (headerView.getLayoutParams().height > refreshHeight && onListViewListener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        onListViewListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Events not consumed above, including the down and the release, still reach the base
        // ListView.
        return super.onTouchEvent(ev);
    }

    /**
     * The auto-load fires only when scrolling comes to rest, the state is LOAD_MORE, and the last
     * visible position is the last adapter position, which the footer occupies.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部停下时自动加载更多
        if (scrollState == SCROLL_STATE_IDLE && loadState == LOAD_MORE
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    /**
     * Required by OnScrollListener; nothing is done on each scroll frame.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

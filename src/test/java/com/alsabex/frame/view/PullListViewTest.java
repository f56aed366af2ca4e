/*
 * Robolectric tests of PullListView's footer states and pull-to-refresh. They drive the list with
 * an empty adapter, count listener callbacks in refreshes and loads, and read texts from the
 * header, its first child, and from the footer, the last wrapped-adapter item.
 */
package com.alsabex.frame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alsabex.frame.listener.OnListViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {

    private PullListView list;
    /**
     * JUnit creates a fresh test instance per test method, so both counters start at 0 in each
     * test.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        list = new PullListView(RuntimeEnvironment.getApplication(), null);
        // The list is empty, so the adapter's resource id 0 is never used to inflate a row.
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new ArrayList<String>()));
        list.setOnListViewListener(new OnListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
    }

    private TextView footer() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The data adapter is empty and footers follow the data, so the wrapper's last position is
        // the footer.
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** The header's height in the measured and laid-out list. */
    private int headerHeight() {
        // Exact 480x800 measure and layout give the header child a real height; 0 means the header
        // is collapsed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0).getHeight();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Arguments are downTime, eventTime, action, x, y and meta state; x stays at 10, and only
        // y varies.
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void footerFollowsTheLoadStateAndATapLoadsOnlyWhileMoreOrFailed() {
        list.stopLoadMore(PullListView.LOAD_ALL);
        assertEquals("已加载全部", footer().getText().toString());
        footer().performClick();
        assertEquals(0, loads);

        list.stopLoadMore(PullListView.LOAD_FAIL);
        assertEquals("加载失败，点击重试", footer().getText().toString());
        footer().performClick();
        assertEquals(1, loads);
        assertEquals("正在加载...", footer().getText().toString());

        list.stopLoadMore(PullListView.LOAD_MORE);
        footer().performClick();
        assertEquals(2, loads);
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesAndAShortPullDoesNot() {
        assertEquals(0, headerHeight());
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals(0, refreshes);

        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
        assertEquals("正在刷新...", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(headerHeight() > 0);
        list.stopRefresh();
        assertEquals(0, headerHeight());

        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(2, refreshes);
    }
}

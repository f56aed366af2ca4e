/*
 * Shows an adapter's items in one horizontal row, with a divider drawn in the gap after every item
 * except the last. The data observer and setAdapter only set dataChanged and request a layout.
 * onLayout then rebuilds every child from the adapter, with no view recycling, places them side by
 * side shifted left by offsetX, and recomputes maxOffsetX. Touches scroll by moving the existing
 * children, clamped to 0..maxOffsetX, and a release without a drag clicks the child under the
 * finger.
 */
package com.alsabex.sport.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表，子项之间绘制分割线
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private Drawable divider;
    private int dividerWidth;

    /**
     * 当前滚动的距离
     */
    private int offsetX;
    /**
     * Largest allowed scroll: the total content width minus the view width, never below 0. It is
     * recomputed on every layout.
     */
    private int maxOffsetX;
    /**
     * downX is where the gesture started and feeds the touch-slop test. lastX is the previous
     * event's x and gives each move's delta.
     */
    private float downX, lastX;
    private boolean dragging;

    /**
     * 数据变化后下次布局时重新创建子项，其余布局只重新摆放已有子项
     */
    private boolean dataChanged;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        invalidate();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        // A new width shifts every child and changes maxOffsetX, so this needs a full layout,
        // unlike setDivider, which only redraws.
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detaches the old adapter so that its later changes no longer trigger layouts of this
            // view.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // New content starts scrolled back to its left edge.
        offsetX = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // A new view is made for every item on each data change, since no convertView is
                // passed. Children without LayoutParams get their natural width and the full
                // height; addViewInLayout adds them without requesting yet another layout.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is unconstrained, so each child takes its natural width; the height is
            // forced to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // With offsetX 100, dividerWidth 10 and a first child 200 wide, child 0 spans
            // -100..100 and child 1 starts at 110 - 100 = 10.
            child.layout(x - offsetX, 0, x - offsetX + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // Example: three children 200 wide with dividerWidth 10 leave x at 630; removing the
        // trailing divider gives 620, and in a 480 view maxOffsetX is 140. Content narrower than
        // the view gives 0.
        maxOffsetX = Math.max(0, x - dividerWidth - (right - left));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                // Uses each child's current edges, so the dividers follow scrolling. Each one
                // spans the gap to the next child over the full height.
                divider.setBounds(child.getRight(), 0, child.getRight() + dividerWidth, getHeight());
                divider.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from downX, not lastX, so once the slop is exceeded, dragging stays
                // true until the next ACTION_DOWN.
                if (Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: offsetX 50, lastX 300 and a new x of 280 give 50 + 20 = 70, then
                    // clamped to maxOffsetX.
                    int newOffsetX = Math.max(0, Math.min(maxOffsetX, offsetX + (int) (lastX - ev.getX())));
                    for (int i = 0; i < getChildCount(); i++) {
                        // Shifting the children in place avoids a layout per move. offsetX is kept
                        // in step so that the next onLayout puts them in the same place.
                        getChildAt(i).offsetLeftAndRight(offsetX - newOffsetX);
                    }
                    offsetX = newOffsetX;
                    invalidate();
                }
                // Updated even before the drag starts, so the first dragging move scrolls by that
                // event's delta only, not by the whole distance from downX.
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // The left edge is inclusive and the right edge exclusive, so a tap in a
                        // divider gap hits no child. Index i equals the adapter position, because
                        // every item is a child, in order.
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        // Claiming every event, ACTION_DOWN included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}

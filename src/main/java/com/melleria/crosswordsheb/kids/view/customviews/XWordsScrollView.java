package com.melleria.crosswordsheb.kids.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Holds one child (the board) at its natural size and scrolls it both ways: dragging moves it,
 * and {@link #smoothScrollTo} brings a cell into view. The scroll is kept within the child.
 */
public class XWordsScrollView extends FrameLayout {

    private final OverScroller scroller;
    private final int touchSlop;
    private float lastX, lastY;
    private boolean dragging;

    public XWordsScrollView(Context context) {
        this(context, null);
    }

    public XWordsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(unspecified, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(getScrollX(), getScrollY());
    }

    /** Clamps {@code v} to [lo, hi]; 0 when the child fits (hi < lo). */
    private static int clamp(int v, int lo, int hi) {
        return hi < lo ? 0 : Math.max(lo, Math.min(hi, v));
    }

    @Override
    public void scrollTo(int x, int y) {
        View c = getChildAt(0);
        if (c == null) return;
        // The child may start left of 0 (right-to-left layout), so the range follows its bounds.
        super.scrollTo(
                clamp(x, c.getLeft() - getPaddingLeft(), c.getRight() + getPaddingRight() - getWidth()),
                clamp(y, c.getTop() - getPaddingTop(), c.getBottom() + getPaddingBottom() - getHeight()));
    }

    /**
     * Scrolls as little as needed to show the rectangle given in the child's coordinates.
     */
    public void smoothScrollTo(int left, int right, int top, int bottom) {
        View c = getChildAt(0);
        if (c == null) return;
        int sx = getScrollX(), sy = getScrollY();
        int x = sx, y = sy;
        left += c.getLeft();
        right += c.getLeft();
        top += c.getTop();
        bottom += c.getTop();
        if (left < sx) x = left;
        else if (right > sx + getWidth()) x = right - getWidth();
        if (top < sy) y = top;
        else if (bottom > sy + getHeight()) y = bottom - getHeight();
        scroller.forceFinished(true);
        scroller.startScroll(sx, sy, x - sx, y - sy, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture: starts dragging past the touch slop, then scrolls by the finger's moves. */
    private void track(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = x;
                    lastY = y;
                }
                if (dragging) {
                    // Whole pixels are scrolled; the fraction is kept for the next move.
                    int dx = (int) (lastX - x), dy = (int) (lastY - y);
                    scrollBy(dx, dy);
                    lastX -= dx;
                    lastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
        }
    }
}

// Stand-in for com.daimajia.swipe:library (not served here): a FrameLayout whose last child (the
// surface) is dragged sideways to uncover the child added for that edge, snapping open or closed.
// The uncovered children stay in place at their edges under the surface (LayDown).
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown }

    public enum DragEdge { Left, Right }

    private final Map<DragEdge, View> drags = new EnumMap<>(DragEdge.class);
    private ViewDragHelper helper;
    private int offset;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (helper.continueSettling(true)) {
                postOnAnimation(this);
            }
        }
    };

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == surface();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int base = child.getLeft() - offset;
                return base + Math.max(-edgeWidth(DragEdge.Right), Math.min(left - base, edgeWidth(DragEdge.Left)));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewCaptured(View child, int pointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                offset += dx;
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int left = edgeWidth(DragEdge.Left);
                int right = edgeWidth(DragEdge.Right);
                // On release only the distance decides. Past half an edge child's width the
                // surface snaps open, otherwise back to 0: with a 120 px right child, an offset of
                // -61 opens to -120 and -60 closes. This stub ignores the fling velocity, which
                // the library's release also weighs.
                int target = offset > left / 2 ? left : offset < -right / 2 ? -right : 0;
                if (helper.settleCapturedViewAt(child.getLeft() - offset + target, child.getTop())) {
                    postOnAnimation(settle);
                }
            }
        });
    }

    // LayDown is the only mode this stand-in has.
    public void setShowMode(ShowMode mode) {
    }

    public void addDrag(DragEdge edge, View child) {
        drags.put(edge, child);
        requestLayout();
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int edgeWidth(DragEdge edge) {
        View view = drags.get(edge);
        return view == null ? 0 : view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<DragEdge, View> drag : drags.entrySet()) {
            View view = drag.getValue();
            int x = drag.getKey() == DragEdge.Left ? getPaddingLeft() : getWidth() - getPaddingRight() - view.getMeasuredWidth();
            view.layout(x, view.getTop(), x + view.getMeasuredWidth(), view.getBottom());
        }
        surface().offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return helper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
        return true;
    }
}

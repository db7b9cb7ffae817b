// Stand-in for com.daimajia.swipe.SwipeLayout (not served): a small swipe layout with just the
// members the lock screen calls. Its last child is the surface; dragging it in an enabled direction
// reports onUpdate, and a release past half the layout opens it (onOpen), else it slides back.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {LayDown, PullOut}

    public enum DragEdge {Left, Top, Right, Bottom}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int left, int top);

        void onClose(SwipeLayout layout);
    }

    ShowMode showMode = ShowMode.PullOut;
    final EnumMap<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    final EnumMap<DragEdge, Boolean> enabled = new EnumMap<>(DragEdge.class);
    SwipeListener listener;
    float downX, downY;
    DragEdge dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        // The mode is stored but nothing in this stub reads it, whereas the library lays out its
        // bottom views by it.
        showMode = mode;
    }

    public void addDrag(DragEdge edge, View dragView) {
        dragViews.put(edge, dragView);
    }

    public void addSwipeListener(SwipeListener swipeListener) {
        // Replaces any earlier listener, whereas the library keeps a list and calls every listener
        // added.
        listener = swipeListener;
    }

    public void setLeftSwipeEnabled(boolean on) {
        enabled.put(DragEdge.Left, on);
    }

    public void setRightSwipeEnabled(boolean on) {
        enabled.put(DragEdge.Right, on);
    }

    public void setTopSwipeEnabled(boolean on) {
        enabled.put(DragEdge.Top, on);
    }

    public void setBottomSwipeEnabled(boolean on) {
        enabled.put(DragEdge.Bottom, on);
    }

    /** The edge that a drag by dx, dy reveals, if it is past the touch slop and enabled. */
    private DragEdge edgeFor(float dx, float dy) {
        if (Math.max(Math.abs(dx), Math.abs(dy)) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return null;
        DragEdge edge = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? DragEdge.Left : DragEdge.Right) : (dy > 0 ? DragEdge.Top : DragEdge.Bottom);
        return Boolean.TRUE.equals(enabled.get(edge)) ? edge : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == null) {
            dragging = edgeFor(event.getX() - downX, event.getY() - downY);
            if (dragging != null && listener != null) listener.onStartOpen(this);
        }
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging == null) return onInterceptTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        View surface = getChildAt(getChildCount() - 1);
        boolean horizontal = dragging == DragEdge.Left || dragging == DragEdge.Right;
        float offset = horizontal ? event.getX() - downX : event.getY() - downY;
        if (dragging == DragEdge.Left || dragging == DragEdge.Top) offset = Math.max(0, offset);
        else offset = Math.min(0, offset);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            surface.setTranslationX(horizontal ? offset : 0);
            surface.setTranslationY(horizontal ? 0 : offset);
            if (listener != null) listener.onUpdate(this, (int) surface.getTranslationX(), (int) surface.getTranslationY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Velocities are always reported as 0 in this stub, while the library passes the
            // release velocity it measured.
            if (listener != null) listener.onHandRelease(this, 0, 0);
            boolean open = Math.abs(offset) > (horizontal ? getWidth() : getHeight()) / 2f;
            dragging = null;
            if (open) {
                if (listener != null) listener.onOpen(this);
            } else {
                if (listener != null) listener.onStartClose(this);
                surface.setTranslationX(0);
                surface.setTranslationY(0);
                if (listener != null) listener.onClose(this);
            }
        }
        return true;
    }
}

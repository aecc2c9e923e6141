// Stand-in for the swipe library's row layout, which the registry does not serve. Its last child
// is the surface; dragging the surface sideways toward the edge given to addDrag reveals the view
// given there, and letting go opens the row if it is more than half open, else closes it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    private View mBottomView;
    private float mDownX, mDownY, mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
    }

    public void addDrag(DragEdge dragEdge, View bottomView) {
        mDragEdge = dragEdge;
        mBottomView = bottomView;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public Status getOpenStatus() {
        float offset = getSurfaceView().getTranslationX();
        if (offset == 0) {
            return Status.Close;
        }
        return offset == openOffset() ? Status.Open : Status.Middle;
    }

    public void open() {
        for (SwipeListener listener : mSwipeListeners) {
            listener.onStartOpen(this);
        }
        moveTo(openOffset());
        for (SwipeListener listener : mSwipeListeners) {
            listener.onOpen(this);
        }
    }

    public void close() {
        for (SwipeListener listener : mSwipeListeners) {
            listener.onStartClose(this);
        }
        moveTo(0);
        for (SwipeListener listener : mSwipeListeners) {
            listener.onClose(this);
        }
    }

    /**
     * How far the surface moves when the row is open: the width of the revealed view, to the
     * left for the right edge.
     */
    private float openOffset() {
        return mDragEdge == DragEdge.Right ? -mBottomView.getWidth() : mBottomView.getWidth();
    }

    private void moveTo(float offset) {
        getSurfaceView().setTranslationX(offset);
        if (mBottomView != null && mShowMode == ShowMode.PullOut) {
            mBottomView.setTranslationX(offset - openOffset());
        }
        for (SwipeListener listener : mSwipeListeners) {
            listener.onUpdate(this, (int) offset, 0);
        }
    }

    /**
     * Takes the touches over from the surface's own views once they move sideways further than
     * up or down, past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mBottomView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mStartOffset = getSurfaceView().getTranslationX();
            mDragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dx = Math.abs(event.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!onInterceptTouchEvent(event)) {
            return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float open = openOffset();
        float offset = Math.max(Math.min(open, 0), Math.min(Math.max(open, 0), mStartOffset + event.getX() - mDownX));
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            for (SwipeListener listener : mSwipeListeners) {
                listener.onHandRelease(this, 0, 0);
            }
            if (Math.abs(offset) > Math.abs(open) / 2) {
                open();
            } else {
                close();
            }
        } else {
            moveTo(offset);
        }
        return true;
    }
}

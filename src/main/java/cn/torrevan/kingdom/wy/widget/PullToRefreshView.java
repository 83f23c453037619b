/*
 * Turns vertical drags over its first child into refresh requests. onInterceptTouchEvent watches
 * moves and takes over the gesture once pullState sees a pull past touchSlop at an edge.
 * onTouchEvent keeps updating that state and, on release, calls the matching listener.
 * headerRefreshing and footerRefreshing block repeat calls until the complete methods clear them.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling list: pulling down while it is at its top asks the header listener to
 * refresh, pulling up while it is at its end asks the footer listener to load more. Each stays
 * busy until its refresh-complete call.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private final int touchSlop;
    private float downY;
    /**
     * The last computed direction, reset on each down and after each release.
     */
    private int pullState = PULL_NONE;
    private boolean headerRefreshing;
    private boolean footerRefreshing;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each gesture starts with no pull, so a state left over from an earlier gesture
                // is not reused.
                pullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pullState = pullState(ev.getY() - downY);
                break;
        }
        // Returning true takes the rest of the gesture from the child; from then on, moves and the
        // release arrive in onTouchEvent.
        return pullState != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down keeps later events coming here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                pullState = pullState(ev.getY() - downY);
                return true;
            // Uses the state from the last move, so dragging back within the slop before lifting
            // triggers nothing. A pull whose side is still busy is dropped.
            case MotionEvent.ACTION_UP:
                if (pullState == PULL_DOWN && headerListener != null && !headerRefreshing) {
                    headerRefreshing = true;
                    headerListener.onHeaderRefresh(this);
                } else if (pullState == PULL_UP && footerListener != null && !footerRefreshing) {
                    footerRefreshing = true;
                    footerListener.onFooterRefresh(this);
                }
                pullState = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int pullState(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        // canScrollVertically(-1) returns false when the child is at its top. With touchSlop 16, a
        // 20 px downward drag at the top gives PULL_DOWN, while a 10 px drag at the same spot
        // gives PULL_NONE.
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
            return PULL_UP;
        }
        return PULL_NONE;
    }
}

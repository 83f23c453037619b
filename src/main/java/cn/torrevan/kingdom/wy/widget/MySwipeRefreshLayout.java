/*
 * Lets SwipeRefreshLayout intercept a touch only after the finger has moved vertically at least
 * touchSlop pixels from where it went down.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新布局：手指竖向移动超过touchSlop才开始下拉，以免与内部横向滑动的控件（轮播图等）冲突
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private int touchSlop;
	private float downY;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// touchSlop stays 0 until setTouchSlop, so no move is held back. With 20, a 15 px move
			// is not intercepted and stays with the child.
			if (Math.abs(ev.getY() - downY) < touchSlop) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

/*
 * ViewPager whose swipe paging can be switched off. While noScroll is set it neither intercepts
 * nor handles touches, so those events go to the child views and drags never change the page. Code
 * can still change pages through setCurrentItem.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 带禁止滑动开关的ViewPager
public class ViewPagerCannotScroll extends ViewPager {
	/**
	 * Starts true, so swiping is disabled until setNoScroll(false) is called.
	 */
	private boolean noScroll = true;

	public ViewPagerCannotScroll(Context context) {
		super(context);
	}

	public ViewPagerCannotScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * The one-argument form always jumps without animation, unlike the default ViewPager
	 * behaviour.
	 */
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}

}

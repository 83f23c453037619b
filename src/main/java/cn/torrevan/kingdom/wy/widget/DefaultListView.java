/*
 * A ListView that measures itself tall enough for all of its rows, whatever height its parent
 * offers, and that refuses focus.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DefaultListView extends ListView {

	public DefaultListView(Context context) {
		super(context);
	}

	public DefaultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
		// that fits; with AT_MOST, ListView then sums the heights of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Any argument becomes false, so setFocusable(true) has no effect.
		super.setFocusable(false);
	}
}

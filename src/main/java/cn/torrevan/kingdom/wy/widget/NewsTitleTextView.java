/*
 * Draws the text and then, when the flag is set, a filled bar along the bottom edge in the paint's
 * colour; both setters redraw the view.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签标题：选中时在底部画一条横线
 */
public class NewsTitleTextView extends TextView {

	private boolean isHorizontaline;
	private final Paint linePaint = new Paint();

	public NewsTitleTextView(Context context) {
		this(context, null);
	}

	public NewsTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.FILL);
	}

	public void setIsHorizontaline(boolean isHorizontaline) {
		this.isHorizontaline = isHorizontaline;
		invalidate();
	}

	public void setHorizontalineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isHorizontaline) {
			// 横线高2dp
			float lineHeight = 2 * getResources().getDisplayMetrics().density;
			// Drawn after super.onDraw, so it lies over the text. At density 3 the bar covers the
			// bottom 6 px across the full width.
			canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
		}
	}
}

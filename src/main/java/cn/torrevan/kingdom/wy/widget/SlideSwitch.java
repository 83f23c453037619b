/*
 * Draws a pill-shaped track in green or grey with a white knob at the matching end. A click flips
 * isOpen through setState, which redraws the switch, and then reports the new state to the
 * listener.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// 滑动开关：点击切换开/关，切换时通知监听器
public class SlideSwitch extends View implements View.OnClickListener {

	public interface OnSwitchListener {
		void onSwitchOn();

		void onSwitchOff();
	}

	private static final int COLOR_ON = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

	private boolean isOpen;
	private OnSwitchListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSlideListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	/** 设置开关状态（不通知监听器） */
	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state is flipped first, so the listener sees the new value: off becomes on and
		// onSwitchOn runs.
		setState(!isOpen);
		if (listener != null) {
			if (isOpen) {
				listener.onSwitchOn();
			} else {
				listener.onSwitchOff();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The track's corners use radius h/2 and the knob is 3 px smaller. For a 100x40 switch, r
		// is 20 and the knob of radius 17 sits at x 80 when on and at x 20 when off.
		canvas.drawCircle(isOpen ? w - r : r, r, r - 3, paint);
	}
}

/*
 * A FrameLayout that infers whether the soft keyboard is shown by comparing the window's visible
 * frame with the display height after every global layout. The constructor registers a
 * KeyboardDetector on the view tree. On each layout pass, the detector takes the display height
 * minus the bottom of the visible frame, treats a gap larger than a fifth of the display height as
 * a shown keyboard, stores that gap as keyboardHeight, and passes both the state and the gap to
 * the listener if one is set. The listener is called on every layout pass, even when the state has
 * not changed.
 */
package cn.torrevan.kingdom.wy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 监听键盘事件的布局
 */
public class KeyboardLayout extends FrameLayout {
	//是否显示软键盘
	private boolean keyboardShowing = false;
	//软键盘高度
	private int keyboardHeight = 0;
	//软键盘监听器
	private KeyboardLayout.KeyboardListener keyboardListener;

	/**
	 * 默认定义View的构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		// Both other constructors delegate here, so every instance registers exactly one detector.
		super(context, attrs, defStyle);
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new KeyboardDetector());
	}

	/**
	 * 代码创建View
	 * @param context
	 */
	public KeyboardLayout(Context context) {
		this(context, null, 0);
	}

	/**
	 * xml创建View
	 * @param context
	 * @param attrs
	 */
	public KeyboardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public KeyboardListener getKeyboardListener() {
		return this.keyboardListener;
	}

	/**
	 * Holds the last gap measured while the keyboard counted as visible; it is not reset to 0 when
	 * the keyboard hides.
	 */
	public int getKeyboardHeight() {
		return this.keyboardHeight;
	}

	public interface KeyboardListener {
		/**
		 * heightDifference is passed even when visible is false, so it can be a small or negative
		 * value.
		 */
		void onKeyboardStateChanged(boolean visible, int heightDifference);
	}

	private class KeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {
		int screenHeight = 0;

		private KeyboardDetector() {
		}

		/**
		 * The display height is read once and then kept for the life of this detector.
		 */
		private int getScreenHeight() {
			if(this.screenHeight > 0) {
				return this.screenHeight;
			} else {
				WindowManager wm = (WindowManager)KeyboardLayout.this.getContext().getSystemService(
						Context.WINDOW_SERVICE);
				this.screenHeight = wm.getDefaultDisplay().getHeight();
				return this.screenHeight;
			}
		}

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			// The cast requires the view's context to be an Activity itself; any other context
			// throws ClassCastException here.
			Window window = ((Activity) getContext()).getWindow() ;
			window.getDecorView().getWindowVisibleDisplayFrame(r);
			int screenHeight = this.getScreenHeight();
			// Example: with a display height of 1920 and a visible frame bottom of 1100, the gap
			// is 820, which is more than 1920 / 5 = 384, so the keyboard counts as visible with
			// height 820. A frame bottom of 1830 gives a gap of 90, which counts as hidden.
			int heightDifference = screenHeight - r.bottom;
			boolean visible = false;
			// Math.abs makes a large negative gap, with the frame bottom below the cached height,
			// count as visible too.
			if(Math.abs(heightDifference) > screenHeight/5) {
				visible = true;
				keyboardHeight = heightDifference;
			}

			KeyboardLayout.this.keyboardShowing = visible;
			if(KeyboardLayout.this.keyboardListener != null) {
				KeyboardLayout.this.keyboardListener.onKeyboardStateChanged(visible, heightDifference);
			}

		}
	}
}

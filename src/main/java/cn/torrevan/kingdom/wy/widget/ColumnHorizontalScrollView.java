/*
 * A HorizontalScrollView that shows or hides a left and a right arrow image depending on how far
 * the content is scrolled. On each scroll change, onScrollChanged first calls
 * updateArrowVisibility, which remeasures the view and picks arrow states from getScrollX, then
 * makes the choice again from the new offset l and the widths of contentView, headView and
 * tailView; when its own checks pass, that second setting is the one that stays. Both paths return
 * early while activity is null or finishing or contentView is null. At offset 0 the left arrow is
 * gone and the right one shown; at the right end it is the reverse; anywhere between, both are
 * shown.
 */
package cn.torrevan.kingdom.wy.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 带有滚动条的HorizontalScrollView
 * 提供左右阴影指示
 * @ClassName: ColumnHorizontalScrollView
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	// 左阴影部分
	private View headView;
	// 右阴影部分
	private View tailView;
	// 包含所有子View的容器
	private View contentView;
	// 左右导航图标
	private ImageView leftArrow, rightArrow;
	// 上下文
	private Activity activity;
	// View宽度
	private int visibleWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing more than a HorizontalScrollView until activity, contentView and the arrows
	 * are set.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Lets the base class finish its scroll handling before the arrows are recomputed.
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrowVisibility();
		if (null == activity || activity.isFinishing() || null == contentView ||
                null == leftArrow || null == rightArrow) {
			return;
		}

		// 特殊情况，当滚动条两边的长度总和小于控件可见宽度的时候，这时候应该是左右侧阴影都不能显示的
		if (contentView.getWidth() <= visibleWidth) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		//滚动到最左侧
		if (l == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		}
		//当滚动条滚动至最右侧时,末尾的标志是tailView,所以,用headerView的width+左侧滚动位置(headviw
        // .width==tailView.left),来判断是否已经滚动到最右侧
		else if (contentView.getWidth() - l + headView.getWidth() + tailView.getLeft() ==
                visibleWidth) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		}
		//滚动条位于中间位置
		else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据滚动条的滚动位置,来显示或隐藏左右两侧的指示图标
	 */
	public void updateArrowVisibility() {
		if (null == activity || activity.isFinishing() || null == contentView) {
			return;
		}
		// MeasureSpec value 0 means UNSPECIFIED with size 0, so the measured width is the width
		// the view wants with no limit, which is then compared with visibleWidth; this remeasure
		// runs on every scroll.
		measure(0, 0);
		if (visibleWidth >= getMeasuredWidth()) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		//当被消息整体滑动到最左侧,表示没有内容向左侧滚动
		if (getScrollX() == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		}
		else if (getRight() == getMeasuredWidth() - visibleWidth) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		}
		else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
}

package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * Flow layout: children are placed left to right, and a new row starts when the row is full or
 * after every fourth child. onMeasure computes the positions and onLayout applies them.
 */
public class AutoNextLineLinearlayout extends LinearLayout {

	/**
	 * Maps each child to the bounds from the last measure pass. onLayout reads it, so measuring
	 * must come first.
	 */
	Hashtable childBounds = new Hashtable();
	int currentLeft,currentRight,rowTop,bottom;
	public AutoNextLineLinearlayout(Context context, int style, int which) {
		super(context);
	}

	public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNextLineLinearlayout(Context context) {
		super(context);
	}

	private class ChildBounds {
		int left, top, right, bottom;
	}

	/**
	 * @param widthMeasureSpec  (容器width)
	 * @param heightMeasureSpec (容器height)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 1.分析容器的长度
		int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
		int childs = getChildCount();
		currentRight = currentLeft = 0;
		// The first row starts 10 px below the top.
		rowTop = 10;
		bottom = 0;
		// 当前行第一个孩子的下标
		int rowNo = 0;
		// 2.分析每一个孩子
		for (int i = 0; i < childs; i++) {
			// 2.1分析孩子占容器的大小 (父容器告知孩子的宽高)
			View child = getChildAt(i);
			// Both specs are UNSPECIFIED, so each child reports its wanted size regardless of the
			// container.
			child.measure(0, 0);
			int mh = child.getMeasuredHeight();

			ChildBounds cb = new ChildBounds();

			// Left edge is paddingLeft plus the widths of earlier children in this row, with a 40
			// px gap after each. For widths 100 and 80, the third child starts at paddingLeft +
			// 260.
			currentLeft = computeLeft(i - rowNo, i);
			currentRight = currentLeft + child.getMeasuredWidth();

			// 2.2判断是否需要换行
			if(i>rowNo && currentRight+getPaddingRight()>containerWidth || i%4==0&&i!=0){
				//如果换行
				currentLeft=0;
				// A wrap happens when a child after the row's first, placed after its gaps and the
				// padding, would pass the container's right padding, or at index 4, 8 and so on.
				currentRight=currentLeft+child.getMeasuredWidth();
				// The new row starts 50 below the bottom of the previous row's tallest child.
				rowTop  =	bottom+50;
				rowNo   =	i;
			}
			
			// The container height becomes the lowest child bottom, or 0 when there are no
			// children.
			bottom = Math.max(bottom, rowTop + mh);
			
			// 2.3给孩子打包
			cb.left = currentLeft;
			// The top is moved down 3 px while bottom stays, so the child is laid out 3 px shorter
			// than measured.
			cb.top = rowTop+3;
			cb.right = currentRight;
			cb.bottom = rowTop + mh;
			childBounds.put(child, cb);
		}

		// 3.设置容器的大小
		setMeasuredDimension(containerWidth, bottom);

	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	/**
	 * @param changed
	 *            当前控件高宽据上一次是否发生变化
	 * @param l
	 *            当前控件左边基于父控件的位置(left)
	 * @param t
	 *            当前控件上边基于父控件的位置(top
	 * @param r
	 *            当前控件右边基于传控件的位置(right)
	 * @param b
	 *            当前控件下边基于父控件的位置(botton)
	 */
	@Override
	// 赋值 (给孩子分配位置)
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			ChildBounds cb = (ChildBounds) childBounds.get(childView);
			// A child added after the last measure has no bounds yet. It is logged and left
			// unpositioned.
			if (cb != null) {
				childView.layout(cb.left, cb.top, cb.right, cb.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}
	/**
	 * 
	 * @param total   需要计算的数量
	 * @param upto    参考数量
	 * @return
	 */
	public int computeLeft(int total,int upto){
		// Recursion depth equals the child's index within its row, which is at most 3.
		return total >0?computeLeft(total-1,(upto-1))+getChildAt((upto-1)).getMeasuredWidth()+40: getPaddingLeft();
	}
}

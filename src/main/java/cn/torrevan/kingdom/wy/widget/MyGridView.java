/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures against an AT_MOST bound large
 * enough for every row, so it takes its full content height; any other height spec passes through
 * unchanged.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int measureSpec = heightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
            // above the two mode bits.
            measureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}

/*
 * Draws a row of mCount filled dots of radius mRadius and paints the dot at mIndex over them in
 * the selected color. setColors sets both paints and redraws, setCountAndRadius changes the size
 * and requests a new layout, and setIndex moves the selected dot and redraws. Until
 * setCountAndRadius is called, count and radius are 0, so the view measures 0 by 0 and draws
 * nothing visible. The paints start with color 0, which is fully transparent, until setColors is
 * called.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View{

    private Paint mNormalPaint;// 画笔
    private Paint mSelectedPaint;

    private int mNormalColor;
    private int mSelectedColor;
    private int mCount;
    private int mRadius;
    private int mIndex;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs, defStyleAttr);
    }

    /**
     * attrs and defStyleAttr are not read; both colors still hold their default 0 here.
     */
    private void initPaints(Context context, AttributeSet attrs, int defStyleAttr) {
        // 初始化画笔
        mNormalPaint = new Paint();
        mNormalPaint.setColor(mNormalColor);
        mNormalPaint.setStyle(Paint.Style.FILL);
        mNormalPaint.setAntiAlias(true);

        mSelectedPaint = new Paint();
        mSelectedPaint.setColor(mSelectedColor);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新计算控件大小
        final int w = (mCount * 2 - 1) * 2 * mRadius;
        final int h = 2 * mRadius;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 根据count绘制N个小圆点，然后根据mIndex改变当前小圆点颜色
        for (int i = 0; i < mCount; i++) {
            // This is applied on every draw because setColor in setColors resets the alpha to the
            // color's own, so normal dots are always drawn at alpha 150 of 255.
            mNormalPaint.setAlpha(150);
            // 圆的大小是2r，所以4r为一个单位长度
            canvas.drawCircle(i * 4 * mRadius + mRadius, mRadius, mRadius, mNormalPaint);
        }
        // Drawn after the loop so it covers the normal dot underneath. mIndex is expected in 0 to
        // count - 1; a larger value puts the dot past the measured width.
        canvas.drawCircle(mIndex * 4 * mRadius + mRadius, mRadius, mRadius, mSelectedPaint);
    }

    public void setColors(int selectedColor, int normalColor) {
        mSelectedColor = selectedColor;
        mNormalColor = normalColor;
        mNormalPaint.setColor(mNormalColor);
        mSelectedPaint.setColor(mSelectedColor);
        invalidate();
    }

    public void setCountAndRadius(int count, int radius) {
        mCount = count;
        mRadius = radius;
        // requestLayout rather than invalidate, because the measured size depends on count and
        // radius.
        requestLayout();
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

}

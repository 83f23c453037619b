/*
 * Scroller that ignores any duration a caller passes and runs every scroll for its own duration
 * instead. That duration is 2000 ms unless setDuration changes it.
 */
package cn.torrevan.kingdom.wy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class FixedDurationScroller extends Scroller {

    private int duration= 2000;
    public FixedDurationScroller(Context context) {
        super(context);
    }
    /**
     * Only affects scrolls started after this call; a scroll already running keeps its duration.
     */
    public void setDuration(int duration)
    {
        this.duration=duration;
    }
    // 重写startScroll方法，不使用传进来的duration，改为使用我们设定的duration
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded on purpose, so both overloads use the same configured
        // value.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}

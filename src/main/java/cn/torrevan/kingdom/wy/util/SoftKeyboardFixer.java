/*
 * Resizes the activity's content view so it stays above the soft keyboard. assistActivity creates
 * an instance that registers a global layout listener on the first child of android.R.id.content.
 * That listener keeps the instance alive, records the view's height on the first layout, and then
 * calls adjustContentHeight on every layout pass. It must be called after setContentView, because
 * the content frame needs a child.
 */
package cn.torrevan.kingdom.wy.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 如果android:windowSoftInputMode="adjustResize" 不好使，用这个类来修正
 * Tries to fix the bug where the keyboard covers stuff up, even if android:windowSoftInputMode="adjustResize" is set
 */
public class SoftKeyboardFixer {

    private View contentView;
    private int initialHeight;
    private boolean firstLayout = true;
    private int statusBarHeight;

    private SoftKeyboardFixer(Activity activity) {
        this.statusBarHeight = getStatusBarHeight(activity);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        // The listener runs on later layout passes, after contentParams below has been assigned.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if(firstLayout) {
                initialHeight = this.contentView.getHeight();
                firstLayout = false;
            }
            adjustContentHeight();
        });
        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardFixer(activity);
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always adjusts; after that, only a
        // change in visible height does.
        if(visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // More than a quarter of the root height hidden counts as an open keyboard. For
            // example, root 1920 and visible 1100 give a difference of 820, which is more than
            // 480, so the height becomes 1100, plus statusBarHeight on KitKat and above.
            if(heightDifference > (rootViewHeight / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentParams.height = rootViewHeight - heightDifference;
                }
            } else {
                // A smaller gap means the keyboard is closed, so the height first recorded is
                // restored.
                contentParams.height = initialHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect visibleBounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleBounds);
        return visibleBounds.bottom - visibleBounds.top;
    }

    /**
     * 获取状态栏高度
     * @param activity  当前activity
     * @return 状态栏高度px
     */
    public static int getStatusBarHeight(Activity activity){
        // 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

}

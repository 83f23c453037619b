package cn.torrevan.kingdom.wy;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that takes the full height of its rows, for a RecyclerView inside a ScrollView
 * (GridLayoutManager measures itself by its content when the RecyclerView wraps it).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}

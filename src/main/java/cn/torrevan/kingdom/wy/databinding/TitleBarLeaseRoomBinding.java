/*
 * Binds the lease-room title bar with a back text view, a collect icon and a title text. The root
 * RelativeLayout stays private. LeaseRoomBinding owns an instance of this class as its titleBar,
 * and it forwards invalidation, pending checks and rebinds here, so this binding's flag is also
 * driven by the parent.
 */
package cn.torrevan.kingdom.wy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;

/** 布局 title_bar_lease_room 的绑定类（与数据绑定生成器所生成的一致）。 */
public class TitleBarLeaseRoomBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because this layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The back view, the collect icon and the title go to slots 1, 2 and 3 for the casts
        // below.
        sViewsWithIds.put(R.id.back_view, 1);
        sViewsWithIds.put(R.id.collect_iv, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
    }
    // views
    public final TextView backView;
    private final RelativeLayout mboundView0;
    public final ImageView collectIv;
    public final TextView titleTv;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TitleBarLeaseRoomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 4 covers the root plus three views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.backView = (TextView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the checked layout tag before setRootTag ties the root to this binding.
        this.mboundView0.setTag(null);
        this.collectIv = (ImageView) bindings[2];
        this.titleTv = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // LeaseRoomBinding calls this from its own invalidateAll, so both rebind together.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The parent's executeBindingsOn reaches this method, and it only clears the flag.
            mDirtyFlags = 0;
        }
    }

    public static TitleBarLeaseRoomBinding bind(View view, DataBindingComponent bindingComponent) {
        // Stops a view from another layout from being cast into these slots.
        if (!"layout/title_bar_lease_room_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TitleBarLeaseRoomBinding(bindingComponent, view);
    }
}

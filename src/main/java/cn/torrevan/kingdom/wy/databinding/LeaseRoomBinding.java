/*
 * Binds the lease-room web view layout. The constructor finds the status bar view, the loading
 * overlay, the web view and the included title bar once, and exposes them as final fields. The
 * layout has no variables and no observed fields, so a rebind only clears a dirty flag.
 * Invalidation, pending checks and rebinds all pass through to the nested title-bar binding, so it
 * rebinds together with this one.
 */
package cn.torrevan.kingdom.wy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.torrevan.kingdom.wy.R;

/** 布局 activity_webview_lease_room 的绑定类（与数据绑定生成器所生成的一致）。 */
public class LeaseRoomBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots, one per bound view. Slot 0 is the root, and it includes
        // title_bar_lease_room, whose binding goes into slot 2.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"title_bar_lease_room"},
            new int[] {2},
            new int[] {R.layout.title_bar_lease_room});
        // These views are found by their ids and stored at slots 1, 3 and 4, so the constructor
        // casts each slot to the matching view type.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar_view, 1);
        sViewsWithIds.put(R.id.loading_over, 3);
        sViewsWithIds.put(R.id.web_view, 4);
    }
    // views
    public final LinearLayout loadingOver;
    /**
     * The root LinearLayout is kept private, because only its child views are exposed.
     */
    private final LinearLayout mboundView0;
    public final View statusBarView;
    public final TitleBarLeaseRoomBinding titleBar;
    public final WebView webView;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LeaseRoomBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means the binding watches no observable fields.
        super(bindingComponent, root, 0);
        // Walks the view tree under root and fills the five-slot array. Slot 2 holds the nested
        // TitleBarLeaseRoomBinding rather than a plain view.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.loadingOver = (LinearLayout) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked. setRootTag below then attaches this binding
        // to the root instead.
        this.mboundView0.setTag(null);
        this.statusBarView = (View) bindings[1];
        this.titleBar = (TitleBarLeaseRoomBinding) bindings[2];
        this.webView = (WebView) bindings[4];
        setRootTag(root);
        // Schedules the first binding pass for this layout and for the title bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The included title bar has its own dirty flag, so it must be invalidated as well or it
        // would keep stale state.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar also counts, so this returns true if either binding is
        // dirty.
        return titleBar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected and the caller learns it was
        // not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The nested binding is flushed in the same pass, after this binding's own flag is
        // cleared.
        executeBindingsOn(titleBar);
    }

    public static LeaseRoomBinding bind(View view, DataBindingComponent bindingComponent) {
        // Inflation sets this tag on the root. A different or missing tag means the view came from
        // another layout and the slot casts would fail.
        if (!"layout/activity_webview_lease_room_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LeaseRoomBinding(bindingComponent, view);
    }
}

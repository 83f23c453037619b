/*
 * Binds a title bar layout with one text view, found by id and exposed as titleText, while its
 * root RelativeLayout stays private. With no variables and no observed fields, a rebind only
 * clears the dirty flag, and bind() refuses views from any other layout.
 */
package cn.torrevan.kingdom.wy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;

/** 布局 title_bar_apply_provider 的绑定类（与数据绑定生成器所生成的一致）。 */
public class TitleBarApplyProviderBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because this layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title is stored at slot 1, and slot 0 is the root.
        sViewsWithIds.put(R.id.title_text, 1);
    }
    // views
    private final RelativeLayout mboundView0;
    public final TextView titleText;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TitleBarApplyProviderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 2 covers the root plus the title view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind() checked. setRootTag then attaches this binding to the
        // root.
        this.mboundView0.setTag(null);
        this.titleText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Posts the rebind to run later, so executeBindings does not run inside this call.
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
        // No variables exist, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so clearing the flag is the whole pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static TitleBarApplyProviderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A tag other than this layout's means the view tree does not match the expected slots.
        if (!"layout/title_bar_apply_provider_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TitleBarApplyProviderBinding(bindingComponent, view);
    }
}

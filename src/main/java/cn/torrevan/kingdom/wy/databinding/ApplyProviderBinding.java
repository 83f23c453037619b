/*
 * Binds the apply-provider form layout. A static table maps 18 view ids to slots in a 20-element
 * array, slot 2 holds the included title bar's own binding, and the constructor pulls each typed
 * view out of that array. The layout has no variables, so setVariable and onFieldChange refuse
 * everything. The only binding work is forwarding invalidation, pending checks and execution to
 * the title bar binding. Instances come from bind, which accepts only a root tagged
 * layout/activity_apply_provider_new_0.
 */
package cn.torrevan.kingdom.wy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;

/** 布局 activity_apply_provider_new 的绑定类（与数据绑定生成器所生成的一致）。 */
public class ApplyProviderBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 20 is the slot count: the root at 0, the include at 2, and the 18 id'd views in the
        // other slots. It must match the count passed to mapBindings.
        sIncludes = new IncludedLayouts(20);
        // The include belongs to the root (slot 0). Its binding, built from
        // title_bar_apply_provider, goes in slot 2.
        sIncludes.setIncludes(0,
            new String[] {"title_bar_apply_provider"},
            new int[] {2},
            new int[] {R.layout.title_bar_apply_provider});
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are array slots. Each slot's cast in the constructor must
        // match that view's type in the layout, or construction throws ClassCastException.
        sViewsWithIds.put(R.id.status_bar_view, 1);
        sViewsWithIds.put(R.id.logo_img, 3);
        sViewsWithIds.put(R.id.company_name_et, 4);
        sViewsWithIds.put(R.id.companytype_rl, 5);
        sViewsWithIds.put(R.id.companytype_tv, 6);
        sViewsWithIds.put(R.id.license_img, 7);
        sViewsWithIds.put(R.id.servicecity_rl, 8);
        sViewsWithIds.put(R.id.servicecity_tv, 9);
        sViewsWithIds.put(R.id.enterprise_scale_rl, 10);
        sViewsWithIds.put(R.id.enterprise_scale_tv, 11);
        sViewsWithIds.put(R.id.introduction_et, 12);
        sViewsWithIds.put(R.id.scope_oper_et, 13);
        sViewsWithIds.put(R.id.partner_et, 14);
        sViewsWithIds.put(R.id.contacts_et, 15);
        sViewsWithIds.put(R.id.phone_et, 16);
        sViewsWithIds.put(R.id.email_et, 17);
        sViewsWithIds.put(R.id.address_et, 18);
        sViewsWithIds.put(R.id.submit_btn, 19);
    }
    // views
    public final EditText addressEt;
    public final EditText companyNameEt;
    public final LinearLayout companytypeRl;
    public final TextView companytypeTv;
    public final EditText contactsEt;
    public final EditText emailEt;
    public final LinearLayout enterpriseScaleRl;
    public final TextView enterpriseScaleTv;
    public final EditText introductionEt;
    public final ImageView licenseImg;
    public final ImageView logoImg;
    public final EditText partnerEt;
    public final EditText phoneEt;
    public final EditText scopeOperEt;
    public final LinearLayout servicecityRl;
    public final TextView servicecityTv;
    public final View statusBarView;
    public final Button submitBtn;
    public final TitleBarApplyProviderBinding titleBar;
    /**
     * The root LinearLayout is private; callers reach it through getRoot.
     */
    private final LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ApplyProviderBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local observable fields: nothing in this layout is watched for changes.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.addressEt = (EditText) bindings[18];
        this.companyNameEt = (EditText) bindings[4];
        this.companytypeRl = (LinearLayout) bindings[5];
        this.companytypeTv = (TextView) bindings[6];
        this.contactsEt = (EditText) bindings[15];
        this.emailEt = (EditText) bindings[17];
        this.enterpriseScaleRl = (LinearLayout) bindings[10];
        this.enterpriseScaleTv = (TextView) bindings[11];
        this.introductionEt = (EditText) bindings[12];
        this.licenseImg = (ImageView) bindings[7];
        this.logoImg = (ImageView) bindings[3];
        this.partnerEt = (EditText) bindings[14];
        this.phoneEt = (EditText) bindings[16];
        this.scopeOperEt = (EditText) bindings[13];
        this.servicecityRl = (LinearLayout) bindings[8];
        this.servicecityTv = (TextView) bindings[9];
        this.statusBarView = (View) bindings[1];
        this.submitBtn = (Button) bindings[19];
        this.titleBar = (TitleBarApplyProviderBinding) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once it has been matched, and setRootTag then attaches
        // this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after titleBar is assigned, because invalidateAll calls into it and then
        // schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag, since the layout has no variables; any nonzero value means a
            // pass is due.
            mDirtyFlags = 0x1L;
        }
        // The title bar is a separate binding with its own flags, so it has to be invalidated as
        // well.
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
        // Pending work can sit in the title bar even when this binding's own flags are clear.
        return titleBar.hasPendingBindings();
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
        synchronized (this) {
            // Flags are cleared under the lock before the work runs. An invalidateAll that races
            // with this pass sets them again, so its request is not lost.
            mDirtyFlags = 0;
        }
        // Only pending work in the included title bar remains to run.
        executeBindingsOn(titleBar);
    }

    public static ApplyProviderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root from any other layout, or one with no tag, throws instead of having its children
        // cast into the wrong fields.
        if (!"layout/activity_apply_provider_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ApplyProviderBinding(bindingComponent, view);
    }
}

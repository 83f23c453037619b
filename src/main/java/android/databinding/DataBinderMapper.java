/*
 * Maps each of six data-binding layouts between its root-view tag, its R.layout id and its binding
 * class. getLayoutId turns a tag such as "layout/title_bar_lease_room_0" into the layout id.
 * getDataBinder turns that id and the inflated root into a binding through the class's static
 * bind. An unknown tag gives 0 and an unknown id gives null, so callers must treat both as "no
 * binding".
 */
package android.databinding;

import android.view.View;

import cn.torrevan.kingdom.wy.R;

/**
 * 布局到绑定类的映射，DataBindingUtil 按布局 id 或根视图的 tag 查找绑定类（与生成器所生成的一致）。
 * 每个数据绑定布局一项，包含的布局（include）也各占一项。
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * LeaseDetailBinding.bind and ApplyProviderBinding.bind check the root's tag again and throw
     * RuntimeException on a mismatch. A layout id paired with a view inflated from another layout
     * therefore fails rather than yielding a binding with wrong fields.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_webview_lease_detail:
                return cn.torrevan.kingdom.wy.databinding.LeaseDetailBinding.bind(view, bindingComponent);
            case R.layout.title_bar_lease_detail:
                return cn.torrevan.kingdom.wy.databinding.TitleBarLeaseDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_webview_lease_room:
                return cn.torrevan.kingdom.wy.databinding.LeaseRoomBinding.bind(view, bindingComponent);
            case R.layout.title_bar_lease_room:
                return cn.torrevan.kingdom.wy.databinding.TitleBarLeaseRoomBinding.bind(view, bindingComponent);
            case R.layout.activity_apply_provider_new:
                return cn.torrevan.kingdom.wy.databinding.ApplyProviderBinding.bind(view, bindingComponent);
            case R.layout.title_bar_apply_provider:
                return cn.torrevan.kingdom.wy.databinding.TitleBarApplyProviderBinding.bind(view, bindingComponent);
        }
        // Ids with no case here, including the 0 that getLayoutId returns for unknown tags, fall
        // through to null.
        return null;
    }

    /**
     * The multi-root form has no cases, so every id returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            // A view with no tag is not a binding root here, and 0 matches no case in
            // getDataBinder.
            return 0;
        }
        // A match must be exact, case included: the layout name prefixed with "layout/" and
        // suffixed with "_0", the same string each bind checks for.
        switch (tag) {
            case "layout/activity_webview_lease_detail_0":
                return R.layout.activity_webview_lease_detail;
            case "layout/title_bar_lease_detail_0":
                return R.layout.title_bar_lease_detail;
            case "layout/activity_webview_lease_room_0":
                return R.layout.activity_webview_lease_room;
            case "layout/title_bar_lease_room_0":
                return R.layout.title_bar_lease_room;
            case "layout/activity_apply_provider_new_0":
                return R.layout.activity_apply_provider_new;
            case "layout/title_bar_apply_provider_0":
                return R.layout.title_bar_apply_provider;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // The bounds check keeps a negative or too-large id from throwing. With one key, only id 0
        // gives "_all" and every other id gives null.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{"_all"};
    }
}

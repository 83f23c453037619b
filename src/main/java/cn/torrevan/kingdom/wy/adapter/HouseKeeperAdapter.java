/*
 * Fills a grid with the eight tiles loadItems builds in the constructor, each a map with the keys
 * name, describe, logo and type. getView copies a map into a recycled tile and stores the tile's
 * ServiceType in the holder. onClick reads that type back from the tapped view's tag and branches
 * on it. The repair and notice tiles check login and role first; the other six guard against
 * double clicks, record an event and open the same web screen with a numeric type and a title.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.service.enterprise.FixedReportingActivity;
import cn.torrevan.kingdom.wy.activity.service.enterprise.WynoticeActivity;
import cn.torrevan.kingdom.wy.activity.webview.HouseKeepterActivity;
import cn.torrevan.kingdom.wy.constants.enums.RoleType;
import cn.torrevan.kingdom.wy.constants.enums.ServiceType;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;
import cn.torrevan.kingdom.wy.util.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed grid of eight service tiles built by loadItems. The adapter itself handles every tile's
 * click and starts its screens from the Activity context it is given.
 */
public class HouseKeeperAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Built only by loadItems. Its order sets the tile order, and the highlight for positions 0
     * and 1 depends on it.
     */
    private List<Map<String, Object>> items;
    /**
     * Used for inflation, resource lookups and starting screens.
     */
    Context context;

    public HouseKeeperAdapter(Context context) {
        this.context = context;
        // Must come after context is assigned, because loadItems reads every string from its
        // resources.
        loadItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        Map<String, Object> item = items.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            // No parent is given here, so the root layout_ attributes of item_housekeepter are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_housekeepter, null);
            // The listener is attached once, when the view is created, and stays with the view
            // when it is recycled.
            view.setOnClickListener(this);
            // Worked height: on a 1080 px screen where 30dp is 90 px, (1080 - 90) / 2 * 2 / 3 =
            // 495 * 2 / 3 = 330 px, in integer steps.
            viewHolder.image = (ImageView) view.findViewById(R.id.image_bg);
            //图片高度为(屏幕宽度-30dp)的一半的2/3
            viewHolder.image.getLayoutParams().height = (DisplayUtils.getScreenWidth(context)
                    - DisplayUtils.dip2px(context, 30.0F)) / 2 * 2 / 3;
            viewHolder.nameText = (TextView) view.findViewById(R.id.name);
            viewHolder.describeText = (TextView) view.findViewById(R.id.describe);
            viewHolder.infoBackground = view.findViewById(R.id.info_bg);
            // onClick depends on this tag to find the tapped tile's type.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the first two tiles, the property services, get the highlight colour; a recycled row
        // gets the layout's own colour back.
        if (position == 0 || position == 1) {
            viewHolder.infoBackground.setBackgroundColor(context.getResources().getColor(R.color.main_text_highcolor));
        } else {
            viewHolder.infoBackground.setBackgroundColor(context.getResources().getColor(R.color.housekeeper_tile_bg));
        }
        viewHolder.nameText.setText((String) item.get("name"));
        viewHolder.describeText.setText((String) item.get("describe"));
        // "logo" holds a drawable resource id boxed as an Integer.
        viewHolder.image.setImageDrawable(context.getResources().getDrawable((Integer) item.get("logo")));
        // The type is rewritten on every bind, so a tap on a recycled tile acts for the item shown
        // now, not the one shown first.
        viewHolder.type = (ServiceType) item.get("type");
        return view;
    }

    @Override
    public void onClick(View view) {
        // The view is a tile root created in getView, so its tag is always a ViewHolder.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Intent intent;
        User user;
        switch (viewHolder.type) {
            // Order of checks: double-click guard, then requireLogin, then role. A null role or
            // the PERSONAL role shows the no_fix_right hint; any other role opens
            // FixedReportingActivity.
            case WYFIX:
                user = MyApplication.getInstance().getLoginUser();
                if (!CommonUtils.isDoubleClick()) {
                    if (CommonUtils.requireLogin(context)) {
                        if (user.getRoleType() == null || user.getRoleType().intValue() == RoleType.PERSONAL.getValue()) {
                            UiUtils.showHint(context, context.getResources().getString(R.string.no_fix_right));
                        } else {
                            intent = new Intent(context, FixedReportingActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
                break;
            // Same role rule as WYFIX, but the message is a toast and an event is recorded before
            // the screen opens. When the guard or the login check fails, the "请登录！！" ("please log
            // in") toast appears only if the user is not logged in, so a quick second tap by a
            // logged-in user does nothing.
            case WYNOTICE:
                user = MyApplication.getInstance().getLoginUser();
                if (!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(context)) {
                    if (user.getRoleType() != null && user.getRoleType().intValue() != RoleType.PERSONAL.getValue()) {
                        intent = new Intent(context, WynoticeActivity.class);
                        CommonUtils.recordEvent(context, "WYNotice");
                        context.startActivity(intent);
                    } else {
                        UiUtils.showToast(context, context.getResources().getString(R.string.no_fix_right));
                    }
                } else if (!CommonUtils.isLoggedIn(context)) {
                    UiUtils.showToast(context, "请登录！！");
                }
                break;
            // Needs no login. The six web tiles pass "type" values as follows: GREENTREE 1,
            // FURNITURE 2, CLEANING 3, RENT 4, WATER 5, HOUSEMOVING 6, each with that tile's own
            // name string as "title".
            case GREENTREE:
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(context, "Service_Plant");
                    intent = new Intent(context, HouseKeepterActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", context.getResources().getString(R.string.house_keepter_greentree_name));
                    context.startActivity(intent);
                }
                break;
            case FURNITURE:
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(context, "Sevice_Furniture");
                    intent = new Intent(context, HouseKeepterActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("title", context.getResources().getString(R.string.house_keepter_furniture_name));
                    context.startActivity(intent);
                }
                break;
            case CLEANING:
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(context, "Service_Clean");
                    intent = new Intent(context, HouseKeepterActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("title", context.getResources().getString(R.string.house_keepter_cleaning_name));
                    context.startActivity(intent);
                }
                break;
            case RENT:
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(context, "Service_Rent");
                    intent = new Intent(context, HouseKeepterActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("title", context.getResources().getString(R.string.house_keepter_rent_name));
                    context.startActivity(intent);
                }
                break;
            case WATER:
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(context, "Service_SendWater");
                    intent = new Intent(context, HouseKeepterActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("title", context.getResources().getString(R.string.house_keepter_water_name));
                    context.startActivity(intent);
                }
                break;
            case HOUSEMOVING:
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(context, "Sevice_Room");
                    intent = new Intent(context, HouseKeepterActivity.class);
                    intent.putExtra("type", 6);
                    intent.putExtra("title", context.getResources().getString(R.string.house_keepter_housemoving_name));
                    context.startActivity(intent);
                }
                break;
            // Any ServiceType that loadItems does not build does nothing here.
            default:
                break;
        }
    }

    /**
     * A non-static inner class. Its public type field is the one value onClick reads.
     */
    public class ViewHolder {
        public ServiceType type;
        ImageView image;
        TextView nameText;
        TextView describeText;
        View infoBackground;
    }

    /**
     * Replaces items with a new list on each call, using a new map per tile so no two tiles share
     * entries. It sends no change notification, so a call after construction does not redraw the
     * grid by itself.
     */
    public void loadItems() {
        items = new ArrayList<>();
        Map<String, Object> item = new LinkedHashMap<>();
        // getView casts these values: name and describe to String, logo to Integer, type to
        // ServiceType. Storing another type under a key fails at bind time.
        item.put("name", context.getResources().getString(R.string.house_keepter_wy_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_wy_text));
        item.put("logo", R.drawable.service_repair);
        item.put("type", ServiceType.WYFIX);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_wynotice_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_wynotice_text));
        item.put("logo", R.drawable.service_notice);
        item.put("type", ServiceType.WYNOTICE);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_greentree_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_greentree_text));
        item.put("logo", R.drawable.service_plant);
        item.put("type", ServiceType.GREENTREE);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_furniture_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_furniture_text));
        item.put("logo", R.drawable.sevice_furniture);
        item.put("type", ServiceType.FURNITURE);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_cleaning_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_cleaning_text));
        item.put("logo", R.drawable.service_clean);
        item.put("type", ServiceType.CLEANING);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_rent_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_rent_text));
        item.put("logo", R.drawable.service_rent);
        item.put("type", ServiceType.RENT);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_water_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_water_text));
        item.put("logo", R.drawable.service_sendwater);
        item.put("type", ServiceType.WATER);
        items.add(item);

        item = new LinkedHashMap<>();
        item.put("name", context.getResources().getString(R.string.house_keepter_housemoving_name));
        item.put("describe", context.getResources().getString(R.string.house_keepter_housemoving_text));
        item.put("logo", R.drawable.sevice_room);
        item.put("type", ServiceType.HOUSEMOVING);
        items.add(item);
    }
}

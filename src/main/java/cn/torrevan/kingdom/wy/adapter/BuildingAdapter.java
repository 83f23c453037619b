/*
 * Binds lease listings into list rows that show the house name, region and area range, the minimum
 * monthly rent in red, the features and a picture. Rows are recycled through a ViewHolder kept in
 * each view's tag, and the picture height is worked out once in the constructor from the screen
 * width.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;

import java.util.List;

public class BuildingAdapter extends BaseAdapter {
    private List<Leaseinfo> leases;
    private Context context;
    /**
     * Picture height in pixels: (screen width - 10) / 3 * 0.5625, a 16:9 height for a third of the
     * width. On a 1080 px screen, 1070 / 3 * 0.5625 comes to about 200.
     */
    int itemHeight;

    public BuildingAdapter(Context context, List<Leaseinfo> leases) {
        this.context = context;
        this.leases = leases;
        itemHeight = (int) ((DisplayUtils.getScreenWidth(context) -10) / 3 * 0.5625);
    }

    /**
     * Positions run from 0 to getCount() - 1. List.get throws for any position outside that range.
     */
    public Leaseinfo getLease(int position) {
        return leases.get(position);
    }

    @Override
    public int getCount() {
        return leases.size();
    }

    @Override
    public Object getItem(int position) {
        return getLease(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // The parent is passed with attachToRoot false, so the layout's own root parameters
            // apply and the ListView adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_building_list, viewGroup, false);
            viewHolder.icon = (ImageView) view.findViewById(R.id.building_icon);
            // The height is set only on newly inflated rows. Recycled rows keep it, which is fine
            // because itemHeight never changes.
            viewHolder.icon.getLayoutParams().height = itemHeight;
            viewHolder.nameText = (TextView) view.findViewById(R.id.building_name);
            viewHolder.infoText = (TextView) view.findViewById(R.id.building_info);
            viewHolder.feeText = (TextView) view.findViewById(R.id.building_propertyfee);
            viewHolder.featureText = (TextView) view.findViewById(R.id.building_feature);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Leaseinfo lease = leases.get(position);
        viewHolder.nameText.setText(lease.getHouseName());
        // For example, region "A" with a 50 to 200 range gives "A | 50-200平米" (square metres).
        viewHolder.infoText.setText(lease.getRegionName() + " | " + lease.getMinLeaseAcreage()+ "-" + lease.getMaxLeaseAcreage() + "平米");
        // The HTML makes only the rent number red and enlarged; "元/月" (yuan per month) stays in
        // plain text.
        String priceText = "<font color='red'><big>" + lease.getMinRent() + "</big></font>元/月";
        viewHolder.feeText.setText(Html.fromHtml(priceText));
        viewHolder.featureText.setText(lease.getFeatureName());
        // Loads the lease picture into the recycled icon, using eventimg_default as the fallback
        // drawable.
        CommonUtils.loadImage(lease.getPicLink(), viewHolder.icon, 1, R.drawable.eventimg_default);

        return view;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView infoText;
        TextView feeText;
        TextView featureText;
    }
}

/*
 * Shows coupon rows whose rule details are shown or hidden by each coupon's isShow flag. The
 * adapter only reads that flag. A tap on a row's rule area reports the position to the
 * OnRuleClickListener, so the listener has to change the flag and have the list redraw before the
 * row changes.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.Coupons;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    private List<Coupons> coupons;
    private Context context;
    /**
     * Shared across getView calls, it only ever holds the holder of the row bound last.
     */
    ViewHolder viewHolder;
    /**
     * Set through setRuleClickListener. onClick calls it directly, so it must be set before any
     * rule area is tapped.
     */
    private OnRuleClickListener ruleListener;


    public CouponsAdapter(Context context, List<Coupons> couponsList) {
        this.context = context;
        this.coupons = couponsList;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Coupons coupon = coupons.get(position);
        if (view==null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupons_list, viewGroup, false);
            viewHolder.detailLayout = (LinearLayout) view.findViewById(R.id.detailcontent_ll);
            viewHolder.ruleLayout = view.findViewById(R.id.checkrule_ll);
            viewHolder.ruleText = (TextView) view.findViewById(R.id.checkrule_rv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both branches set the visibility and the label, so a recycled row never keeps the
        // previous coupon's state. "收起规则" reads "hide rules" and "查看规则" reads "view rules".
        if (coupon.getIsShow()){
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
            viewHolder.ruleText.setText("收起规则");
        }else{
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.ruleText.setText("查看规则");
        }
        // A new listener is attached on every bind so the captured position matches the coupon now
        // shown in this row.
        viewHolder.ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruleListener.onRuleClick(position);
            }
        });

        return view;
    }

    public void setRuleClickListener(OnRuleClickListener listener) {
        this.ruleListener = listener;
    }

    /**
     * Receives the adapter position of the row whose rule area was tapped.
     */
    public interface OnRuleClickListener {
        void onRuleClick(int position);
    }

    public static class ViewHolder {
        LinearLayout detailLayout;
        TextView ruleText;
        View ruleLayout;
    }
}

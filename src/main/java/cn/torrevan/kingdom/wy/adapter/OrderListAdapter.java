/*
 * Inflates item_order_list rows, with an OrderHolder kept in the row tag. Each bind copies the
 * order's name, its number after the 订单号： prefix, its state text and its order time into four
 * TextViews.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.OrderInfo;

import java.util.List;

/**
 * 订单列表：名称、订单号、状态、下单时间
 */
public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderInfo> orders;

	public OrderListAdapter(Context context, List<OrderInfo> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder;
		// Views are looked up once per inflated row, and reused rows read the holder from their
		// tag. This holds only because every row comes from this branch.
		if (convertView == null) {
			holder = new OrderHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.number = (TextView) convertView.findViewById(R.id.order_number);
			holder.state = (TextView) convertView.findViewById(R.id.order_state);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		OrderInfo order = orders.get(position);
		holder.name.setText(order.getName());
		holder.number.setText("订单号：" + order.getOrderNumber());
		// The state is shown as the string the model holds, with no mapping to labels here.
		holder.state.setText(order.getOrderstate());
		holder.time.setText(order.getOrderTime());
		return convertView;
	}

	static class OrderHolder {
		TextView name;
		TextView number;
		TextView state;
		TextView time;
	}
}

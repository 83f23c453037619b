/*
 * BaseAdapter that renders BottomSelectDialog items as single-text rows and marks selected items
 * with a highlight color. It reads each item's selected flag every time a row is bound, so a
 * changed flag appears once the list redraws. getSelectItemAt returns the typed item, and getItem
 * delegates to it.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.widget.BottomSelectDialog.Item;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter{

	private Context context;
	private List<Item> items;
	
	public SelectItemAdapter(Context context,List<Item> items) {
		this.context = context;
		this.items=items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public Item getSelectItemAt(int position){
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getSelectItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectItemHolder holder = null;
		// A row is inflated only when there is no view to recycle; the cached holder is reused
		// otherwise.
		if (convertView == null) {
			holder=new SelectItemHolder();
			// 根据自定义的item布局加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_selectlist_item, parent,false);
			
			holder.name =(TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder=(SelectItemHolder)convertView.getTag();
		}

		Item item=items.get(position);
		holder.name.setText(item.getText());
		// Both branches set a color because recycled rows keep the previous item's color; without
		// the else, unselected rows could stay highlighted.
		if(item.selected){
			holder.name.setTextColor(context.getResources().getColor(R.color.main_text_highcolor));
		}else{
			holder.name.setTextColor(context.getResources().getColor(R.color.news_head_default_color));
		}
		return convertView;
	}
	
	public class SelectItemHolder {
		TextView name;
	}
}

/*
 * BaseAdapter that lists Leaseinfo records by house name only, one TextView per row, recycling row
 * views through a tag holder. getLeaseinfoAt gives callers the typed record for a position, and
 * getItem delegates to it.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.Leaseinfo;

import java.util.List;

public class BuildNameAdapter extends BaseAdapter {

	private Context context;
	private List<Leaseinfo> leaseinfos;

	public BuildNameAdapter(Context context, List<Leaseinfo> leaseinfos) {
		this.context =context;
		this.leaseinfos=leaseinfos;
	}

	@Override
	public int getCount() {
		return leaseinfos.size();
	}
	
	public Leaseinfo getLeaseinfoAt(int position){
		return leaseinfos.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getLeaseinfoAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a record id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuildNameHolder holder = null;
		// A new row is inflated only when there is no view to recycle; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			holder=new BuildNameHolder();
			// 根据自定义的item布局加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.item_build_list_name, parent,
					false);
			
			holder.name =(TextView)convertView.findViewById(R.id.build_name);
			convertView.setTag(holder);
		} else {
			holder=(BuildNameHolder)convertView.getTag();
		}

		holder.name.setText(leaseinfos.get(position).getHouseName());
		
		return convertView;
	}
	
	public class BuildNameHolder {
		TextView name;
	}
}

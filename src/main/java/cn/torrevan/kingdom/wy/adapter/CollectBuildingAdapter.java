/*
 * BaseAdapter that shows collected Leaseinfo buildings with an image, name, price, location and
 * leasable area. Rows are recycled through a tag holder, and the holder also carries the bound
 * building's id. getBuildingAt returns the typed record, and getItem delegates to it.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.Leaseinfo;
import cn.torrevan.kingdom.wy.util.CommonUtils;

import java.util.List;

public class CollectBuildingAdapter extends BaseAdapter {

	private Context context;
	private List<Leaseinfo> buildings;

	public CollectBuildingAdapter(Context context, List<Leaseinfo> buildings) {
		this.context =context;
		this.buildings=buildings;
	}

	@Override
	public int getCount() {
		return buildings.size();
	}
	
	public Leaseinfo getBuildingAt(int position){
		return buildings.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBuildingAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectBuildingHolder holder = null;
		// Views are looked up once per inflated row; recycled rows rebind the cached holder's
		// views.
		if (convertView == null) {
			holder=new CollectBuildingHolder();
			// 根据自定义的item布局加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collectbuilding_list, parent,false);
			
			
			holder.icon =(ImageView)convertView.findViewById(R.id.building_icon);
			holder.name =(TextView)convertView.findViewById(R.id.building_name);
			holder.address =(TextView)convertView.findViewById(R.id.building_address);
			holder.price =(TextView)convertView.findViewById(R.id.building_price);
			holder.area =(TextView)convertView.findViewById(R.id.building_area);
			convertView.setTag(holder);
		} else {
			holder=(CollectBuildingHolder)convertView.getTag();
		}

		Leaseinfo building=buildings.get(position);
		holder.name.setText(building.getHouseName());
		// The price shows only the minimum rent, e.g. a minRent of 3000 displays "￥3000".
		holder.price.setText("￥"+building.getMinRent());
		// Location is region and trading area joined by a hyphen, e.g. "RegionA-AreaB".
		holder.address.setText(building.getRegionName()+"-"+building.getTradingArea());
		// Equal bounds show one number, e.g. 80 and 80 give "80"; otherwise a range such as
		// "80-200" is shown.
		if(building.getMinLeaseAcreage()==building.getMaxLeaseAcreage()){
			holder.area.setText(String.valueOf(building.getMinLeaseAcreage()));
		}else{
			holder.area.setText(building.getMinLeaseAcreage()+"-"+building.getMaxLeaseAcreage());
		}
		
		// Stored on the public holder field, so code holding the row view can read the building id
		// from its tag.
		holder.buildingId=building.getId();
		// A default event image is passed for when the picture link yields no image.
		CommonUtils.loadImage( building.getPicLink(), holder.icon,1,R.drawable.eventimg_default);
		return convertView;
	}
	
	public class CollectBuildingHolder {
		ImageView icon;
		TextView name;
		TextView address;
		TextView price;
		TextView area;
		public Long buildingId;
	}
}

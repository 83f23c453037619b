/*
 * BaseAdapter that shows Apartment records as rows with an image, title, rent-type badge and
 * comment. It keeps the caller's list by reference and reads it on every call. getView inflates a
 * row only when there is no view to recycle, and reuses the child views cached in the row's tag.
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
import cn.torrevan.kingdom.wy.model.Apartment;
import cn.torrevan.kingdom.wy.util.CommonUtils;

import java.util.List;

/**
 * 服务列表
 */
public class ApartmentAdapter extends BaseAdapter {

	Context context;
	List<Apartment> apartments;// 公寓数据

	public ApartmentAdapter(Context context, List<Apartment> datas) {
		this.context = context;
		this.apartments = datas;
	}

	@Override
	public int getCount() {
		return apartments.size();
	}

	@Override
	public Object getItem(int position) {
		return apartments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ApartmentHolder holder = null;
		Apartment apartment = apartments.get(position);
		// Inflating and looking up children happens once per row view; recycled views get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new ApartmentHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apartment_list, parent,false);

			holder.image = (ImageView) convertView.findViewById(R.id.apartment_image);
			holder.name = (TextView) convertView.findViewById(R.id.apartment_name);
			holder.type = (TextView) convertView.findViewById(R.id.apartment_type);
			holder.comment = (TextView) convertView.findViewById(R.id.apartment_comment);
			convertView.setTag(holder);
		} else {
			holder = (ApartmentHolder) convertView.getTag();
		}

		CommonUtils.loadImage(apartment.getImage(), holder.image,1);
		holder.name.setText(apartment.getTitle());
		// A type of 1 shows "整租" with the first badge background, and any other value, such as 2,
		// shows "合租" with the second.
		if(apartment.getType()==1){
			holder.type.setText("整租");
			holder.type.setBackgroundResource(R.drawable.service_apartment_type_bg1);
		}else{
			holder.type.setText("合租");
			holder.type.setBackgroundResource(R.drawable.service_apartment_type_bg2);
		}

		holder.comment.setText(apartment.getComment());
		return convertView;
	}

	/**
	 * Caches the row's child views so rebinding avoids repeated findViewById calls.
	 */
	public static class ApartmentHolder {

		ImageView image;
		TextView name;
		TextView type;
		TextView comment;
	}
}

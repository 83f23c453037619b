/*
 * BaseAdapter that shows LeaseRoom records with acreage, decoration label, rent and picture,
 * recycling rows through a tag holder. Each holder also keeps the bound room's id. getRoomAt
 * returns the typed record, and getItem delegates to it.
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
import cn.torrevan.kingdom.wy.model.LeaseRoom;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DictUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;

import java.util.List;

public class LeaseRoomAdapter extends BaseAdapter {
	private Context context;
	private List<LeaseRoom> rooms;

	public LeaseRoomAdapter(Context context, List<LeaseRoom> rooms) {
		this.context =context;
		this.rooms=rooms;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}
	
	public LeaseRoom getRoomAt(int position){
		return rooms.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRoomAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaseRoomHolder holder = null;
		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder in
		// their tag.
		if (convertView == null) {
			holder=new LeaseRoomHolder();
			// 根据自定义的item布局加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collectbuildingroom_list, parent,false);
			
			
			holder.acreage =(TextView)convertView.findViewById(R.id.room_acreage);
			holder.icon =(ImageView)convertView.findViewById(R.id.room_icon);
			holder.decoration =(TextView)convertView.findViewById(R.id.room_decoration);
			holder.fee =(TextView)convertView.findViewById(R.id.room_fee);
			convertView.setTag(holder);
		} else {
			holder=(LeaseRoomHolder)convertView.getTag();
		}

		LeaseRoom room=rooms.get(position);
		holder.acreage.setText(String.valueOf(room.getLeaseAcreage()));
		// The decoration code is shown as its label from the "decoration" dictionary, and a
		// missing label becomes empty text instead of null.
		holder.decoration.setText(StringUtil.nullToEmpty(DictUtils.getDictItem("decoration", room.getDecoration())));
		// The char prefix is concatenated with the rent string, e.g. a rent of 2500 displays
		// "￥2500".
		holder.fee.setText('￥'+String.valueOf(room.getRent()));
		CommonUtils.loadImage( room.getPicLink(), holder.icon,1,R.drawable.eventimg_default);
		// Kept on the public holder field so code holding the row view can find which room it
		// shows.
		holder.roomId=room.getId();
		return convertView;
	}
	
	public class LeaseRoomHolder {
		ImageView icon;
		TextView acreage;
		TextView decoration;
		TextView fee;
		public Long roomId;
	}
}

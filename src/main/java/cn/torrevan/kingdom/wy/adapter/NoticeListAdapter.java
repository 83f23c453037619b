/*
 * Inflates item_notice_list rows, with a NoticeHolder cached in the row tag. Each bind sets the
 * title and one line that joins the type name and the formatted release time.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.model.Notice;
import cn.torrevan.kingdom.wy.util.DateUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;

import java.util.List;

/**
 * 物业通知列表：标题、类别与发布时间。The list is held, not copied; call notifyDataSetChanged after
 * changing it.
 */
public class NoticeListAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> notices;

	public NoticeListAdapter(Context context, List<Notice> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder;
		if (convertView == null) {
			holder = new NoticeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.notice_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.notice_time);
			convertView.setTag(holder);
		} else {
			// This cast works only because every row passed back was inflated in the branch above
			// and tagged with its holder.
			holder = (NoticeHolder) convertView.getTag();
		}
		Notice notice = notices.get(position);
		holder.titleText.setText(notice.getTitle());
		// The type name and the time share one TextView, separated by two spaces. The type name
		// goes through StringUtil.nullToEmpty before being joined.
		holder.timeText.setText(StringUtil.nullToEmpty(notice.getTypeName()) + "  " + DateUtils.formatDateTime(notice.getReleaseTime()));
		return convertView;
	}

	static class NoticeHolder {
		TextView titleText;
		TextView timeText;
	}
}

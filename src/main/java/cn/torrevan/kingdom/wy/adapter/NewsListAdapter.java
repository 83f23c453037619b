/*
 * Inflates item_news_list rows and caches their views in a ViewHolder stored as the row's tag. On
 * each bind it fills the title, type name, formatted release time and image from the Notice at
 * that position. The holder's public newsId is overwritten on every bind, so a click handler that
 * reads the tag gets the id of the notice now shown.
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
import cn.torrevan.kingdom.wy.model.Notice;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.DateUtils;
import cn.torrevan.kingdom.wy.util.DisplayUtils;

import java.util.List;

/**
 * 资讯列表，每行的ViewHolder带资讯id
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> notices;

	public NewsListAdapter(Context context, List<Notice> notices) {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row is looked up and has its image height set. A reused row takes
		// the holder, and the height already applied, from its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
			holder = new ViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.newstitle);
			holder.typeText = (TextView) view.findViewById(R.id.type_name);
			holder.timeText = (TextView) view.findViewById(R.id.datetime);
			holder.image = (ImageView) view.findViewById(R.id.newsimg);
			// 图片高度为屏幕宽度的2/9，与首页热门资讯一致
			holder.image.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(context) * 0.2222222222222222);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Notice notice = notices.get(position);
		holder.newsId = notice.getId();
		holder.titleText.setText(notice.getTitle());
		holder.typeText.setText(notice.getTypeName());
		holder.timeText.setText(DateUtils.formatDateTime(notice.getReleaseTime()));
		CommonUtils.loadImage(notice.getPicLink(), holder.image, 1);
		return view;
	}

	/**
	 * Public so that list click handlers can read newsId from the row tag; the view fields stay
	 * package-private.
	 */
	public static class ViewHolder {
		public Long newsId;
		TextView titleText;
		TextView typeText;
		TextView timeText;
		ImageView image;
	}
}

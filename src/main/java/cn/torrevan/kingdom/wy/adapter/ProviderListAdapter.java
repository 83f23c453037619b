/*
 * Fills grid cells from item_mainservice_provider with the provider's name, its type name and the
 * image at its page URL. The cell's views are cached in a ViewHolder on the cell's tag.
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
import cn.torrevan.kingdom.wy.model.Provider;
import cn.torrevan.kingdom.wy.util.CommonUtils;

import java.util.List;

/**
 * 服务商宫格，每格的ViewHolder带服务商id
 */
public class ProviderListAdapter extends BaseAdapter {

	private Context context;
	private List<Provider> providers;

	public ProviderListAdapter(Context context, List<Provider> providers) {
		this.context = context;
		this.providers = providers;
	}

	@Override
	public int getCount() {
		return providers.size();
	}

	@Override
	public Object getItem(int position) {
		return providers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_mainservice_provider, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.provider_img);
			holder.nameText = (TextView) view.findViewById(R.id.provider_name);
			holder.typeText = (TextView) view.findViewById(R.id.provider_type);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Provider provider = providers.get(position);
		// Rewritten on every bind so that a recycled cell's holder names the provider it now
		// shows. Click handlers read the id from here rather than from the position.
		holder.providerId = provider.getId();
		holder.nameText.setText(provider.getName());
		holder.typeText.setText(provider.getTypeName());
		// The image is requested again on every bind, including for reused cells, from the current
		// provider's page URL.
		CommonUtils.loadImage(provider.getPageUrl(), holder.image, 1);
		return view;
	}

	public static class ViewHolder {
		public int providerId;
		ImageView image;
		TextView nameText;
		TextView typeText;
	}
}

package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless banner: for N items it shows N+2 pages, [last, item0 … itemN-1, item0], so that the
 * caller's list padded the same way is indexed by the page position, which each page carries as
 * its Integer tag.
 */
public abstract class BaseBannerAdapter<T> extends PagerAdapter {

    protected Context context;

    private List<T> datas;

    private View.OnClickListener clickListener;

    public BaseBannerAdapter(Context context, List<T> datas, View.OnClickListener clickListener) {
        this.context = context;
        this.datas = datas;
        this.clickListener = clickListener;
    }

    public BaseBannerAdapter(Context context, List<T> datas) {
        this(context, datas, null);
    }

    protected abstract View createItemView(T data);

    @Override
    public int getCount() {
        return datas.isEmpty() ? 0 : datas.size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int size = datas.size();
        View view = createItemView(datas.get((position - 1 + size) % size));
        view.setTag(position);
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

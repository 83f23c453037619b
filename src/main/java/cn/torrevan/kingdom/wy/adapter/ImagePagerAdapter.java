/*
 * Banner pager whose pages are full-size ImageViews, each loaded from one image URL string in the
 * list handed to the base class. The optional click listener goes to the base constructor as is.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torrevan.kingdom.wy.util.CommonUtils;

import java.util.List;

public class ImagePagerAdapter extends BaseBannerAdapter<String> {

    /**
     * One MATCH_PARENT params object, created on first use and shared by every page view.
     */
    private ViewGroup.LayoutParams layoutParams;


    /**
     * Adds nothing to View.OnClickListener; it only types the listener that this adapter accepts.
     */
    public interface OnImageClickListener extends View.OnClickListener {

    }

    public ImagePagerAdapter(Context context, List<String> datas, OnImageClickListener clickListener) {
        super(context, datas, clickListener);
    }

    public ImagePagerAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    protected View createItemView(String data) {
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);
        // Center crop fills the whole page and trims whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CommonUtils.loadImage(data, imageView, 1);
        return imageView;
    }

}

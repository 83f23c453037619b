package cn.torrevan.kingdom.wy.picture;

import android.app.Activity;

import cn.torrevan.kingdom.wy.adapter.MediaAdapter;
import cn.torrevan.kingdom.wy.util.PictureSelectorHelper;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The add tile of a photo grid: opens the picture selector with the photos chosen so far; the
 * result comes back to the activity with request code 188.
 */
public class PictureOpener implements MediaAdapter.OnAddClickListener {

    public static final int REQUEST_CODE = 188;

    private Activity activity;
    private int maxCount;
    private List<LocalMedia> mediaList;

    public PictureOpener(Activity activity, int maxCount, List<LocalMedia> mediaList) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.mediaList = mediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public void onAddClick() {
        PictureSelectorHelper.openPictureSelector(activity, true, PictureMimeType.ofImage(), maxCount, mediaList, false, false, REQUEST_CODE);
    }
}

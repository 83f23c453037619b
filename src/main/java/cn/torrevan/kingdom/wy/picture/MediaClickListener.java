/*
 * Turns a tap on a photo tile into a picture-selector preview of the whole list, starting at the
 * tapped position. The list reference can be replaced when the data behind the grid changes.
 */
package cn.torrevan.kingdom.wy.picture;

import android.app.Activity;
import android.view.View;

import cn.torrevan.kingdom.wy.adapter.MediaAdapter;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/** A tap on a photo of the grid previews the photos from that one on. */
public class MediaClickListener implements MediaAdapter.OnItemClickListener {

    private Activity activity;
    private List<LocalMedia> mediaList;

    public MediaClickListener(Activity activity, List<LocalMedia> mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    /**
     * Replaces the reference, not the contents. Call it when the grid gets a new list so that
     * previews stay in step.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public void onItemClick(int position, View v) {
        // A position outside the list is ignored instead of failing. For example, position 3 on a
        // three-photo list does nothing.
        if (position >= 0 && position < mediaList.size()) {
            PictureSelector.create(activity).externalPicturePreview(position, mediaList);
        }
    }
}

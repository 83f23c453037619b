/*
 * Opens the PictureSelector library either on the gallery or directly on the camera, using a fixed
 * set of options, and delivers the picked media to the activity's onActivityResult under
 * requestCode. Both branches compress their output and preload selectList as already-chosen items.
 * Both require at least one item and allow up to maxSelectNum. They also share the 16:9 crop
 * ratio, free-style cropping and the default picture theme.
 */
package cn.torrevan.kingdom.wy.util;

import android.app.Activity;

import cn.torrevan.kingdom.wy.R;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectorHelper {
    public static void openPictureSelector(Activity activity, boolean fromGallery, int mimeType, int maxSelectNum, List<LocalMedia> selectList, boolean circleDimmedLayer, boolean isUseCroup, int requestCode)
    {
//        选择图片
        if(fromGallery){
            PictureSelector.create(activity)
                    .openGallery(mimeType)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(2)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(isUseCroup)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160,160)
                    .withAspectRatio(16,9)
                    .hideBottomControls(false)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(circleDimmedLayer)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .minimumCompressSize(100)
                    .forResult(requestCode);
        }
        else{
            // Camera path: cropping is always on and the circle layer always off, whatever
            // isUseCroup and circleDimmedLayer say. The crop screen's bottom controls are hidden
            // and no camera tile is shown.
            PictureSelector.create(activity)
                    .openCamera(mimeType)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .selectionMode(2)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .enableCrop(true)
                    .compress(true)
                    .glideOverride(160,160)
                    .withAspectRatio(16,9)
                    .hideBottomControls(true)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .previewEggs(false)
                    .minimumCompressSize(100)
                    .forResult(requestCode);
        }

    }
}

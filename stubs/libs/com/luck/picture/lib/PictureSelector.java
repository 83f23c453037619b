/*
 * Stand-in for PictureSelector (com.luck.picture.lib), the media picker library, which can't be had
 * here: only the members the app calls. Its own gallery screens are not rebuilt: opening the gallery
 * asks the system picker (ACTION_GET_CONTENT) for a result, opening the camera asks the system
 * camera (ACTION_IMAGE_CAPTURE), obtainMultipleResult reads the picked media from the result, and a
 * preview opens the system viewer.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** @param mimeType PictureMimeType.ofImage/ofVideo/ofAudio */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** Shows the picked file at position in the system viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> media) {
        LocalMedia item = media.get(position);
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(item.getPath())), item.getPictureType()));
    }

    /** The media of a pick's result Intent, after the media that were selected before. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return PictureSelectionModel.result(data);
    }
}

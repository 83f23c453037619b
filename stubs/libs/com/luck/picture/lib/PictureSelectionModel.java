/*
 * Stand-in for PictureSelector's PictureSelectionModel (see PictureSelector): the options of one
 * pick. Those the system picker can honour take effect (media kind, single or multiple, the most
 * files, the files selected before, compression); the options of the library's own screens (theme,
 * columns, previews, cropping, sounds) have nothing to act on.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    /** selectionMode: one file, or several. */
    public static final int SINGLE = 1, MULTIPLE = 2;

    /** The pick waiting for its result (a picker screen serves one pick at a time). */
    private static PictureSelectionModel pending;

    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9, selectionMode = MULTIPLE, minimumCompressSize = 100;
    private boolean compress;
    private List<LocalMedia> selectionMedia;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> media) {
        selectionMedia = media;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Images smaller than this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel theme(int styleRes) { return this; }
    /**
     * The minimum is ignored, so any number of picked files is returned, none included. The
     * library's gallery instead won't confirm fewer than this.
     */
    public PictureSelectionModel minSelectNum(int n) { return this; }
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel enableCrop(boolean b) { return this; }
    public PictureSelectionModel synOrAsy(boolean b) { return this; }
    public PictureSelectionModel glideOverride(int width, int height) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel previewEggs(boolean b) { return this; }

    /** Opens the system picker (or camera); the result comes to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            // No output file is passed to the camera, so it sends back only a small thumbnail in
            // the "data" extra. The library's own camera saves a full-size photo instead.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : mimeType == PictureMimeType.ofVideo() ? "video/*"
                    : mimeType == PictureMimeType.ofAudio() ? "audio/*" : "*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE && maxSelectNum > 1);
        }
        pending = this;
        activity.startActivityForResult(intent, requestCode);
    }

    /** The files selected before and those just picked, at most maxSelectNum (the newest kept). */
    static List<LocalMedia> result(Intent data) {
        PictureSelectionModel pick = pending;
        List<LocalMedia> media = new ArrayList<>();
        if (pick == null || data == null) {
            return media;
        }
        if (pick.selectionMode == MULTIPLE && pick.selectionMedia != null) {
            media.addAll(pick.selectionMedia);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // 相机只回传缩略图：存为文件
                File photo = pick.cacheFile(".jpg");
                try (OutputStream out = new FileOutputStream(photo)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                uris.add(Uri.fromFile(photo));
            }
            for (Uri uri : uris) {
                LocalMedia item = pick.toMedia(uri);
                for (int i = media.size() - 1; i >= 0; i--) {
                    if (media.get(i).getPath().equals(item.getPath())) {
                        media.remove(i);
                    }
                }
                media.add(item);
            }
        } catch (IOException e) {
            throw new IllegalStateException("picked file unreadable", e);
        }
        int max = pick.selectionMode == SINGLE ? 1 : Math.max(1, pick.maxSelectNum);
        // The system picker sets no cap on the count, so extras are dropped here from the front,
        // earlier selections first. For example, with max 9, 8 files selected before and 3 picked,
        // the last 9 are kept and two earlier ones are dropped. The library's gallery instead
        // refuses to select past the limit.
        while (media.size() > max) {
            media.remove(0);
        }
        return media;
    }

    private LocalMedia toMedia(Uri uri) throws IOException {
        Context context = activity.getApplicationContext();
        String type = context.getContentResolver().getType(uri);
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (type == null && extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type == null) {
            type = mimeType == PictureMimeType.ofVideo() ? "video/mp4" : mimeType == PictureMimeType.ofAudio() ? "audio/mpeg" : "image/jpeg";
        }
        String path;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            // content://：复制到缓存目录，调用方按文件路径读取
            File copy = cacheFile(extension == null || extension.isEmpty() ? "" : "." + extension);
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            path = copy.getPath();
        }
        int kind = PictureMimeType.isPictureType(type);
        LocalMedia media = new LocalMedia(path, type, kind);
        if (kind != PictureMimeType.ofImage()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                media.setDuration(duration == null ? 0 : Long.parseLong(duration));
            } catch (RuntimeException e) {
                media.setDuration(0);
            } finally {
                retriever.release();
            }
        } else if (compress) {
            media.setCompressed(true);
            media.setCompressPath(path);
            Bitmap bitmap = new File(path).length() > minimumCompressSize * 1024L ? BitmapFactory.decodeFile(path) : null;
            if (bitmap != null) {
                File small = cacheFile(".jpg");
                try (OutputStream out = new FileOutputStream(small)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                }
                media.setCompressPath(small.getPath());
            }
        }
        return media;
    }

    private File cacheFile(String suffix) {
        File dir = PictureFileUtils.cacheDir(activity);
        dir.mkdirs();
        return new File(dir, "picture_" + System.nanoTime() + suffix);
    }
}

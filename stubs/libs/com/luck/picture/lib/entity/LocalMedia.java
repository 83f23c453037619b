/* Stand-in for PictureSelector's LocalMedia (see com.luck.picture.lib.PictureSelector): one picked file. */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String pictureType;
    private final int mimeType;
    private String compressPath;
    private boolean compressed;
    private long duration;

    public LocalMedia(String path, String pictureType, int mimeType) {
        this.path = path;
        this.pictureType = pictureType;
        this.mimeType = mimeType;
    }

    /** The picked file. */
    public String getPath() {
        return path;
    }

    /** The compressed copy, when compression was asked for. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** Cropping needs the library's own screens, so no file is ever cropped here. */
    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    /** Duration in ms of a video or audio file. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The kind: PictureMimeType.ofImage/ofVideo/ofAudio. */
    public int getMimeType() {
        return mimeType;
    }

    /** The MIME type, such as "image/jpeg". */
    public String getPictureType() {
        return pictureType;
    }
}

/* Stand-in for PictureSelector's PictureFileUtils (see com.luck.picture.lib.PictureSelector). */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    /** Where the picker keeps its copies (compressed images, camera shots, copied content). */
    public static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "picture_cache");
    }

    /** Deletes the picker's copies. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

/*
 * Reports the app cache directory's total size as readable text by adding up file lengths
 * recursively.
 */
package cn.torrevan.kingdom.wy.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class CacheUtils {

	/** 缓存目录（含图片缓存）的大小 */
	public static String getCacheSize(Context context) {
		return Formatter.formatFileSize(context, sizeOf(context.getCacheDir()));
	}

	/**
	 * A null or missing path counts as 0. A directory whose listing returns null adds nothing for
	 * its children.
	 */
	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}

/*
 * Fetches images for Universal Image Loader's network path with an injected Apache HttpClient,
 * sending one plain GET per image URI.
 */
package cn.torrevan.kingdom.wy.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ApacheImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

	private org.apache.http.client.HttpClient hc;

	public ApacheImageDownloader(Context context,org.apache.http.client.HttpClient hc) {
		super(context);
		this.hc = hc;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {

		org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(imageUri);

		org.apache.http.HttpEntity entity = hc.execute(get).getEntity();

		// BufferedHttpEntity copies a non-repeatable body into memory, so the returned stream no
		// longer reads from the live connection.
		return new org.apache.http.entity.BufferedHttpEntity(entity).getContent();
	}
}

package cn.torrevan.kingdom.wy.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ApacheImageDownloader extends com.a.a.b.d.a_2 {

	private org.apache.a.b.g hc;

	public ApacheImageDownloader(Context context,org.apache.a.b.g hc) {
		super(context);
		this.hc = hc;
	}

	@Override
	protected InputStream a_(String imageUri, Object extra)
			throws IOException {

		org.apache.a.b.a.d get = new org.apache.a.b.a.d(imageUri);

		org.apache.a.j_2 entity = hc.execute(get).b();

		return new org.apache.a.e.c_2(entity).f();
	}
}

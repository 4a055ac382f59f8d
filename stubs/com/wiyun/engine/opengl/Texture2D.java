// Stand-in for WiEngine's Texture2D (see README, stubs/): loads an asset's size, holds no pixels.
package com.wiyun.engine.opengl;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.ResourceDecoder;

public class Texture2D {
	private float width, height;

	/**
	 * Reads the asset through the Director's context and the registered decoder; its size is the
	 * decoded image's, scaled by the screen's density over the default in-density.
	 */
	public static Texture2D make(String asset) {
		Context context = Director.getInstance().getContext();
		byte[] data;
		try (InputStream in = context.getAssets().open(asset)) {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new RuntimeException(asset, e);
		}
		ResourceDecoder decoder = Director.getResourceDecoder();
		if (decoder != null)
			data = decoder.decode(data);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		float scale = context.getResources().getDisplayMetrics().density / Director.getDefaultInDensity();
		Texture2D t = new Texture2D();
		t.width = bounds.outWidth * scale;
		t.height = bounds.outHeight * scale;
		return t;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}

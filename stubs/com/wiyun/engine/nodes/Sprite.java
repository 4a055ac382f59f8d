// Stand-in for WiEngine's Sprite (see README, stubs/).
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/** A node showing a rect of a texture, and as large as that rect. */
public class Sprite extends Node {
	private Texture2D texture;
	private WYRect rect;

	public static Sprite make(Texture2D texture) {
		return make(texture, WYRect.make(0, 0, texture.getWidth(), texture.getHeight()));
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		Sprite s = new Sprite();
		s.texture = texture;
		s.setTextureRect(rect);
		return s;
	}

	public void setTextureRect(WYRect rect) {
		this.rect = rect;
		setContentSize(rect.width, rect.height);
	}

	// Drawing hints: nothing draws in the stand-in
	public void setDither(boolean dither) {
	}

	public void setBlend(boolean blend) {
	}
}

// Stand-in for WiEngine's ResourceDecoder (see README, stubs/).
package com.wiyun.engine.utils;

/** Turns an asset's stored bytes into the image that Texture2D loads. */
public interface ResourceDecoder {
	byte[] decode(byte[] data);
}

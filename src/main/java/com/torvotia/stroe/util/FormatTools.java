/*
 * A single shared instance turns a Bitmap into PNG bytes in memory.
 */
package com.torvotia.stroe.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FormatTools {
	private static final FormatTools instance = new FormatTools();

	public static FormatTools getInstance() {
		return instance;
	}

	/** the bitmap as PNG bytes, null without a bitmap */
	public byte[] Bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

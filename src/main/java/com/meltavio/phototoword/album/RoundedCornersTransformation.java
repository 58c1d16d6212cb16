/*
 * Crops an image to the target size with Glide's center crop, then copies the crop onto a pooled
 * ARGB_8888 bitmap as an anti-aliased rounded rectangle, so the corners outside the curve are
 * never drawn.
 */
package com.meltavio.phototoword.album;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RoundedCornersTransformation extends CenterCrop {

	private int radius = 0;
	
	public RoundedCornersTransformation(int radius) {
		super();
		this.radius = radius;
	}


	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int width, int height) {
		Bitmap bit = super.transform(pool, toTransform, width, height);
		return roundBitmap(pool, bit);
	}

	private Bitmap roundBitmap(BitmapPool pool, Bitmap src) {
		// A null crop is passed straight back as null, and no pooled bitmap is taken.
		if(src == null) return null;
		Bitmap bitmap = pool.get(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// The rectangle spans exactly the source size from the origin, so each shader pixel maps
		// one to one and CLAMP only matters at the edges.
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP,	Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);
		RectF rect = new RectF(0.0f, 0.0f, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		

		return bitmap;
	}
}

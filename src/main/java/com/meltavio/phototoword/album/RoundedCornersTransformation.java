package com.meltavio.phototoword.album;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.c.a.g;
import com.bumptech.glide.load.engine.a.e;

public class RoundedCornersTransformation extends g {

	private int radius = 0;
	
	public RoundedCornersTransformation(int radius) {
		super();
		this.radius = radius;
	}


	@Override
	protected Bitmap a(e pool, Bitmap toTransform, int width, int height) {
		Bitmap bit = super.a(pool, toTransform, width, height);
		return roundBitmap(pool, bit);
	}

	private Bitmap roundBitmap(e pool, Bitmap src) {
		if(src == null) return null;
		Bitmap bitmap = pool.a(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP,	Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);
		RectF rect = new RectF(0.0f, 0.0f, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		

		return bitmap;
	}
}

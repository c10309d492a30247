/*
 * Picasso transformation that draws the source into a new bitmap of the same size as a rounded
 * rectangle, inset by the margin on every side. The margin stays transparent, and the key ties
 * cached results to both radius and margin.
 */
package yo.lib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds a picture's corners, inside a margin.
 */
public class RoundedTransformation implements Transformation {
	private final int myRadius;
	private final int myMargin;

	public RoundedTransformation(int radius, int margin) {
		myRadius = radius;
		myMargin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP with no shader matrix keeps each source pixel at its own position, so the inset
		// crops the edges rather than scaling the picture.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		// For a 100×80 source with margin 4, the rectangle spans 4..96 across and 4..76 down, with
		// corners of the given radius.
		new Canvas(output).drawRoundRect(new RectF(myMargin, myMargin, source.getWidth() - myMargin,
				source.getHeight() - myMargin), myRadius, myRadius, paint);
		// Picasso requires the source to be recycled whenever a different bitmap is returned.
		if (source != output) source.recycle();
		return output;
	}

	@Override
	public String key() {
		// Picasso caches per key, so both values must appear, and in order: "rounded(8, 4)"
		// differs from "rounded(4, 8)".
		return "rounded(" + myRadius + ", " + myMargin + ")";
	}
}

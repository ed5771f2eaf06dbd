package app.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A named colour effect: the bitmap is redrawn through a colour matrix.
 */
public class ImageFilter
{

	private final String name;
	private final ColorMatrix matrix;

	public ImageFilter(String name, ColorMatrix matrix)
	{
		this.name = name;
		this.matrix = matrix;
	}

	public String getName()
	{
		return name;
	}

	/** Returns a new bitmap; the source is left as it is. */
	public Bitmap apply(Bitmap source)
	{
		// The result has the source's size and is always ARGB_8888, whatever the source's config.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// The source is drawn at 0,0 with no scaling, so each result pixel is the matrix applied
		// to the matching source pixel.
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}

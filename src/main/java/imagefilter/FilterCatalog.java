/*
 * Fills the shared filter list once, when the class loads; list order is gallery order, and
 * positions index into it.
 */
package imagefilter;

import android.graphics.ColorMatrix;

import app.image.filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects the editors offer, in gallery order; the first leaves the photo as it is.
 */
public final class FilterCatalog
{

	public static final List<ImageFilter> filters = new ArrayList<>();

	static
	{
		filters.add(new ImageFilter("Original", new ColorMatrix()));
		ColorMatrix gray = new ColorMatrix();
		gray.setSaturation(0f);
		filters.add(new ImageFilter("Grayscale", gray));
		filters.add(new ImageFilter("Sepia", new ColorMatrix(new float[]{
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0})));
		// Each colour channel becomes 255 minus itself, so 200 turns into 55; alpha is kept.
		filters.add(new ImageFilter("Invert", new ColorMatrix(new float[]{
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0})));
		ColorMatrix bright = new ColorMatrix();
		// Red, green and blue are multiplied by 1.3, so 100 becomes 130, and results above 255 are
		// clamped.
		bright.setScale(1.3f, 1.3f, 1.3f, 1f);
		filters.add(new ImageFilter("Bright", bright));
	}

	private FilterCatalog()
	{
	}
}

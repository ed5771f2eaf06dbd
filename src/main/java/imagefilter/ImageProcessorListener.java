package imagefilter;

import android.graphics.Bitmap;

/**
 * Told when an effect starts and when its result is ready (on the main thread).
 */
public interface ImageProcessorListener
{

	/**
	 * This is called on the caller's thread, before the effect is queued.
	 */
	void onFilterReset();

	void onBitmapChanged(Bitmap bitmap);
}

/*
 * A process-wide singleton holds the picked photo. applyFilter always filters the original, never
 * the last result, on one worker thread. Each result comes back on the main thread, where
 * filteredBitmap is updated and the listener is told.
 */
package imagefilter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.image.filter.ImageFilter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the picked photo and computes effects from it off the main thread, one at a time.
 */
public class ImageProcessor
{

	private static ImageProcessor instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One daemon thread runs jobs in submission order, so results arrive in the order the filters
	 * were chosen, and the thread never keeps the process alive.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "ImageProcessor");
		thread.setDaemon(true);
		return thread;
	});
	private volatile ImageProcessorListener listener;
	private Bitmap originalBitmap;
	private Bitmap filteredBitmap;

	public static synchronized ImageProcessor getInstance()
	{
		if (instance == null)
		{
			instance = new ImageProcessor();
		}
		return instance;
	}

	public void setListener(ImageProcessorListener listener)
	{
		this.listener = listener;
	}

	public void setBitmap(Bitmap bitmap)
	{
		originalBitmap = bitmap;
		filteredBitmap = bitmap;
	}

	/** Without a photo there is nothing to filter. */
	public void applyFilter(ImageFilter filter)
	{
		// The job keeps this reference, so a later setBitmap does not change the photo a running
		// job filters.
		Bitmap source = originalBitmap;
		if (source == null)
		{
			return;
		}
		if (listener != null)
		{
			// The listener hears of the reset on the caller's thread, before the job is queued.
			listener.onFilterReset();
		}
		worker.execute(() -> {
			Bitmap result = filter.apply(source);
			mainHandler.post(() -> {
				filteredBitmap = result;
				if (listener != null)
				{
					listener.onBitmapChanged(result);
				}
			});
		});
	}

	public Bitmap getOriginalBitmap()
	{
		return originalBitmap;
	}

	public Bitmap getFilteredBitmap()
	{
		return filteredBitmap;
	}
}

/*
 * Runs under Robolectric to check filters from FilterCatalog and ImageProcessor's asynchronous
 * path: applying a filter tells the listener of a reset, then hands over a new bitmap whose
 * channels are near-equal, while the source bitmap and its pixels stay unchanged.
 */
package imagefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {

    /**
     * A 4x4 bitmap filled with one colour, so any pixel stands for the whole image.
     */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 100, 40));
        return bitmap;
    }

    @Test
    public void invertComputesComplementPixels() {
        // Index 3 should invert each channel as 255 minus its value, turning (200,100,40) into
        // (55,155,215); index 0 should leave the pixel as it was.
        Bitmap out = FilterCatalog.filters.get(3).apply(photo());
        assertEquals(Color.rgb(55, 155, 215), out.getPixel(2, 2));
        assertEquals(Color.rgb(200, 100, 40), FilterCatalog.filters.get(0).apply(photo()).getPixel(1, 1));
    }

    @Test
    public void processorHandsGrayResultToListenerAndKeepsOriginal() throws Exception {
        Bitmap source = photo();
        Bitmap[] result = new Bitmap[1];
        boolean[] started = new boolean[1];
        ImageProcessor processor = ImageProcessor.getInstance();
        processor.setBitmap(source);
        processor.setListener(new ImageProcessorListener() {
            @Override public void onFilterReset() { started[0] = true; }
            @Override public void onBitmapChanged(Bitmap bitmap) { result[0] = bitmap; }
        });
        processor.applyFilter(FilterCatalog.filters.get(1));
        // Delivery is asynchronous, so the loop runs tasks queued on Robolectric's main looper and
        // polls every 10 ms for up to five seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(started[0]);
        int gray = result[0].getPixel(0, 0);
        // A delta of 1 allows for rounding when the channels are averaged into gray.
        assertEquals(Color.red(gray), Color.green(gray), 1);
        assertEquals(Color.green(gray), Color.blue(gray), 1);
        assertSame(result[0], processor.getFilteredBitmap());
        assertSame(source, processor.getOriginalBitmap());
        assertEquals(Color.rgb(200, 100, 40), source.getPixel(0, 0));
    }
}

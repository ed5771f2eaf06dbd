/*
 * Shared steps for the Robolectric tests of the landscape and portrait frame editors. pickPhoto
 * runs a whole photo pick: it clicks the editor's button, takes the for-result intent from the
 * activity's shadow, builds PickerActivity from that intent, chooses the last grid cell and passes
 * the picker's result back to the editor. pixel and draw read colours, either from a view's bitmap
 * or from a new drawing of the view. holder scrolls a list until a row exists. The two assert
 * methods are full scenarios that each editor test runs against its own activity, so both editors
 * are checked by the same rules.
 */
package com.gardatix.birthdaycakeframes.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.gardatix.birthdaycakeframes.R;
import com.xiaopo.flying.sticker.StickerView;

import host.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import picker.PickerActivity;

/** Steps the screen tests share: picking a photo, touches, pixels, list rows, started activities. */
public class EditorScreens {

    /**
     * Returns 0 when the drawable is not a BitmapDrawable, and also when it is null, because
     * instanceof is false for null. A wait on a colour therefore keeps waiting until a bitmap
     * arrives. Coordinates outside the bitmap make getPixel throw.
     */
    public static int pixel(ImageView view, int x, int y) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y) : 0;
    }

    /**
     * The view must already be laid out, because createBitmap throws on a width or height of 0.
     * Pixels the view leaves unpainted stay 0, which is transparent.
     */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps viewId, picks a new photo of one colour in the picker stand-in and hands its result back; returns the picker. */
    public static PickerActivity pickPhoto(Activity activity, int viewId, String name, int color) {
        Host.addPhoto(name, color);
        activity.findViewById(viewId).performClick();
        // Takes the click's start from the shadow's for-result list. The next line removes the
        // same start from the plain started-activity queue, so later reads of that queue see only
        // what follows the pick.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // receiveResult uses this same recorded intent to route the result back, so the editor
        // must have asked with this request code.
        assertEquals(532, started.requestCode);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.picker_grid);
        // Chooses the cell at position count - 1. With five photos that is position 4, the photo
        // just added above. An empty grid would give position -1.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        picker.findViewById(R.id.picker_done).performClick();
        // Delivers to the editor whatever result code and intent the picker's done button set.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. Scrolling
     * first and then waiting lets far rows such as position 6 get bound.
     */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position);
    }

    /** With a file where the editor's picture folder goes, a save of a picked photo reports the failure, not a save. */
    public static void assertAnUnwritableSaveReportsTheFailure(Activity activity, String folderName) throws IOException {
        pickPhoto(activity, R.id.llAdd, "IMG_1", Color.BLUE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        // If a folder or file is left from an earlier run, it is removed first, because
        // createNewFile returns false when the path exists. A non-empty folder cannot be deleted,
        // and then the next assertion fails.
        folder.delete();
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.llSave).performClick();
        // The toast text must match exactly, spaces around the comma included.
        assertTrue(Host.waitFor(() -> "There is something wrong , try again later".equals(ShadowToast.getTextOfLatestToast())));
        // A failed save must not start the full-screen viewer, and it must close the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Live Volley network threads; a queue that is not stopped keeps its threads. */
    public static long volleyThreads() {
        // Counts every live thread in the JVM whose class is Volley's NetworkDispatcher.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    public static Intent next(Activity activity) {
        // Waits until a start is recorded, then takes it off the queue, so each call returns the
        // next start only once.
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Through the photo area, as a finger lands: drags the photo by (30, 10), then pinches it to twice
     * its size while turning it 90 degrees; then a drag that starts on a new sticker moves the sticker only.
     */
    public static void assertDragPinchAndRotateMoveThePhoto(Activity activity) {
        View area = activity.findViewById(R.id.framePhotoGallery);
        ImageView image = activity.findViewById(R.id.image);
        // Touches go to the photo area, not to the ImageView. A drag from (100, 100) to (130, 110)
        // moves by (30, 10). The exact translation checks below hold only if the matrix had no
        // translation before the drag.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 110));
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        assertEquals(30f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(10f, v[Matrix.MTRANS_Y], 0.01f);
        // The second pointer goes down with index 1 in the action's pointer-index bits. The two
        // pointers are 100 apart on a horizontal line.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The pointers move to (150, 50) and (150, 250). They are now 200 apart, which is 2 times
        // the 100 before. The line between them turns from pointing along x to pointing along y,
        // which is 90 degrees.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50, 150, 250));
        image.getImageMatrix().getValues(v);
        // For a matrix that only scales and rotates, hypot(scaleX, skewY) is the scale and
        // atan2(skewY, scaleX) is the angle. Here those give 2 and 90 degrees.
        assertEquals(2f, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        assertEquals(90.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        stickers.addSticker(green);
        // The matrix is copied, so the final check compares values and not a reference the view
        // may keep changing.
        Matrix photo = new Matrix(image.getImageMatrix());
        // If the 40x40 sticker sits centred on (x, y), it covers x-20 to x+19. After the (30, 10)
        // drag it covers x+10 to x+49 and y-10 to y+29. The point (x+45, y+25) is therefore green
        // only if the sticker moved.
        int x = stickers.getWidth() / 2;
        int y = stickers.getHeight() / 2;
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 10));
        assertEquals(Color.GREEN, draw(stickers).getPixel(x + 45, y + 25));
        // The photo matrix is unchanged: a drag that starts on a sticker moves the sticker alone.
        assertEquals(photo, image.getImageMatrix());
    }

    /** One pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Integer division drops an odd last value. For example, 4 values give 2 pointers and 5
        // values also give 2.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Each pointer's id equals its index, which the pointer-index bits in the action refer
            // to.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0, x and y precision are 1, and the meta state, buttons, device, edges,
        // source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

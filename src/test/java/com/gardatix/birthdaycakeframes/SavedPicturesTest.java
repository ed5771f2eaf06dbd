/*
 * Checks the two saved-picture grids and the full-screen view against real files. Each test writes
 * small single-colour PNGs into a folder under external Pictures, opens Home and switches to the
 * grid's fragment. It then reads the adapter, the empty text and the intent a tap starts.
 */
package com.gardatix.birthdaycakeframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/** Issue 8: the saved landscape and portrait grids on Home, and the full-screen view. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    /**
     * Each pair is a folder name under Pictures and the grid kind that lists it.
     */
    private static final String[][] GRIDS = {
            {"Birthday Cake Landscape Frames", "landscape"}, {"Birthday Cake Portrait Frame", "portrait"}};

    @Before
    public void setUp() {
        Host.setUp();
    }

    private static File save(String folder, String name, int color) throws Exception {
        // The folder each grid is expected to read from.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 by 30 bitmap filled with one colour, so any pixel tells which file is shown.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View openGrid(Home home, String kind) {
        home.findViewById(kind.equals("landscape") ? R.id.btnLandscapeFiles : R.id.btnPortraitFiles).performClick();
        Class<?> type = kind.equals("landscape") ? LandscapeFilesFragment.class : PortraitFilesFragment.class;
        // A fragment replace is committed later, so this waits until the container holds the right
        // fragment and its view has been created.
        assertTrue(Host.waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container))
                && home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null));
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void eachGridListsItsSavedPicturesAndATapOpensTheFullScreenView() throws Exception {
        for (String[] grid : GRIDS) {
            List<String> saved = Arrays.asList(save(grid[0], "a.png", Color.RED).getPath(),
                    save(grid[0], "b.png", Color.BLUE).getPath());
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            View view = openGrid(home, grid[1]);
            GridView gridView = view.findViewById(R.id.grid);
            // Two files give two cells and hide the empty-folder text.
            assertEquals(2, gridView.getAdapter().getCount());
            assertEquals(View.GONE, view.findViewById(R.id.text_empty).getVisibility());
            // The adapter count is ready before layout; cells exist only after the grid lays them
            // out, so the tap waits for them.
            assertTrue(Host.waitFor(() -> gridView.getChildCount() == 2));
            gridView.getChildAt(1).performClick();
            Intent full = shadowOf(home).getNextStartedActivity();
            assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
            // Grid order comes from the fragment's static path list, so the test reads the
            // expected path from it instead of assuming which of a.png or b.png comes second.
            String shownPath = (grid[1].equals("landscape") ? LandscapeFilesFragment.imagePaths : PortraitFilesFragment.imagePaths).get(1);
            assertEquals(shownPath, full.getStringExtra("image"));
            assertTrue(saved.contains(shownPath));
            // A tap from a grid passes key "0".
            assertEquals("0", full.getStringExtra("key"));
        }
    }

    @Test
    public void aFolderFoundEmptyOrMissingOnResumeShowsTheNoSavedFilesText() throws Exception {
        for (String[] grid : GRIDS) {
            File file = save(grid[0], "a.png", Color.RED);
            ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
            Home home = controller.get();
            View view = openGrid(home, grid[1]);
            // The folder is deleted after the file, because it can only be removed once empty;
            // both deletes must succeed.
            assertTrue(file.delete() && file.getParentFile().delete());
            // Pausing and resuming Home makes the grid rescan, and this time it finds no folder.
            controller.pause().resume();
            TextView empty = view.findViewById(R.id.text_empty);
            assertEquals(0, ((GridView) view.findViewById(R.id.grid)).getAdapter().getCount());
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(home.getString(R.string.no_saved_files), empty.getText().toString());
        }
    }

    @Test
    public void fullScreenShowsTheGivenPicture() throws Exception {
        File file = save("Birthday Cake Portrait Frame", "shown.png", Color.GREEN);
        Intent intent = new Intent().putExtra("image", file.getPath()).putExtra("key", "1");
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.ivFullImage);
        // Glide loads asynchronously, so the test waits until a bitmap drawable has been set.
        assertTrue(Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel proves that the file written in green is the one shown.
        assertEquals(Color.GREEN, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }
}

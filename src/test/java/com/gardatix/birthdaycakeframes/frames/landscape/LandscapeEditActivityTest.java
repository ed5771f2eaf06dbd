/*
 * Robolectric tests for LandscapeEditActivity. start() opens it with a frame URL from the test
 * server, and Server.answer can change the sticker reply before start() runs. Tests press views by
 * id, wait on asynchronous loads with Host.waitFor, and check the results through pixel colours,
 * stored preference keys, dialogs, toasts and started intents. Host.setUp runs before each test.
 * start() must come before view(), because start() sets activity and controller. The shared photo,
 * gesture and failed-save steps come from EditorScreens.
 */
package com.gardatix.birthdaycakeframes.frames.landscape;

import static com.gardatix.birthdaycakeframes.frames.EditorScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

import com.gardatix.birthdaycakeframes.FullScreenActivity;
import com.gardatix.birthdaycakeframes.R;
import com.gardatix.birthdaycakeframes.frames.FramesTypeList;
import com.gardatix.birthdaycakeframes.frames.portrait.TextActivity;
import com.xiaopo.flying.sticker.StickerView;

import host.Host;
import host.Server;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LandscapeEditActivityTest {

    /**
     * The photo's colour differs from every frame and sticker colour checked here, so a pixel
     * shows which layer is on top.
     */
    private static final int PHOTO = Color.rgb(0, 128, 255);
    /**
     * The controller is kept so tests can pause, stop and restart the editor around TextActivity.
     */
    private ActivityController<LandscapeEditActivity> controller;
    private LandscapeEditActivity activity;

    @Before
    public void setUp() {
        Host.setUp();
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeEditActivity.class)
                .putExtra("image", Server.DATA_URL + "frames/landscape/1.png");
        controller = Robolectric.buildActivity(LandscapeEditActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * T is inferred from the assignment. A view of another type throws ClassCastException at the
     * caller.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void frameFromIntentIsShownOverPhotoArea() {
        start();
        ImageView frame = view(R.id.ivFrame);
        // The frame loads asynchronously, so the test waits until corner pixel (2, 2) shows the
        // colour of frame 1.
        assertTrue(Host.waitFor(() -> pixel(frame, 2, 2) == Color.rgb(220, 40, 40)));
        assertEquals(View.GONE, view(R.id.progress_circular).getVisibility());
    }

    @Test
    public void addPhotoFromEmptyAreaAndToolShowsPickedPhoto() {
        // From API 33 the old storage permissions are never granted; the media one is.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        GridView cells = pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO).findViewById(R.id.picker_grid);
        assertEquals(PHOTO, pixel(view(R.id.image), 10, 10));
        // The picker's first cell must also show a thumbnail of the new photo.
        assertTrue(Host.waitFor(() -> cells.getChildCount() > 0 && pixel(cells.getChildAt(0).findViewById(R.id.picker_image), 10, 10) == PHOTO));
        assertEquals(View.GONE, view(R.id.llAdd).getVisibility());
        // A second pick through the toolbar button replaces the photo. llAdd is hidden by then.
        pickPhoto(activity, R.id.llAddImage, "IMG_2", Color.GREEN);
        assertEquals(Color.GREEN, pixel(view(R.id.image), 10, 10));
    }

    @Test
    public void dragPinchAndRotateMoveThePhoto() {
        start();
        pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO);
        assertDragPinchAndRotateMoveThePhoto(activity);
    }

    @Test
    public void effectGalleryFiltersThePhoto() {
        start();
        pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO);
        Gallery gallery = view(R.id.filterGallery);
        view(R.id.llEffect).performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Clicks position 3 with id 3. The expected colour is 255 minus each channel of PHOTO:
        // (255-0, 255-128, 255-255) = (255, 127, 0).
        gallery.performItemClick(null, 3, 3);
        assertTrue(Host.waitFor(() -> pixel(view(R.id.image), 10, 10) == Color.rgb(255, 127, 0)));
        view(R.id.llEffect).performClick();
        // A second tap on the tool hides the gallery. Either GONE or INVISIBLE passes.
        assertNotEquals(View.VISIBLE, gallery.getVisibility());
    }

    @Test
    public void freeFrameRowReplacesTheFrame() {
        start();
        RecyclerView frames = view(R.id.recycler_view);
        view(R.id.llFrame).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        // The frame list must hold seven rows, positions 0 to 6.
        assertTrue(Host.waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getItemCount() == 7));
        holder(frames, 1).itemView.performClick();
        // selectedPosition is static, so it is read from class state and not from the activity.
        assertEquals(1, FramesTypeList.selectedPosition);
        assertEquals(View.GONE, frames.getVisibility());
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) == Color.rgb(40, 160, 60)));
    }

    @Test
    public void lockedFrameRowUnlocksByAdThenDownloads() {
        start();
        RecyclerView frames = view(R.id.recycler_view);
        view(R.id.llFrame).performClick();
        assertTrue(Host.waitFor(() -> frames.getAdapter() != null));
        // Row 5 shows no lock icon and row 6 does, so only row 6 goes through the ad path.
        assertEquals(View.GONE, holder(frames, 5).itemView.findViewById(R.id.ivIcon).getVisibility());
        View row = holder(frames, 6).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivIcon).getVisibility());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatch).performClick();
        PreferenceStore prefs = new PreferenceStore(activity);
        // The lock key's suffix is 7 for row 6, one more than the adapter position. The ad grants
        // the unlock asynchronously, so the test waits for "1".
        assertTrue(Host.waitFor(() -> prefs.getString("lhappy_lock_7").equals("1")));
        // After the unlock, the latest dialog is the download dialog, not the ad prompt.
        Dialog download = ShadowDialog.getLatestDialog();
        TextView button = download.findViewById(R.id.tvDownload);
        // The first tap stores "1" under the download key and relabels the button. The second tap
        // closes the dialog and applies the frame.
        button.performClick();
        assertEquals("1", prefs.getString("lhappy_7"));
        assertEquals("Start editing", button.getText().toString());
        button.performClick();
        assertFalse(download.isShowing());
        assertEquals(6, FramesTypeList.selectedPosition);
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) == Color.rgb(120, 70, 30)));
    }

    @Test
    public void stickerDialogLoadsCategoriesAndAddsChosenSticker() {
        start();
        // The private list is read by reflection and kept. The size check sees it fill only while
        // the activity keeps adding to this same instance.
        List<?> categories = ReflectionHelpers.getField(activity, "stickerCategories");
        assertTrue(Host.waitFor(() -> categories.size() == 2));
        view(R.id.llSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView stickers = dialog.findViewById(R.id.rvSticker);
        assertTrue(Host.waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 2));
        // The first adapter is kept so the wait below can tell, by identity, that choosing
        // category 1 set a new adapter.
        RecyclerView.Adapter<?> first = stickers.getAdapter();
        holder(dialog.findViewById(R.id.rvStickerCategories), 1).itemView.performClick();
        assertTrue(Host.waitFor(() -> stickers.getAdapter() != first && stickers.getAdapter().getItemCount() == 2));
        ((ImageView) holder(stickers, 1).itemView.findViewById(R.id.ivIcon)).performClick();
        assertFalse(dialog.isShowing());
        StickerView stickerView = view(R.id.sticker_view);
        // The sticker is checked in a fresh drawing of the sticker view at (160, 120).
        assertTrue(Host.waitFor(() -> draw(stickerView).getPixel(160, 120) == Color.rgb(240, 200, 0)));
    }

    @Test
    public void stickersWithStatusNotOneOrARefusedRequestLeaveGridEmpty() {
        // Runs once with HTTP 200 and once with 403, both with a body whose status is 0. Each pass
        // calls start() again, so it gets a fresh activity and dialog.
        for (int httpStatus : new int[] {200, 403}) {
            Server.answer("app_sticker_add", httpStatus, "{\"status\":0}");
            start();
            List<?> categories = ReflectionHelpers.getField(activity, "stickerCategories");
            assertTrue(Host.waitFor(() -> categories.size() == 2));
            view(R.id.llSticker).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View progress = dialog.findViewById(R.id.dialog_progress_circular);
            RecyclerView tabs = dialog.findViewById(R.id.rvStickerCategories);
            // Both category tabs are shown and the progress is hidden, yet no sticker adapter was
            // set.
            assertTrue(Host.waitFor(() -> tabs.getChildCount() == 2 && progress.getVisibility() == View.GONE));
            assertNull(((RecyclerView) dialog.findViewById(R.id.rvSticker)).getAdapter());
        }
    }

    /**
     * Scans every pixel of a fresh drawing, width times height getPixel calls, for the exact
     * colour of R.color.red.
     */
    private boolean hasRed(View view) {
        Bitmap bitmap = draw(view);
        int red = activity.getResources().getColor(R.color.red);
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == red) return true;
        return false;
    }

    /**
     * TextActivity is built from the editor's own intent. The editor is paused and stopped first,
     * as it would be while another activity covers it.
     */
    private TextActivity openText() {
        view(R.id.llText).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    @Test
    public void textDoneAddsTextStickerAndBackAddsNothing() {
        start();
        StickerView stickerView = view(R.id.sticker_view);
        openText().onBackPressed();
        // The editor comes back to the front: restart, start, resume.
        controller.restart().start().resume();
        // Leaving the text screen with back must draw nothing red.
        assertFalse(hasRed(stickerView));
        TextActivity text = openText();
        ((EditText) text.findViewById(R.id.etText)).setText("Hi");
        text.findViewById(R.id.btnDone).performClick();
        controller.restart().start().resume();
        // Done with the text "Hi" must leave red pixels in the sticker view once the editor
        // resumes.
        assertTrue(hasRed(stickerView));
    }

    @Test
    public void saveWritesComposedPngAndOpensFullScreen() {
        start();
        // Waits for the frame first, so the saved picture can include it.
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) != 0));
        pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ((StickerView) view(R.id.sticker_view)).addSticker(green);
        view(R.id.llSave).performClick();
        Intent shown = next(activity);
        assertEquals(FullScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("1", shown.getStringExtra("key"));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        String path = shown.getStringExtra("image");
        assertTrue(path.contains("Pictures/Birthday Cake Landscape Frames/"));
        Bitmap png = BitmapFactory.decodeFile(path);
        // In the saved PNG, the frame colour is at (5, 5), the photo at (60, 60) and the green
        // sticker at (160, 120).
        assertEquals(Color.rgb(220, 40, 40), png.getPixel(5, 5));
        assertEquals(PHOTO, png.getPixel(60, 60));
        assertEquals(Color.GREEN, png.getPixel(160, 120));
        // The latest dialog after a save is the loader, and it must close.
        AlertDialog loader = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !loader.isShowing()));
        // Saved again before the next interstitial has loaded: its load closes the loader.
        ReflectionHelpers.setField(activity, "interstitialAd", null);
        view(R.id.llSave).performClick();
        next(activity);
        AlertDialog waiting = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !waiting.isShowing()));
        // After a save, back finishes the editor at once, with no confirm dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSaveThatCannotBeWrittenReportsTheFailure() throws Exception {
        start();
        assertAnUnwritableSaveReportsTheFailure(activity, "Birthday Cake Landscape Frames");
    }

    @Test
    public void saveWithoutPhotoOnlyAsksForOne() {
        start();
        view(R.id.llSave).performClick();
        // With no photo, a save only shows the toast and starts nothing.
        assertEquals("Please select an image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesGalleryThenConfirmsLeaving() {
        start();
        view(R.id.llEffect).performClick();
        // The first back closes the open gallery. Only the next back asks before leaving.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.filterGallery).getVisibility());
        activity.onBackPressed();
        // "No" keeps the editor open. The third back asks again, and "Yes" finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionOffersAppSettings() {
        // Denying the media permission makes the editor request it at start with request code 101.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the callback directly, just as the system would.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clears any earlier start from the queue, so next() returns the settings intent.
        shadowOf(activity).getNextStartedActivity();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = next(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen must target this app's own package.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}

/*
 * Robolectric tests for SinglePortraitEditActivity. Unlike the landscape tests, start() goes
 * through Home's portrait button, so the editor opens with no frame and a test picks one from the
 * list. Host.setUp runs before each test. tearDown turns InterstitialAd.setNoFill off again, so a
 * no-fill set in one test does not carry into the next. Results are read from pixel colours,
 * preference keys, dialogs, toasts and started intents, while Host.waitFor covers asynchronous
 * loads. The shared steps come from EditorScreens.
 */
package com.gardatix.birthdaycakeframes.frames.portrait;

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
import android.os.Looper;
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
import com.gardatix.birthdaycakeframes.Home;
import com.gardatix.birthdaycakeframes.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.xiaopo.flying.sticker.StickerView;

import host.Host;
import host.Server;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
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
public class SinglePortraitEditActivityTest {

    /**
     * The photo's colour differs from the frame and sticker colours checked here.
     */
    private static final int PHOTO = Color.rgb(0, 128, 255);
    private ActivityController<SinglePortraitEditActivity> controller;
    private SinglePortraitEditActivity activity;

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        InterstitialAd.setNoFill(false);
    }

    /** Opens the editor from Home: no "image" extra, so no frame yet. */
    private void start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.btnPortraitEditor).performClick();
        // Takes the intent that Home started and checks it targets this editor before building the
        // editor from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SinglePortraitEditActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SinglePortraitEditActivity.class, intent).setup();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * True only when every pixel of a fresh drawing is 0, fully transparent, with nothing painted.
     */
    private static boolean blank(View view) {
        Bitmap bitmap = draw(view);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Arrays.stream(pixels).allMatch(p -> p == 0);
    }

    /**
     * Reads the centre of a fresh drawing. A 320x240 view gives pixel (160, 120).
     */
    private static int centre(View view) {
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private View row(int position) {
        RecyclerView list = view(R.id.recycler_view);
        // Waits until the frame list has its seven rows before asking for a holder.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        return holder(list, position).itemView;
    }

    @Test
    public void frameFromIntentIsDrawnOverPhotoArea() {
        // Built directly with frame 3's URL instead of going through Home, so a frame is set from
        // the start.
        controller = Robolectric.buildActivity(SinglePortraitEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SinglePortraitEditActivity.class).putExtra("image", Server.DATA_URL + "frames/portrait/3.png")).setup();
        activity = controller.get();
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) == Color.rgb(30, 40, 120)));
        assertEquals(View.GONE, view(R.id.progress_circular).getVisibility());
    }

    @Test
    public void bothAddPhotoButtonsShowThePickedPhoto() {
        start();
        GridView cells = pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO).findViewById(R.id.picker_grid);
        assertEquals(PHOTO, pixel(view(R.id.image), 10, 10));
        assertTrue(Host.waitFor(() -> cells.getChildCount() > 0 && pixel(cells.getChildAt(0).findViewById(R.id.picker_image), 10, 10) == PHOTO));
        assertEquals(View.GONE, view(R.id.llAdd).getVisibility());
        pickPhoto(activity, R.id.llAddImage, "IMG_2", Color.GREEN);
        assertEquals(Color.GREEN, pixel(view(R.id.image), 10, 10));
    }

    @Test
    public void dragPinchAndRotateChangeThePhotoMatrix() {
        start();
        pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO);
        assertDragPinchAndRotateMoveThePhoto(activity);
    }

    @Test
    public void effectGalleryFiltersThePhotoAndBackClosesIt() {
        start();
        pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO);
        Gallery gallery = view(R.id.filterGallery);
        view(R.id.llEffect).performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        gallery.performItemClick(null, 3, 3);
        assertTrue(Host.waitFor(() -> pixel(view(R.id.image), 10, 10) == Color.rgb(255, 127, 0)));
        activity.onBackPressed();
        // Back closes the gallery without opening the leave dialog, since no dialog was shown in
        // this test.
        assertEquals(View.GONE, gallery.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void freeFrameRowAppliesItsFrame() {
        start();
        view(R.id.llFrame).performClick();
        assertEquals(View.VISIBLE, view(R.id.recycler_view).getVisibility());
        row(1).performClick();
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) == Color.rgb(100, 200, 40)));
    }

    /**
     * Opens the frame list, checks that only row 6 is locked, taps row 6 and chooses to watch. It
     * returns the download button from whichever dialog is latest after the ad's answer.
     */
    private TextView unlockRow6() {
        start();
        view(R.id.llFrame).performClick();
        View row = row(6);
        assertEquals(View.GONE, row(5).findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivIcon).getVisibility());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a failed load answers after a second
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload) != null));
        return ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload);
    }

    @Test
    public void lockedFrameUnlocksByAdThenDownloadsAndApplies() {
        TextView download = unlockRow6();
        PreferenceStore prefs = new PreferenceStore(activity);
        // The lock key's suffix is 7 for row 6, one more than the position.
        assertEquals("1", prefs.getString("phappy_lock_7"));
        download.performClick();
        // The first tap marks frame 7 as downloaded. The second tap closes the list and applies
        // the frame.
        assertEquals("1", prefs.getString("phappy_7"));
        assertEquals("Start editing", download.getText().toString());
        download.performClick();
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) == Color.rgb(60, 200, 160)));
    }

    @Test
    public void adLoadFailureOpensDownloadDialogButLeavesFrameLocked() {
        InterstitialAd.setNoFill(true);
        unlockRow6();
        // With no fill, the lock key stays unset. It reads as "", and row 6 keeps its lock icon.
        assertEquals("", new PreferenceStore(activity).getString("phappy_lock_7"));
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.ivIcon).getVisibility());
    }

    @Test
    public void tappedStickerIsAddedToStickerView() {
        // Thread count before the editor starts. Once the request is done, the count must fall
        // back to this number or lower.
        long threads = volleyThreads();
        start();
        List<?> categories = ReflectionHelpers.getField(activity, "stickerCategories");
        assertTrue(Host.waitFor(() -> categories.size() == 2));
        view(R.id.llSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView stickers = dialog.findViewById(R.id.rvSticker);
        assertTrue(Host.waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 2));
        // No scroll here: position 0 is expected to be laid out already, otherwise the holder
        // would be null.
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivIcon).performClick();
        assertFalse(dialog.isShowing());
        StickerView stickerView = view(R.id.sticker_view);
        // The tapped sticker is drawn in the middle of the sticker view.
        assertTrue(Host.waitFor(() -> centre(stickerView) == Color.rgb(230, 30, 30)));
        // Each request's queue is stopped once it is done.
        assertTrue(Host.waitFor(() -> volleyThreads() <= threads));
    }

    @Test
    public void aRefusedStickerRequestGivesUpAndHidesTheProgress() {
        // The server refuses the sticker request with 403 and an empty body.
        Server.answer("app_sticker_add", 403, "");
        start();
        List<?> categories = ReflectionHelpers.getField(activity, "stickerCategories");
        assertTrue(Host.waitFor(() -> categories.size() == 2));
        view(R.id.llSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View progress = dialog.findViewById(R.id.dialog_progress_circular);
        RecyclerView tabs = dialog.findViewById(R.id.rvStickerCategories);
        // Both category tabs appear and the progress spinner is hidden even though the request
        // failed.
        assertTrue(Host.waitFor(() -> tabs.getChildCount() == 2 && progress.getVisibility() == View.GONE));
    }

    private TextActivity openText() {
        view(R.id.llText).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    @Test
    public void textDoneAddsTextStickerAndBackAddsNothing() {
        start();
        StickerView stickerView = view(R.id.sticker_view);
        openText().onBackPressed();
        controller.restart().start().resume();
        controller.pause().stop().restart().start().resume(); // e.g. back from the saved picture
        // After back from text and a second trip through the background, the sticker view is still
        // empty.
        assertTrue(blank(stickerView));
        TextActivity text = openText();
        ((EditText) text.findViewById(R.id.etText)).setText("Hi");
        text.findViewById(R.id.btnDone).performClick();
        // Done closes the text screen.
        assertTrue(text.isFinishing());
        controller.restart().start().resume();
        assertFalse(blank(stickerView));
    }

    @Test
    public void saveWritesComposedPngThenBackLeavesAtOnce() {
        start();
        // This editor starts with no frame, so row 0 is picked and loaded before the save.
        view(R.id.llFrame).performClick();
        row(0).performClick();
        assertTrue(Host.waitFor(() -> pixel(view(R.id.ivFrame), 2, 2) != 0));
        pickPhoto(activity, R.id.llAdd, "IMG_1", PHOTO);
        view(R.id.llSave).performClick();
        Intent shown = next(activity);
        assertEquals(FullScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("1", shown.getStringExtra("key"));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        String path = shown.getStringExtra("image");
        assertTrue(path.contains("Pictures/Birthday Cake Portrait Frame/"));
        Bitmap png = BitmapFactory.decodeFile(path);
        View area = view(R.id.framePhotoGallery);
        assertEquals(Color.rgb(240, 100, 150), png.getPixel(3, 3));
        // The photo is checked at the centre of the photo area. This check assumes the PNG has the
        // same size as the area.
        assertEquals(PHOTO, png.getPixel(area.getWidth() / 2, area.getHeight() / 2));
        AlertDialog loader = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !loader.isShowing()));
        // Saved again before the next interstitial has loaded: its load closes the loader.
        activity.interstitialAd = null;
        view(R.id.llSave).performClick();
        next(activity);
        AlertDialog waiting = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !waiting.isShowing()));
        // After a save, back finishes the editor at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSaveThatCannotBeWrittenReportsTheFailure() throws Exception {
        start();
        assertAnUnwritableSaveReportsTheFailure(activity, "Birthday Cake Portrait Frame");
    }

    @Test
    public void saveWithoutPhotoOnlyAsksForOne() {
        start();
        view(R.id.llSave).performClick();
        assertEquals("Please select an image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesFramesListThenConfirmsLeaving() {
        start();
        // The first back hides the open frame list. Only the next back asks before leaving.
        view(R.id.llFrame).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsPermissionsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission prompt
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title of the dialog shown after the denial must match exactly.
        assertEquals("Permissions required", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the settings start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}

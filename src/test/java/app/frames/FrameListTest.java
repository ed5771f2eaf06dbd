/*
 * Drives Home's frames list against the test server. A free row such as row 0 opens the editor at
 * once. A locked row such as row 6 needs an ad watched, then a download, and the unlock and
 * download flags live in PreferenceStore under keys numbered from 1. Failure cases cover an ad
 * that cannot load, a list reply whose status is not 1 or that is not JSON, and a refused request.
 */
package app.frames;

import static com.gardatix.birthdaycakeframes.frames.EditorScreens.holder;
import static com.gardatix.birthdaycakeframes.frames.EditorScreens.next;
import static com.gardatix.birthdaycakeframes.frames.EditorScreens.volleyThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

import com.gardatix.birthdaycakeframes.Home;
import com.gardatix.birthdaycakeframes.R;
import com.gardatix.birthdaycakeframes.frames.landscape.LandscapeEditActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import host.Host;
import host.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 5: the frames list on Home, unlocking by an ad, downloading, starting the editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameListTest {

    /**
     * Uses the same preferences file as the app, so tests can read and preset the unlock and
     * download flags.
     */
    private final PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
    private Home home;
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // Turns ad failures back off so the next test's ads load.
        InterstitialAd.setNoFill(false);
    }

    private void openHome() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        list = home.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // The server's list has seven frames; rows exist only once it has loaded and the adapter
        // holds all of them.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 7));
        return holder(list, position).itemView;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View inLatestDialog(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no dialog is showing, so waitFor can poll this until the dialog
        // opens.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    @Test
    public void firstSixRowsAreFreeAndLaterOnesLocked() {
        openHome();
        View free = row(0);
        assertTrue(!shown(free, R.id.ivIcon) && !shown(free, R.id.ivDownload));
        View locked = row(6);
        // Row 6, the seventh frame, shows both the lock and the download icon.
        assertTrue(shown(locked, R.id.ivIcon) && shown(locked, R.id.ivDownload));

        row(0).findViewById(R.id.rlMain).performClick();
        Intent editor = next(home);
        assertEquals(LandscapeEditActivity.class.getName(), editor.getComponent().getClassName());
        // File names count from 1, so row 0 opens 1.png.
        assertEquals(Server.DATA_URL + "frames/landscape/1.png", editor.getStringExtra("image"));
    }

    @Test
    public void watchingTheAdUnlocksTheRowAndOpensTheDownloadDialog() {
        openHome();
        row(6).findViewById(R.id.rlMain).performClick();
        inLatestDialog(R.id.tvWatch).performClick();
        assertTrue(Host.waitFor(() -> inLatestDialog(R.id.tvDownload) != null));
        // The lock key uses the frame number, row 6 + 1 = 7, and is set to "1" once the ad has
        // been watched.
        assertEquals("1", store.getString("lhappy_lock_7"));
        // Once unlocked but not yet downloaded, the lock icon goes and the download icon stays.
        assertTrue(!shown(row(6), R.id.ivIcon) && shown(row(6), R.id.ivDownload));
    }

    @Test
    public void downloadingThenStartEditingOpensTheEditorWithTheFrame() {
        // Presetting the lock flag makes the tap skip the ad and open the download dialog
        // directly.
        store.putString("lhappy_lock_7", "1");
        openHome();
        row(6).findViewById(R.id.rlMain).performClick();
        TextView download = (TextView) inLatestDialog(R.id.tvDownload);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        // Downloading sets lhappy_7 and relabels the same button, so a second tap starts the
        // editor.
        assertEquals("1", store.getString("lhappy_7"));
        assertEquals("Start editing", download.getText().toString());
        download.performClick();
        Intent editor = next(home);
        assertEquals(LandscapeEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Server.DATA_URL + "frames/landscape/7.png", editor.getStringExtra("image"));
    }

    @Test
    public void adLoadFailureOpensTheDownloadDialogButLeavesTheRowLocked() {
        InterstitialAd.setNoFill(true);
        openHome();
        row(6).findViewById(R.id.rlMain).performClick();
        inLatestDialog(R.id.tvWatch).performClick();
        // The stand-in answers a failed load after a second of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.waitFor(() -> inLatestDialog(R.id.tvDownload) != null));
        // The lock flag stays unwritten, so the row keeps its lock icon.
        assertEquals("", store.getString("lhappy_lock_7"));
        assertTrue(shown(row(6), R.id.ivIcon));
    }

    @Test
    public void statusNotOneOrABodyNotJsonLeavesTheListEmpty() {
        // A well-formed reply whose status is not 1 ends loading with an empty list and no error
        // toast.
        Server.answer("/api/list", 200, "{\"status\":0,\"result\":[]}");
        openHome();
        View progress = home.findViewById(R.id.progressBar);
        assertTrue(Host.waitFor(() -> progress.getVisibility() == View.GONE));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        Server.answer("/api/list", 200, "not json");
        openHome();
        // A body that is not JSON shows the error toast instead.
        assertTrue(Host.waitFor(() -> "There is something wrong , try again later".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedListRequestGivesUpHidesTheSpinnerAndStopsItsQueue() {
        Server.answer("/api/list", 403, "");
        long threads = volleyThreads();
        openHome();
        View progress = home.findViewById(R.id.progressBar);
        assertTrue(Host.waitFor(() -> progress.getVisibility() == View.GONE));
        // The request queue is stopped after the refusal, so the count of Volley threads falls
        // back to what it was before Home opened.
        assertTrue(Host.waitFor(() -> volleyThreads() <= threads));
    }
}

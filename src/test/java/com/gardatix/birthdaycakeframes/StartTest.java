/*
 * Covers the first launch path. Splash passes through consent and ads before leaving, and opens
 * SelectLanguage until a choice is recorded in LangPrefs, Home after that. The language screen
 * stores a code and a choice flag, and Home loads the server frames and routes each of its
 * buttons.
 */
package com.gardatix.birthdaycakeframes;

import static com.gardatix.birthdaycakeframes.frames.EditorScreens.holder;
import static com.gardatix.birthdaycakeframes.frames.EditorScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.FrameListFragment;
import app.prefs.PreferenceStore;

import com.gardatix.birthdaycakeframes.frames.portrait.SinglePortraitEditActivity;
import com.google.android.ump.ConsentInformation;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4: Splash, the language choice and Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file the language screen writes, read here to check the stored code and choice flag.
     */
    private final SharedPreferences langPrefs = app.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // Restores the consent check's normal answer for later tests.
        ConsentInformation.setOffline(false);
    }

    @Test
    public void splashWaitsForConsentAndAdThenOpensLanguageFirstAndHomeAfter() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // With no choice recorded, the first screen after Splash is the language list.
        assertEquals(SelectLanguage.class.getName(), next(splash).getComponent().getClassName());
        // It went through the consent stand-in (ads allowed) and the banner before the interstitial.
        assertEquals("1", new PreferenceStore(app).getString("showads"));
        // One child in the banner frame shows that an ad view was added.
        assertEquals(1, ((FrameLayout) splash.findViewById(R.id.llBanner)).getChildCount());
        assertTrue(splash.isFinishing());

        // Once isSelected is true, Splash goes straight to Home.
        langPrefs.edit().putBoolean("isSelected", true).commit();
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Home.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void splashMovesOnWithoutAdsWhenTheConsentUpdateFailsAndNoConsentIsKnown() {
        ConsentInformation.setOffline(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(SelectLanguage.class.getName(), next(splash).getComponent().getClassName());
        // When consent cannot be updated, showads is never written, yet Splash still moves on.
        assertEquals("", new PreferenceStore(app).getString("showads"));
    }

    @Test
    public void tappingALanguageStoresItAndOpensHomeInIt() {
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        RecyclerView list = select.findViewById(R.id.langList);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        // Row 13 of the language list is French.
        View row = holder(list, 13).itemView;
        assertEquals("French", ((TextView) row.findViewById(R.id.language)).getText().toString());
        row.findViewById(R.id.languageView).performClick();

        // Tapping stores the language code and marks the choice made, then finishes the screen.
        assertEquals("fr", langPrefs.getString("code", ""));
        assertTrue(langPrefs.getBoolean("isSelected", false));
        assertTrue(select.isFinishing());
        // Home is built from the intent the language screen started, as the app would open it.
        Home home = Robolectric.buildActivity(Home.class, next(select)).setup().get();
        assertEquals("fr", home.getResources().getConfiguration().locale.getLanguage());
        // Home's button text must match the French resource string, which shows the chosen locale
        // was applied before the labels were set.
        assertEquals(home.getResources().getString(R.string.frames),
                ((Button) home.findViewById(R.id.btnFrames)).getText().toString());
    }

    @Test
    public void backMarksTheChoiceMadeAndOpensHome() {
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        select.onBackPressed();
        assertTrue(langPrefs.getBoolean("isSelected", false));
        // Back marks the choice made without storing a code.
        assertEquals("", langPrefs.getString("code", ""));
        assertEquals(Home.class.getName(), next(select).getComponent().getClassName());
    }

    @Test
    public void homeShowsServerFramesAndEachButtonReachesItsScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView frames = home.findViewById(R.id.recyclerView);
        // Waits for the seven server frames to load and for at least one row to be laid out.
        assertTrue(Host.waitFor(() -> frames.getAdapter().getItemCount() == 7 && frames.getChildCount() > 0));

        home.findViewById(R.id.btnLandscapeFiles).performClick();
        // Each button's fragment replace runs later, so the check polls the container.
        assertTrue(Host.waitFor(() -> shown(home) instanceof LandscapeFilesFragment));
        home.findViewById(R.id.btnPortraitFiles).performClick();
        assertTrue(Host.waitFor(() -> shown(home) instanceof PortraitFilesFragment));
        home.findViewById(R.id.btnFrames).performClick();
        assertTrue(Host.waitFor(() -> shown(home) instanceof FrameListFragment));
        home.findViewById(R.id.btnPortraitEditor).performClick();
        // The editor button starts an activity rather than swapping a fragment.
        assertEquals(SinglePortraitEditActivity.class.getName(), next(home).getComponent().getClassName());
    }

    private static Fragment shown(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}

package com.gardatix.birthdaycakeframes.frames.landscape;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardatix.birthdaycakeframes.R;

import host.Host;
import host.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import picker.PickerActivity;

@RunWith(RobolectricTestRunner.class)
public class LandscapeEditActivityTest {

    private LandscapeEditActivity activity;

    @Before
    public void setUp() {
        Host.setUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeEditActivity.class)
                .putExtra("image", Server.DATA_URL + "frames/landscape/1.png");
        activity = Robolectric.buildActivity(LandscapeEditActivity.class, intent).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void pickPhoto(int viewId) {
        Host.addPhoto("IMG_1", Color.rgb(0, 128, 255));
        view(viewId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(532, started.requestCode);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.picker_grid);
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.picker_done).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void explore() throws Exception {
        ImageView frame = view(R.id.ivFrame);
        assertTrue(Host.waitFor(() -> frame.getDrawable() != null));
        pickPhoto(R.id.llAdd);
        view(R.id.llSave).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + shown + " " + shown.getStringExtra("image") + " key " + shown.getStringExtra("key") + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.graphics.Bitmap png = android.graphics.BitmapFactory.decodeFile(shown.getStringExtra("image"));
        System.out.println("png " + png.getWidth() + "x" + png.getHeight() + " " + Integer.toHexString(png.getPixel(5, 5)) + " " + Integer.toHexString(png.getPixel(160, 120)));
        System.out.println("dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Sets up four buttons whose labels come from LocaleHelper, then swaps fragments in one container.
 * Each tap builds a fresh fragment and replaces whatever is shown, while the editor button starts
 * a separate activity instead.
 */
package com.gardatix.birthdaycakeframes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.frames.FrameListFragment;

import com.gardatix.birthdaycakeframes.frames.portrait.SinglePortraitEditActivity;

/**
 * The hub: shows the frames list first; the buttons swap in the saved landscape and portrait
 * grids or open the portrait editor.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        LocaleHelper localeHelper = new LocaleHelper(this);
        Button framesButton = findViewById(R.id.btnFrames);
        Button landscapeButton = findViewById(R.id.btnLandscapeFiles);
        Button portraitButton = findViewById(R.id.btnPortraitFiles);
        Button editorButton = findViewById(R.id.btnPortraitEditor);
        framesButton.setText(localeHelper.getString2(R.string.frames));
        landscapeButton.setText(localeHelper.getString2(R.string.landscape_files));
        portraitButton.setText(localeHelper.getString2(R.string.portrait_files));
        editorButton.setText(localeHelper.getString2(R.string.portrait_editor));
        framesButton.setOnClickListener(v -> show(new FrameListFragment()));
        landscapeButton.setOnClickListener(v -> show(new LandscapeFilesFragment()));
        portraitButton.setOnClickListener(v -> show(new PortraitFilesFragment()));
        editorButton.setOnClickListener(v -> startActivity(new Intent(this, SinglePortraitEditActivity.class)));
        // Runs only on a first start: after recreation the fragment manager restores the shown
        // fragment itself, and adding the frames list again would replace that restored screen.
        if (savedInstanceState == null) {
            show(new FrameListFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace drops the current fragment of R.id.container; commit is queued, so the new
        // fragment appears once the main thread runs it, not on return.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

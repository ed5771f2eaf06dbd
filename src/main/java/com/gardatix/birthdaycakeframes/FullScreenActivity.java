/*
 * Loads a picture file into a full-screen image view with Glide, which decodes it off the main
 * thread.
 */
package com.gardatix.birthdaycakeframes;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the saved picture whose path is the "image" extra.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ImageView imageView = findViewById(R.id.ivFullImage);
        // The "image" extra must be set: a missing one gives new File(null), which throws
        // NullPointerException.
        Glide.with(this).load(new File(getIntent().getStringExtra("image"))).into(imageView);
    }
}

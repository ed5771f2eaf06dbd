/*
 * Turns the typed text into a tightly sized PNG. The paint's font metrics set the bitmap's size,
 * and the text is drawn inside a 4-pixel margin. The compressed bytes are left in Global for the
 * editor to pick up once this screen finishes.
 */
package com.gardatix.birthdaycakeframes.frames.portrait;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.birthdaycakeframes.Global;
import com.gardatix.birthdaycakeframes.R;

import java.io.ByteArrayOutputStream;

/**
 * The text screen both editors start: Done draws the typed text into a bitmap and hands its PNG
 * bytes to the editor through Global; back sets Global's enabled flag, so the
 * editor's next resume adds nothing.
 */
public class TextActivity extends AppCompatActivity {
    private EditText editText;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text);
        this.editText = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Global) getApplication()).setData(drawText(TextActivity.this.editText.getText().toString()));
                finish();
            }
        });
    }

    private byte[] drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size is 48 density-independent pixels, so at density 2 the paint uses a 96-pixel
        // text size.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.red));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 8;
        // ascent is negative, so descent - ascent is the line height; with ascent -40 and descent
        // 10 the bitmap is 58 pixels high, with 4 pixels of margin above and below.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 8;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing at y = 4 - ascent puts the baseline at 44 in that example, so the top of the
        // tallest glyph sits on the 4-pixel margin.
        new Canvas(bitmap).drawText(text, 4, 4 - metrics.ascent, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public void onBackPressed() {
        ((Global) getApplication()).setEnabled(true);
        finish();
    }
}

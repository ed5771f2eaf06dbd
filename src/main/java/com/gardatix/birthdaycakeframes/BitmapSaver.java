/*
 * Writes a bitmap as a PNG at quality 100 into a named subfolder of the shared Pictures directory
 * and returns a path for it. On Android 10 (Q) and later it inserts a MediaStore record and writes
 * through the resolver's stream. On older versions it creates the folder, writes a plain file and
 * hands that file to the media scanner. Both branches share one stream, which the finally block
 * closes even when compression throws.
 */
package com.gardatix.birthdaycakeframes;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    public static String saveBitmap(Context context, Bitmap toSave, String fileName, String mDirectoryName) throws IOException {
        // The path is built the same way on every version, so on Q and later it names the expected
        // location rather than anything read back from MediaStore.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator
                + mDirectoryName
                + File.separator
                + fileName
                + ".png";

        OutputStream stream = null;
        File file = null;
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                final ContentResolver resolver = context.getContentResolver();
                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                // RELATIVE_PATH puts the record in Pictures/<directory>, the same folder that the
                // returned path points to.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + mDirectoryName);
                final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri == null) throw new IOException("Failed to create new MediaStore record.");
                stream = resolver.openOutputStream(imageUri);
            } else {
                File mDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + mDirectoryName);
                if (!mDirectory.exists()) {
                    mDirectory.mkdir();
                }
                file = new File(mDirectory, fileName + ".png");
                stream = new FileOutputStream(file);
            }

            if (!toSave.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("Failed to save bitmap.");
            }
            stream.flush();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        // Only the pre-Q branch assigns file, so only files written directly are passed to the
        // media scanner.
        if (file != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
            Uri contentUri = Uri.fromFile(file);
        }
        return filePath;
    }
}

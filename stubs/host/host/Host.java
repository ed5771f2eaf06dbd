package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/**
 * Shared setup for runs and tests: stands in for the device around the app (content server,
 * the server names pointed at it, the media store, permissions a user grants) and waits on the
 * paused main looper.
 */
public class Host {

	/** Starts the server (once per sandbox), installs the redirect (once per JVM), registers the media store, grants permissions. */
	public static void setUp() {
		try {
			Server.start();
			Redirect.install();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Server.reset();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		// Every permission is granted up front, so the app's permission checks pass with no
		// prompt, unlike a device where the user chooses.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.CAMERA);
	}

	/** Runs the main looper until done holds or 10 s pass; returns done's last value. */
	public static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, 10000);
	}

	/** Runs the main looper until done holds or millis pass; returns done's last value. */
	public static boolean waitFor(BooleanSupplier done, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return done.getAsBoolean();
			}
		}
		return true;
	}

	/** Puts a 640x480 photo of one colour into the media store as a camera would (DCIM/Camera/name.png). */
	public static Uri addPhoto(String name, int color) {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return addPhoto(name, bitmap);
	}

	/** Puts the bitmap into the media store as a camera would (DCIM/Camera/name.png); returns its uri. */
	public static Uri addPhoto(String name, Bitmap bitmap) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
		Application app = RuntimeEnvironment.getApplication();
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return uri;
	}
}

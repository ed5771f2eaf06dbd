package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test: `mvn -q -B test -Dtest=StartApp`): launches the launcher
 * activity with the host stand-ins, follows the started activities as a new user would (choosing
 * English on the language list) to Home, prints each screen's visible texts and writes a PNG of
 * the last screen to <build dir>/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static final String APP = "com.gardatix.birthdaycakeframes.";

	@Test
	public void start() throws Exception {
		Host.setUp();
		Activity activity = open(new Intent().setClassName(APP.substring(0, APP.length() - 1), APP + "Splash"));
		while (!activity.getClass().getName().equals(APP + "Home")) {
			if (activity.getClass().getName().equals(APP + "SelectLanguage")) {
				View row = first(activity.findViewById(android.R.id.content), RecyclerView.class).getChildAt(0);
				System.out.println("  tap: " + texts(row));
				clickable(row).performClick();
			}
			Activity current = activity;
			assertTrue("no next screen after " + current.getClass().getSimpleName(),
					Host.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 20000));
			activity = open(shadowOf(current).getNextStartedActivity());
		}
		// Home's frames list comes from the server and its thumbnails through Glide.
		Activity home = activity;
		RecyclerView list = first(home.findViewById(android.R.id.content), RecyclerView.class);
		Host.waitFor(() -> list.getChildCount() > 0, 20000);
		Host.waitFor(() -> false, 2000);
		System.out.println("Home, frames list loaded (" + list.getAdapter().getItemCount() + " frames): "
				+ texts(home.getWindow().getDecorView()));
		View decor = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(buildDir(), "start-home.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Last screen written to " + png);
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.waitFor(() -> false, 500);
		System.out.println("Screen: " + type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
		return activity;
	}

	/** The shown, non-empty texts under view, in layout order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row itself or its first clickable descendant. */
	private static View clickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The build folder: the one above test-classes, where the build wrote Robolectric's test_config.properties. */
	private static File buildDir() throws Exception {
		URL config = StartApp.class.getResource("/com/android/tools/test_config.properties");
		if (config == null || !config.getProtocol().equals("file")) {
			return new File("target");
		}
		return new File(config.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
	}
}

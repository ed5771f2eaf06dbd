package host;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.ContentValues;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class HostCheck2Test {

	@Before public void setUp() { Host.setUp(); }

	private String get(String url) {
		List<String> out = new ArrayList<>();
		RequestQueue q = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		q.add(new StringRequest(0, url, out::add, e -> out.add("ERROR " + e)));
		assertTrue(Host.waitFor(() -> !out.isEmpty()));
		return out.get(0);
	}

	@Test public void volley() {
		for (String u : new String[] {"https://frames.example/api/list", "http://frames.example/public/api/app_portrait_frame",
				"http://api.example/birthdaycakeframesjkt/public/api/app_landscape_frame",
				"http://api.example/birthdaycakeframesjkt/public/api/app_stickers_categories",
				"http://frames.example/public/api/app_sticker_add?stickers_cat_id=2",
				"http://frames.example/public/api/app_sticker_add?stickers_cat_id=9"}) {
			System.out.println("2: " + u + " -> " + get(u).substring(0, 30) + " port " + System.getProperty("host.port"));
		}
		Server.answer("app_stickers_categories", 200, "{\"status\":0}");
		System.out.println("override -> " + get("http://api.example/x/app_stickers_categories"));
		Server.answer("/api/list", 500, "");
		System.out.println("override500 -> " + get("https://frames.example/api/list"));
		Server.reset();
		System.out.println("reset -> " + get("http://api.example/x/app_stickers_categories").substring(0, 20));
	}

}

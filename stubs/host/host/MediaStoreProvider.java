package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for Android's media store (authority "media"), absent under Robolectric: an images
 * table in an in-memory SQLite database whose rows name real files under external storage.
 * insert makes the row and the file (<RELATIVE_PATH>/<DISPLAY_NAME>, .png/.jpg added when the
 * name has none); openFile opens that file; query answers _id, _data and the other columns, and
 * finds no rows in the thumbnails table (it holds no thumbnails).
 */
public class MediaStoreProvider extends ContentProvider {

	private static final List<String> COLUMNS = Arrays.asList("_display_name", "mime_type", "relative_path",
			"title", "bucket_display_name", "date_added", "date_modified", "date_taken", "_size", "width", "height",
			"orientation");

	/** The newest provider's table; registering a new provider (next test) closes the old one. */
	private static SQLiteDatabase last;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		if (last != null) {
			last.close();
		}
		db = last = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " mime_type TEXT, relative_path TEXT, title TEXT, bucket_display_name TEXT, date_added INTEGER,"
				+ " date_modified INTEGER, date_taken INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
				+ " orientation INTEGER)");
		return true;
	}

	/**
	 * insert ignores its uri, so every row lands in the images table and comes back as an Images
	 * uri, while Android's media store routes by the uri's collection and rejects a relative path
	 * outside that collection's allowed top folders.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String mime = values.containsKey("mime_type") ? values.getAsString("mime_type") : "image/png";
		String relative = values.containsKey("relative_path") ? values.getAsString("relative_path") : Environment.DIRECTORY_PICTURES;
		String name = values.getAsString("_display_name");
		if (!name.contains(".")) {
			name += mime.equals("image/jpeg") ? ".jpg" : ".png";
		}
		String[] parts = relative.split("/");
		File dir = Environment.getExternalStoragePublicDirectory(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			if (!parts[i].isEmpty()) {
				dir = new File(dir, parts[i]);
			}
		}
		// An existing file of that name is reused here, so two inserts share one file; Android's
		// media store gives the second a new, suffixed name instead.
		File file = new File(dir, name);
		try {
			dir.mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			return null;
		}
		// _size, width and height stay as the caller gave them, since nothing scans the written
		// file; Android fills them in once the file is written.
		long now = System.currentTimeMillis();
		ContentValues row = new ContentValues();
		for (String key : values.keySet()) {
			if (COLUMNS.contains(key)) {
				row.put(key, values.getAsString(key));
			}
		}
		row.put("_data", file.getAbsolutePath());
		row.put("_display_name", name);
		row.put("mime_type", mime);
		row.put("relative_path", relative);
		row.put("title", name.substring(0, name.lastIndexOf('.')));
		row.put("bucket_display_name", dir.getName());
		row.put("date_added", now / 1000);
		row.put("date_modified", now / 1000);
		row.put("date_taken", now);
		long id = db.insert("images", null, row);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().contains("thumbnails")) {
			return new MatrixCursor(projection);
		}
		String[] where = where(uri, selection, selectionArgs);
		return db.query("images", projection, where[0], args(where, selectionArgs), null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] where = where(uri, selection, selectionArgs);
		return db.update("images", values, where[0], args(where, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] where = where(uri, selection, selectionArgs);
		try (Cursor c = db.query("images", new String[] {"_data"}, where[0], args(where, selectionArgs), null, null, null)) {
			while (c.moveToNext()) {
				new File(c.getString(0)).delete();
			}
		}
		return db.delete("images", where[0], args(where, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		if (!isItem(uri)) {
			return "vnd.android.cursor.dir/image";
		}
		try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
			if (!isItem(uri) || !c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	private static boolean isItem(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}

	/** The selection, narrowed to the item's _id for an item uri; [1] is that id or null. */
	private static String[] where(Uri uri, String selection, String[] selectionArgs) {
		if (!isItem(uri)) {
			return new String[] {selection, null};
		}
		return new String[] {selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")", uri.getLastPathSegment()};
	}

	private static String[] args(String[] where, String[] selectionArgs) {
		if (where[1] == null) {
			return selectionArgs;
		}
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = where[1];
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}
}

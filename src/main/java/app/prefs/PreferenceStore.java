package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String flags kept in the app's shared preferences; an unset key reads as "".
 */
public class PreferenceStore
{

	private final SharedPreferences prefs;

	public PreferenceStore(Context context)
	{
		prefs = context.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value)
	{
		// apply() writes to disk in the background, but a getString right after already sees the
		// new value.
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key)
	{
		return prefs.getString(key, "");
	}
}

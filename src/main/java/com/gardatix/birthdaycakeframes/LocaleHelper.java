/*
 * Applies the language code stored under "code" in the LangPrefs preferences, defaulting to "en",
 * to the context's resources, and looks strings up in that locale. getString2 re-reads the
 * preference and applies it again before each lookup, so a code changed after construction takes
 * effect on the next call.
 */
package com.gardatix.birthdaycakeframes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    Context context;
    Resources resources;

    public LocaleHelper(Context context) {
        this.context = context;
        resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(context.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE).getString("code", "en"));
        resources.updateConfiguration(configuration, null);
    }

    public String getString2(int stringResId) {
        resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(context.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE).getString("code", "en"));
        resources.updateConfiguration(configuration, null);
        return resources.getString(stringResId);
    }
}

/*
 * Lists 45 languages, each shown by its English name and its native script, and stores the code of
 * the one tapped in the LangPrefs preferences. Three parallel arrays are read at the same adapter
 * position, so they must stay equal in length and order, and match the fixed count of 45. A tap
 * saves the code and the isSelected flag, installs a fresh LocaleHelper on the Global application,
 * and opens Home. Pressing back also marks a language as chosen but leaves the stored code as it
 * was.
 */
package com.gardatix.birthdaycakeframes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

public class SelectLanguage extends Activity {

    PreferenceStore preferenceStore;
    RecyclerView langRecycler;

    private LocaleHelper localeHelper;
    private TextView txtTitle;

    @Override
    public void onBackPressed() {
        // Setting isSelected here makes Splash skip this screen on later launches, even if no
        // language was tapped; the stored code then keeps its old value or the "en" default.
        Intent mainIntent = new Intent(getApplicationContext(), Home.class);
        startActivity(mainIntent);
        getSharedPreferences("LangPrefs", MODE_PRIVATE).edit().putBoolean("isSelected", true).commit();
        super.onBackPressed();
    }

    /**
     * Index i in this array, languageShort and languageScript all describe one language; for
     * example index 2 is Arabic with code "ar", and index 11 is Filipino with code "fil".
     */
    String[] language = {"English", "Afrikaans", "Arabic", "Bengali",
            "Bulgarian", "Catalan", "Chinese", "Croatian", "Czech", "Danish",
            "Dutch", "Filipino", "Finnish", "French",
            "German", "Greek", "Gujarati", "Hindi", "Hungarian",
            "Indonesian", "Italian", "Japanese", "Javanese", "Kannada", "Korean",
            "Latin", "Malayalam", "Marathi", "Nepali", "Norwegian", "Persian", "Polish", "Portuguese",
            "Punjabi", "Romanian", "Russian", "Serbian", "Spanish", "Swedish", "Tamil", "Telugu", "Thai",
            "Ukrainian", "Urdu", "Vietnamese"};

    String[] languageShort = {"en", "af", "ar", "bn",
            "bg", "ca", "zh", "hr", "cs", "da",
            "nl", "fil", "fi", "fr",
            "de", "el", "gu", "hi", "hu",
            "id", "it", "ja", "jv", "kn", "ko",
            "la", "ml", "mr", "ne", "no", "fa",
            "pl", "pt", "pa", "ro",
            "ru", "sr", "es", "sv", "ta",
            "te", "th", "uk", "ur", "vi"};

    String[] languageScript = {"English", "Afrikaans", "عربي", "বাংলা", "български", "català", "中國人", "Hrvatski",
            "čeština", "dansk", "Nederlands", "Filipino", "Suomalainen",
            "français", "Deutsch", "Ελληνικά", "ગુજરાતી", "हिंदी", "Magyar", "Indonesian", "Italiana", "日本", "basa jawa",
            "ಕನ್ನಡ", "한국인", "Latinus", "മലയാളം", "मराठी", "नेपाली", "norsk", "فارسی", "Polskie", "português",
            "ਪੰਜਾਬੀ", "Română", "русский", "Српски", "Española", "svenska", "தமிழ்", "తెలుగు",
            "ไทย", "український", "اردو", "Tiếng Việt"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_language);

        preferenceStore = new PreferenceStore(this);

        localeHelper = new LocaleHelper(this);
        langRecycler = findViewById(R.id.langList);
        txtTitle = findViewById(R.id.title);
        // The title is looked up through LocaleHelper, so it appears in the currently saved
        // language before a new one is picked.
        txtTitle.setText(localeHelper.getString2(R.string.select_language));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        // 1 is RecyclerView's vertical orientation value, which with a span count of 1 gives a
        // single vertical column.
        gridLayoutManager.setOrientation(1);
        langRecycler.setLayoutManager(gridLayoutManager);
        langRecycler.setAdapter(new LanguageAdapter());
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        @Override
        public int getItemCount() {
            // This count is fixed to the array length; if the arrays change without it, entries
            // are either hidden or onBindViewHolder throws an index error.
            return 45;
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_item, parent, false);
            LanguageViewHolder languageViewHolder = new LanguageViewHolder(view);
            return languageViewHolder;
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, final int position) {
            holder.language.setText(language[position]);
            holder.langPreview.setText(languageScript[position]);
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            TextView language, langPreview;
            CardView languageView;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                language = itemView.findViewById(R.id.language);
                langPreview = itemView.findViewById(R.id.langPreview);
                languageView = itemView.findViewById(R.id.languageView);
                languageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition maps the tapped card back to its array index. commit
                        // writes synchronously, so the LocaleHelper created next already reads the
                        // new code.
                        getSharedPreferences("LangPrefs", MODE_PRIVATE).edit()
                                .putString("code", languageShort[getAdapterPosition()]).putBoolean("isSelected", true).commit();
                        ((Global) SelectLanguage.this.getApplication()).setStringHelper(new LocaleHelper(getApplicationContext()));
                        // finish removes this screen, so pressing back from Home does not return
                        // to the language list.
                        startActivity(new Intent(getApplicationContext(), Home.class));
                        finish();
                    }
                });
            }
        }
    }
}

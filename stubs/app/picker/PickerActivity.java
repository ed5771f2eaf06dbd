package picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardatix.birthdaycakeframes.R;

import java.util.ArrayList;

/**
 * Stand-in for the file picker library's picking screen: a grid of the images MediaStore holds
 * (newest or oldest first), a tap ticks or unticks one (up to the max count), Done returns
 * RESULT_OK with the ticked content uris as "SELECTED_PHOTOS".
 */
public class PickerActivity extends Activity {

    private final ArrayList<Uri> images = new ArrayList<>();
    private ArrayList<Uri> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent options = getIntent();
        int theme = options.getIntExtra(FilePicker.THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        ((TextView) findViewById(R.id.picker_title)).setText(options.getStringExtra(FilePicker.TITLE));

        selected = options.getParcelableArrayListExtra(FilePicker.SELECTED_ITEMS);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        int maxCount = options.getIntExtra(FilePicker.MAX_COUNT, 1);
        boolean showCheckbox = options.getBooleanExtra(FilePicker.SHOW_CHECKBOX, true);
        if (options.getBooleanExtra(FilePicker.SHOW_IMAGES, true)) {
            String order = MediaStore.Images.Media._ID
                    + (options.getBooleanExtra(FilePicker.SORT_ASCENDING, false) ? " ASC" : " DESC");
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, null, null, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    images.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(cursor.getLong(0))));
                }
                cursor.close();
            }
        }

        GridView grid = findViewById(R.id.picker_grid);
        grid.setNumColumns(options.getIntExtra(FilePicker.SPAN_COUNT + PickerConstants.DETAIL_SPAN, 3));
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(PickerActivity.this).inflate(R.layout.picker_item, parent, false);
                }
                Uri uri = images.get(position);
                Glide.with(PickerActivity.this).load(uri).into((ImageView) view.findViewById(R.id.picker_image));
                CheckBox check = view.findViewById(R.id.picker_check);
                check.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
                check.setChecked(selected.contains(uri));
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Uri uri = images.get(position);
            if (!selected.remove(uri) && selected.size() < maxCount) {
                selected.add(uri);
            }
            adapter.notifyDataSetChanged();
        });

        findViewById(R.id.picker_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FilePicker.SELECTED_PHOTOS, selected));
            finish();
        });
    }
}

package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for the file picker library's entry point (no registry serves the library). The
 * builder carries the options as extras of the intent that starts PickerActivity; start opens it
 * for a result, which returns the chosen content uris as the parcelable ArrayList extra
 * "SELECTED_PHOTOS". PickerActivity honours the theme, title, pre-selected items, max count,
 * DETAIL_SPAN, show-images, sort-ascending and show-checkbox; it has no folder view and lists
 * images only, so the folder, video, audio, selection-mode, min-count and sort-order options are
 * carried without effect.
 */
public class FilePicker {

    static final String SELECTION_MODE = "selection_mode";
    static final String SELECTED_ITEMS = "selected_items";
    static final String THEME = "theme";
    static final String TITLE = "title";
    static final String MAX_COUNT = "max_count";
    static final String MIN_COUNT = "min_count";
    static final String SPAN_COUNT = "span_count_";
    static final String SHOW_FOLDERS = "show_folders";
    static final String SHOW_IMAGES = "show_images";
    static final String SHOW_VIDEOS = "show_videos";
    static final String SHOW_AUDIO = "show_audio";
    static final String SORT_ASCENDING = "sort_ascending";
    static final String SHOW_CHECKBOX = "show_checkbox";
    static final String SORT_ORDER = "sort_order";
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private FilePicker() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final Intent options = new Intent();

        public Builder setSelectionMode(int mode) {
            options.putExtra(SELECTION_MODE, mode);
            return this;
        }

        public Builder setSelectedItems(ArrayList<Uri> items) {
            options.putParcelableArrayListExtra(SELECTED_ITEMS, new ArrayList<>(items));
            return this;
        }

        public Builder setTheme(int theme) {
            options.putExtra(THEME, theme);
            return this;
        }

        public Builder setTitle(String title) {
            options.putExtra(TITLE, title);
            return this;
        }

        public Builder setMaxCount(int count) {
            options.putExtra(MAX_COUNT, count);
            return this;
        }

        public Builder setMinCount(int count) {
            options.putExtra(MIN_COUNT, count);
            return this;
        }

        public Builder setSpanCount(int which, int count) {
            options.putExtra(SPAN_COUNT + which, count);
            return this;
        }

        public Builder setShowFolders(boolean show) {
            options.putExtra(SHOW_FOLDERS, show);
            return this;
        }

        public Builder setShowImages(boolean show) {
            options.putExtra(SHOW_IMAGES, show);
            return this;
        }

        public Builder setShowVideos(boolean show) {
            options.putExtra(SHOW_VIDEOS, show);
            return this;
        }

        public Builder setShowAudio(boolean show) {
            options.putExtra(SHOW_AUDIO, show);
            return this;
        }

        public Builder setSortAscending(boolean ascending) {
            options.putExtra(SORT_ASCENDING, ascending);
            return this;
        }

        public Builder setShowCheckbox(boolean show) {
            options.putExtra(SHOW_CHECKBOX, show);
            return this;
        }

        public Builder setSortOrder(int order) {
            options.putExtra(SORT_ORDER, order);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(options).setClass(activity, PickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

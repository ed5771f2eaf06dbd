/*
 * Shows the files found in a Portrait Frame folder under Pictures as a grid of thumbnails, and
 * opens a full-screen view of one when it is tapped. Each new adapter rescans the folder and
 * replaces the static imagePaths list, which getCount, getView and the click handler then read by
 * position. The adapter is rebuilt in onCreateView and again in every onResume, so newly saved
 * files appear on return. The adapter constructor shows or hides the localized empty message, so
 * emptyText must be bound before any adapter is created.
 */
package com.gardatix.birthdaycakeframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class PortraitFilesFragment extends Fragment {

    /**
     * This list is static and is replaced rather than cleared each time an adapter is built, so
     * every reader sees whichever list the newest adapter filled.
     */
    public static ArrayList<String> imagePaths;
    TextView emptyText;
    GridView gridView;
    PortraitFileAdapter adapter;
    LocaleHelper localeHelper;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the adapter rescans the folder; onResume runs after onCreateView, so gridView
        // and emptyText are already bound here.
        adapter = new PortraitFileAdapter();
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localeHelper = new LocaleHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_files_portrait, container, false);

        gridView = v.findViewById(R.id.grid);
        // This must come before the adapter below is created, because the adapter constructor sets
        // this view's text and visibility.
        emptyText = v.findViewById((R.id.text_empty));
        adapter = new PortraitFileAdapter();
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);

        if (imagePaths.size() == 0) {
            emptyText.setText(localeHelper.getString2(R.string.no_saved_files));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        return v;
    }

    class PortraitFileAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        PortraitFileAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PortraitFilesFragment.imagePaths = new ArrayList<>();
            File imagesFolder = new File(
                    Environment.getExternalStorageDirectory()
                            + File.separator
                            + Environment.DIRECTORY_PICTURES
                            + File.separator
                            + "Birthday Cake Portrait Frame"
            );
            if (imagesFolder.isDirectory()) {
                // listFiles returns null on an I/O error, and every entry is added without a
                // filter, subfolders included.
                File[] allFiles = imagesFolder.listFiles();
                if (allFiles != null) {
                    for (File file : allFiles) {
                        String filePath = file.getAbsolutePath();
                        PortraitFilesFragment.imagePaths.add(filePath);
                    }
                }
            }
            if (PortraitFilesFragment.imagePaths.size() == 0) {
                emptyText.setText(localeHelper.getString2(R.string.no_saved_files));
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PortraitViewHolder holder = new PortraitViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item, null);
                holder.thumbnail = convertView.findViewById(R.id.thumbImage);
                convertView.setTag(holder);
            } else {
                holder = (PortraitViewHolder) convertView.getTag();
            }
            Glide.with(getActivity()).load(new File(imagePaths.get(position))).into(holder.thumbnail);
            // The listener is replaced on every bind, so a recycled view opens the image at its
            // current position and not an old one.
            convertView.setOnClickListener(view -> openFullScreen(position, view));
            return convertView;
        }

        private void openFullScreen(int position, View view) {
            // Sends the absolute path under "image" and the string "0" under "key" to
            // FullScreenActivity.
            startActivity(new Intent(getActivity(), FullScreenActivity.class)
                    .putExtra("image", imagePaths.get(position))
                    .putExtra("key", "0"));
        }

        class PortraitViewHolder {
            /**
             * Because this field is a RoundedImageView, the thumbImage view in R.layout.item must
             * be one too, or the assignment in getView fails with a ClassCastException.
             */
            RoundedImageView thumbnail;
        }
    }
}

/*
 * Runs a portrait-frame photo editor: the user picks a photo, chooses a frame from a list fetched
 * over HTTP with Volley, adds stickers, text and filters, and saves the composed framePhotoGallery
 * layout as an image. onCreate wires every bottom button and starts the frame, sticker-category
 * and interstitial loads. Frames after the sixth are gated by two preference flags,
 * "phappy_lock_<id>" (set once an unlock ad is dismissed) and "phappy_<id>" (set from the download
 * dialog), which FrameAdapter reads on each bind. Filters go through the ImageProcessor singleton,
 * and onResume turns bytes held by Global into a sticker after TextActivity.
 */
package com.gardatix.birthdaycakeframes.frames.portrait;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.birthdaycakeframes.BitmapSaver;
import com.gardatix.birthdaycakeframes.FullScreenActivity;
import com.gardatix.birthdaycakeframes.Global;
import com.gardatix.birthdaycakeframes.LocaleHelper;
import com.gardatix.birthdaycakeframes.R;
import com.gardatix.birthdaycakeframes.frames.FramesTypeList;
import com.xiaopo.flying.sticker.StickerView;

import app.image.filter.ImageFilter;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.PreferenceStore;

import gallery.FilterGalleryAdapter;

import com.bumptech.glide.request.RequestListener;

import imagefilter.FilterCatalog;
import imagefilter.ImageProcessor;
import imagefilter.ImageProcessorListener;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import app.frames.FrameItem;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import stickermodel.StickerCategory;
import stickermodel.StickerItem;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.bumptech.glide.load.DataSource;

import picker.FilePicker;
import picker.PickerConstants;

import com.bumptech.glide.load.engine.GlideException;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SinglePortraitEditActivity extends AppCompatActivity implements ImageProcessorListener, View.OnTouchListener {
    /**
     * Set by loadImageFromUri to the most recently decoded photo. Because it is public and static,
     * other classes can reach it and it outlives this activity instance.
     */
    public static Bitmap sourceBitmap;
    Context context;
    private ProgressBar stickerProgress;
    Gallery filterGallery;
    ImageView imageView;
    ImageView frameImage;
    FrameLayout framePhotoGallery;
    private ImageProcessor imageProcessor;
    ImageView pictureButton;
    ImageView effectButton;
    ImageView textButton;
    ImageView saveButton;
    /**
     * Holds the last sticker bitmap that Glide delivered in loadStickerImage.
     */
    Bitmap resultBitmap;
    /**
     * False from onCreate and onResume until the next onPause, onStop or onDestroy.
     */
    boolean isPaused;
    private int currentFilter;
    private ImageView frameThumb;
    private RelativeLayout optionsFrame;
    private LinearLayout frameLayout;
    private LinearLayout stickerLayout;
    private LinearLayout textLayout;
    private LinearLayout effectLayout;
    private LinearLayout saveLayout;
    private LinearLayout addImageLayout;
    private LinearLayout addLayout;
    ImageView mirrorButton;
    /**
     * Stores the per-frame flags "phappy_lock_<id>" (unlocked) and "phappy_<id>" (downloaded). A
     * stored "1" means the flag is set, and any other value means it is not.
     */
    PreferenceStore preferenceStore;
    SharedPreferences prefs;
    private TextView photoLabel, effectLabel, stickerLabel, textLabel, saveLabel, framesLabel, addPhotoLabel;
    /**
     * The save task's background thread writes this and onPostExecute reads it. A null value there
     * means the save failed.
     */
    String savedImagePath;
    private StickerView stickerView;
    private Dialog stickerDialog;
    private RecyclerView categoriesRecycler, stickersRecycler;
    private ProgressBar progressCircular;
    private LocaleHelper stringResolver;
    /**
     * The adapters hold these lists by reference, so the loaders clear and refill them in place
     * instead of replacing them.
     */
    private ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
    private ArrayList<StickerItem> stickerItems = new ArrayList<>();
    int startPosition;
    ImageView previewImage;
    AppCompatActivity hostActivity;
    /**
     * finishIfSaved closes the activity only when this is 2, and every path that sets it sets 2.
     */
    int exitAction;
    /**
     * showLoadingAd creates this overlay, and dismissLoadingDialog cancels it from the
     * interstitial callbacks.
     */
    AlertDialog loadingDialog;
    String appName;
    /**
     * Shared by loadInterstitialAd, showInterstitialAd and the unlock callbacks; null means no ad
     * is held. The unlock flow overwrites it with its own ad.
     */
    InterstitialAd interstitialAd;
    File picturesDir;
    /**
     * Kept across recreation by onSaveInstanceState and onRestoreInstanceState; a result with
     * request code 1 reloads the photo from it.
     */
    Uri cameraImageUri;
    /**
     * Non-null once a photo is picked; the Save button refuses to save until then.
     */
    private Uri selectedImageUri;
    RecyclerView recyclerView;
    FrameAdapter frameAdapter;
    /**
     * Server frames in list order. The dialogs and ad callbacks look up a frame's id, image and
     * thumbnail by adapter position in this list.
     */
    ArrayList<FrameItem> portraitFrames = new ArrayList<>();
    Bitmap decodedBitmap;
    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult ignores results
     * with any other code.
     */
    int storageRequestCode = 101;
    String[] permissionsRequiredLessThan33 = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Set used from API 33 onward, where READ_MEDIA_IMAGES takes the place of the external-storage
     * pair.
     */
    String[] permissionsRequiredMoreThan32 = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };
    /**
     * URIs returned by the picker for request 532. The same list goes back to the picker as its
     * preselected items on the next open.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();
    private ArrayList<Integer> pickedIds = new ArrayList<>();
    private int screenWidth;
    Global global;

    /**
     * Encoded image bytes last taken from Global in onResume.
     */
    byte[] sourceBytes;
    private int screenHeight;
    /**
     * onActivityResult treats a result with this code as carrying an "image" int that becomes
     * FramesTypeList.selectedPosition.
     */
    private int permissionRequestCode = 111;

    /**
     * Returns false at the first permission whose check is not 0 (PERMISSION_GRANTED). An empty
     * array, a null array or a null context all skip the loop and yield true.
     */
    public static boolean hasPermissions(Context context, String... strArr) {
        if (context != null && strArr != null) {
            for (String permission : strArr) {
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * onCreate later binds imageView to the same R.id.image, so both fields refer to one view.
     */
    private void initImageView() {
        this.previewImage = findViewById(R.id.image);
    }

    /**
     * With no retained configuration object it shows the processor's original bitmap; otherwise
     * restoreState treats that object as a Bundle. Its only caller, loadImageFromUri, then sets
     * the decoded bitmap directly, and that is what ends up shown.
     */
    private void restoreOrLoadImage() {
        Object lastCustomNonConfigurationInstance = getLastNonConfigurationInstance();
        if (lastCustomNonConfigurationInstance == null) {
            this.imageView.setImageBitmap(this.imageProcessor.getOriginalBitmap());
        } else {
            restoreState(lastCustomNonConfigurationInstance);
        }
    }

    /**
     * Copies the view's drawing cache, which onCreate enables and builds for framePhotoGallery,
     * and then draws the view again onto the copy. It must run on the UI thread.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Gesture state for onTouch. matrix is applied to the photo, savedMatrix holds the matrix at
     * gesture start, start is the first finger's down point and mid is the two-finger midpoint.
     */
    PointF mid = new PointF();
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();
    boolean textMode = false;
    int maxAlpha = 255;
    /**
     * Values are 0 for idle, 1 for drag and 2 for pinch, matching DRAG and PINCH; onTouch writes
     * the literal numbers.
     */
    int mode = 0;
    final int DRAG = 1;
    final int PINCH = 2;
    final int ROTATE = 3;

    /**
     * Euclidean distance between pointers 0 and 1, so the event needs two pointers; for example,
     * points (0,0) and (30,40) give 50.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    /**
     * Writes into the given point instead of allocating one; for example, (0,0) and (30,40) give
     * (15,20).
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    private void finishIfSaved() {
        if (this.exitAction == 2) {
            finish();
        }
    }

    /**
     * Expects a Bundle with the keys "BITMAP" (1 shows the filtered bitmap, any other value the
     * original), "IS_RUNNING" and "SELECTED_FILTER_POSITION". Any other retained object makes the
     * cast throw ClassCastException. When IS_RUNNING is true, the listener is attached again so
     * later processor results reach this instance.
     */
    private void restoreState(Object obj) {
        Bundle bundle = (Bundle) obj;
        int displayedImage = bundle.getInt("BITMAP");
        boolean loadingVisible = bundle.getBoolean("IS_RUNNING");
        int lastSelectedFilter = bundle.getInt("SELECTED_FILTER_POSITION");
        if (displayedImage == 1) {
            this.imageView.setImageBitmap(this.imageProcessor.getFilteredBitmap());
        } else {
            this.imageView.setImageBitmap(this.imageProcessor.getOriginalBitmap());
        }
        this.filterGallery.setSelection(lastSelectedFilter);
        if (loadingVisible) {
            onFilterReset();
            this.imageProcessor.setListener(this);
        }
    }

    /**
     * Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0; a
     * difference of (10,10) gives 45. onTouch rotates by the change from startAngle.
     */
    private float computeRotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
    }

    float startAngle = 0.0f;
    float currentAngle = 0.0f;

    /**
     * Registers this activity as the singleton's listener before starting the filter, so the
     * processor's callbacks, such as onBitmapChanged, reach this screen.
     */
    private void applyFilter(int filterIndex) {


        ImageFilter imageFilter = getFilterItem(filterIndex);
        ImageProcessor.getInstance().setListener(this);
        ImageProcessor.getInstance().applyFilter(imageFilter);

    }

    /**
     * Clears the sticker selection before onPreExecute takes the snapshot, so the capture reflects
     * the view with nothing selected.
     */
    private void saveImage() {
        this.stickerView.clearSelection();
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog = null;
            Bitmap capture;

            @SuppressLint("StaticFieldLeak")
            public Void doInBackground(Void... voidArr) {
                // Reset first, so any failure below leaves it null, which onPostExecute reports as
                // an error.
                savedImagePath = null;
                try {
                    appName = getString(R.string.app_name);
                    // The timestamp pattern reaches down to the second, so file names differ
                    // unless two saves fall within the same second.
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    savedImagePath = appName != null && appName.isEmpty() ? BitmapSaver.saveBitmap(SinglePortraitEditActivity.this, capture, "camerafile" + format, "Birthday Cake Portrait Frame") : BitmapSaver.saveBitmap(SinglePortraitEditActivity.this, capture, "camerafile" + format, "Birthday Cake Portrait Frame");
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                return null;
            }

            @Override // android.os.AsyncTask
            public void onPreExecute() {
                this.progressDialog = ProgressDialog.show(SinglePortraitEditActivity.this, new LocaleHelper(getApplicationContext()).getString2(R.string.loading), new LocaleHelper(getApplicationContext()).getString2(R.string.saving_image));
                // Views are drawn on the UI thread only; the background thread just writes the PNG.
                this.capture = captureView(framePhotoGallery);
            }

            public void onPostExecute(Void result) {
                if (SinglePortraitEditActivity.this.savedImagePath == null) {
                    this.progressDialog.dismiss();
                    Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                    return;
                }
                // Once this is set, the back button and toolbar navigation finish the activity
                // without showing the confirm dialog.
                SinglePortraitEditActivity.this.saved = Boolean.TRUE;
                this.progressDialog.dismiss();
                Toast.makeText(SinglePortraitEditActivity.this, stringResolver.getString2(R.string.image_saved), 0).show();
                Intent intent = new Intent(SinglePortraitEditActivity.this, FullScreenActivity.class);
                intent.putExtra("image", SinglePortraitEditActivity.this.savedImagePath);
                intent.putExtra("key", "1");
                startActivity(intent);

                // The overlay stays until dismissLoadingDialog runs, which loadInterstitialAd's
                // callbacks do when an ad loads, fails to load, shows, or fails to show.
                // showInterstitialAd either shows the held ad or starts such a load.
                showLoadingAd(SinglePortraitEditActivity.this);
                showInterstitialAd(SinglePortraitEditActivity.this);

            }
        }.execute();
    }

    /**
     * Glide loads the URL as a Bitmap and delivers it to onResourceReady. Each delivery adds a new
     * sticker and calls setLooked(false).
     */
    private void loadStickerImage(String url) {
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            public void onLoadCleared(Drawable placeholder) {
            }

            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                SinglePortraitEditActivity.this.resultBitmap = bitmap;
                SinglePortraitEditActivity.this.stickerView.addSticker(SinglePortraitEditActivity.this.resultBitmap);
                SinglePortraitEditActivity.this.stickerView.setLooked(false);
            }
        });
    }

    /**
     * The gallery position indexes FilterCatalog.filters directly; a position outside the list
     * makes get throw.
     */
    private ImageFilter getFilterItem(int position) {
        return FilterCatalog.filters.get(position);

    }

    /**
     * Set only after a successful save.
     */
    Boolean saved = Boolean.FALSE;

    /**
     * Fetches one category's stickers by id, showing stickerProgress while it loads, and on status
     * 1 builds a fresh three-column grid adapter over the refilled stickerItems. stickerProgress
     * and stickersRecycler come from the sticker dialog, so showStickerDialog must have run first.
     */
    private void loadStickers(int i) {
        this.stickerProgress.setVisibility(0);
        RequestQueue newRequestQueue = Volley.newRequestQueue(this);
        // Stopped once its request is done, so each load's queue threads end.
        newRequestQueue.addRequestFinishedListener(finished -> newRequestQueue.stop());
        // The category id is appended as the stickers_cat_id query value; for example, id 4 makes
        // the URL end in "=4".
        String str = "http://frames.example/public/api/app_sticker_add?stickers_cat_id=" + i;
        this.stickerItems.clear();
        // The grid's adapter shares this list, so it is told of the clearing.
        if (this.stickersRecycler.getAdapter() != null) {
            this.stickersRecycler.getAdapter().notifyDataSetChanged();
        }
        // Method 0 is GET in Volley's Request.Method.
        StringRequest stringRequest = new StringRequest(0, str, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    try {
                        // Any status other than 1 only hides the spinner and leaves the grid
                        // empty.
                        if (jSONObject.getInt("status") == 1) {
                            SinglePortraitEditActivity.this.stickerProgress.setVisibility(8);
                            JSONArray jSONArray = jSONObject.getJSONArray("result");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject itemObject = jSONArray.getJSONObject(i);
                                StickerItem stickerItem = new StickerItem();
                                stickerItem.id = itemObject.getInt("id");
                                stickerItem.image = itemObject.getString("image");
                                stickerItem.title = itemObject.getString("title");
                                SinglePortraitEditActivity.this.stickerItems.add(stickerItem);
                            }
                            SinglePortraitEditActivity.this.stickersRecycler.setHasFixedSize(true);
                            SinglePortraitEditActivity.this.stickersRecycler.setLayoutManager(new GridLayoutManager(SinglePortraitEditActivity.this, 3));
                            StickerAdapter stickersAdapter = new StickerAdapter(SinglePortraitEditActivity.this, SinglePortraitEditActivity.this.stickerItems);
                            SinglePortraitEditActivity.this.stickersRecycler.setAdapter(stickersAdapter);
                        } else {
                            SinglePortraitEditActivity.this.stickerProgress.setVisibility(8);
                        }
                    } catch (Exception e) {
                        SinglePortraitEditActivity.this.stickerProgress.setVisibility(8);
                        Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    SinglePortraitEditActivity.this.stickerProgress.setVisibility(8);
                    Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                    e2.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                SinglePortraitEditActivity.this.stickerProgress.setVisibility(8);
            }
        });
        // Every attempt gets a 50000 ms timeout, and the counter allows 10 retries after the first
        // try. For errors that Volley retries, that means up to 11 attempts, about 9 minutes in
        // the worst case.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            private int retries;

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 10;
            }

            public void retry(VolleyError volleyError) throws VolleyError {
                // After 10 retries the error is thrown, so the error listener runs.
                if (++retries > getCurrentRetryCount()) {
                    throw volleyError;
                }
            }
        });
        newRequestQueue.add(stringRequest);
        newRequestQueue.getCache().clear();
    }

    /**
     * Refills stickerCategories in place without notifying any adapter. The category strip
     * therefore shows whatever the list holds when showStickerDialog builds its adapter. A status
     * other than 1 leaves the list empty.
     */
    private void loadStickerCategories() {
        RequestQueue newRequestQueue = Volley.newRequestQueue(this);
        // Stopped once its request is done, so each load's queue threads end.
        newRequestQueue.addRequestFinishedListener(finished -> newRequestQueue.stop());
        String str = "http://frames.example/public/api/app_stickers_categories";
        this.stickerCategories.clear();
        StringRequest stringRequest = new StringRequest(0, str, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    try {
                        if (jSONObject.getInt("status") == 1) {
                            JSONArray jSONArray = jSONObject.getJSONArray("result");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject itemObject = jSONArray.getJSONObject(i);
                                StickerCategory category = new StickerCategory();
                                category.id = itemObject.getInt("id");
                                category.title = itemObject.getString("title");
                                category.image = itemObject.getString("image");
                                SinglePortraitEditActivity.this.stickerCategories.add(category);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                    e2.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("Content-Type", "application/x-www-form-urlencoded");
                return hashMap;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            private int retries;

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 10;
            }

            public void retry(VolleyError volleyError) throws VolleyError {
                // After 10 retries the error is thrown, so the error listener runs.
                if (++retries > getCurrentRetryCount()) {
                    throw volleyError;
                }
            }
        });
        newRequestQueue.add(stringRequest);
        newRequestQueue.getCache().clear();
    }

    /**
     * Loads frameUrl into frameThumb with the spinner shown. Both listener methods only hide the
     * spinner and return false, so Glide still sets the image, or its failure drawable, itself.
     */
    private void loadFrameImage() {
        this.progressCircular.setVisibility(0);
        Glide.with(this).load(this.frameUrl).listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                SinglePortraitEditActivity.this.progressCircular.setVisibility(8);
                return false;
            }

            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                SinglePortraitEditActivity.this.progressCircular.setVisibility(8);
                return false;
            }
        }).into(this.frameThumb);
    }

    /**
     * Confirm-exit dialog. Yes finishes without saving and No only closes the dialog. It cannot be
     * cancelled, so the user must choose, and Global fills its native ad slot.
     */
    private void showSaveDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog create = builder.create();
        create.setView(inflate);
        create.setCancelable(false);
        create.setCanceledOnTouchOutside(false);
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        FrameLayout frameLayout = inflate.findViewById(R.id.native_ad_view);
        ((Global) getApplication()).loadNativeAd(this, frameLayout);
        TextView textView = inflate.findViewById(R.id.tvTitle);
        TextView textView2 = inflate.findViewById(R.id.tvDesc);
        TextView textView3 = inflate.findViewById(R.id.tvNo);
        TextView textView4 = inflate.findViewById(R.id.tvYes);
        textView.setText(this.stringResolver.getString2(R.string.message));
        textView2.setText(this.stringResolver.getString2(R.string.cancel_message));
        textView3.setText(this.stringResolver.getString2(R.string.no));
        textView4.setText(this.stringResolver.getString2(R.string.yes));
        textView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
                finish();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
            }
        });

        create.show();
    }

    /**
     * Two-step dialog for the frame at position, shown from the frame list and the ad callbacks.
     * The first tap on tvDownload loads the full image, stores "phappy_<id>" as "1" and relabels
     * the button. A tap while the button reads start_editing applies the frame. The step is
     * tracked only by the button's text, compared with the localized string.
     */
    final void showDownloadDialog(final int position) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_download_frame, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog create = builder.create();
        create.setView(inflate);
        create.setCancelable(true);
        create.setCanceledOnTouchOutside(true);
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView textView = inflate.findViewById(R.id.tvTitle);
        final TextView textView2 = inflate.findViewById(R.id.tvDownload);
        final ImageView ivMainImage = inflate.findViewById(R.id.ivMainImage);
        ImageView imageView = inflate.findViewById(R.id.ivCancel);
        textView.setText(this.stringResolver.getString2(R.string.download_frame));
        textView2.setText(this.stringResolver.getString2(R.string.download));
        Glide.with(this).load(this.portraitFrames.get(position).thumbnail).into(ivMainImage);
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (textView2.getText().toString().equals(stringResolver.getString2(R.string.start_editing))) {
                    create.dismiss();
                    // Same steps as tapping an unlocked, downloaded frame in the list: record the
                    // frame, hide the list and load the frame image.
                    SinglePortraitEditActivity.this.frameUrl = SinglePortraitEditActivity.this.portraitFrames.get(position).image;
                    FramesTypeList.selectedPosition = position;
                    SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                    SinglePortraitEditActivity.this.loadFrameImage();
                } else {
                    Glide.with(SinglePortraitEditActivity.this).load(SinglePortraitEditActivity.this.portraitFrames.get(position).image).into(ivMainImage);
                    SinglePortraitEditActivity.this.preferenceStore.putString("phappy_" + SinglePortraitEditActivity.this.portraitFrames.get(position).id, "1");
                    textView2.setText(stringResolver.getString2(R.string.start_editing));
                    // Rebinding lets FrameAdapter hide this frame's download icon now that its
                    // flag is stored.
                    SinglePortraitEditActivity.this.frameAdapter.notifyDataSetChanged();
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
            }
        });

        create.show();
    }

    /**
     * Builds a new full-screen dialog on every open and rebinds categoriesRecycler,
     * stickersRecycler and stickerProgress to its views. Binding the category adapter's selected
     * row then calls loadStickers for that category.
     */
    private void showStickerDialog() {
        this.stickerDialog = new Dialog(this, R.style.FullScreenDialog);
        this.stickerDialog.setContentView(R.layout.dialog_sticker);
        WindowManager.LayoutParams layoutParams = this.stickerDialog.getWindow().getAttributes();
        // -1 is MATCH_PARENT for both width and height.
        this.stickerDialog.getWindow().setLayout(-1, -1);
        this.stickerDialog.getWindow().setAttributes(layoutParams);
        ImageView imageView = this.stickerDialog.findViewById(R.id.ivBack);
        this.categoriesRecycler = this.stickerDialog.findViewById(R.id.rvStickerCategories);
        this.categoriesRecycler.setHasFixedSize(true);
        this.categoriesRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        StickerCategoryAdapter stickerCategoryAdapter = new StickerCategoryAdapter(this, this.stickerCategories);
        this.categoriesRecycler.setAdapter(stickerCategoryAdapter);
        this.stickersRecycler = this.stickerDialog.findViewById(R.id.rvSticker);
        this.stickerProgress = this.stickerDialog.findViewById(R.id.dialog_progress_circular);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.stickerDialog.dismiss();
            }
        });
        this.stickerDialog.show();
    }

    /**
     * Decodes encoded image bytes and adds the result as a sticker. decodeByteArray returns null
     * when it cannot decode the bytes.
     */
    private void decodeSourceBitmap(byte[] bArr) {
        System.gc();
        this.decodedBitmap = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
        this.stickerView.addSticker(this.decodedBitmap);
    }

    /**
     * The watch-ad button loads a new interstitial through FrameAdLoadCallback for this position.
     * The frame unlocks only when that ad is dismissed; if the load fails, the download dialog
     * opens without storing the unlock flag.
     */
    private void showUnlockDialog(final int position) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_unlock_frame, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog create = builder.create();
        create.setView(inflate);
        create.setCancelable(true);
        create.setCanceledOnTouchOutside(true);
        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView textView = inflate.findViewById(R.id.tvTitle);
        TextView textView2 = inflate.findViewById(R.id.tvDes);
        TextView textView3 = inflate.findViewById(R.id.tvWatch);
        ImageView imageView = inflate.findViewById(R.id.ivBox);
        ImageView imageView2 = inflate.findViewById(R.id.ivCancel);
        textView.setText(this.stringResolver.getString2(R.string.unlock));
        textView2.setText(this.stringResolver.getString2(R.string.unlock_msg));
        textView3.setText(this.stringResolver.getString2(R.string.watch_ad));
        Glide.with(this).load(Integer.valueOf(R.drawable.gift)).into(imageView);
        textView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.showInterstitialThenUnlock(position);
                create.dismiss();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                create.dismiss();
            }
        });
        create.show();
    }

    /**
     * Frame shown in frameThumb. It comes first from the launching intent's "image" extra and then
     * from frame taps.
     */
    private String frameUrl;

    /**
     * Binds each frame's thumbnail and sets its lock and download icons from the two preference
     * flags. A tap goes to the unlock dialog, the download dialog or applying the frame, in that
     * order of precedence.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private String key;
        private ArrayList<FrameItem> frames;
        Activity mContext;

        public FrameAdapter(Activity context, ArrayList<FrameItem> list, String str) {
            this.frames = list;
            this.mContext = context;
            this.key = str;
        }

        public int getItemCount() {
            return this.frames.size();
        }

        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            final FrameItem portraitFrame = this.frames.get(position);
            Glide.with(this.mContext).load(portraitFrame.thumbnail).into(holder.image);
            // The first six frames are always unlocked and downloaded
            if (position > 5) {
                // Any stored value other than "1" counts as not downloaded, and likewise below for
                // not unlocked.
                if (!SinglePortraitEditActivity.this.preferenceStore.getString("phappy_" + portraitFrame.id).equals("1")) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                if (!SinglePortraitEditActivity.this.preferenceStore.getString("phappy_lock_" + portraitFrame.id).equals("1")) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Routing reads the icon visibility set at bind time, so a frame that is both
                    // locked and not downloaded goes to the unlock dialog first.
                    if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                        // getAdapterPosition gives the row's index at click time, while the last
                        // branch uses the position captured at bind.
                        SinglePortraitEditActivity.this.showUnlockDialog(holder.getAdapterPosition());
                    } else if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                        SinglePortraitEditActivity.this.showDownloadDialog(holder.getAdapterPosition());
                    } else {
                        SinglePortraitEditActivity.this.frameUrl = portraitFrame.image;
                        FramesTypeList.selectedPosition = position;
                        SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                        SinglePortraitEditActivity.this.loadFrameImage();
                    }
                }
            });
        }

        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_small_frame_item, parent, false));
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private RelativeLayout mainLayout;
            private ImageView lockIcon;
            private ImageView downloadIcon;

            public FrameViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.ivImage);
                this.mainLayout = view.findViewById(R.id.rlMain);
                this.lockIcon = view.findViewById(R.id.ivIcon);
                this.downloadIcon = view.findViewById(R.id.ivDownload);
            }
        }
    }

    /**
     * Tapping a sticker starts its asynchronous load through loadStickerImage and closes the
     * dialog at once. The sticker appears on the photo when Glide delivers the bitmap.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        private ArrayList<StickerItem> images;
        Context mContext;

        public StickerAdapter(Context context, ArrayList<StickerItem> arrayList) {
            this.images = arrayList;
            this.mContext = context;
        }

        public int getItemCount() {
            return this.images.size();
        }

        public void onBindViewHolder(StickerViewHolder holder, int position) {
            final StickerItem stickerItem = this.images.get(position);
            Glide.with(this.mContext).load(stickerItem.image).into(holder.icon);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SinglePortraitEditActivity.this.loadStickerImage(stickerItem.image);
                    SinglePortraitEditActivity.this.stickerDialog.dismiss();
                }
            });
        }

        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;

            public StickerViewHolder(View view) {
                super(view);
                this.icon = view.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * selectedIndex starts at 0, so the first bind of row 0 loads that category's stickers. A tap
     * sets selectedIndex and rebinds every row, and the selected row's bind calls loadStickers.
     * Each bind of that row issues a new request, including a bind caused by scrolling.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryViewHolder> {
        Context mContext;
        private ArrayList<StickerCategory> images;
        int selectedIndex = 0;

        public StickerCategoryAdapter(Context context, ArrayList<StickerCategory> arrayList) {
            this.images = arrayList;
            this.mContext = context;
        }

        public int getItemCount() {
            return this.images.size();
        }

        public void onBindViewHolder(StickerCategoryViewHolder holder, final int position) {
            StickerCategory stickerCategory = this.images.get(position);
            Glide.with(this.mContext).load(stickerCategory.image).into(holder.icon);
            holder.title.setText(stickerCategory.title);
            if (this.selectedIndex == position) {
                SinglePortraitEditActivity.this.loadStickers(stickerCategory.id);
                holder.selectionView.setVisibility(View.VISIBLE);
            } else {
                holder.selectionView.setVisibility(View.GONE);
            }
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        public StickerCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_cat, parent, false));
        }

        public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private View selectionView;
            private LinearLayout mainLayout;
            private TextView title;

            public StickerCategoryViewHolder(View view) {
                super(view);
                this.icon = view.findViewById(R.id.ivIcon);
                this.title = view.findViewById(R.id.tvTitle);
                this.mainLayout = view.findViewById(R.id.llMain);
                this.selectionView = view.findViewById(R.id.view);
            }
        }
    }

    /**
     * Clears portraitFrames, fetches every portrait frame, and on status 1 creates a fresh
     * FrameAdapter over that list in a horizontal RecyclerView. This is the only place
     * frameAdapter is assigned, and the download dialog and the unlock ad callback call
     * notifyDataSetChanged on it.
     */
    public void loadPortraitFrames() {
        this.portraitFrames.clear();
        RequestQueue queue = Volley.newRequestQueue(this);
        // Stopped once its request is done, so each load's queue threads end.
        queue.addRequestFinishedListener(finished -> queue.stop());
        String url = "http://frames.example/public/api/app_portrait_frame";
        StringRequest stringRequest = new StringRequest(0, url, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    try {
                        if (jSONObject.getInt("status") == 1) {
                            JSONArray jSONArray = jSONObject.getJSONArray("result");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject itemObject = jSONArray.getJSONObject(i);
                                FrameItem portraitFrame = new FrameItem();
                                portraitFrame.id = itemObject.getInt("id");
                                portraitFrame.image = itemObject.getString("image");
                                // The thumbnail feeds the list and the download preview; image is
                                // the full frame that frameThumb loads.
                                portraitFrame.thumbnail = itemObject.getString("thumbnail_image");
                                SinglePortraitEditActivity.this.portraitFrames.add(portraitFrame);
                            }
                            SinglePortraitEditActivity.this.recyclerView.setHasFixedSize(true);
                            SinglePortraitEditActivity.this.recyclerView.setLayoutManager(new LinearLayoutManager(SinglePortraitEditActivity.this, 0, false));
                            SinglePortraitEditActivity.this.frameAdapter = new FrameAdapter(SinglePortraitEditActivity.this, SinglePortraitEditActivity.this.portraitFrames, "0");
                            SinglePortraitEditActivity.this.recyclerView.setAdapter(SinglePortraitEditActivity.this.frameAdapter);
                            SinglePortraitEditActivity.this.frameAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    Toast.makeText(SinglePortraitEditActivity.this, "There is something wrong , try again later", 0).show();
                    e2.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy() {
            private int retries;

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 10;
            }

            public void retry(VolleyError volleyError) throws VolleyError {
                // After 10 retries the error is thrown, so the error listener runs.
                if (++retries > getCurrentRetryCount()) {
                    throw volleyError;
                }
            }
        });
        queue.add(stringRequest);
        queue.getCache().clear();
    }

    /**
     * Loads an ad into interstitialAd and attaches a callback. Once the ad shows, is dismissed or
     * fails to show, the callback clears the field and starts another load, so one ad is kept
     * pending. A failed load calls this method again immediately. Every outcome also cancels the
     * loading overlay.
     */
    public void loadInterstitialAd() {
        InterstitialAd.load(this, getResources().getString(R.string.inter_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError adError) {
                dismissLoadingDialog();
                interstitialAd = null;
                loadInterstitialAd();
            }

            public void onAdLoaded(InterstitialAd loadedAd) {
                dismissLoadingDialog();
                SinglePortraitEditActivity.this.interstitialAd = loadedAd;
                SinglePortraitEditActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        loadInterstitialAd();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        dismissLoadingDialog();
                        interstitialAd = null;
                        loadInterstitialAd();
                    }

                    public void onAdShowedFullScreenContent() {
                        dismissLoadingDialog();
                        interstitialAd = null;
                        loadInterstitialAd();
                    }
                });
            }
        });
    }

    /**
     * Loads a separate ad instead of showing the preloaded interstitialAd. FrameAdLoadCallback
     * shows it on load, and FrameAdCloseCallback unlocks the frame when it is dismissed.
     */
    public void showInterstitialThenUnlock(int position) {
        InterstitialAd.load(this, getString(R.string.inter_id), new AdRequest.Builder().build(), new FrameAdLoadCallback(this, position));
    }

    /**
     * Builds a subfolder of the public Pictures directory; mkdirs also creates missing parents and
     * does nothing if the folder exists.
     */
    public void createPicturesDir() {
        this.picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Birthday Cake Portrait Frame");
        this.picturesDir.mkdirs();
    }

    /**
     * Decodes the photo in two passes: the first reads only the bounds, the second decodes with a
     * sample size so the bitmap roughly fits the screen. The result becomes the static
     * sourceBitmap and the ImageProcessor singleton's source, and it is shown in imageView. Any
     * failure shows a toast, and the descriptor is closed in finally.
     */
    public void loadImageFromUri(Uri uri) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int targetW = displaymetrics.widthPixels;
        int targetH = displaymetrics.heightPixels;
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
            int sampleSize = 1;
            int photoW = options.outWidth;
            int photoH = options.outHeight;
            // Downsample images that are larger than the screen
            if ((photoW * photoH) > targetW * targetH) {
                if (photoW > photoH) {
                    sampleSize = Math.round(((float) photoW) / targetW);
                } else {
                    sampleSize = Math.round(((float) photoH) / targetH);
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
            sourceBitmap = bitmap;
            // The processor is a singleton, so filters applied afterwards work on this freshly
            // decoded bitmap.
            ImageProcessor.getInstance().setBitmap(bitmap);
            this.imageProcessor = ImageProcessor.getInstance();
            restoreOrLoadImage();
            this.imageView.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to load image!", 1).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to load image!", 1).show();
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(activity);
        } else {
            loadInterstitialAd();
        }
    }

    public void showLoadingAd(Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.custom_ad_loader, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        this.loadingDialog = builder.create();
        this.loadingDialog.setView(inflate);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        AlertDialog create = this.loadingDialog;
        if (create != null && create.isShowing()) {
            this.loadingDialog.cancel();
        }
    }

    float[] pinchCoords = null;
    Boolean effectSelected = Boolean.valueOf(false);

    /**
     * Only RESULT_OK (-1) is handled. Code 532 is the photo picker, code 1 reloads cameraImageUri,
     * and code 2 takes the URI from data.getData(); any other code returns without action.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == this.permissionRequestCode) {
                if (resultCode == -1) {
                    FramesTypeList.selectedPosition = data.getIntExtra("image", 0);
                }
            } else if (requestCode == 532) {
                if (resultCode == -1) {
                    this.selectedUris.clear();
                    ArrayList parcelableArrayListExtra = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    this.selectedUris.addAll(parcelableArrayListExtra);
                    // Each returned URI's "_data" file path becomes both cameraImageUri and
                    // selectedImageUri and is loaded in turn, so with several picks the last one
                    // stays shown.
                    if (this.selectedUris.size() != 0) {
                        for (int i = 0; i < this.selectedUris.size(); i++) {
                            // "_data" is the MediaStore column that holds a file path.
                            String[] strArr = {"_data"};
                            Cursor query = getContentResolver().query(this.selectedUris.get(i), strArr, null, null, null);
                            query.moveToFirst();
                            int columnIndex = query.getColumnIndex(strArr[0]);
                            String path = query.getString(columnIndex);
                            query.close();
                            this.cameraImageUri = Uri.fromFile(new File(path));
                            this.selectedImageUri = this.cameraImageUri;
                            this.addLayout.setVisibility(View.GONE);
                            loadImageFromUri(this.cameraImageUri);
                        }
                    }
                }
            } else {
                Uri imageUri;
                if (requestCode != 1) {
                    if (requestCode != 2) {
                        return;
                    }
                    imageUri = data.getData();
                    this.cameraImageUri = imageUri;
                    this.selectedImageUri = imageUri;
                } else {
                    this.imageView.setImageURI(null);
                    imageUri = this.cameraImageUri;
                }
                loadImageFromUri(imageUri);
            }
        }
    }

    /**
     * When the frame list or filter gallery is open, the first press closes both and highlights
     * Add Image. Later presses finish the activity if the work is saved, show a toast if imageView
     * is null, and otherwise ask for confirmation.
     */
    public void onBackPressed() {
        if (this.recyclerView.getVisibility() == 0 || this.filterGallery.getVisibility() == 0) {
            this.filterGallery.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.addImageLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
            this.saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
            this.textLayout.setBackgroundColor(getResources().getColor(R.color.red));
            this.stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
            this.effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
            this.frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (saved) {
            exitAction = 2;
            finishIfSaved();
        } else if (this.imageView == null) {
            Toast.makeText(this, "Failed to load image!", 1).show();
        } else {
            showSaveDialog();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFormat(1);
        getWindow().addFlags(4096);
        setContentView(R.layout.activity_portrait_frame);
        this.stringResolver = new LocaleHelper(this);
        this.prefs = getSharedPreferences("myprefadmob", 0);
        this.isPaused = false;
        this.hostActivity = this;
        this.preferenceStore = new PreferenceStore(this);
        // Asks only when some permission in the set for this API level is missing;
        // onRequestPermissionsResult handles the answer.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermissions(this, this.permissionsRequiredMoreThan32)) {
                ActivityCompat.requestPermissions(this, this.permissionsRequiredMoreThan32, this.storageRequestCode);
            }
        } else if (!hasPermissions(this, this.permissionsRequiredLessThan33)) {
            ActivityCompat.requestPermissions(this, this.permissionsRequiredLessThan33, this.storageRequestCode);
        }
        createPicturesDir();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SinglePortraitEditActivity.this.saved) {
                    SinglePortraitEditActivity.this.exitAction = 2;
                    SinglePortraitEditActivity.this.finishIfSaved();
                } else if (SinglePortraitEditActivity.this.imageView == null) {
                    Toast.makeText(SinglePortraitEditActivity.this, "Failed to load image!", 1).show();
                } else {
                    SinglePortraitEditActivity.this.showSaveDialog();
                }
            }
        });
        LinearLayout BannerAdLayout = findViewById(R.id.adView);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.exitAction = 2;
                SinglePortraitEditActivity.this.finishIfSaved();
            }
        });
        this.addLayout = findViewById(R.id.llAdd);
        this.startPosition = getIntent().getIntExtra("position", 0);
        this.context = getApplicationContext();
        this.global = (Global) getApplication();
        initImageView();
        // Preloads an interstitial early; its callbacks touch only interstitialAd and the loading
        // overlay, not the views bound below.
        loadInterstitialAd();
        this.framePhotoGallery = findViewById(R.id.framePhotoGallery);
        this.imageView = findViewById(R.id.image);
        this.frameImage = findViewById(R.id.frameImage);
        this.stickerView = findViewById(R.id.sticker_view);
        this.pictureButton = findViewById(R.id.button_square_picture);
        this.effectButton = findViewById(R.id.button_square_effect);
        this.mirrorButton = findViewById(R.id.button_mirror_sticker);
        this.textButton = findViewById(R.id.button_square_text);
        this.saveButton = findViewById(R.id.button_square_save);
        this.addPhotoLabel = findViewById(R.id.tvAddPhoto);
        this.saveLabel = findViewById(R.id.tvSave);
        this.framesLabel = findViewById(R.id.tvFrames);
        this.stickerLabel = findViewById(R.id.tvSticker);
        this.textLabel = findViewById(R.id.tvText);
        this.effectLabel = findViewById(R.id.tvEffect);
        this.photoLabel = findViewById(R.id.tvPhoto);
        this.addPhotoLabel.setText(this.stringResolver.getString2(R.string.add_photo));
        this.saveLabel.setText(this.stringResolver.getString2(R.string.save));
        this.framesLabel.setText(this.stringResolver.getString2(R.string.frames));
        this.stickerLabel.setText(this.stringResolver.getString2(R.string.sticker));
        this.textLabel.setText(this.stringResolver.getString2(R.string.text));
        this.effectLabel.setText(this.stringResolver.getString2(R.string.effect));
        this.photoLabel.setText(this.stringResolver.getString2(R.string.photo));
        this.addImageLayout = findViewById(R.id.llAddImage);
        this.effectLayout = findViewById(R.id.llEffect);
        this.textLayout = findViewById(R.id.llText);
        this.stickerLayout = findViewById(R.id.llSticker);
        this.frameLayout = findViewById(R.id.llFrame);
        this.saveLayout = findViewById(R.id.llSave);
        this.progressCircular = findViewById(R.id.progress_circular);
        this.addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
        this.saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
        this.textLayout.setBackgroundColor(getResources().getColor(R.color.red));
        this.stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
        this.effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
        this.frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
        this.frameThumb = findViewById(R.id.ivFrame);
        this.optionsFrame = findViewById(R.id.options_frame);
        // Started early. The category adapter is built only when the sticker dialog opens, and it
        // sees whatever the list holds at that moment.
        loadStickerCategories();
        int intExtra = FramesTypeList.selectedPosition;
        // The first frame comes from the launching intent and loads before the frame list arrives.
        this.frameUrl = getIntent().getStringExtra("image");
        loadFrameImage();
        // Must be bound before loadPortraitFrames, whose response configures this view.
        this.recyclerView = findViewById(R.id.recycler_view);
        // Highlights Save and hides any open panel. It saves only once a photo has been picked;
        // otherwise it shows the please_select_image toast.
        this.saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.effectLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red_01));
                if (recyclerView.getVisibility() == View.VISIBLE || filterGallery.getVisibility() == View.VISIBLE || SinglePortraitEditActivity.this.recyclerView.getVisibility() == View.VISIBLE) {
                    SinglePortraitEditActivity.this.filterGallery.setVisibility(View.GONE);
                    SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                    SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                    if (SinglePortraitEditActivity.this.selectedImageUri != null) {
                        saveImage();
                        return;
                    }
                } else {
                    if (SinglePortraitEditActivity.this.selectedImageUri != null) {
                        saveImage();
                        return;
                    }
                }
                Toast.makeText(SinglePortraitEditActivity.this, stringResolver.getString2(R.string.please_select_image), 0).show();

            }

        });
        // Toggles the frame list. Opening it highlights Frames and hides the filter gallery;
        // closing it leaves the highlight as it is.
        this.frameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.textMode = false;
                SinglePortraitEditActivity.this.stickerView.setLooked(false);
                if (SinglePortraitEditActivity.this.recyclerView.getVisibility() == View.GONE) {
                    SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red_01));
                    SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.effectLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    filterGallery.setVisibility(View.GONE);
                } else {
                    SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                }
                SinglePortraitEditActivity.this.stickerView.clearSelection();
            }
        });
        // Opens the photo picker with request 532, which onActivityResult handles; this addLayout
        // is hidden once a photo comes back.
        this.addLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.filterGallery.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.textMode = false;
                SinglePortraitEditActivity.this.stickerView.setLooked(false);
                FilePicker.builder().setSelectionMode(1).setSelectedItems(selectedUris).setTheme(R.style.FilePickerTheme).setTitle(stringResolver.getString2(R.string.please_select_media)).setMaxCount(5).setMinCount(10).setSpanCount(PickerConstants.FOLDER_SPAN, 3).setSpanCount(PickerConstants.DETAIL_SPAN, 4).setShowFolders(false).setShowImages(true).setShowVideos(false).setShowAudio(false).setSortAscending(true).setShowCheckbox(true).setSortOrder(-1).start(SinglePortraitEditActivity.this, 532);
                SinglePortraitEditActivity.this.stickerView.clearSelection();
                SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red_01));
                SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.effectLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));


            }
        });
        this.addImageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.filterGallery.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.textMode = false;
                SinglePortraitEditActivity.this.stickerView.setLooked(false);
                FilePicker.builder().setSelectionMode(1).setSelectedItems(selectedUris).setTheme(R.style.FilePickerTheme).setTitle(stringResolver.getString2(R.string.please_select_media)).setMaxCount(5).setMinCount(10).setSpanCount(PickerConstants.FOLDER_SPAN, 3).setSpanCount(PickerConstants.DETAIL_SPAN, 4).setShowFolders(false).setShowImages(true).setShowVideos(false).setShowAudio(false).setSortAscending(true).setShowCheckbox(true).setSortOrder(-1).start(SinglePortraitEditActivity.this, 532);
                SinglePortraitEditActivity.this.stickerView.clearSelection();
                SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red_01));
                SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.effectLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
            }
        });
        // Calls setLooked(true) on the sticker view and toggles the filter gallery. Opening the
        // gallery reloads selectedImageUri, so filters start from a freshly decoded copy of the
        // photo; closing it uses INVISIBLE, which the other checks for VISIBLE also treat as
        // closed.
        this.effectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri selectedImgUri = SinglePortraitEditActivity.this.selectedImageUri;
                SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.stickerView.setLooked(true);
                effectSelected = true;

                if (SinglePortraitEditActivity.this.filterGallery.getVisibility() == View.VISIBLE) {
                    SinglePortraitEditActivity.this.filterGallery.setVisibility(View.INVISIBLE);
                    SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    effectLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                    SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));

                } else {

                    SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    effectLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                    SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                    SinglePortraitEditActivity.this.filterGallery.setVisibility(View.VISIBLE);
                    SinglePortraitEditActivity.this.loadImageFromUri(SinglePortraitEditActivity.this.selectedImageUri);
                }
                SinglePortraitEditActivity.this.stickerView.clearSelection();
            }
        });
        this.stickerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.stickerView.setLooked(false);
                SinglePortraitEditActivity.this.filterGallery.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.effectLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red_01));
                SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.showStickerDialog();
            }
        });
        // textMode tells onResume to take the bytes left in Global once TextActivity returns.
        this.textLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SinglePortraitEditActivity.this.textMode = true;
                SinglePortraitEditActivity.this.filterGallery.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.recyclerView.setVisibility(View.GONE);
                SinglePortraitEditActivity.this.stickerView.setLooked(false);
                SinglePortraitEditActivity.this.startActivity(new Intent(SinglePortraitEditActivity.this, TextActivity.class));
                SinglePortraitEditActivity.this.addImageLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.effectLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.stickerLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.textLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red_01));
                SinglePortraitEditActivity.this.frameLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
                SinglePortraitEditActivity.this.saveLayout.setBackgroundColor(SinglePortraitEditActivity.this.getResources().getColor(R.color.red));
            }
        });
        // The sticker view starts with setLooked(true). The frame, picker, sticker and text
        // buttons set it back to false, and the effect button sets it to true again.
        this.stickerView.setLooked(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        // Bound after the button listeners, which read filterGallery only when clicked.
        this.filterGallery = (Gallery) findViewById(R.id.filterGallery);
        this.filterGallery.setAdapter(new FilterGalleryAdapter(this));
        this.filterGallery.setOnItemClickListener(this.filterItemClickListener);
        this.filterGallery.setVisibility(View.GONE);
        this.currentFilter = 0;
        // Builds the drawing cache that captureView copies when saving. Measuring with spec 0
        // (UNSPECIFIED) and laying out at the measured size gives the cache a size before the
        // first real layout pass.
        this.framePhotoGallery.setDrawingCacheEnabled(true);
        this.framePhotoGallery.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        FrameLayout frameLayout = this.framePhotoGallery;
        frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(), this.framePhotoGallery.getMeasuredHeight());
        this.framePhotoGallery.buildDrawingCache(true);
        // Only the photo receives drag, pinch and rotate gestures; stickers are handled by
        // StickerView.
        this.imageView.setOnTouchListener(this);

        // Runs last, once recyclerView and the other views it touches are bound.
        loadPortraitFrames();

    }

    protected void onDestroy() {
        super.onDestroy();
        this.isPaused = true;
    }

    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != storageRequestCode) {
            return;
        }
        // Judges only by the first permission's result; an empty result array also counts as
        // denied. A denial shows a dialog that cannot be cancelled and offers the app's settings
        // page.
        if (grantResults.length <= 0 || grantResults[0] != 0) {
            new AlertDialog.Builder(this)
                    .setTitle(stringResolver.getString2(R.string.permissions_required))
                    .setMessage(stringResolver.getString2(R.string.denied_permission))
                    .setPositiveButton(stringResolver.getString2(R.string.settings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(268435456);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(stringResolver.getString2(R.string.cancel1), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera URI that onSaveInstanceState stored as a string.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            this.cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    /**
     * Acts only after the text button set textMode. If Global reports enabled, it clears that flag
     * and adds nothing; otherwise it decodes Global's bytes into a new sticker. textMode is
     * cleared either way, so a later resume adds nothing.
     */
    protected void onResume() {
        super.onResume();
        this.isPaused = false;
        if (this.textMode) {
            if (this.global.isEnabled()) {
                this.global.setEnabled(false);
                this.textMode = false;
                return;
            }
            this.stickerView.setLooked(false);
            this.sourceBytes = this.global.getData();
            decodeSourceBitmap(this.sourceBytes);
            this.textMode = false;
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Uri uri = this.cameraImageUri;
        if (uri != null) {
            outState.putString("cameraImageUri", uri.toString());
        }
    }

    protected void onStop() {
        super.onStop();
        this.isPaused = true;
    }

    float startDistance = 1.0f;

    /**
     * Switches the view to MATRIX scale type on each event so that setImageMatrix takes effect,
     * and always returns true to consume the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView2 = (ImageView) v;
        imageView2.setScaleType(ImageView.ScaleType.MATRIX);
        PointF pointF;
        // Masking with 255 drops the pointer-index bits, so a second finger's down arrives as 5
        // and a non-last finger's lift as 6.
        switch (event.getAction() & 255) {
            case 0: // first finger down: start dragging
                savedMatrix.set(matrix);
                pointF = start;
                pointF.set(event.getX(), event.getY());
                mode = 1;
                break;
            case 2: // move: drag, or pinch-zoom and rotate
                int i = mode;
                if (i == 1) {
                    matrix.set(savedMatrix);
                    // Translates from the down point on top of the saved matrix, so moves don't
                    // accumulate; a down at (100,200) now at (130,180) shifts the photo by
                    // (30,-20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (i == 2 && event.getPointerCount() == 2) {
                    float computeSpacing = computeSpacing(event);
                    matrix.set(savedMatrix);
                    // Scale is the ratio to the spacing when the second finger went down, applied
                    // about that moment's midpoint; 100 px growing to 150 px gives 1.5. A spacing
                    // of 10 px or less leaves the scale unchanged.
                    if (computeSpacing > 10.0f) {
                        float f = computeSpacing / startDistance;
                        matrix.postScale(f, f, mid.x, mid.y);
                    }
                    if (pinchCoords != null) {
                        currentAngle = computeRotation(event);
                        float f2 = currentAngle;
                        float f3 = startAngle;
                        // Rotates by the angle change since the pinch began, about the view's
                        // centre rather than the finger midpoint.
                        matrix.postRotate(f2 - f3, (float) (imageView2.getMeasuredWidth() / 2), (float) (imageView2.getMeasuredHeight() / 2));
                    }
                }

                break;
            case 5: // second finger down: start pinching
                startDistance = computeSpacing(event);
                Matrix matrix2 = savedMatrix;
                matrix2.set(matrix);
                computeMidpoint(mid, event);
                mode = 2;
                float[] fArr = new float[4];
                // Once set, a non-null pinchCoords enables rotation in move events.
                pinchCoords = fArr;
                fArr[0] = event.getX(0);
                pinchCoords[1] = event.getX(1);
                pinchCoords[2] = event.getY(0);
                pinchCoords[3] = event.getY(1);
                startAngle = computeRotation(event);
                break;
            case 6: // a finger lifted
                // Lifting a finger other than the last ends the gesture, so the remaining finger
                // does not drag until a new first-finger down.
                mode = 0;
                break;
            default:
                break;
        }
        // Applied after every event, including actions the switch ignores.
        imageView2.setImageMatrix(matrix);
        return true;
    }

    private AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
            applyFilter(position);
        }
    };

    /**
     * ImageProcessorListener callback that shows the processor's new bitmap.
     */
    public void onBitmapChanged(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
        this.imageView.invalidate();
    }

    /**
     * Left empty; restoreState calls it when a filter run was in progress.
     */
    public void onFilterReset() {
    }
}

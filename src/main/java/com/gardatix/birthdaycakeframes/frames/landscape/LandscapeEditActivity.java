/*
 * Lets the user place a photo under a landscape frame, move, scale and rotate it by touch, apply
 * image filters, add stickers and text, and save the combined view. onCreate wires a bottom tab
 * bar whose handlers toggle two panels (a frame list and a filter gallery) and open a photo
 * picker, a sticker dialog or the text screen. Frame and sticker data come from JSON endpoints
 * through Volley. Picked photos pass through loadImageFromUri into ImageProcessor, whose listener
 * callback puts filtered bitmaps back into mainImage. Saving snapshots photoContainer, then opens
 * a full-screen preview and an interstitial, and PreferenceStore keys record which paid frames
 * were unlocked and downloaded.
 */
package com.gardatix.birthdaycakeframes.frames.landscape;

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
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.birthdaycakeframes.BitmapSaver;
import com.gardatix.birthdaycakeframes.FullScreenActivity;
import com.gardatix.birthdaycakeframes.Global;
import com.gardatix.birthdaycakeframes.LocaleHelper;
import com.gardatix.birthdaycakeframes.R;
import com.gardatix.birthdaycakeframes.frames.FramesTypeList;
import com.gardatix.birthdaycakeframes.frames.portrait.TextActivity;
import com.xiaopo.flying.sticker.StickerView;

import app.image.filter.ImageFilter;

import app.frames.FrameItem;

import gallery.FilterGalleryAdapter;

import imagefilter.FilterCatalog;
import imagefilter.ImageProcessor;
import imagefilter.ImageProcessorListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import picker.FilePicker;
import picker.PickerConstants;

import stickermodel.StickerCategory;
import stickermodel.StickerItem;

import app.prefs.PreferenceStore;

/**
 * Implements ImageProcessorListener so filter results arrive in onBitmapChanged, and
 * OnTouchListener for the gestures on mainImage. Most state sits in fields shared by the click
 * handlers, the network callbacks and the inner adapters below.
 */
public class LandscapeEditActivity extends AppCompatActivity implements ImageProcessorListener, View.OnTouchListener {


    String appName;
    Uri cameraImageUri;
    int position;
    FrameLayout photoContainer;
    ImageView buttonSquarePicture, buttonSquareEffect, buttonMirrorSticker, buttonSquareText, buttonSquareSave;
    ImageView photoView;
    Gallery filterGallery;
    ImageView mainImage;
    ImageView frameImage;
    private StickerView stickerView;
    Context appContext;
    /**
     * Holds the latest sticker bitmap delivered by Glide in loadStickerImage, just before it is
     * added to stickerView.
     */
    Bitmap overlayBitmap;
    /**
     * Encoded image bytes handed back from TextActivity through Global; onResume decodes them into
     * a new sticker.
     */
    byte[] imageBytes;
    boolean isPaused;
    AppCompatActivity self;

    PreferenceStore preferenceStore;
    private int screenWidth;
    private int screenHeight;

    /**
     * Static reference to the last bitmap decoded by loadImageFromUri, so it can be read without
     * an instance of this activity.
     */
    public static Bitmap sourceBitmap;

    /**
     * The ImageProcessor singleton, stored once loadImageFromUri has given it a bitmap; null
     * before the first photo loads, and showDefaultImage and restoreState read it.
     */
    private ImageProcessor filterManager;

    private int selectedFilter;
    private LinearLayout addImageLayout, saveLayout, frameLayout, stickerLayout, effectLayout, textLayout, addLayout;
    /**
     * Path returned by the last save, or null when that save failed; onPostExecute decides success
     * from it.
     */
    String savedImagePath;
    private ImageView frameThumb;
    private ProgressBar progressBar;
    private Dialog stickerDialog;
    private RecyclerView categoryRecycler, stickerRecycler;
    private ProgressBar stickerProgress;
    private TextView addPhotoText, saveText, framesText, stickerText, textText, effectText, photoText;
    private LocaleHelper stringResolver;
    /**
     * URL of the frame shown in frameThumb. It starts from the intent extra "image" and is
     * replaced whenever another frame is applied.
     */
    private String imageUrl;

    /**
     * Null until a second finger goes down; from then on its presence lets ACTION_MOVE apply
     * rotation. It is not cleared when the gesture ends.
     */
    float[] touchCoords = null;
    /**
     * startAngle is the angle in degrees of the line between the two fingers when the second one
     * landed; rotation is the latest such angle during the move.
     */
    float startAngle = 0, rotation = 0;
    Boolean lookedFlag = false;

    // Drawing attributes.
    PointF midPoint = new PointF();
    /**
     * currentMatrix is what mainImage displays. savedMatrix is its snapshot at the start of each
     * gesture step, so every move is computed from that snapshot rather than piling up event after
     * event.
     */
    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from it.
     */
    PointF startPoint = new PointF();

    /**
     * Set when the text tab opens TextActivity; onResume consumes it once to pick up the rendered
     * text.
     */
    boolean pendingTextEdit = false;
    int maxAlpha = 255;
    /**
     * 0 means no active gesture; otherwise it holds modeDrag or modePinch.
     */
    int touchMode = 0;
    /**
     * Finger spacing when the pinch started; the new spacing is divided by it to get the scale
     * factor.
     */
    float pinchSpacing = 1f;

    // Touch constants.
    final int modeDrag = 1;
    final int modePinch = 2;
    final int modeRotate = 3;

    /**
     * Becomes true after a successful save; back and toolbar navigation then close without the
     * confirmation dialog.
     */
    Boolean isSaved = false;
    /**
     * finishIfSaved finishes the activity only when this is 2.
     */
    int exitMode = 0;
    /**
     * The photo being edited. Save refuses to run while it is null, and the effect tab decodes the
     * photo again from it.
     */
    private Uri selectedImageUri;
    private int cameraRequestCode = 111;

    /**
     * Passed to the picker as its preselection and replaced by the picker's result.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();

    String[] storagePermissions;
    String[] mediaPermissions;
    int permissionRequestCode;
    ArrayList<FrameItem> frameList = new ArrayList<>();
    RecyclerView frameRecycler;
    private ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
    private ArrayList<StickerItem> stickerList = new ArrayList<>();
    /**
     * Created when the frames response arrives and null until then; the code that notifies it runs
     * only from frame-list clicks, which need that adapter to exist.
     */
    FrameAdapter frameAdapter;

    Global global;
    SharedPreferences prefs;
    private ArrayList<Integer> unlockedIndexes = new ArrayList<>();

    /**
     * Loader dialog shown before an interstitial; each showAdLoader call replaces it with a new
     * dialog.
     */
    AlertDialog adDialog;
    /**
     * Preloaded interstitial for the save flow, null while a load is pending or after it was
     * shown. pendingAd is a separate ad loaded per unlock request.
     */
    private InterstitialAd interstitialAd;
    InterstitialAd pendingAd;
    /**
     * Public Pictures subfolder created in onCreate.
     */
    File saveDirectory;

    /**
     * Fills both permission lists before onCreate runs. The API 33+ list uses READ_MEDIA_IMAGES in
     * place of the two storage permissions, and request code 101 is the one
     * onRequestPermissionsResult handles.
     */
    public LandscapeEditActivity() {
        permissionRequestCode = 101;
        storagePermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,

                Manifest.permission.CAMERA
        };
        mediaPermissions = new String[]{

                Manifest.permission.READ_MEDIA_IMAGES,

                Manifest.permission.CAMERA
        };

    }

    /**
     * Order matters here. progressBar and frameThumb are looked up before showFrameOverlay uses
     * them. filterGallery is looked up only after the click handlers that use it are set, which
     * works because clicks arrive only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.activity_landscape_frame_edit);
        stringResolver = new LocaleHelper(this);
        prefs = getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        isPaused = false;
        self = this;
        preferenceStore = new PreferenceStore(this);

        // Permissions are requested once at start-up, using the set that matches the running API
        // level; a denial is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(this, mediaPermissions, permissionRequestCode);
            }

        } else {
            if (!hasPermissions(this, storagePermissions)) {
                ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
            }

        }
        createSaveDirectory();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Once something has been saved the toolbar arrow leaves at once; otherwise it asks first
        // through showExitDialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSaved) {
                    exitMode = 2;
                    finishIfSaved();
                } else {
                    if (mainImage == null) {
                        Toast.makeText(LandscapeEditActivity.this, "Failed to load image!", Toast.LENGTH_LONG).show();
                    } else {
                        showExitDialog();
                    }
                }
            }
        });
        ImageView home = (ImageView) findViewById(R.id.home);
        // The home icon finishes whether or not the edit was saved, with no confirmation, because
        // exitMode is set to 2 right before finishIfSaved.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitMode = 2;
                finishIfSaved();

            }
        });

        addLayout = (LinearLayout) findViewById(R.id.llAdd);
        position = getIntent().getIntExtra("position", 0);
        appContext = getApplicationContext();
        global = (Global) getApplication();
        initPhotoView();
        loadInterstitialAd();


        // Its drawing is what captureViewBitmap copies when the user saves.
        photoContainer = (FrameLayout) this.findViewById(R.id.framePhotoGallery);
        mainImage = (ImageView) findViewById(R.id.image);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        stickerView = findViewById(R.id.sticker_view);

        buttonSquarePicture = (ImageView) findViewById(R.id.button_square_picture);
        buttonSquareEffect = (ImageView) findViewById(R.id.button_square_effect);
        buttonMirrorSticker = (ImageView) findViewById(R.id.button_mirror_sticker);
        buttonSquareText = (ImageView) findViewById(R.id.button_square_text);
        buttonSquareSave = (ImageView) findViewById(R.id.button_square_save);
        progressBar = findViewById(R.id.progress_circular);

        addPhotoText = findViewById(R.id.tvAddPhoto);
        saveText = findViewById(R.id.tvSave);
        framesText = findViewById(R.id.tvFrames);
        stickerText = findViewById(R.id.tvSticker);
        textText = findViewById(R.id.tvText);
        effectText = findViewById(R.id.tvEffect);
        photoText = findViewById(R.id.tvPhoto);

        // Tab labels come from LocaleHelper so they follow the app's chosen language rather than
        // only the system resources.
        addPhotoText.setText(stringResolver.getString2(R.string.add_photo));
        saveText.setText(stringResolver.getString2(R.string.save));
        framesText.setText(stringResolver.getString2(R.string.frames));
        stickerText.setText(stringResolver.getString2(R.string.sticker));
        textText.setText(stringResolver.getString2(R.string.text));
        effectText.setText(stringResolver.getString2(R.string.effect));
        photoText.setText(stringResolver.getString2(R.string.photo));
        addImageLayout = (LinearLayout) findViewById(R.id.llAddImage);
        effectLayout = (LinearLayout) findViewById(R.id.llEffect);
        textLayout = (LinearLayout) findViewById(R.id.llText);
        stickerLayout = (LinearLayout) findViewById(R.id.llSticker);
        frameLayout = (LinearLayout) findViewById(R.id.llFrame);
        saveLayout = (LinearLayout) findViewById(R.id.llSave);

        // Every tab starts in the inactive color red; each handler below gives the tab it belongs
        // to red_01 and resets the others.
        addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
        saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
        textLayout.setBackgroundColor(getResources().getColor(R.color.red));
        stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
        effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
        frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
        frameThumb = (ImageView) findViewById(R.id.ivFrame);
        optionsFrame = (RelativeLayout) findViewById(R.id.options_frame);
        // Categories start loading now so the list is already filled when the sticker dialog
        // opens.
        loadStickerCategories();
        imageUrl = getIntent().getStringExtra("image");
        int selectedIndex = FramesTypeList.selectedPosition;


        // Shows the frame passed in the intent, using imageUrl from the line above.
        showFrameOverlay();

        frameRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        frameRecycler.setLayoutManager(layoutManager);
        loadFrameList();


        // Closes whichever frame or filter panel is open, then saves only if a photo has been
        // chosen; otherwise it shows a toast.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                if (filterGallery.getVisibility() == View.VISIBLE || frameRecycler.getVisibility() == View.VISIBLE) {
                    filterGallery.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.GONE);
                    if (selectedImageUri != null) {
                        saveImage();
                    } else {
                        Toast.makeText(LandscapeEditActivity.this, stringResolver.getString2(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (selectedImageUri != null) {
                        saveImage();
                    } else {
                        Toast.makeText(LandscapeEditActivity.this, stringResolver.getString2(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        // Toggles the frame list; opening it also hides the filter gallery.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTextEdit = false;
                stickerView.setLooked(false);
                if (frameRecycler.getVisibility() == View.GONE) {

                    frameLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                    addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    frameRecycler.setVisibility(View.VISIBLE);
                    filterGallery.setVisibility(View.GONE);
                } else {
                    frameRecycler.setVisibility(View.GONE);
                }
                stickerView.clearSelection();
            }
        });

        // Opens the same picker as addImageLayout but skips the permission check made there; the
        // result comes back under request code 532.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterGallery.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                pendingTextEdit = false;
                stickerView.setLooked(false);
                // The picker shows images only, preselects selectedUris, and returns to
                // onActivityResult with request code 532.
                FilePicker.builder().setSelectionMode(1).setSelectedItems(selectedUris).setTheme(R.style.FilePickerTheme).setTitle(stringResolver.getString2(R.string.please_select_media)).setMaxCount(5).setMinCount(10).setSpanCount(PickerConstants.FOLDER_SPAN, 3).setSpanCount(PickerConstants.DETAIL_SPAN, 4).setShowFolders(false).setShowImages(true).setShowVideos(false).setShowAudio(false).setSortAscending(true).setShowCheckbox(true).setSortOrder(-1).start(LandscapeEditActivity.this, 532);
                stickerView.clearSelection();
                addImageLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
            }
        });

        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only if at least one of the two storage permissions is granted,
                // or from API 33, where those are never granted, the media one. If they are
                // missing, it requests them with code 100, which onRequestPermissionsResult ignores.
                if (Build.VERSION.SDK_INT >= 33 ? !hasPermissions(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // A request is made only when the rationale flag is false for at least one of
                    // the two storage permissions; when both want a rationale, the tap does
                    // nothing.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(LandscapeEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(LandscapeEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(LandscapeEditActivity.this, Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    }
                } else {
                    filterGallery.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.GONE);
                    pendingTextEdit = false;
                    stickerView.setLooked(false);
                    FilePicker.builder().setSelectionMode(1).setSelectedItems(selectedUris).setTheme(R.style.FilePickerTheme).setTitle(stringResolver.getString2(R.string.please_select_media)).setMaxCount(5).setMinCount(10).setSpanCount(PickerConstants.FOLDER_SPAN, 3).setSpanCount(PickerConstants.DETAIL_SPAN, 4).setShowFolders(false).setShowImages(true).setShowVideos(false).setShowAudio(false).setSortAscending(true).setShowCheckbox(true).setSortOrder(-1).start(LandscapeEditActivity.this, 532);
                    stickerView.clearSelection();

                    addImageLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                    frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
                }


            }
        });

        // Toggles the filter gallery. Closing uses INVISIBLE rather than GONE, so the gallery
        // keeps its layout space. Opening it decodes selectedImageUri again and hands the new
        // bitmap to ImageProcessor before filters are chosen.
        effectLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Uri uri = selectedImageUri;
                frameRecycler.setVisibility(View.GONE);
                stickerView.setLooked(true);

                lookedFlag = true;
                if (filterGallery.getVisibility() == View.VISIBLE) {
                    filterGallery.setVisibility(View.INVISIBLE);
                    addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    effectLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                } else {
                    addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    effectLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
                    filterGallery.setVisibility(View.VISIBLE);
                    loadImageFromUri(selectedImageUri);
                }

                stickerView.clearSelection();
            }
        });


        // Closes both panels and opens a newly built sticker dialog.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.setLooked(false);
                frameRecycler.setVisibility(View.GONE);
                filterGallery.setVisibility(View.GONE);
                addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
                effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                textLayout.setBackgroundColor(getResources().getColor(R.color.red));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                showStickerDialog();

            }
        });

        // pendingTextEdit is set before TextActivity starts so that onResume, on return, knows to
        // fetch the result from Global.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTextEdit = true;
                filterGallery.setVisibility(View.GONE);
                stickerView.setLooked(false);
                startActivity(new Intent(LandscapeEditActivity.this, TextActivity.class));
                addImageLayout.setBackgroundColor(getResources().getColor(R.color.red));
                effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
                textLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
            }
        });

        stickerView.setLooked(true);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Each gallery position is later used as an index into FilterCatalog.filters by
        // getFilterItem.
        filterGallery = (Gallery) findViewById(R.id.filterGallery);

        filterGallery.setAdapter(new FilterGalleryAdapter(this));
        filterGallery.setOnItemClickListener(filterClickListener);
        filterGallery.setVisibility(View.GONE);
        selectedFilter = 0;

        // Enables and builds the drawing cache that captureViewBitmap copies on save. Measuring
        // and laying out with unspecified sizes gives the container a size for this first build
        // before any real layout pass.
        photoContainer.setDrawingCacheEnabled(true);
        photoContainer.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        photoContainer.layout(0, 0, photoContainer.getMeasuredWidth(), photoContainer.getMeasuredHeight());
        photoContainer.buildDrawingCache(true);

        // Only mainImage gets the gesture handler; the frame and sticker views are not moved by
        // onTouch.
        mainImage.setOnTouchListener(this);


    }


    /**
     * isPaused is set here and in onPause and onStop, and cleared in onCreate and onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPaused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Handles only request code 101, the start-up request. Only the first result is checked, which
     * is READ_EXTERNAL_STORAGE below API 33 and READ_MEDIA_IMAGES from 33 on. When it is denied, a
     * non-cancelable dialog offers the app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                boolean readAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (!readAccepted) {
                    new AlertDialog.Builder(LandscapeEditActivity.this)
                            .setTitle(stringResolver.getString2(R.string.permissions_required))
                            .setMessage(stringResolver.getString2(R.string.denied_permission))
                            .setPositiveButton(stringResolver.getString2(R.string.settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Builds a package: uri for this app so the system opens its
                                    // details screen, where permissions can be granted by hand.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(stringResolver.getString2(R.string.cancel1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setCancelable(false)
                            .create()
                            .show();
                }
                break;
            }
        }

    }


    /**
     * Runs on every resume, but it acts only when pendingTextEdit was set by the text tab, so
     * other resumes leave the stickers untouched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (pendingTextEdit) {
            // While the enabled flag is set (the text screen was left without text), this resume
            // adds nothing and both flags are cleared.
            if (global.isEnabled()) {
                global.setEnabled(false);
                pendingTextEdit = false;
            } else {
                stickerView.setLooked(false);
                // Global carries the rendered text as encoded bytes; they are decoded and added as
                // a new sticker.
                imageBytes = global.getData();
                setBitmapFromBytes(imageBytes);
                pendingTextEdit = false;
            }
        }
    }

    /**
     * Decodes the whole byte array into the bitmap field and adds it to stickerView as a sticker.
     * System.gc only asks the collector to run first.
     */
    private void setBitmapFromBytes(byte[] bytes) {
        System.gc();
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        stickerView.addSticker(bitmap);

    }

    /**
     * Only the camera uri survives recreation, so a request-code-1 result can still find the photo
     * after the activity is rebuilt.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putString("cameraImageUri", cameraImageUri.toString());
        }

    }

    /**
     * Restores cameraImageUri from the string saved above, when that key is present.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }


    /**
     * Fetches the sticker at url as a bitmap and adds it to stickerView when ready, so it shows up
     * after the sticker dialog has already closed. onLoadCleared does nothing because the bitmap
     * is owned by stickerView by then.
     */
    private void loadStickerImage(String url) {

        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                overlayBitmap = bitmap;
                stickerView.addSticker(overlayBitmap);
                stickerView.setLooked(false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }


    /**
     * Maps a gallery position straight to the filter at the same index in FilterCatalog.filters.
     */
    private ImageFilter getFilterItem(int location) {
        return FilterCatalog.filters.get(location);
    }

    /**
     * Finishes only when exitMode is 2; both callers set it just before calling.
     */
    private void finishIfSaved() {
        if (exitMode == 2) {
            finish();
        }
    }

    /**
     * Fetches one category's stickers with a GET (method 0) and rebuilds the sticker grid from the
     * reply. It writes to stickerRecycler and stickerProgress, which exist only once
     * showStickerDialog has run; that holds because it is called from the category adapter's bind
     * inside that dialog.
     */
    private void loadStickersForCategory(int categoryId) {
        stickerProgress.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        // Stopped once its request is done, so each load's queue threads end.
        queue.addRequestFinishedListener(finished -> queue.stop());

        String url = "http://api.example/birthdaycakeframesjkt/public/api/app_sticker_add?stickers_cat_id=" + categoryId;
        // The list is cleared at request time, not when the response arrives. The old grid adapter
        // shares this list, so it is told, and shows it empty until data comes in.
        stickerList.clear();
        if (stickerRecycler.getAdapter() != null) {
            stickerRecycler.getAdapter().notifyDataSetChanged();
        }

        Request<String> jsonObjectRequest = new StringRequest(0, url, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    try {
                        // Only status 1 counts as success; any other status hides the spinner and
                        // leaves the grid empty.
                        if (jobj.getInt("status") == 1) {

                            stickerProgress.setVisibility(View.GONE);
                            JSONArray inArray = jobj.getJSONArray("result");
                            for (int i = 0; i < inArray.length(); i++) {
                                JSONObject jsonObject = inArray.getJSONObject(i);
                                StickerItem stickerItem = new StickerItem();
                                // A missing id, image or title throws, and the inner catch shows a
                                // toast; items parsed before that entry stay in stickerList.
                                stickerItem.id = jsonObject.getInt("id");
                                stickerItem.image = jsonObject.getString("image");
                                stickerItem.title = jsonObject.getString("title");
                                stickerList.add(stickerItem);

                            }
                            stickerRecycler.setHasFixedSize(true);
                            // Each response sets a new 4-column layout manager and a new adapter,
                            // replacing those of the category shown before.
                            stickerRecycler.setLayoutManager(new GridLayoutManager(LandscapeEditActivity.this, 4));

                            StickerAdapter adapter = new StickerAdapter(LandscapeEditActivity.this, stickerList);
                            stickerRecycler.setAdapter(adapter);
                        } else {
                            stickerProgress.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        stickerProgress.setVisibility(View.GONE);
                        Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // The outer catch handles a body that is not a JSON object at all.
                    stickerProgress.setVisibility(View.GONE);
                    Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the retries run out, a network failure only hides the spinner.
                stickerProgress.setVisibility(View.GONE);
            }
        });
        // Set the custom retry policy
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            // Each attempt gets a 50000 ms timeout and up to 10 retries are allowed, so one
            // request makes at most 11 attempts, up to about 550 s if every attempt times out.
            private int retries;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // After 10 retries the error is thrown, so the error listener runs.
                if (++retries > getCurrentRetryCount()) {
                    throw error;
                }
            }
        });


        // Volley.newRequestQueue starts the queue itself, so adding the request is enough to send
        // it.
        queue.add(jsonObjectRequest);

        queue.getCache().clear();
    }

    /**
     * Fills stickerCategories from the categories endpoint with a GET. No adapter is notified
     * here; the dialog's category adapter reads this list when it is created and bound. A non-1
     * status leaves the list empty with no message.
     */
    private void loadStickerCategories() {

        RequestQueue queue = Volley.newRequestQueue(this);
        // Stopped once its request is done, so each load's queue threads end.
        queue.addRequestFinishedListener(finished -> queue.stop());


        stickerCategories.clear();

        Request<String> jsonObjectRequest = new StringRequest(0, "http://api.example/birthdaycakeframesjkt/public/api/app_stickers_categories", new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    try {
                        if (jobj.getInt("status") == 1) {

                            JSONArray inArray = jobj.getJSONArray("result");
                            for (int i = 0; i < inArray.length(); i++) {
                                JSONObject jsonObject = inArray.getJSONObject(i);
                                StickerCategory category = new StickerCategory();
                                category.id = jsonObject.getInt("id");
                                category.title = jsonObject.getString("title");
                                category.image = jsonObject.getString("image");

                                stickerCategories.add(category);

                            }
                        }
                    } catch (Exception e) {

                        Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                    Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Set the custom retry policy
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            private int retries;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // After 10 retries the error is thrown, so the error listener runs.
                if (++retries > getCurrentRetryCount()) {
                    throw error;
                }
            }
        });


        queue.add(jsonObjectRequest);

        queue.getCache().clear();
    }

    /**
     * Two-step dialog for the frame at index. The first tap loads the full frame image into the
     * preview, stores lhappy_<id> as "1" and relabels the button start_editing. A second tap is
     * recognized by comparing the label with that localized string; it closes the dialog and
     * applies the frame. Reached when a frame's download icon is tapped and at the end of every
     * unlock attempt.
     */
    final void showDownloadDialog(int index) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download_lframe, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView download = (TextView) dialogView.findViewById(R.id.tvDownload);
        ImageView ivMainImage = (ImageView) dialogView.findViewById(R.id.ivMainImage);
        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.ivCancel);
        // Until the first tap, the preview shows only the thumbnail.
        Glide.with(this).load(frameList.get(index).thumbnail).into(ivMainImage);

        title.setText(stringResolver.getString2(R.string.download_frame));
        download.setText(stringResolver.getString2(R.string.download));
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button label is the only record of which step the dialog is on.
                if (download.getText().toString().equals(stringResolver.getString2(R.string.start_editing))) {
                    dialog.dismiss();
                    imageUrl = frameList.get(index).image;
                    FramesTypeList.selectedPosition = index;
                    frameRecycler.setVisibility(View.GONE);
                    showFrameOverlay();

                } else {
                    Glide.with(LandscapeEditActivity.this).load(frameList.get(index).image).into(ivMainImage);
                    // Marks the frame as downloaded; notifyDataSetChanged rebinds the list so its
                    // download icon disappears.
                    preferenceStore.putString("lhappy_" + frameList.get(index).id, "1");
                    download.setText(stringResolver.getString2(R.string.start_editing));
                    frameAdapter.notifyDataSetChanged();

                }
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a new full-screen dialog each time the sticker tab is tapped and repoints
     * stickerRecycler and stickerProgress to its views. Binding its category adapter starts
     * loadStickersForCategory for the selected row, index 0 at first, so opening the dialog also
     * loads the first category when any categories exist.
     */
    private void showStickerDialog() {
        stickerDialog = new Dialog(this, R.style.FullScreenDialog);

        stickerDialog.setContentView(R.layout.dialog_sticker);
        WindowManager.LayoutParams lp = stickerDialog.getWindow().getAttributes();
        stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerDialog.getWindow().setAttributes(lp);
        ImageView ivBack = (ImageView) stickerDialog.findViewById(R.id.ivBack);
        categoryRecycler = (RecyclerView) stickerDialog.findViewById(R.id.rvStickerCategories);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        StickerCategoryAdapter adapter = new StickerCategoryAdapter(LandscapeEditActivity.this, stickerCategories);
        categoryRecycler.setAdapter(adapter);

        stickerRecycler = (RecyclerView) stickerDialog.findViewById(R.id.rvSticker);
        stickerProgress = (ProgressBar) stickerDialog.findViewById(R.id.dialog_progress_circular);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();


    }

    /**
     * Returns true only when every listed permission is granted. A null context or array, or an
     * empty list, also returns true. Varargs let callers pass either an array or a single
     * permission.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    private RelativeLayout optionsFrame;

    /**
     * Clears frameList at once, then fills it from the landscape-frame endpoint and installs a new
     * FrameAdapter on the vertical list. Until the response arrives, frameAdapter is null and the
     * list has no adapter; a non-1 status leaves it that way without a message.
     */
    public void loadFrameList() {

        frameList.clear();
        RequestQueue queue = Volley.newRequestQueue(this);
        // Stopped once its request is done, so each load's queue threads end.
        queue.addRequestFinishedListener(finished -> queue.stop());

        Request<String> jsonObjectRequest = new StringRequest(0, "http://api.example/birthdaycakeframesjkt/public/api/app_landscape_frame", new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    try {
                        if (jobj.getInt("status") == 1) {

                            JSONArray inArray = jobj.getJSONArray("result");
                            for (int i = 0; i < inArray.length(); i++) {
                                JSONObject jsonObject = inArray.getJSONObject(i);
                                FrameItem frameItem = new FrameItem();
                                frameItem.id = jsonObject.getInt("id");
                                frameItem.image = jsonObject.getString("image");
                                frameItem.thumbnail = jsonObject.getString("thumbnail_image");
                                frameList.add(frameItem);

                            }


                            frameRecycler.setHasFixedSize(true);

                            frameAdapter = new FrameAdapter(LandscapeEditActivity.this, frameList);
                            frameRecycler.setAdapter(frameAdapter);
                            frameAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Set the custom retry policy
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            private int retries;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // After 10 retries the error is thrown, so the error listener runs.
                if (++retries > getCurrentRetryCount()) {
                    throw error;
                }
            }
        });


        queue.add(jsonObjectRequest);

        queue.getCache().clear();
    }


    /**
     * Forwards the tapped gallery position to onFilterSelected.
     */
    private AdapterView.OnItemClickListener filterClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            onFilterSelected(position);
        }
    };
    /**
     * Last bitmap decoded by setBitmapFromBytes; loadImageFromUri uses a local variable of the
     * same name instead.
     */
    Bitmap bitmap;


    /**
     * Registers this activity as the listener before applying the filter, so the filtered result
     * arrives through onBitmapChanged.
     */
    private void onFilterSelected(int pos) {
        ImageFilter filter = getFilterItem(pos);
        ImageProcessor.getInstance().setListener(this);
        ImageProcessor.getInstance().applyFilter(filter);
    }


    /**
     * Takes a snapshot of the photo container on the UI thread and saves it on a background
     * thread. It then opens the full screen preview and triggers an interstitial.
     */
    private void saveImage() {
        stickerView.clearSelection();
        // AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
        // worker thread.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog = null;
            Bitmap capture;

            @Override
            protected void onPreExecute() {
                // ProgressDialog.show with only a title and message gives a non-cancelable dialog,
                // so the screen stays blocked until onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(LandscapeEditActivity.this, new LocaleHelper(getApplicationContext()).getString2(R.string.loading), new LocaleHelper(getApplicationContext()).getString2(R.string.saving_image));
                // Views are drawn on the UI thread only; the background thread just writes the PNG.
                capture = captureViewBitmap(photoContainer);
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                savedImagePath = null;
                try {
                    appName = getString(R.string.app_name);

                    // The file name is "camerafile" plus a local timestamp in yyyyMMdd_HHmmss
                    // form, so saves made in different seconds get different names.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String mImageName = "camerafile" + timeStamp.toString();

                    if (appName != null && appName.isEmpty()) {
                        savedImagePath = BitmapSaver.saveBitmap(LandscapeEditActivity.this, capture, mImageName, "Birthday Cake Landscape Frames");
                    } else {
                        savedImagePath = BitmapSaver.saveBitmap(LandscapeEditActivity.this, capture, mImageName, "Birthday Cake Landscape Frames");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the activity finishes, and onPostExecute, finding no
                    // savedImagePath, reports the failure instead of a save.
                    LandscapeEditActivity.this.finish();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A null path covers both an exception above and a null result from BitmapSaver.
                if (savedImagePath == null) {
                    progressDialog.dismiss();
                    Toast.makeText(LandscapeEditActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marks the edit as saved so leaving afterwards skips the confirmation dialog.
                isSaved = true;
                progressDialog.dismiss();
                Toast.makeText(LandscapeEditActivity.this, stringResolver.getString2(R.string.image_saved), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(LandscapeEditActivity.this, FullScreenActivity.class);
                // The preview receives the saved path under "image" and "1" under "key".
                i.putExtra("image", savedImagePath);
                i.putExtra("key", "1");
                startActivity(i);
                // A blocking loader dialog appears first. The interstitial callbacks dismiss it
                // through dismissAdDialog when the ad shows, fails or, if none was ready, loads.
                showAdLoader(LandscapeEditActivity.this);
                showInterstitial(LandscapeEditActivity.this);

            }


        }.execute();
    }


    /**
     * Does nothing when no loader exists or it is already closed, so the ad callbacks can call it
     * at any time.
     */
    public void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.cancel();
        }
    }


    /**
     * Loads a separate interstitial for one locked frame and shows it as soon as it loads. Only a
     * dismissed ad writes lhappy_lock_<id> = "1", which hides the lock icon; a failed load or a
     * failed show skips that write. Every path ends in showDownloadDialog(index), and a dismissal
     * also starts reloading the shared interstitial.
     */
    public void unlockFrame(int index) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.inter_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                pendingAd = interstitialAd;
                if (pendingAd != null) {
                    pendingAd.show(LandscapeEditActivity.this);
                }

                pendingAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInterstitialAd();

                        // The unlock is recorded only here, after the user has closed the ad.
                        preferenceStore.putString("lhappy_lock_" + frameList.get(index).id, "1");
                        pendingAd = null;
                        frameAdapter.notifyDataSetChanged();
                        showDownloadDialog(index);


                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        pendingAd = null;
                        showDownloadDialog(index);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        pendingAd = null;


                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                pendingAd = null;
                showDownloadDialog(index);
            }
        });

    }


    /**
     * Keeps one preloaded interstitial in interstitialAd for the save flow. Every outcome other
     * than a successful load requests a new ad: a show, a dismissal, a failed show, and a failed
     * load, which retries at once. A successful load and every failure also close any ad loader,
     * which is how a save that found no ready ad gets unblocked.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.inter_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                dismissAdDialog();
                interstitialAd = ad;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        loadInterstitialAd();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        dismissAdDialog();
                        interstitialAd = null;
                        loadInterstitialAd();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        dismissAdDialog();
                        // Cleared as soon as it shows, so showInterstitial cannot show the same ad
                        // twice.
                        interstitialAd = null;
                        loadInterstitialAd();

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                dismissAdDialog();
                interstitialAd = null;
                loadInterstitialAd();

            }
        });

    }


    /**
     * mkdirs also creates any missing parent folders and does nothing if the folder already
     * exists.
     */
    public void createSaveDirectory() {
        saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Birthday Cake Landscape Frames");
        saveDirectory.mkdirs();
    }

    /**
     * Decodes the image at selectedUri, scaled down toward screen size, hands it to ImageProcessor
     * as the filter source and shows it in mainImage. If opening the uri throws, the method
     * returns and nothing changes. Decode errors are logged, and the descriptor is closed in
     * finally.
     */
    public void loadImageFromUri(Uri selectedUri) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenheight = displayMetrics.heightPixels;
        int screenwidth = displayMetrics.widthPixels;

        AssetFileDescriptor fileDescriptor = null;

        try {
            fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedUri, "r");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, with no pixels allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

            int width = options.outWidth;
            int height = options.outHeight;


            // Scaling is applied only when the image has more pixels than the screen. For example,
            // a 4000x3000 photo on a 1080x1920 screen has 12,000,000 pixels against 2,073,600, so
            // the sample size becomes round(4000 / 1080) = 4 and the decode is 1000x750.
            if (width * height > screenheight * screenwidth) {
                // The longer side of the image sets the ratio, against the screen width for
                // landscape images and the screen height otherwise, rounded to the nearest whole
                // number.
                int ratio = width > height ? Math.round((float) width / screenwidth) : Math.round((float) height / screenheight);
                options.inSampleSize = ratio;
            }

            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

            // The static sourceBitmap and ImageProcessor get the same bitmap instance.
            sourceBitmap = bitmap;

            ImageProcessor.getInstance().setBitmap(bitmap);
            filterManager = ImageProcessor.getInstance();
            showDefaultImage();

            // Setting this bitmap after showDefaultImage means the photo just decoded is what ends
            // up displayed, whichever branch showDefaultImage took.
            mainImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no retained instance it shows ImageProcessor's original bitmap; otherwise restoreState
     * reads the retained object as a Bundle.
     */
    @SuppressWarnings("deprecation")
    private void showDefaultImage() {
        Object retained = getLastNonConfigurationInstance();

        if (retained == null) {
            mainImage.setImageBitmap(filterManager.getOriginalBitmap());
        } else {
            restoreState(retained);
        }
    }

    /**
     * Reads three keys: BITMAP (1 shows the filtered bitmap, any other value the original),
     * SELECTED_FILTER_POSITION for the gallery, and IS_RUNNING for a filter still in progress.
     */
    private void restoreState(@SuppressWarnings("deprecation") Object retained) {
        Bundle savedState = (Bundle) retained;

        int displayedImage = savedState.getInt("BITMAP");
        boolean loadingVisible = savedState.getBoolean("IS_RUNNING");
        int lastSelectedFilter = savedState.getInt("SELECTED_FILTER_POSITION");

        mainImage.setImageBitmap(displayedImage == 1 ? filterManager.getFilteredBitmap() : filterManager.getOriginalBitmap());
        filterGallery.setSelection(lastSelectedFilter);

        if (loadingVisible) {
            // While a filter is still marked running, the listener is registered again so its
            // result reaches this activity; onFilterReset itself does nothing.
            onFilterReset();
            filterManager.setListener(this);
        }
    }

    /**
     * photoView and mainImage both refer to the R.id.image view.
     */
    private void initPhotoView() {
        photoView = (ImageView) findViewById(R.id.image);
    }

    /**
     * Copies the view's drawing cache into a new bitmap and then draws the view onto that copy, so
     * the result shows the view as it currently looks, at the size of the cache.
     */
    public static Bitmap captureViewBitmap(View view) {
        // getDrawingCache can return null if the cache was never built, and createBitmap would
        // then throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Straight-line distance between the first two pointers; for example, fingers at (0,0) and
     * (30,40) give 50.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // On finger Rotate.
    private float getRotationAngle(MotionEvent event) {
        // atan2 gives the angle of the line from the second finger to the first, in degrees from
        // -180 to 180; deltaX 10 and deltaY 10 give 45. Only differences of this value are used,
        // so a jump across ±180 gives a difference near 360, which turns the image to the same
        // orientation.
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double angle = Math.toDegrees(Math.atan2(deltaY, deltaX));
        return (float) (angle);
    }

    /**
     * Average of the first two pointers, used as the pivot for pinch scaling; (100,200) and
     * (300,400) give (200,300).
     */
    private void computeMidPoint(PointF point, MotionEvent e) {
        // Calculate and Set the midpoint value.
        float x = e.getX(0) + e.getX(1);
        float y = e.getY(0) + e.getY(1);
        point.set(x / 2, y / 2);

    }

    /**
     * Required by ImageProcessorListener; this activity has nothing to undo.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onFilterReset() {
    }

    /**
     * ImageProcessor delivers each filtered bitmap here; invalidate forces mainImage to redraw.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBitmapChanged(Bitmap bm) {
        mainImage.setImageBitmap(bm);
        mainImage.invalidate();
    }

    // ImageView touch controller



    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Moves, scales and rotates mainImage through its image matrix. Each step starts again
        // from savedMatrix, taken at the last finger-down, so the transform is always relative to
        // the start of the gesture. Returning true keeps the rest of the gesture coming to this
        // handler.
        ImageView view1 = (ImageView) view;
        // ImageView applies setImageMatrix only with the MATRIX scale type, so it is set on every
        // event.
        view1.setScaleType(ImageView.ScaleType.MATRIX);
        int action = event.getAction();

        // Masking removes the pointer index bits, so pointer-down and pointer-up events reach
        // their cases whichever finger caused them.
        switch (action & MotionEvent.ACTION_MASK) {
            // First finger down.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(currentMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = modeDrag;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers ends the gesture; moves then do nothing until a
                // new ACTION_DOWN starts a drag again.
                touchMode = 0;
                break;

            // On pointer down.
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchSpacing = getFingerSpacing(event);
                // The snapshot taken here lets scale and rotation build on any drag already done.
                savedMatrix.set(currentMatrix);
                computeMidPoint(midPoint, event);
                touchMode = modePinch;
                // The raw coordinates are stored, but the code below checks only that the array is
                // not null.
                touchCoords = new float[4];
                touchCoords[0] = event.getX(0);
                touchCoords[1] = event.getX(1);
                touchCoords[2] = event.getY(0);
                touchCoords[3] = event.getY(1);
                startAngle = getRotationAngle(event);
                break;

            // On pointer move.
            case MotionEvent.ACTION_MOVE:
                if (touchMode == modeDrag) {
                    currentMatrix.set(savedMatrix);
                    // Offset from the first touch; going down at (100,100) and moving to (130,90)
                    // shifts the image by (30,-10) from its saved position.
                    currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == modePinch && event.getPointerCount() == 2) {
                    float newDistance = getFingerSpacing(event);
                    currentMatrix.set(savedMatrix);

                    // Spacings of 10 px or less are skipped so a near-zero distance cannot give a
                    // tiny scale; rotation below still applies in that case.
                    if (newDistance > 10f) {
                        // Ratio of the new spacing to the start spacing; 100 px at the start and
                        // 150 px now scale by 1.5 around midPoint.
                        float scale = newDistance / pinchSpacing;

                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (touchCoords != null) {
                        rotation = getRotationAngle(event);
                        // Rotation pivots on the view's center, not on the finger midpoint;
                        // startAngle 10 and a current angle of 40 rotate by 30 degrees.
                        currentMatrix.postRotate(rotation - startAngle, view1.getMeasuredWidth() / 2, view1.getMeasuredHeight() / 2);
                    }
                }
                break;
        }
        // Set ImageView
        view1.setImageMatrix(currentMatrix);
        return true;

    }

    /**
     * Lists the frames in frameList. Positions 0 to 5 are always free; from position 6 on, lock
     * and download icons follow two preference keys. A tap checks the lock icon first, then the
     * download icon, and otherwise applies the frame.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Activity activity;
        private ArrayList<FrameItem> frames;

        public FrameAdapter(Activity activity, ArrayList<FrameItem> frames) {
            this.frames = frames;
            this.activity = activity;

        }


        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {

            FrameItem model = frames.get(position);


            // The list shows each frame's full image, not its thumbnail.
            Glide.with(activity).load(model.image).into(holder.frameImage);
            // For example, position 6 with lhappy_lock_<id> = "1" but no lhappy_<id> shows only
            // the download icon, so a tap opens showDownloadDialog.
            if (position > 5) {
                // Both checks assume preferenceStore.getString returns a non-null string for unknown keys.
                // They compare against "1" only.
                if (!preferenceStore.getString("lhappy_" + model.id).equals("1")) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }

                if (!preferenceStore.getString("lhappy_lock_" + model.id).equals("1")) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }

            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }


            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the icon visibility set during bind, so the tap follows what
                    // the row shows without reading the preferences again.
                    if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                        showDownloadDialog(holder.getAdapterPosition());
                    } else {
                        imageUrl = model.image;
                        // The bound position is captured at bind time, while the dialogs use
                        // holder.getAdapterPosition(). The two can differ if items move without a rebind.
                        FramesTypeList.selectedPosition = position;
                        // Applying a frame closes the list and loads the frame through
                        // showFrameOverlay.
                        frameRecycler.setVisibility(View.GONE);
                        showFrameOverlay();
                    }

                }
            });

        }


        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.land_thum_item_small, parent, false);
            return new FrameViewHolder(v);

        }

        @Override
        public int getItemCount() {
            return frames.size();
        }


        public class FrameViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView frameImage;
            private ImageView lockIcon, downloadIcon;
            private RelativeLayout itemRoot;

            public FrameViewHolder(View view) {
                super(view);
                frameImage = (RoundedImageView) view.findViewById(R.id.ivImage);
                itemRoot = (RelativeLayout) view.findViewById(R.id.rlMain);
                lockIcon = (ImageView) view.findViewById(R.id.ivIcon);
                downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);

            }
        }


    }

    /**
     * Horizontal category strip; selectedIndex marks the highlighted row. Binding that row starts
     * loadStickersForCategory, so every rebind of the selected row, including those caused by
     * notifyDataSetChanged, sends a new request.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryViewHolder> {

        Context context;
        int selectedIndex = 0;
        private ArrayList<StickerCategory> items;

        public StickerCategoryAdapter(Context context, ArrayList<StickerCategory> items) {
            this.items = items;
            this.context = context;

        }

        @Override
        public void onBindViewHolder(StickerCategoryViewHolder holder, final int position) {
            StickerCategory data = items.get(position);

            Glide.with(context).load(data.image).into(holder.icon);
            holder.title.setText(data.title);


            if (selectedIndex == position) {
                loadStickersForCategory(data.id);

                holder.selectionView.setVisibility(View.VISIBLE);
            } else {
                holder.selectionView.setVisibility(View.GONE);

            }


            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped position and rebinds every row, which moves the highlight
                    // and, through the bind above, loads the new category's stickers.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public StickerCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_cat, parent, false);
            return new StickerCategoryViewHolder(v);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView title;
            private LinearLayout container;
            private View selectionView;


            public StickerCategoryViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.ivIcon);
                title = (TextView) view.findViewById(R.id.tvTitle);
                container = (LinearLayout) view.findViewById(R.id.llMain);
                selectionView = (View) view.findViewById(R.id.view);

            }
        }


    }

    /**
     * Grid of stickers for the current category. A tap starts loading that sticker and closes the
     * dialog at once; the sticker appears on the canvas when Glide finishes.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        Context context;
        private ArrayList<StickerItem> items;

        public StickerAdapter(Context context, ArrayList<StickerItem> items) {
            this.items = items;
            this.context = context;

        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            StickerItem data = items.get(position);

            Glide.with(context).load(data.image).into(holder.image);


            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStickerImage(data.image);

                    // stickerDialog points at the dialog built by the latest showStickerDialog
                    // call, which is the one holding this grid.
                    stickerDialog.dismiss();
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            return new StickerViewHolder(v);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;


            public StickerViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.ivIcon);

            }
        }


    }

    /**
     * Shows the preloaded ad if one is ready; otherwise it starts a load, whose callbacks close
     * the loader that saveImage opened just before.
     */
    public void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            loadInterstitialAd();
        }
    }

    /**
     * Neither back nor an outside touch closes this loader, so only dismissAdDialog does; each
     * call replaces adDialog with a new dialog.
     */
    public void showAdLoader(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_ad_loader, null);
        adDialog = new AlertDialog.Builder(activity).create();
        adDialog.setView(dialogView);
        adDialog.setCancelable(false);
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.show();
    }


    /**
     * Offers to watch an ad for a locked frame. Watch starts unlockFrame(index) and closes this
     * dialog; cancel only closes it.
     */
    private void showUnlockDialog(int index) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_unlock_land_frame, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView watch = (TextView) dialogView.findViewById(R.id.tvWatch);
        ImageView locked = (ImageView) dialogView.findViewById(R.id.ivBox);
        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.ivCancel);
        // The gift image goes through Glide instead of a plain setImageResource.
        Glide.with(this).load(R.drawable.gift).into(locked);


        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                unlockFrame(index);
                dialog.dismiss();

            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads imageUrl into frameThumb with the progress bar showing until Glide reports success or
     * failure. Both listener methods return false so Glide still sets the image or error drawable
     * on the view itself.
     */
    private void showFrameOverlay() {

        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(frameThumb);
    }

    /**
     * Back first closes an open filter gallery and highlights the add-image tab. Otherwise it
     * leaves, at once if the edit was saved, or through the exit dialog if not.
     */
    @Override
    public void onBackPressed() {
        if (filterGallery.getVisibility() == View.VISIBLE) {
            filterGallery.setVisibility(View.GONE);
            addImageLayout.setBackgroundColor(getResources().getColor(R.color.red_01));
            saveLayout.setBackgroundColor(getResources().getColor(R.color.red));
            textLayout.setBackgroundColor(getResources().getColor(R.color.red));
            stickerLayout.setBackgroundColor(getResources().getColor(R.color.red));
            effectLayout.setBackgroundColor(getResources().getColor(R.color.red));
            frameLayout.setBackgroundColor(getResources().getColor(R.color.red));
        } else {

            if (isSaved) {
                exitMode = 2;
                finishIfSaved();
            } else {
                if (mainImage == null) {
                    Toast.makeText(LandscapeEditActivity.this, "Failed to load image!", Toast.LENGTH_LONG).show();
                } else {
                    showExitDialog();
                }
            }
        }
    }

    /**
     * Non-cancelable confirmation that also loads a native ad into its frame through Global. Yes
     * finishes the activity without saving; no only closes the dialog.
     */
    private void showExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout nativeAdView = dialogView.findViewById(R.id.native_ad_view);
        ((Global) this.getApplication()).loadNativeAd(this, nativeAdView);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView body = dialogView.findViewById(R.id.tvDesc);
        TextView no = dialogView.findViewById(R.id.tvNo);
        TextView yes = dialogView.findViewById(R.id.tvYes);
        title.setText(stringResolver.getString2(R.string.message));
        body.setText(stringResolver.getString2(R.string.cancel_message));
        no.setText(stringResolver.getString2(R.string.no));
        yes.setText(stringResolver.getString2(R.string.yes));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Any result other than RESULT_OK returns at once, so the later RESULT_OK checks always pass.
     * Code 111 stores a chosen frame index, 1 reloads cameraImageUri, 2 takes a single picked uri,
     * and 532 handles the FilePicker result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == cameraRequestCode) {
            int selectedPhotoIndex;

            if (resultCode == Activity.RESULT_OK) {
                // Frame index from the "image" extra, 0 when it is absent.
                selectedPhotoIndex = data.getIntExtra("image", 0);
                FramesTypeList.selectedPosition = selectedPhotoIndex;
            }
        } else {

            switch (requestCode) {
                case 1:
                    // Clearing first drops the old drawable before the new photo is decoded.
                    mainImage.setImageURI(null);
                    loadImageFromUri(cameraImageUri);
                    break;
                case 2:
                    Uri selectedImage = data.getData();
                    // Both uris are set, so Save and Effect work on this photo.
                    cameraImageUri = selectedImage;
                    selectedImageUri = selectedImage;
                    loadImageFromUri(selectedImage);
                    break;
                case 532:
                    if (resultCode == RESULT_OK) {

                        selectedUris.clear();
                        // SELECTED_PHOTOS replaces the earlier selection entirely.
                        selectedUris.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));


                        if (selectedUris.size() != 0) {
                            // Each selected uri is resolved and loaded in turn, so with several
                            // selections the last one is what stays displayed and in
                            // selectedImageUri.
                            for (int i = 0; i < selectedUris.size(); i++) {
                                String imgDecodableString;
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                // Get the cursor
                                Cursor cursor = getContentResolver().query(selectedUris.get(i),
                                        filePathColumn, null, null, null);
                                // Move to first row
                                cursor.moveToFirst();

                                // The MediaStore DATA column gives a file path, which is turned
                                // back into a file uri for loadImageFromUri.
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                imgDecodableString = cursor.getString(columnIndex);
                                cursor.close();
                                cameraImageUri = Uri.fromFile(new File(imgDecodableString));
                                selectedImageUri = cameraImageUri;
                                // The add-photo prompt is hidden once a photo has been picked.
                                addLayout.setVisibility(View.GONE);
                                loadImageFromUri(cameraImageUri);

                            }
                        }

                    }
                // Case 532 has no break and falls through to here, which only breaks.
                default:
                    break;
            }
        }

    }


}

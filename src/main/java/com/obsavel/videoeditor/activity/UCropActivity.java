/*
 * Crops an image chosen by the caller and sets the result through the uCrop extras. onCreate reads
 * the optional settings from the intent: format, quality, freestyle mode and maximum size. It then
 * builds the aspect-ratio row, wires the wheels and buttons to listeners that act on this
 * activity's public fields, and loads the input Uri together with the output Uri into
 * cropImageView. The crop menu item starts cropAndSaveImage, and CropCallbackAdapter receives its
 * outcome. Every failure goes through handleError, which sets the error result with code 96. The
 * crop view must be looked up before setupAspectRatios, which sets the target ratio on it.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AspectRatioClickListener;
import app.listeners.CropCallbackAdapter;
import app.listeners.CropRotateClickListener;
import app.listeners.CropRotateListener;
import app.listeners.RotateClickListener;
import app.listeners.UCropWheelListener;

/**
 * Crops the sticker or GIF image the editor hands in ("com.yalantis.ucrop.InputUri") into the
 * output Uri: aspect ratios, a rotate wheel, a scale wheel, 90 degree turns and a reset. The
 * result goes back with the uCrop extras (RESULT_OK), or code 96 with "com.yalantis.ucrop.Error".
 */
public class UCropActivity extends BaseActivity {

    public static final int RESULT_ERROR = 96;
    /**
     * Id of the menu item that onOptionsItemSelected checks for.
     */
    private static final int MENU_CROP = 1;

    public UCropView uCropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    /** The aspect ratio choices, each a layout holding its AspectRatioTextView first. */
    public final List<ViewGroup> aspectRatioLayouts = new ArrayList<>();
    /**
     * PNG at quality 90 is used unless the intent gives other values.
     */
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    public int compressQuality = 90;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional, and without it there is no up arrow.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        uCropView = findViewById(R.id.ucrop);
        cropImageView = uCropView.getCropImageView();
        overlayView = uCropView.getOverlayView();

        Intent intent = getIntent();
        String formatName = intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        // The name must match an enum constant exactly, so "JPEG" works, while "jpeg" throws
        // IllegalArgumentException and falls back to PNG.
        if (formatName != null) {
            try {
                compressFormat = Bitmap.CompressFormat.valueOf(formatName);
            } catch (IllegalArgumentException e) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
        }
        // When the extra is absent, the default of 90 is passed back and kept.
        compressQuality = intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", compressQuality);
        // Freestyle cropping is off when the extra is absent.
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(true);
        int maxSizeX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", 0);
        // The limits are passed on only when both are above zero, so a single zero leaves both at
        // the view's own values.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }

        setupAspectRatios();
        HorizontalProgressWheelView rotateWheel = findViewById(R.id.rotate_scroll_wheel);
        rotateWheel.setScrollingListener(new UCropWheelListener(this));
        HorizontalProgressWheelView scaleWheel = findViewById(R.id.scale_scroll_wheel);
        scaleWheel.setScrollingListener(new CropRotateListener(this));
        // The reset and the 90 degree turn are handled by listeners that receive this activity.
        findViewById(R.id.wrapper_reset_rotate).setOnClickListener(new RotateClickListener(this));
        findViewById(R.id.wrapper_rotate_by_angle).setOnClickListener(new CropRotateClickListener(this));

        Uri inputUri = intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // If either Uri is missing, the caller gets code 96 with a NullPointerException as the
        // error before the screen closes.
        if (inputUri == null || outputUri == null) {
            handleError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
            return;
        }
        try {
            // If loading the image throws, it takes the same path: error result, then finish.
            cropImageView.setImageUri(inputUri, outputUri);
        } catch (Exception e) {
            handleError(e);
            finish();
        }
    }

    /** The image's own ratio first (chosen), then the fixed ratios. */
    private void setupAspectRatios() {
        // Each ratio sits in a FrameLayout with weight 1 and width 0, so the five choices share
        // the row equally, a fifth each.
        LinearLayout container = findViewById(R.id.layout_aspect_ratio);
        AspectRatio[] ratios = {
                new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(),
                        CropImageView.SOURCE_IMAGE_ASPECT_RATIO, CropImageView.SOURCE_IMAGE_ASPECT_RATIO),
                new AspectRatio(null, 1, 1),
                new AspectRatio(null, 3, 4),
                new AspectRatio(null, 3, 2),
                new AspectRatio(null, 16, 9)
        };
        for (AspectRatio ratio : ratios) {
            FrameLayout wrapper = new FrameLayout(this);
            AspectRatioTextView textView = new AspectRatioTextView(this);
            textView.setAspectRatio(ratio);
            textView.setGravity(Gravity.CENTER);
            wrapper.addView(textView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Each wrapper gets its own listener, which works with aspectRatioLayouts on this
            // activity.
            wrapper.setOnClickListener(new AspectRatioClickListener(this));
            container.addView(wrapper, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            // The list order matches the on-screen order, so index 0 is the original ratio.
            aspectRatioLayouts.add(wrapper);
        }
        // The highlighted choice and the crop view's target ratio are set together, so the first
        // state matches what the row shows.
        aspectRatioLayouts.get(0).setSelected(true);
        cropImageView.setTargetAspectRatio(CropImageView.SOURCE_IMAGE_ASPECT_RATIO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The crop action is added in code and always shown in the bar.
        menu.add(Menu.NONE, MENU_CROP, Menu.NONE, R.string.ucrop_menu_crop)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CROP) {
            // Running animations are stopped first so the crop uses the image's settled position.
            cropImageView.cancelAllAnimations();
            // This call returns at once; success or failure reaches CropCallbackAdapter later.
            cropImageView.cropAndSaveImage(compressFormat, compressQuality, new CropCallbackAdapter(this));
            return true;
        }
        // The home id comes from the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Animations are stopped when the screen is hidden.
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }

    /** Sets the error result the editor reads with code 96. */
    public void handleError(Exception error) {
        // The exception travels as an extra under the uCrop error key, so the caller reads it from
        // the result intent.
        setResult(RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", error));
    }
}

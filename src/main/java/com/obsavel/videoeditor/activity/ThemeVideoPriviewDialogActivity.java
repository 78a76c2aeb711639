package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.Material;

import app.capture.ui.ToastHelper;
import app.listeners.ThemePreviewRatioClickListener;
import app.listeners.ThemeRatingReportThread;

/**
 * Preview of a store theme or effect, shown as a dialog over the store: its name and preview
 * (a video when the preview is one, else the picture), a three-step rating that is reported to the
 * backend, and a button that takes the item into a new project. The result tells the store: 8 with
 * "apply_new_theme_id" for a theme, 10 with "apply_new_material_id" for an effect.
 */
public class ThemeVideoPriviewDialogActivity extends BaseActivity {
    public static final int RESULT_APPLY_THEME = 8;
    public static final int RESULT_APPLY_FX = 10;

    public Material material;
    /** The rating buttons' group. */
    public ViewGroup ratioView;
    /** The preview video, with its play and pause buttons (one of the two shows at a time). */
    public VideoView player;
    public ImageView playIcon;
    public ImageView pauseIcon;
    private boolean rated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        material = (Material) getIntent().getSerializableExtra("material");
        if (material == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_theme_video_priview_dialog);
        ((TextView) findViewById(R.id.tv_theme_preview_name)).setText(material.getMaterial_name());

        player = (VideoView) findViewById(R.id.vv_theme_preview);
        playIcon = (ImageView) findViewById(R.id.iv_theme_preview_play);
        pauseIcon = (ImageView) findViewById(R.id.iv_theme_preview_pause);
        playIcon.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.GONE);
        ImageView picture = (ImageView) findViewById(R.id.iv_theme_preview);
        String preview = material.getMaterial_pic();
        if (preview != null && preview.toLowerCase().endsWith(".mp4")) {
            picture.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            player.setVideoURI(Uri.parse(preview));
            player.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                player.start();
                pauseIcon.setVisibility(View.VISIBLE);
            });
            pauseIcon.setOnClickListener(new ThemePreviewPauseListener(this));
            playIcon.setOnClickListener(v -> {
                player.start();
                playIcon.setVisibility(View.GONE);
                pauseIcon.setVisibility(View.VISIBLE);
            });
        } else {
            player.setVisibility(View.GONE);
            picture.setVisibility(View.VISIBLE);
            Glide.with(this).load(preview != null ? preview : material.getMaterial_icon()).into(picture);
        }

        ratioView = (ViewGroup) findViewById(R.id.rg_theme_preview_rating);
        ThemePreviewRatioClickListener ratioListener = new ThemePreviewRatioClickListener(this);
        int[] ratingIds = {R.id.rb_0, R.id.rb_1, R.id.rb_2};
        for (int id : ratingIds) {
            View button = findViewById(id);
            button.setTag(String.valueOf(id));
            button.setOnClickListener(ratioListener);
        }

        findViewById(R.id.bt_theme_preview_apply).setOnClickListener(v -> apply());
        findViewById(R.id.iv_theme_preview_close).setOnClickListener(v -> finish());
    }

    private void apply() {
        Intent data = new Intent();
        if (material.getMaterial_type() == 10) {
            data.putExtra("apply_new_material_id", material.getId());
            setResult(RESULT_APPLY_FX, data);
        } else {
            data.putExtra("apply_new_theme_id", material.getId());
            setResult(RESULT_APPLY_THEME, data);
        }
        finish();
    }

    /** Reports the rating (5, 3 or 1) of the previewed item once, and locks the rating buttons. */
    public static void setRatio(ThemeVideoPriviewDialogActivity activity, int ratioViewId, int rating) {
        if (activity.rated) {
            return;
        }
        activity.rated = true;
        new ThemeRatingReportThread(activity, activity.material.getId(), rating).start();
        ViewGroup group = (ViewGroup) activity.findViewById(ratioViewId);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
        ToastHelper.showToastRes(R.string.theme_preview_rating_thanks);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
            playIcon.setVisibility(View.VISIBLE);
            pauseIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stopPlayback();
        }
        super.onDestroy();
    }
}

/*
 * Offers a choice between quick trim and multi-segment trim of a video. Both choices open
 * EditorChooseActivityTab for video input and differ only in the editortype extra, "trim" or
 * "multi_trim". onCreate sets up the back toolbar, sizes the two preview images to a fixed aspect
 * ratio and registers this activity as the click listener for both option rows.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;

/**
 * 选择简单编辑或多任务编辑
 */
public class TrimChoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static; reassigned on each onCreate and never cleared here.
     */
    public static TrimChoiceActivity instance = null;
    public RelativeLayout quickTrimLayout = null;
    public Context context = null;
    public RelativeLayout ultraCutLayout = null;
    public Toolbar toolbar;
    public ImageView imageViewTop, imageViewBottom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_choice);
        context = this;
        instance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.editor_mode_choose_tip);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageViewTop = (ImageView) findViewById(R.id.imageView1);
        imageViewBottom = (ImageView) findViewById(R.id.imageView2);

        // Preview width is the screen width minus the left margin applied on both sides.
        int containerWidth = VideoEditorApplication.getScreenWidth(currentActivityContext, true) -
                2 * currentActivityContext.getResources().getDimensionPixelSize(R.dimen.syn_music_rl_margin_left);
        // Keeps a 680:412 aspect ratio, multiplying before dividing so the integer math keeps
        // precision. For example, a width of 1000 gives 412000 / 680 = 605.
        int containerHeight = (containerWidth) * 412 / 680;

        // One params object is shared so both previews stay exactly the same size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        imageViewTop.setLayoutParams(lp);
        imageViewBottom.setLayoutParams(lp);
        quickTrimLayout = (RelativeLayout) findViewById(R.id.rl_quick_trim);
        ultraCutLayout = (RelativeLayout) findViewById(R.id.rl_ultra_cut);
        quickTrimLayout.setOnClickListener(this);
        ultraCutLayout.setOnClickListener(this);
        DebugLog.log("TRIM_SELECT_MODE_PAGE_SHOW");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Built on every click; a view id other than the two rows starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_quick_trim:
                DebugLog.log("TRIM_SELECT_MODE_QUICK_CLICK");
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                startActivity(intent);
                break;
            case R.id.rl_ultra_cut:
                DebugLog.log("TRIM_SELECT_MODE_ULTRA_CLICK");
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "multi_trim");
                startActivity(intent);
                break;
        }
    }

}

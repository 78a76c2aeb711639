package com.obsavel.videoeditor.activity;

import android.view.View;

import app.capture.ui.Logger;

/**
 * Pause button of the theme preview dialog. It pauses the player and swaps the pause icon for the
 * play icon.
 */
public class ThemePreviewPauseListener implements View.OnClickListener {
    public final ThemeVideoPriviewDialogActivity$DialogHolder dialogHolder;

    public ThemePreviewPauseListener(ThemeVideoPriviewDialogActivity$DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        dialogHolder.this$0.player.pause();
        Logger.logInfo("11111", "videofm 点击暂停");
        dialogHolder.this$0.playIcon.setVisibility(View.VISIBLE);
        dialogHolder.this$0.pauseIcon.setVisibility(View.GONE);
    }
}

/*
 * Pauses the theme preview player on tap and swaps the icons so play shows and pause hides; the
 * player must already be set before this listener fires.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import app.capture.ui.Logger;

public class ThemePreviewPauseListener implements View.OnClickListener {
    public final ThemeVideoPriviewDialogActivity dialogHolder;

    public ThemePreviewPauseListener(ThemeVideoPriviewDialogActivity dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        dialogHolder.player.pause();
        Logger.logInfo("11111", "videofm 点击暂停");
        dialogHolder.playIcon.setVisibility(View.VISIBLE);
        dialogHolder.pauseIcon.setVisibility(View.GONE);
    }
}

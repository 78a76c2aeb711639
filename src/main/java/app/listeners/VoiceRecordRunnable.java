/*
 * Drives the voice screen's recording clock from a sleeping loop, which blocks the thread it runs
 * on. Starting from the player's current time in milliseconds, it sleeps recordStep at a time and
 * advances recordTime by that step. After each step it sends message 2458 to the player handler.
 * When recordTime reaches totalDuration, it sets recordState to 2459, sends 2459, and the loop
 * ends.
 */
package app.listeners;

import android.media.MediaPlayer;

import app.capture.ui.Logger;
import app.export2.IntLogger;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;
import hl.productor.fxlib.MediaPreviewRenderer;

public class VoiceRecordRunnable implements Runnable {
    public final ConfigVoiceActivity activity;

    public VoiceRecordRunnable(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //在录音期间时更新录音的时间线，并在录音时间完成时显示停止
        activity.recordTime = (int) (activity.player.getCurrentTime() * 1000);
        // The loop also ends if another thread changes recordState. With a start of 1000, a step
        // of 100 and a total of 1300, it sends three 2458 messages and then 2459.
        while (activity.recordState == 2458) {
            IntLogger.logInt(new StringBuilder("ConfigVoiceActivity.startRecord recording^^^ recordTime：").append(activity.recordTime).append(" videoMsecDuration:"), activity.totalDuration, "ConfigVoiceActivity");
            activity.player.applyVideoMute(true, true);
            if (activity.recordTime >= activity.totalDuration) {
                activity.recordState = 2459;
                if (activity.playerHandler != null) {
                    activity.playerHandler.sendEmptyMessage(2459);
                }
            } else {
                try {
                    Thread.sleep(activity.recordStep);
                    activity.recordTime += activity.recordStep;
                    StringBuilder logBuilder = new StringBuilder("ConfigVoiceActivity.startRecord recording^^^ recordTime：").append(activity.recordTime).append(" renderTime:").append((int) (activity.player.getCurrentTime() * 1000)).append(" videoPos:");
                    MediaPreviewRenderer.getInstance();
                    MediaPlayer mediaPlayer = MediaPreviewRenderer.mediaPlayer;
                    // The video position is read only for the log; it stays 0 without a media
                    // player or if reading it fails.
                    int videoPos = 0;
                    if (mediaPlayer != null) {
                        try {
                            videoPos = mediaPlayer.getCurrentPosition();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.logInfo("ConfigVoiceActivity", logBuilder.append(videoPos).toString());
                    if (activity.playerHandler != null) {
                        activity.playerHandler.sendEmptyMessage(2458);
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep skips that step's advance of recordTime, and the loop
                    // carries on.
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Drives the quick-trim screen from player and seek-bar messages, chosen by the what code. The
 * codes redraw the trim bar (10), reset to the trim start (16386), finish player preparation and
 * start playback (16389), update progress and rewind (16390), size the surface to the video
 * (16391), or report an open error and close (16387). Each case reads and updates the activity's
 * trim bounds, duration, current time and flags.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimQuickActivity;

import app.capture.ui.ToastHelper;
import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class TrimQuickActivityHandler extends Handler {

    public final TrimQuickActivity activity;

    public TrimQuickActivityHandler(TrimQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                activity.trimSeekBar.invalidate();
                break;

            // 16385 is accepted and ignored.
            case 16385:
                break;

            // Resets the UI to the trim start: play icon, the trimEnd minus trimStart length text,
            // a player seek, and progress zero.
            case 16386:
                activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipText);
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(activity.trimStart);
                }
                activity.trimSeekBar.setProgress(0);
                activity.trimSeekBar.setTriming(true);
                break;

            case 16389:
                // The default player, or either VLC player class compared by name, marks the
                // activity as prepared. Any other player leaves isPrepared unchanged, but playback
                // still starts.
                if (TrimQuickActivity.isDefPlayer(msg.obj)) {
                    activity.isPrepared = true;
                } else {
                    final boolean b = msg.obj.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0 || msg.obj.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0;
                    if (b) {
                        activity.isPrepared = true;
                    }
                }
                // arg2 carries the duration in ms. Setup runs only for the first positive
                // duration, while the stored duration is still 0 or less, so later messages keep
                // the trim range. A trimEnd of 0 is replaced by the full length, for example
                // 90000.
                final int videoDuration = msg.arg2;
                if (activity.videoDuration <= 0 && videoDuration > 0) {
                    activity.trimSeekBar.initDuration(videoDuration, activity.messageHandler);
                    activity.videoDuration = videoDuration;
                    if (activity.trimEnd == 0) {
                        activity.trimEnd = videoDuration;
                    }
                    if (!activity.isExporting) {
                        activity.trimEndText.setText(SystemUtility.getTimeMinSecFormt(videoDuration));
                        activity.isExporting = true;
                    }
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecFormt(activity.videoDuration));
                    activity.trimSeekBar.setTrimRange(activity.trimStart, activity.trimEnd, activity.videoDuration);
                }
                // Seeks only when trimStart is above 0.
                if (activity.trimStart > 0 && activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(activity.trimStart);
                }
                activity.startPlayback();
                activity.wasPlaying = true;
                activity.trimSeekBar.setTriming(false);
                break;

            case 16390:
                if (!activity.isExporting) {
                    activity.trimEndText.setText(SystemUtility.getTimeMinSecFormt(activity.videoDuration));
                    activity.trimSeekBar.setTrimRange(activity.trimStart, activity.trimEnd, activity.videoDuration);
                    activity.isExporting = true;
                }
                // Progress is the fraction of the trim range played. For example, start 2000, end
                // 12000 and current 7000 give 5000/10000 = 0.5. The guard skips positions before
                // the start and empty ranges, which avoids a division by zero.
                if (activity.currentTime >= activity.trimStart && activity.trimEnd - activity.trimStart > 0) {
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecFormt(activity.currentTime));
                    activity.trimSeekBar.setProgress((float) (activity.currentTime - activity.trimStart) / (activity.trimEnd - activity.trimStart));
                }
                // msg.obj is a Boolean here, and true resets the bar to the start with the play
                // icon.
                if ((Boolean) msg.obj) {
                    activity.trimSeekBar.setTriming(true);
                    activity.trimSeekBar.setProgress(0);
                    activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipText);
                }
                // wasPlaying is set when 16389 starts playback. Here it makes the first such
                // message pause and rewind to trimStart, and wasRestarted then chooses between
                // keeping the current fraction and zeroing the label and progress.
                if (activity.wasPlaying) {
                    activity.wasPlaying = false;
                    activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.pause();
                        activity.mediaPlayer.seekTo(activity.trimStart);
                    }
                    if (activity.wasRestarted) {
                        activity.wasRestarted = false;
                        TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipText);
                        if ((activity.currentTime - activity.trimStart) >= 0 && activity.trimEnd - activity.trimStart > 0) {
                            activity.trimSeekBar.setProgress(((float) (activity.currentTime - activity.trimStart) / (activity.trimEnd - activity.trimStart)));
                        }
                    } else {
                        activity.touchTipText.setText(SystemUtility.getTimeMinSecFormt(0));
                        activity.trimSeekBar.setProgress(0);
                    }
                    activity.trimSeekBar.setTriming(true);
                }
                break;

            case 16391:
                // msg.obj is the player whose video size is now known, and its type picks the
                // default or the VLC surface.
                final AbsMediaPlayer mp = (AbsMediaPlayer) msg.obj;
                SurfaceView surfaceView;
                if (TrimQuickActivity.isDefPlayer(mp)) {
                    surfaceView = activity.defSurfaceView;
                } else {
                    surfaceView = activity.vlcSurfaceView;
                }

                final int srcViewWidth = mp.getVideoWidth();
                final int srcViewHeight = mp.getVideoHeight();
                if (srcViewWidth <= 0 || srcViewHeight <= 0) {
                    break;
                }

                surfaceView.getHolder().setFixedSize(srcViewWidth, srcViewHeight);
                final DisplayMetrics dm = activity.context.getResources().getDisplayMetrics();
                int dstViewWidth = dm.widthPixels;
                int dstViewHeight = dm.heightPixels;
                if (srcViewWidth > 0 && srcViewHeight > 0) {
                    // Fits the video inside the screen while keeping its aspect ratio. For
                    // example, with a 1080x1920 screen and a 1280x720 video, 0.5625 is below 1.78,
                    // so the height becomes 1080*720/1280 = 607.
                    if (dstViewWidth / (double) dstViewHeight > srcViewWidth / (double) srcViewHeight) {
                        dstViewWidth = (dstViewHeight * srcViewWidth) / srcViewHeight;
                    } else {
                        dstViewHeight = (dstViewWidth * srcViewHeight) / srcViewWidth;
                    }
                }
                final ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                // The surface's current bottom-minus-top height caps the result. For example, with
                // 500 against 607, the width scales to 1080*500/607 = 889 and the height becomes
                // 500.
                final int parentWidth = surfaceView.getBottom() - surfaceView.getTop();
                if (parentWidth < dstViewHeight) {
                    dstViewWidth = (dstViewWidth * parentWidth) / dstViewHeight;
                    dstViewHeight = parentWidth;
                }
                params.width = dstViewWidth;
                params.height = dstViewHeight;
                surfaceView.setLayoutParams(params);
                surfaceView.invalidate();
                break;

            case 16387:
                // An open failure shows a toast and closes the screen.
                ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.openvideo_error), -1, 1);
                activity.finish();
                break;
        }
    }
}

/*
 * Applies player events to the preview screen. Each message code picks a branch that updates the
 * play button, time labels, seek bar and controls overlay, along with shared fields such as ready,
 * duration, trimEnd, trimmed and defaultFlag. The prepared branch sets defaultFlag after resuming
 * playback, and the next progress message clears it and restores full volume, so those two
 * messages are expected in that order. The seek bar value is the player time divided by 1000.
 * Branches that leave playback stopped show the controls and cancel the auto-hide task and timer.
 */
package com.obsavel.videoeditor.activity;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.ToastHelper;
import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class VideoPreviewHandler extends Handler {
    public final VideoPreviewActivity activity;

    public VideoPreviewHandler(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16386: // playback complete
                activity.playButton.setBackgroundResource(R.drawable.ic_play_play);
                // The position label is reset and the player is sought to 0, so the screen and
                // player agree on the start.
                activity.trimStartView.setText(SystemUtility.getTimeMinSecFormt(0));
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(0);
                }
                activity.seekBar.setProgress(0.0F);
                activity.controlsView.setVisibility(View.VISIBLE);
                if (activity.hideTask != null)
                    activity.hideTask.cancel();
                if (activity.hideTimer != null)
                    activity.hideTimer.cancel();
                break;
            case 16387: // player error
                ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.openvideo_error), -1, 1);
                // finish() only schedules the activity to close, so the view updates below still
                // run on live views.
                activity.finish();
                activity.controlsView.setVisibility(View.VISIBLE);
                if (activity.hideTask != null)
                    activity.hideTask.cancel();
                if (activity.hideTimer != null)
                    activity.hideTimer.cancel();
                break;
            case 16389: // media prepared, arg2 carries the duration
                // ready is set for the default player, or when msg.obj's class name exactly equals
                // one of the two VLC player class names; subclasses and other players leave it
                // unchanged.
                if (VideoPreviewActivity.isDefaultPlayer(msg.obj)) {
                    activity.ready = true;
                } else {
                    boolean isVlcPlayer = msg.obj.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0
                            || msg.obj.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0;
                    if (isVlcPlayer) {
                        activity.ready = true;
                    }
                }
                // msg.arg2 is taken as the media duration and applied only while no positive
                // duration is known, e.g. arg2 = 95000 sets the bar maximum to 95.0; trimEnd is
                // filled only when still 0.
                int bufferPercent = msg.arg2;
                if (activity.duration <= 0 && bufferPercent > 0) {
                    activity.seekBar.setMax(bufferPercent / 1000f);
                    activity.duration = bufferPercent;
                    if (activity.trimEnd == 0) {
                        activity.trimEnd = bufferPercent;
                    }
                    // trimmed makes the end label get written once, whether here or in the
                    // progress branch.
                    if (!activity.trimmed) {
                        activity.trimEndView.setText(SystemUtility.getTimeMinSecFormt(bufferPercent));
                        activity.trimmed = true;
                    }
                    activity.trimStartView.setText(SystemUtility.getTimeMinSecFormt(activity.duration));
                }

                activity.resumePlayback();
                activity.defaultFlag = true;
                break;
            case 16390:
                // 获取最新播放时间,更新进度
                if (!activity.trimmed) {
                    activity.trimEndView.setText(SystemUtility.getTimeMinSecFormt(activity.duration));
                    activity.seekBar.setMax(activity.duration / 1000f);
                    activity.trimmed = true;
                }
                int currentPos = activity.currentPos;
                // The time label and bar move only for a non-negative position and a positive
                // trimEnd, so progress messages before trimEnd is set leave them as they are.
                if (currentPos - 0 >= 0 && activity.trimEnd - 0 > 0) {
                    activity.trimStartView.setText(SystemUtility.getTimeMinSecFormt(activity.currentPos));
                    activity.seekBar.setProgress(activity.currentPos / 1000f);
                }

                // msg.obj must be a Boolean here, or the cast or unboxing throws; when true, the
                // screen resets to zero and opens the play-complete dialog.
                boolean playFinished = (Boolean) msg.obj;
                if (playFinished) {
                    activity.seekBar.setProgress(0.0F);
                    activity.playButton.setBackgroundResource(R.drawable.ic_play_play);
                    activity.trimStartView.setText(SystemUtility.getTimeMinSecFormt(0));
                    activity.controlsView.setVisibility(View.VISIBLE);
                    if (activity.hideTask != null)
                        activity.hideTask.cancel();
                    if (activity.hideTimer != null)
                        activity.hideTimer.cancel();
                    activity.showPlayCompleteDialog();
                }
                // Only the first progress message after a prepare restores volume to 1 on both
                // channels; clearing the flag keeps later messages from touching the volume.
                if (activity.defaultFlag) {
                    activity.defaultFlag = false;
                    if (null != activity.mediaPlayer) {
                        //恢复音量
                        activity.mediaPlayer.setVolume(1f, 1f);
                    }
                }

                break;
            case 16391: // fit the SurfaceView to the video aspect ratio
                AbsMediaPlayer mp = (AbsMediaPlayer) msg.obj;
                SurfaceView sv = null;
                // The default player renders into defSurface and any other player into vlcSurface,
                // so the resize targets the surface in use.
                if (VideoPreviewActivity.isDefaultPlayer(mp)) {
                    sv = activity.defSurface;
                } else {
                    sv = activity.vlcSurface;
                }

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // A zero or negative video size leaves the surface untouched.
                if (videoWidth > 0 && videoHeight > 0) {

                    sv.getHolder().setFixedSize(videoWidth, videoHeight);
                    DisplayMetrics dm = activity.context.getResources()
                            .getDisplayMetrics();
                    int surfaceWidth = dm.widthPixels;
                    int surfaceHeight = dm.heightPixels;
                    int windowWidth = surfaceWidth;
                    int windowHeight = surfaceHeight;
                    if (videoWidth > 0 && videoHeight > 0) {
                        // The screen ratio is compared with the video ratio to choose the side
                        // that fills the screen, e.g. screen 1080x1920 (0.5625) with video
                        // 1920x1080 (1.778) keeps width 1080 and gives height 1080*1080/1920 =
                        // 607.
                        double fw = (double) windowWidth / surfaceHeight;
                        double vr = (double) videoWidth / videoHeight;
                        if (fw > vr) {
                            surfaceWidth = videoWidth * windowHeight / videoHeight;
                            surfaceHeight = windowHeight;
                        } else {
                            surfaceHeight = videoHeight * windowWidth / videoWidth;
                            surfaceWidth = windowWidth;
                        }
                    }

                /* 设置SurfaceView的大小  */
                    ViewGroup.LayoutParams lp = sv.getLayoutParams();

                    // If the view's laid-out height is below the fitted height, both sides shrink
                    // to that height keeping the ratio, e.g. fitted 1080x1920 in a 900-pixel view
                    // becomes 506x900.
                    windowHeight = sv.getBottom() - sv.getTop();
                    if (windowHeight < surfaceHeight) {
                        surfaceWidth = surfaceWidth * windowHeight / surfaceHeight;
                        surfaceHeight = windowHeight;
                    }
                    lp.width = surfaceWidth;
                    lp.height = surfaceHeight;
                    sv.setLayoutParams(lp);
                    sv.invalidate();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Drives a preview that plays several trimmed clips through one media player as a single timeline.
 * Messages are handled by their what value: 5 seeks to a timeline position, 16386 moves to the
 * next clip when one ends, 16387 reports an open error, 16389 handles a prepared player, 16390
 * updates progress, and 16391 sizes the surface to the video. It shares clipList, clipIndex and
 * clipOffset with the activity. clipOffset is the summed duration of the clips before clipIndex,
 * so a timeline position equals clipOffset plus the time within the current clip.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import app.capture.ui.ToastHelper;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimMultiClipPreviewActivity;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class TrimPreviewHandler extends Handler {

    public final TrimMultiClipPreviewActivity activity;

    public TrimPreviewHandler(TrimMultiClipPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                // msg.obj must be a Float timeline position, rounded here to an int, and the
                // bundle must carry "state".
                Bundle b = msg.getData();
                String state = b.getString("state");
                int time = Math.round((float)msg.obj);
                int t0 = time;
                int passed = 0;
                // Find the clip that contains the seek position
                for(int i = 0 ;i<activity.clipList.size();i++){
                    int d = activity.clipList.get(i).duration;
                    time -= d;
                    // Durations 4000 and 3000 with t0 5000: clip 0 leaves 1000, so passed is 4000;
                    // clip 1 goes to -2000, giving clipIndex 1 and time 5000 - 4000 = 1000. If t0
                    // is at or past the total, the last clip is chosen and time is t0 minus the
                    // offset of that clip.
                    if(time >= 0 && i < activity.clipList.size() - 1){
                        // clipOffset is updated only for clips that are fully passed, and it is
                        // reset to 0 when the first clip holds the position.
                        passed += d;
                        activity.clipOffset = passed;
                        continue;
                    }else{
                        if(i>0) {
                            activity.clipIndex = i;
                            time = t0 - passed;
                        }else{
                            activity.clipIndex = 0;
                            activity.clipOffset = 0;
                            time = t0;
                        }
                        break;
                    }

                }
                activity.timeTextView.setText(SystemUtility.getTimeMinSecFormt(t0));
                // The seek target is the clip's startTime in the source plus the offset within the
                // clip. For example, a clip starting at 20000 with time 1000 seeks to 21000.
                activity.mediaPlayer.seekTo(activity.clipList.get(activity.clipIndex).startTime + time);
                // A "move" state pauses playback and shows the play icon, while any other state
                // resumes playback and shows the pause icon; each change happens only if the
                // player is not already in that state.
                if(state.equals("move")){
                    if(activity.mediaPlayer.isPlaying()){
                        activity.mediaPlayer.pause();
                        activity.exportButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    }
                } else {
                    if(!activity.mediaPlayer.isPlaying()){
                        activity.mediaPlayer.start();
                        activity.exportButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                    }

                }
                return;
            case 16385:
                boolean exporting = activity.exporting;
                break;
            case 16387:
                ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.openvideo_error), -1, 1);
                activity.finish();
                return;
            case 16386:
                // The ended clip's duration is added to clipOffset before clipIndex moves on, so
                // clipOffset stays equal to the time before the new current clip.
                activity.clipOffset += activity.clipList.get(activity.clipIndex).duration;
                activity.clipIndex++;
                // After the last clip (clipIndex 3 with three clips), playback pauses and the
                // timeline resets to clip 0 with offset 0. Otherwise the player jumps to the next
                // clip's startTime and keeps playing.
                if(activity.clipIndex >= activity.clipList.size()){
                    activity.mediaPlayer.pause();
                    activity.exportButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    activity.timeTextView.setText(SystemUtility.getTimeMinSecFormt(0));
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.seekTo(activity.clipList.get(0).startTime);
                    }
                    activity.seekBar.setProgress(0.0F);
                    activity.clipIndex = 0;
                    activity.clipOffset = 0;
                }else{
                    activity.mediaPlayer.pause();
                    activity.mediaPlayer.seekTo(activity.clipList.get(activity.clipIndex).startTime);
                    activity.mediaPlayer.start();
                }

                break;
            case 16389:
                // exporting is always set for the default player; for any other player it is set
                // only when the class name matches one of the two VLC player classes.
                if (!TrimMultiClipPreviewActivity.isDefMediaPlayer(msg.obj)) {
                    Object player = msg.obj;
                    if (player.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0
                            || player.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0) {
                        activity.exporting = true;
                    }
                } else {
                    activity.exporting = true;
                }
                int duration = msg.arg2;
                // Only the first positive duration in arg2 is stored. trimEnd takes that duration
                // only if it is still 0.
                if (activity.duration <= 0 && duration > 0) {
                    activity.duration = duration;
                    if (activity.trimEnd == 0) {
                        activity.trimEnd = duration;
                    }
                    if(!activity.paused) {
                        activity.paused = true;
                    }
                    activity.timeTextView.setText(SystemUtility.getTimeMinSecFormt(duration));
                }
                // shareReturned makes this auto-start run once. The first prepared message with
                // exporting set seeks to the current clip's start, starts playback and the timer,
                // and shows the pause icon.
                if (!activity.shareReturned && activity.exporting) {
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.seekTo(activity.clipList.get(activity.clipIndex).startTime);
                        activity.mediaPlayer.start();
                        activity.startPlaybackTimer();
                        activity.shareReturned = true;
                        activity.exportButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                    }
                }
                break;
            case 16390:
                if(!activity.paused) {
                    activity.paused = true;
                }
                // arg2 is the current position and obj a Boolean. When it is true, the play icon
                // is restored and both the time and the progress are reset to 0 after being set.
                int currentPosition = msg.arg2;
                boolean recoverPlayBtn = (Boolean) msg.obj;
                activity.timeTextView.setText(SystemUtility.getTimeMinSecFormt(currentPosition));
                activity.seekBar.setMax(activity.totalDuration);
                activity.seekBar.setProgress(currentPosition);
                if (recoverPlayBtn) {
                    activity.exportButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    activity.timeTextView.setText(SystemUtility.getTimeMinSecFormt(0));
                    activity.seekBar.setProgress(0.0F);
                }
                break;
            case 16391:
                AbsMediaPlayer newMediaplayer = (AbsMediaPlayer) msg.obj;
                // The default player draws on defSurfaceView and any other player on
                // vlcSurfaceView; sizing waits until the player reports a positive width and
                // height.
                SurfaceView surfaceView = TrimMultiClipPreviewActivity.isDefMediaPlayer(newMediaplayer) ? activity.defSurfaceView : activity.vlcSurfaceView;
                int width = newMediaplayer.getVideoWidth();
                int height = newMediaplayer.getVideoHeight();
                if (width > 0 && height > 0) {
                    surfaceView.getHolder().setFixedSize(width, height);
                    DisplayMetrics display = activity.context.getResources().getDisplayMetrics();
                    int screenWidth = display.widthPixels;
                    int screenHeight = display.heightPixels;
                    int resultWidth = screenWidth;
                    int resultHeight = screenHeight;
                    if (width > 0 && height > 0)
                    {
                        // Fits the video inside the screen while keeping its aspect ratio. For
                        // example, a 1080x1920 screen showing a 1920x1080 video gives 1080 by
                        // 1080*1080/1920 = 607.
                        if ((double) screenWidth / screenHeight > (double) width / height) {
                            // Screen is wider than video, scale based on height
                            resultWidth = screenHeight * width / height;
                        } else {
                            // Video is wider than screen, scale based on width
                            resultHeight = screenWidth * height / width;
                        }
                    }
                    android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    int surfaceHeight = surfaceView.getBottom() - surfaceView.getTop();
                    // If the surface's current height is smaller, both sides shrink by the same
                    // ratio. For example, a 500-pixel-high surface turns 1080x607 into 889x500,
                    // since integer division rounds down.
                    if (surfaceHeight < resultHeight) {
                        resultWidth = resultWidth * surfaceHeight / resultHeight;
                        resultHeight = surfaceHeight;
                    }
                    params.width = resultWidth;
                    params.height = resultHeight;
                    surfaceView.setLayoutParams(params);
                    surfaceView.invalidate();
                }
        }
    }
}

/*
 * Handler for the multi-select trim screen that updates the preview according to the message code.
 * 16386 returns the preview to the trim start. 16389 reads the duration from arg2, sets the trim
 * range and may start playback. 16390 moves the progress display and handles the pause flags.
 * 16387 shows an open-video error and closes the screen. 16391 resizes the video surface, and 10
 * redraws the trim bar. The cases share state on the activity: the isPreviewPending,
 * isPreviewReturn, boolFlag, isReady and isRestarted flags, and trimStart, trimEnd, duration and
 * playbackTime.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import app.capture.ui.ToastHelper;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class TrimMultiSelectHandler extends Handler {

  public final TrimMultiSelectClipActivity activity;

  public TrimMultiSelectHandler(TrimMultiSelectClipActivity activity) {
    this.activity = activity;
  }

  @Override public void handleMessage(Message msg) {
    switch (msg.what) {
      case 16385: {
        boolean previewPending = activity.isPreviewPending;
        break;
      }
      case 16386: {
        // Resets to a stopped state: play icon, trim span text, player at trimStart, progress 0
        // and trimming mode on.
        activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
        TextView suffixTv = activity.touchTipView;
        TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, suffixTv);
        AbsMediaPlayer player = activity.mediaPlayer;
        if (player != null) player.seekTo(activity.trimStart);
        activity.trimSeekBar.setProgress(0);
        activity.trimSeekBar.setTriming(true);
        break;
      }
      case 16389: {
        // isPreviewPending is set for the default player, or for a player whose class name exactly
        // equals VlcMediaPlayer or VlcMediaPlayerv6. Any other player class leaves the flag
        // unchanged.
        if (!TrimMultiSelectClipActivity.isDefMediaPlayer(msg.obj)) {
          boolean result = msg.obj.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0 || msg.obj.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0;
          if (result) {
            activity.isPreviewPending = true;
          }
        } else {
          activity.isPreviewPending = true;
        }
        // arg2 carries the media duration. Setup runs only while duration is still unset (0 or
        // less) and the reported value is positive. Example: with duration 0, arg2 12000,
        // trimStart 0 and trimEnd 0, both duration and trimEnd become 12000 and the range is 0 to
        // 12000.
        int seekDuration = msg.arg2;
        if (activity.duration <= 0 && seekDuration > 0) {
          activity.trimSeekBar.initDuration(seekDuration, activity.messageHandler);
          activity.duration = seekDuration;
          if (activity.trimEnd == 0) activity.trimEnd = seekDuration;
          if (!activity.isReady) {
            activity.trimEndLabel.setText(SystemUtility.getTimeMinSecFormt(seekDuration));
            activity.isReady = true;
          }
          activity.touchTipView.setText(SystemUtility.getTimeMinSecFormt(activity.duration));
          activity.trimSeekBar.setTrimRange(activity.trimStart, activity.trimEnd, activity.duration);
        }
        // The seek is skipped when the trim starts at 0.
        if (activity.trimStart > 0){
          if (activity.mediaPlayer != null) activity.mediaPlayer.seekTo(activity.trimStart);
        }
        // isPreviewReturn keeps playback from auto-starting more than once, however many 16389
        // messages arrive.
        if (!activity.isPreviewReturn && activity.isPreviewPending) {
          if (activity.mediaPlayer != null) {
            activity.mediaPlayer.start();
            activity.startPlaybackTimer();
            activity.isPreviewReturn = true;
            activity.previewButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
          }
        }
        // boolFlag makes the next 16390 message pause the player and rewind to trimStart.
        activity.boolFlag = true;
        activity.trimSeekBar.setTriming(false);
        break;
      }
      case 16390: {
        // Fills in the end label and range if 16389 has not already done so.
        if (!activity.isReady) {
          activity.trimEndLabel.setText(SystemUtility.getTimeMinSecFormt(activity.duration));
          activity.trimSeekBar.setTrimRange(activity.trimStart, activity.trimEnd, activity.duration);
          activity.isReady = true;
        }
        // Progress is (playbackTime - trimStart) / (trimEnd - trimStart), and is skipped when the
        // position is before the start or the range is empty. Example: trimStart 2000, trimEnd
        // 10000 and playbackTime 6000 give 0.5.
        if (activity.playbackTime - activity.trimStart >= 0 && activity.trimEnd - activity.trimStart > 0) {
          activity.touchTipView.setText(SystemUtility.getTimeMinSecFormt(activity.playbackTime));
          activity.trimSeekBar.setProgress((float) (activity.playbackTime - activity.trimStart) / (activity.trimEnd - activity.trimStart));
        }
        // msg.obj must be a non-null Boolean, because unboxing a null value throws.
        Boolean isOver = (Boolean) msg.obj;
        if (isOver) {
          activity.trimSeekBar.setTriming(true);
          activity.trimSeekBar.setProgress(0);
          activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
          TextView suffixTv = activity.touchTipView;
          TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, suffixTv);
        }
        // After the pause and rewind, isRestarted decides the display. When false, the time shows
        // 0 and progress is reset. When true, the flag is cleared and the span text and current
        // progress are kept.
        if (activity.boolFlag) {
          activity.boolFlag = false;
          activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
          if (activity.mediaPlayer != null) {
            activity.mediaPlayer.pause();
            activity.mediaPlayer.seekTo(activity.trimStart);
          }
          if (!activity.isRestarted) {
            activity.touchTipView.setText(SystemUtility.getTimeMinSecFormt(0));
            activity.trimSeekBar.setProgress(0);
          } else {
            activity.isRestarted = false;
            TextView suffixTv = activity.touchTipView;
            TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, suffixTv);
            if (activity.playbackTime - activity.trimStart >= 0 && activity.trimEnd - activity.trimStart > 0) {
              activity.trimSeekBar.setProgress((float) (activity.playbackTime - activity.trimStart) / (activity.trimEnd - activity.trimStart));
            }
          }
          activity.trimSeekBar.setTriming(true);
        }
        break;
      }
      case 16387:
        // Uses return instead of break because the screen is closing.
        ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.openvideo_error), -1, 1);
        activity.finish();
        return;
      case 16391: {
        // msg.obj must be the player. The default player draws to defSurfaceView, and every other
        // player draws to vlcSurfaceView.
        AbsMediaPlayer player = (AbsMediaPlayer) msg.obj;
        SurfaceView videoView = activity.vlcSurfaceView;
        if (TrimMultiSelectClipActivity.isDefMediaPlayer(player)) {
          videoView = activity.defSurfaceView;
        }
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
          videoView.getHolder().setFixedSize(videoWidth, videoHeight);
          DisplayMetrics displayMetrics = activity.context.getResources().getDisplayMetrics();
          int width = displayMetrics.widthPixels;
          int height = displayMetrics.heightPixels;
          if (videoWidth > 0 && videoHeight > 0) {
            // fit the screen size to the video's aspect ratio
            if ((double) width / height > (double) videoWidth / videoHeight) {
              width = videoWidth * height / videoHeight;
            } else {
              height = videoHeight * width / videoWidth;
            }
          }
          ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
          int viewHeight = videoView.getBottom() - videoView.getTop();
          // shrink to the view's current height if needed
          if (viewHeight < height) {
            // Example: with a view 500 px tall and a fitted size of 1080x607, width = 1080*500/607
            // = 889 and height becomes 500, keeping the ratio.
            width = width * viewHeight / height;
            height = viewHeight;
          }
          layoutParams.width = width;
          layoutParams.height = height;
          videoView.setLayoutParams(layoutParams);
          videoView.invalidate();
        }
        break;
      }
      case 10: {
        // Code 10 only redraws the trim seek bar.
        activity.trimSeekBar.invalidate();
        break;
      }
      default:
        break;
    }
  }
}

/*
 * Handler that applies media player and seek bar events to TrimActivity, one message code at a
 * time. The codes with comments below mark the end of playback, an open failure, a successful
 * open, a position change and a known video size. The open event stores the duration and trim
 * range, seeks to the trim start, starts playback and sets readyCreate. The next position event
 * sees that flag, pauses and rewinds to the trim start, so the screen waits, paused, at the start
 * of the trim. The handler shares pendingFlag, readyCreate, restartFlag, isReady and the trim
 * times with the activity.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimActivity;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

import app.capture.ui.ToastHelper;

public class TrimMessageHandler extends Handler {
    public final TrimActivity activity;

    public TrimMessageHandler(TrimActivity inst) {
        this.activity = inst;
    }

    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            // Only redraws the seek bar.
            case 10:
                activity.videoSeekbar.invalidate();
                break;

            case 16385: {
                boolean ready = activity.isReady;
                break;
            }

            // playback ended
            case 16386: {
                // Restores the play icon, shows the trim length, rewinds to the trim start and
                // resets progress to 0.
                activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                TimeTextUtils.setTimeDifference(activity.trimEndTime, activity.trimStartTime, activity.tipTextView);
                AbsMediaPlayer player = activity.mediaPlayer;
                if (player != null) {
                    player.seekTo(activity.trimStartTime);
                }
                activity.videoSeekbar.setProgress(0.0F);
                activity.videoSeekbar.setTriming(true);
                break;
            }

            // media could not be opened
            case 16387:
                // Shows the error toast, then closes the screen.
                ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.openvideo_error), -1, 1);
                activity.finish();
                return;

            // media opened
            case 16389: {
                // The default player is marked ready at once. Another player is marked ready only
                // when its runtime class name matches one of the two VLC classes exactly; any
                // other type leaves isReady unchanged.
                if (!TrimActivity.isDefMediaPlayer(m.obj)) {
                    Object obj = m.obj;
                    boolean isVlcPlayer = (obj.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0)
                            || (obj.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0);
                    if (isVlcPlayer) {
                        activity.isReady = true;
                    }
                } else {
                    activity.isReady = true;
                }

                // arg2 carries the duration. The setup runs only while no duration is stored and
                // only with a positive value, so a second open event keeps the existing range.
                int duration = m.arg2;
                if (activity.videoDuration <= 0) {
                    if (duration > 0) {
                        activity.videoSeekbar.initDuration(duration, activity.eventHandler);
                        activity.videoDuration = duration;
                        // An end of 0 means no end was chosen, so the whole video is used: a 90000
                        // duration gives a range ending at 90000.
                        if (activity.trimEndTime == 0) {
                            activity.trimEndTime = activity.videoDuration;
                        }
                        // pendingFlag makes sure the end label is written once, whether by this
                        // event or the first position event.
                        if (!activity.pendingFlag) {
                            activity.endTimeTextView.setText(SystemUtility.getTimeMinSecFormt(activity.videoDuration));
                            activity.pendingFlag = true;
                        }
                        activity.tipTextView.setText(SystemUtility.getTimeMinSecFormt(activity.videoDuration));

                        activity.videoSeekbar.setTrimRange(activity.trimStartTime, activity.trimEndTime, activity.videoDuration);
                    }
                }

                // Seeking before playback starts makes playback begin inside the trim range; at a
                // start of 0, no seek is needed.
                if (activity.trimStartTime > 0) {
                    if (activity.mediaPlayer != null)
                        activity.mediaPlayer.seekTo(activity.trimStartTime);

                }
                // readyCreate is set after starting, so the next position update sees it.
                activity.startPlayback();
                activity.readyCreate = true;
                activity.videoSeekbar.setTriming(false);
                break;
            }

            // playback position changed
            case 16390: {
                // The first position event writes the end label and range when the open event did
                // not.
                if (!activity.pendingFlag) {
                    activity.endTimeTextView.setText(SystemUtility.getTimeMinSecFormt(activity.videoDuration));
                    activity.videoSeekbar.setTrimRange(activity.trimStartTime, activity.trimEndTime, activity.videoDuration);
                    activity.pendingFlag = true;
                }
                // Progress is the share of the trim range played: with a start of 2000, an end of
                // 12000 and a position of 7000, it is 5000/10000 = 0.5. The checks skip a position
                // before the start and an empty or inverted range.
                if ((activity.currentPosition - activity.trimStartTime) >= 0
                        && (activity.trimEndTime - activity.trimStartTime) > 0) {
                    activity.tipTextView.setText(SystemUtility.getTimeMinSecFormt(activity.currentPosition));
                    activity.videoSeekbar.setProgress((float) (activity.currentPosition - activity.trimStartTime)
                            / (float) (activity.trimEndTime - activity.trimStartTime));
                }

                // m.obj must be a Boolean; true resets the seek bar and button to their stopped
                // state.
                if ((Boolean) m.obj) {
                    activity.videoSeekbar.setTriming(true);
                    activity.videoSeekbar.setProgress(0.0F);
                    activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    TimeTextUtils.setTimeDifference(activity.trimEndTime, activity.trimStartTime, activity.tipTextView);
                }

                // The first update after opening stops playback at the trim start. restartFlag
                // chooses whether the shown progress follows the current position or goes back to
                // 0.
                if (activity.readyCreate) {
                    activity.readyCreate = false;
                    activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.pause();
                        activity.mediaPlayer.seekTo(activity.trimStartTime);
                    }

                    if (activity.restartFlag) {
                        activity.restartFlag = false;
                        TimeTextUtils.setTimeDifference(activity.trimEndTime, activity.trimStartTime, activity.tipTextView);
                        if ((activity.currentPosition - activity.trimStartTime) >= 0
                                && (activity.trimEndTime - activity.trimStartTime) > 0) {
                            activity.videoSeekbar.setProgress((float) (activity.currentPosition - activity.trimStartTime)
                                    / (float) (activity.trimEndTime - activity.trimStartTime));
                        }
                    } else {
                        activity.tipTextView.setText(SystemUtility.getTimeMinSecFormt(0));
                        activity.videoSeekbar.setProgress(0.0F);
                    }
                    activity.videoSeekbar.setTriming(true);
                }
                break;
            }

            // video size known: fit the surface to the screen
            case 16391: {
                // m.obj must be the player whose size is known; it selects the surface view that
                // belongs to that player type.
                AbsMediaPlayer inst = (AbsMediaPlayer) m.obj;
                SurfaceView surfaceView;
                if (TrimActivity.isDefMediaPlayer(inst)) {
                    surfaceView = activity.defSurfaceView;
                } else {
                    surfaceView = activity.vlcSurfaceView;
                }
                int videoWidth = inst.getVideoWidth();
                int videoHeight = inst.getVideoHeight();
                if (videoWidth > 0 && videoHeight > 0) {
                    surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
                    DisplayMetrics displayMetrics = activity.appContext.getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    if (videoWidth > 0 && videoHeight > 0) {
                        // The video is fitted inside the screen with its aspect ratio kept: on a
                        // 1080x1920 screen, a 1920x1080 video keeps width 1080, and its height
                        // becomes 1080*1080/1920 = 607.
                        if ((double) width / height > (double) videoWidth / videoHeight) {
                            width = videoWidth * height / videoHeight;
                        } else {
                            height = videoHeight * width / videoWidth;
                        }
                    }
                    ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                    int availableHeight = surfaceView.getBottom() - surfaceView.getTop();
                    // If the surface's current height is smaller, both sides shrink by the same
                    // factor: with 500 available, 1080x607 becomes 889x500.
                    if (availableHeight < height) {
                        width = width * availableHeight / height;
                        height = availableHeight;
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    surfaceView.setLayoutParams(layoutParams);
                    surfaceView.invalidate();
                }
                break;
            }

            default:
                break;
        }
    }
}

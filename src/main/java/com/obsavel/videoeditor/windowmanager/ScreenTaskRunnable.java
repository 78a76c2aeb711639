package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dravelor.recorder.editor.SettingFragment;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.capture.ui.ToastHelper;
import app.editor.listeners.RecordVideoListAdapter;
import app.material.EditorChooseFragment;
import app.state.RecordingState;
import com.obsavel.videoeditor.tool.AppPrefs;
import event.AdInitEvent;

/**
 * The small Runnables of the recorder and editor screens, one case per host object the caller
 * hands in; run() does that host's job.
 */
public final class ScreenTaskRunnable implements Runnable {

    private static final int MAIN_PAGER = 0;
    private static final int FAQ = 1;
    private static final int FLOAT_SERVICE = 2;
    private static final int RECORDER_ACTIVITY = 3;
    private static final int RECORDER_SERVICE = 4;
    private static final int PAINT_BRUSH = 5;
    private static final int SETTINGS = 6;
    private static final int PLAY_COMPLETE = 7;
    private static final int CHOOSE_FRAGMENT = 8;
    private static final int RECORD_LIST = 9;
    private static final int KEYBOARD = 10;

    private final int kind;
    private final Object host;

    private ScreenTaskRunnable(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    /** Shows the home start button as stop while recording, as record otherwise. */
    public ScreenTaskRunnable(MainPagerActivity activity) {
        this(MAIN_PAGER, activity);
    }

    /** Opens the first question, as a tap on it does. */
    public ScreenTaskRunnable(FAQActivity activity) {
        this(FAQ, activity);
    }

    /** Tells the service (sticky) that the ad SDKs are set up, so it starts loading ads. */
    public ScreenTaskRunnable(FloatWindowService service) {
        this(FLOAT_SERVICE, service);
    }

    /** Makes sure the folder the recording is saved to exists before recording starts. */
    public ScreenTaskRunnable(StartRecorderBackgroundActivity activity) {
        this(RECORDER_ACTIVITY, activity);
    }

    /** The low-storage toast shown after a recording was stopped for lack of space. */
    public ScreenTaskRunnable(StartRecorderService service) {
        this(RECORDER_SERVICE, service);
    }

    /** Closes the screenshot tips popup a while after it was shown. */
    public ScreenTaskRunnable(PaintBrushActivity activity) {
        this(PAINT_BRUSH, activity);
    }

    /** Shows the save path again after it was moved back to the default storage. */
    public ScreenTaskRunnable(SettingFragment fragment) {
        this(SETTINGS, fragment);
    }

    /** Hides the loading progress once the pay config answer arrived. */
    public ScreenTaskRunnable(VideoPlayCompleteDialogFragment fragment) {
        this(PLAY_COMPLETE, fragment);
    }

    /** Clears the selections of the media lists. */
    public ScreenTaskRunnable(EditorChooseFragment fragment) {
        this(CHOOSE_FRAGMENT, fragment);
    }

    /** Tells the user that the tapped recording no longer exists. */
    public ScreenTaskRunnable(RecordVideoListAdapter adapter) {
        this(RECORD_LIST, adapter);
    }

    /** Shows the soft keyboard for the field that just took focus. */
    public ScreenTaskRunnable(Context context) {
        this(KEYBOARD, context);
    }

    @Override
    public void run() {
        switch (kind) {
            case MAIN_PAGER: {
                MainPagerActivity activity = (MainPagerActivity) host;
                if (activity.tv_activity_home_start != null) {
                    activity.tv_activity_home_start.setText(RecordingState.isRecording()
                            ? R.string.string_stop_text : R.string.string_record_text);
                }
                break;
            }
            case FAQ:
                ((FAQActivity) host).rlQuestionOne.performClick();
                break;
            case FLOAT_SERVICE:
                EventBus.getDefault().postSticky(new AdInitEvent());
                break;
            case RECORDER_ACTIVITY: {
                StartRecorderBackgroundActivity activity = (StartRecorderBackgroundActivity) host;
                String path = AppPrefs.getSavePath(activity.getApplicationContext());
                if (path != null && path.length() > 0) {
                    new File(path).mkdirs();
                }
                break;
            }
            case RECORDER_SERVICE: {
                StartRecorderService service = (StartRecorderService) host;
                ToastHelper.showToastWithOptions(service.getString(R.string.string_low_storage_text),
                        Toast.LENGTH_SHORT, 0);
                break;
            }
            case PAINT_BRUSH: {
                PaintBrushActivity activity = (PaintBrushActivity) host;
                if (activity.captureTipsPopup != null && activity.captureTipsPopup.isShowing()) {
                    activity.captureTipsPopup.dismiss();
                }
                break;
            }
            case SETTINGS: {
                SettingFragment fragment = (SettingFragment) host;
                if (fragment.getContext() != null) {
                    fragment.initSavePath();
                }
                break;
            }
            case PLAY_COMPLETE: {
                VideoPlayCompleteDialogFragment fragment = (VideoPlayCompleteDialogFragment) host;
                if (fragment.mLoadingProgress != null) {
                    fragment.mLoadingProgress.setVisibility(View.GONE);
                }
                break;
            }
            case CHOOSE_FRAGMENT:
                ((EditorChooseFragment) host).clearSelectionsAndRefresh();
                break;
            case RECORD_LIST:
                ToastHelper.showToastRes(R.string.the_video_has_been_deleted);
                break;
            case KEYBOARD: {
                InputMethodManager imm = (InputMethodManager) ((Context) host)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
            }
            default:
                break;
        }
    }
}

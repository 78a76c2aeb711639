/*
 * Handles radio-group changes for four screens through one listener, with the behaviour chosen by
 * switchIndex, which each constructor fixes from its target's type: 0 is the audio source in
 * settings, 1 and 2 are the brush effect in the two paint activities, and 3 is the crop ratio. The
 * settings branch saves the chosen audio source. While recording it refuses changes by re-checking
 * the saved button. When internal audio is picked outside recording, it shows a tips dialog whose
 * confirm button can be locked by a four-tick countdown. The brush branches set the paint view's
 * painter type and store it, and the crop branch applies a fixed aspect ratio or switches to the
 * custom choice.
 */
package app.editor.listeners;

import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import com.obsavel.videoeditor.activity.ZoneCropActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import analytics2.AnalyticsTracker;
import app.state.RecordingState;
import app.billing4.MultiCallback;
import app.export2.UserPrefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableIntervalRange;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set only by the constructors. The switch in onCheckedChanged relies on it to know which
     * concrete type to cast target to.
     */
    public final int switchIndex;
    /**
     * Held as Object and cast in each branch, so it has to match switchIndex.
     */
    public final Object target;

    public RadioCheckListener(SettingFragment target) {
        this.switchIndex = 0;
        this.target = target;
    }

    public RadioCheckListener(PaintBrushActivity target) {
        this.switchIndex = 1;
        this.target = target;
    }

    public RadioCheckListener(PaintBrushOnRecordActivity target) {
        this.switchIndex = 2;
        this.target = target;
    }

    public RadioCheckListener(ZoneCropActivity target) {
        this.switchIndex = 3;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (switchIndex) {
            case 0: {

                final SettingFragment fragment = (SettingFragment) this.target;
                final int pickerPublic = SettingFragment.pickerType;
                int audio_sources;
                // Only the media button maps to source 1. The mic button and any other id both map
                // to 0, and only the two known buttons log an event.
                if (i == R.id.mediaSourceRb) {
                    AnalyticsTracker.getInstance(fragment.getActivity()).logEvent("AUDIO_INTERNAL_SELECT", "SettingFragment");
                    audio_sources = 1;
                } else if (i != R.id.micSourceRb) {
                    audio_sources = 0;
                } else {
                    AnalyticsTracker.getInstance(fragment.getActivity()).logEvent("AUDIO_EXTERNAL_SELECT", "SettingFragment");
                    audio_sources = 0;
                }
                // The saved value, default 0, is compared with the new choice before anything is
                // written.
                int audioSourcePref = AppPrefs.getIntPref(
                        fragment.getContext(),
                        "audio_sources",
                        0
                );
                // The audio source cannot change while recording: restore the saved choice
                if (RecordingState.isRecording() && audioSourcePref != audio_sources) {
                    // A saved 0 maps back to the mic button and any nonzero saved value to the
                    // media button. For example, a saved 1 while the mic was tapped re-checks the
                    // media button.
                    int audioSourceTemp = R.id.micSourceRb;
                    if (audioSourcePref != 0) {
                        audioSourceTemp = R.id.mediaSourceRb;
                    }
                    // If this listener is registered on mAudioSourceRG, check fires it again with
                    // the saved id. That call matches the saved value, so it takes the else branch
                    // and rewrites the same value.
                    fragment.mAudioSourceRG.check(audioSourceTemp);
                    Toast.makeText(
                            fragment.getContext(),
                            R.string.recording_change_setting_toast,
                            Toast.LENGTH_LONG
                    )
                            .show();
                } else {
                    // The tips dialog appears on every selection of internal audio outside
                    // recording. Only the countdown below is limited by the stored time.
                    if (!RecordingState.isRecording() && audio_sources == 1) {
                        AnalyticsTracker.getInstance(fragment.getContext()).logEvent(
                                "AUDIO_INTERNAL_INFORM",
                                "提示框展示"
                        );
                        AlertDialog dialog = new AlertDialog.Builder(
                                fragment.getContext())
                                .setTitle(R.string.media_sound_tips_title)
                                .setMessage(R.string.media_sound_tips)
                                .setCancelable(false)
                                .setPositiveButton(
                                        R.string.got_it,
                                        DismissClickListener.INSTANCE
                                )
                                .create();
                        dialog.show();
                        // The countdown runs only when this check on the ShowInternalVoiceRecord
                        // key fails, and the current time is stored under that key at once. Later
                        // selections for which the check succeeds get the dialog with its button
                        // left enabled.
                        if (!UserPrefs.isSavedTimeToday(
                                fragment.getContext(),
                                "ShowInternalVoiceRecord"
                        )) {
                            UserPrefs.setUserLongValue(
                                    fragment.getContext(),
                                    "ShowInternalVoiceRecord",
                                    System.currentTimeMillis()
                            );
                            // Keep the confirm button disabled while a countdown runs on it
                            Button button = dialog.getButton(-1);
                            button.setEnabled(false);
                            String string = fragment.getString(R.string.got_it);
                            // The counter, button and label go to MultiCallback, which handles
                            // each tick. The counter starts at 4, the same as the number of ticks
                            // emitted.
                            AtomicInteger atomicInteger = new AtomicInteger(4);
                            TimeUnit timeUnit = TimeUnit.SECONDS;
                            Scheduler computationScheduler = Schedulers.computation();
                            Objects.requireNonNull(timeUnit, "unit is null");
                            Objects.requireNonNull(computationScheduler, "scheduler is null");
                            // Emits 1, 2, 3 and 4: the first after one second, then one per second
                            // on the computation scheduler. observeOn moves each tick to the main
                            // thread before MultiCallback touches the button.
                            new ObservableIntervalRange(1L, 4L, Math.max(
                                    0L,
                                    1L
                            ), Math.max(
                                    0L,
                                    1L
                            ), timeUnit, computationScheduler).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new MultiCallback(
                                                    atomicInteger,
                                                    button,
                                                    string
                                            ),
                                            Functions.ON_ERROR_MISSING,
                                            Functions.EMPTY_ACTION,
                                            Functions.emptyConsumer()
                                    );
                        }
                    }
                    // Reached on every change that is not refused, including when the selection
                    // matches the saved value.
                    AppPrefs.putIntPref(
                            fragment.getContext(),
                            "audio_sources",
                            audio_sources
                    );
                }
            }
            break;
            case 1: {

                final PaintBrushActivity activity = (PaintBrushActivity) this.target;
                int publicDefaultIndex = PaintBrushActivity.DEFAULT_INDEX;
                Objects.requireNonNull(activity);
                // blurBrushType maps to painter type 3, embossBrushType to 4 and noEffectBrushType
                // to 1. Any other id changes nothing.
                if (i != R.id.blurBrushType) {
                    if (i != R.id.embossBrushType) {
                        if (i == R.id.noEffectBrushType) {
                            activity.paintView.setCurrentPainterType(1);
                            // The same number is stored under "brushType", so the view and the
                            // stored preference stay in step.
                            AppPrefs.putIntPref(radioGroup.getContext(), "brushType", 1);
                        }
                    } else {
                        activity.paintView.setCurrentPainterType(4);
                        AppPrefs.putIntPref(radioGroup.getContext(), "brushType", 4);
                    }
                } else {
                    activity.paintView.setCurrentPainterType(3);
                    AppPrefs.putIntPref(radioGroup.getContext(), "brushType", 3);
                }
            }
            break;
            case 2: {

                final PaintBrushOnRecordActivity activity =
                        (PaintBrushOnRecordActivity) this.target;
                int publicDefaultIndex = PaintBrushOnRecordActivity.DEFAULT_INDEX;
                Objects.requireNonNull(activity);
                // Same mapping and preference key as the PaintBrushActivity branch, so both
                // activities share "brushType".
                if (i != R.id.blurBrushType) {
                    if (i != R.id.embossBrushType) {
                        if (i == R.id.noEffectBrushType) {
                            activity.paintView.setCurrentPainterType(1);
                            AppPrefs.putIntPref(radioGroup.getContext(), "brushType", 1);
                        }
                    } else {
                        activity.paintView.setCurrentPainterType(4);
                        AppPrefs.putIntPref(radioGroup.getContext(), "brushType", 4);
                    }
                } else {
                    activity.paintView.setCurrentPainterType(3);
                    AppPrefs.putIntPref(radioGroup.getContext(), "brushType", 3);
                }
            }
            break;
            default: {

                final ZoneCropActivity activity = (ZoneCropActivity) this.target;
                // Each test needs the button to report checked and its id to be the one delivered,
                // and the first match decides. If none matches, nothing changes.
                if (activity.zoneCropCustom.isChecked() && i == activity.zoneCropCustom.getId()) {
                    // The custom button sets no aspect ratio here and passes false to
                    // selectZoneCropRatio, unlike the fixed ratios.
                    activity.selectZoneCropRatio(false);
                    return;
                } else if (activity.zone_one_one.isChecked() && i == activity.zone_one_one.getId()) {
                    // Fixed ratios pass width then height, followed by true. For example,
                    // zone_sixteen_nine gives 16 by 9 and zone_nine_sixteen gives 9 by 16.
                    activity.cropImageView.setAspectRatio(1, 1);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_four_five.isChecked() && i == activity.zone_four_five.getId()) {
                    activity.cropImageView.setAspectRatio(4, 5);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_sixteen_nine.isChecked() && i == activity.zone_sixteen_nine.getId()) {
                    activity.cropImageView.setAspectRatio(16, 9);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_nine_sixteen.isChecked() && i == activity.zone_nine_sixteen.getId()) {
                    activity.cropImageView.setAspectRatio(9, 16);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_three_four.isChecked() && i == activity.zone_three_four.getId()) {
                    activity.cropImageView.setAspectRatio(3, 4);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_four_three.isChecked() && i == activity.zone_four_three.getId()) {
                    activity.cropImageView.setAspectRatio(4, 3);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_two_three.isChecked() && i == activity.zone_two_three.getId()) {
                    activity.cropImageView.setAspectRatio(2, 3);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_three_two.isChecked() && i == activity.zone_three_two.getId()) {
                    activity.cropImageView.setAspectRatio(3, 2);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_two_one.isChecked() && i == activity.zone_two_one.getId()) {
                    activity.cropImageView.setAspectRatio(2, 1);
                    activity.selectZoneCropRatio(true);
                    return;
                } else if (activity.zone_one_two.isChecked() && i == activity.zone_one_two.getId()) {
                    activity.cropImageView.setAspectRatio(1, 2);
                    activity.selectZoneCropRatio(true);
                    return;
                }
            }
            break;

        }
    }
}

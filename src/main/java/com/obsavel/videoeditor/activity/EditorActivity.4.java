package com.obsavel.videoeditor.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.f0_2;

import com.facebook.CallbackManager;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.view.HorizontalListView;

import java.io.File;
import java.util.Iterator;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import app.listeners.RadioTextColorUtil;
import app.material2.SlidingThemeFilterAdapter;
import app.material2.EffectItemAdapter;
import app.capture.ui.ThemeGuidePopup;
import app.capture.ui.WheelProgressDialog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.audio.FxManager;
import app.timeline.entity.FxFilterEntity;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.util.Utils;
import app.download.DownloadCallback;
import analytics3.DebugLog;
import app.util3.DialogUtils;

public class EditorActivity extends BaseActivity
        implements android.view.View.OnTouchListener, android.widget.SeekBar.OnSeekBarChangeListener,
        DownloadCallback,
        android.view.View.OnClickListener {

    public static int sharedCounter;
    public EditorCallback editorListener;
    public int currentMode;
    public SlidingThemeFilterAdapter fxAdapter;
    public EffectItemAdapter editorPresenter;
    public RadioGroup modeRadioGroup;
    public long lastClickTime;
    public ImageView previewImage;
    public boolean pendingRecording;
    public int exportType;
    public int batchType;
    public int batchDuration;
    public boolean clipTypeFlag;
    public int timelineScrollOffset;
    public TextView totalTimeText;
    public LinearLayout bottomToolbar;
    public Button addClipButton;
    public SeekBar volumeSeekBar;
    public TextView counterVolumePercentText;
    public SeekBar volumeSeekBar2;
    public WheelProgressDialog progressDialog;
    public SlidingThemeFilterAdapter themeAdapter;
    public CallbackManager facebookCallbackManager;
    public Context context;
    public boolean isMaterialLoaded;
    public HorizontalListView themeListView;
    public HorizontalListView filterListView;
    public int glWidth;
    public HorizontalListView extraListView;
    public RadioButton aspectRadio2;
    public HorizontalListView effectListView;
    public RadioButton aspectRadio3;
    public TextView durationText;
    public RadioButton aspectRadio4;
    public RadioButton aspectRadio5;
    public RelativeLayout musicPanel;
    public LinearLayout addMusicLayout;
    public LinearLayout musicInfoLayout;
    public TextView musicDurationText;
    public View overlayView;
    public RelativeLayout deleteMusicLayout;
    public TextView musicNameText;
    public LinearLayout durationLayout;
    public int frameCount = 0;
    public int lastViewWidth = 0;
    public int toolboxMode = 0;
    public boolean adapterEnabled = false;
    public boolean hasPendingSave = false;
    public AudioClipService audioClipService = null;
    public VoiceClipService voiceClipService = null;
    public FxSoundService fxSoundService = null;

    public int currentClipIndex = 0;
    public VideoRenderController videoPlayer = null;
    public TimelineDataLoader clipIndexer = null;
    public MediaDatabase mediaDatabase = null;
    public MediaClip currentClip = null;
    public float touchStartY = 0.0F;
    public float durationSeconds = 0.0F;
    /**
     * -1 until a toolbox tab sets it.
     */
    public int lastEncodeMode = -1;

    public int musicTrackIndex = 0;
    public boolean forceRecreate = false;
    public boolean isLoadingPreview = false;
    public boolean isRestoring = false;
    public boolean hasFocusOnce = false;
    public boolean isRecordingDone = false;
    /**
     * A no-op click listener handed to the effect adapter.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {}
    };
    public int playerStateCode = 0;
    public int cursorIndex = 0;
    public boolean isSeekBarTouch = false;

    public void setCurrentClip(int i, boolean flag)
    {
        // Only the upper bound is checked; a null current clip afterwards falls back to clip 0.
        if(mediaDatabase != null && i < mediaDatabase.getClipArray().size())
        {
            mediaDatabase.setCurrentClip(i);
            currentClip = mediaDatabase.getCurrentClip();
            if(currentClip == null)
            {
                mediaDatabase.setCurrentClip(0);
                currentClip = mediaDatabase.getCurrentClip();
            }
            // With flag false, the audio services are re-synced to the player position using -1,
            // which neither pauses nor starts them.
            if(!flag)
                syncAudioServices(-1);
            mediaDatabase.isExecution = true;
        }
    }

    public void show4kPurchaseDialog()
    {
        DebugLog.log("EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
        String s = getString(com.milelia.screenrecorder.capture.R.string.setting_purchase);
        android.app.Dialog dialog = DialogUtils.createTipsDialogFull(this, getString(com.milelia.screenrecorder.capture.R.string.choose_4k_buypro_title), getResources().getString(com.milelia.screenrecorder.capture.R.string.choose_4k_buypro_content).replace("V Recorder", " Mobi Recorder"), true, false, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Context ctx = context;
                DebugLog.log("EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
                VideoEditorApplication.goToPurchase(context, "utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
            }
        }, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                VideoEditorApplication.closeProDialog(EditorActivity.this);
            }
        }, new android.content.DialogInterface.OnKeyListener() {

            // Returning false leaves the key event to the dialog's default handling after the pro
            // dialog is closed.
            @Override
            public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                VideoEditorApplication.closeProDialog(EditorActivity.this);
                return false;
            }
        }, false);
        ((Button)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_ok)).setText(s);
        ((Button)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_cancel)).setTextColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.bt_dialog_cancel_color));
    }

    /**
     * Each call starts a new thread and does not wait for it to finish, so the save can still be
     * running after this method returns.
     */
    public void saveDraftInBackground()
    {
        (new Thread() {

            @Override
            public void run()
            {
                VideoEditorApplication.getInstance().getDraftHelper().saveDraft(EditorActivity.this.mediaDatabase);
            }
        }).start();
    }

    public void showDurationDialog()
    {
        Dialog dialog = DialogUtils.createDurationSettingDialog(this, null);
        final EditText durationInput = (EditText)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.dialog_edit);
        ImageView minusBtn = (ImageView)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.iv_minus);
        ImageView plusBtn = (ImageView)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.iv_plus);
        Button okBtn = (Button)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_ok);
        // Resets the tenths-of-a-second value before the dialog is used; 100 corresponds to 10 s,
        // the same default the input handlers use.
        exportType = 100;
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                float duration;
                // An empty field or a lone "." falls back to the 10 s default instead of being
                // parsed.
                if(TextUtils.isEmpty(durationInput.getText().toString()) || durationInput.getText().toString().trim().equals("."))
                    duration = 10F;
                else
                    duration = Float.parseFloat(durationInput.getText().toString());
                Logger.logError("EditorActivity", (new StringBuilder()).append("onClick duration\u4E3A").append(duration).toString());
                // Accepted range is 0.1 s to 3600 s inclusive. Anything outside shows a tip and
                // keeps the dialog open without changing any state.
                if(duration > 3600F || duration < 0.1F)
                {
                    ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.dialog_duration_more_setting_tip);
                    return;
                }
                int newTime;

                // Duration is stored in tenths of a second, then converted to milliseconds; for
                // example 2.5 s gives exportType 25 and batchDuration 25 * 1000 / 10 = 2500 ms.
                exportType = (int)(duration * 10F);
                batchDuration = exportType * 1000 / 10;
                // The new total is the per-item duration times playerStateCode, plus
                // timelineScrollOffset and cursorIndex; for example 3 * 2500 + 400 + 100 = 8000
                // ms.
                newTime = playerStateCode * batchDuration + timelineScrollOffset + cursorIndex;
                updateBatchDuration(EditorActivity.this, batchDuration, newTime, batchType, false);
                mediaDatabase.durationBatchType = batchType;
                totalTimeText.setText(SystemUtility.getTimeMinSecFormt(newTime));
                durationText.setText((new StringBuilder()).append(Utils.formatOneDecimal((float)batchDuration / 1000F)).append("s").toString());
                // The seek bar only covers exportType 1 to 101, so durations above 10.1 s leave
                // its position unchanged; for example 2.5 s sets progress 24.
                if(exportType <= 101)
                    volumeSeekBar.setProgress(exportType - 1);
                dialog.dismiss();
            }
        });
        minusBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                float duration;
                if(!TextUtils.isEmpty(durationInput.getText().toString()))
                    duration = Float.parseFloat(durationInput.getText().toString());
                else
                    duration = 10F;
                // Decrement only from 1.2 s upward, so the field never drops below 0.2 s through
                // this button.
                if(duration >= 1.2F)
                {
                    duration = (Float.valueOf(duration).floatValue() - 1.0F);
                    durationInput.setText(String.valueOf(duration));
                }
            }
        });
        plusBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                float duration;
                if(!TextUtils.isEmpty(durationInput.getText().toString()))
                    duration = Float.parseFloat(durationInput.getText().toString());
                else
                    duration = 10F;
                // No upper bound here; the OK handler rejects values over 3600 s.
                duration = (Float.valueOf(duration).floatValue() + 1.0F);
                durationInput.setText(String.valueOf(duration));
            }
        });
    }

    /**
     * Uses the same lock as the bind, sync and unbind methods, so service fields are not changed
     * mid-call.
     */
    public final synchronized void pauseServices()
    {
        if(audioClipService != null)
            audioClipService.pausePlay();
        if(voiceClipService != null)
            voiceClipService.pausePlay();
        if(fxSoundService != null)
            fxSoundService.pausePlay();
    }

    public final void updateToolboxTabs() {
        if(toolboxMode == 0)
        {
            lastEncodeMode = 0;
            getResources().getColor(com.milelia.screenrecorder.capture.R.color.theme_color);
            throw null;
        }
        // Tab 2 highlights aspectRadio4 and opens panel 0 with its content visible.
        if(toolboxMode == 2)
        {
            lastEncodeMode = 0;
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.theme_color, aspectRadio4);
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color, aspectRadio3);
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color, aspectRadio2);
            aspectRadio5.setTextColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color));
            showToolboxPanel(0, true);
            aspectRadio4.setChecked(true);
            aspectRadio3.setChecked(false);
            aspectRadio2.setChecked(false);
            aspectRadio5.setChecked(false);
            // The indicator slides from its last x offset, held in currentClipIndex, to the first
            // tab's left edge. The new offset is then stored so the next animation starts from
            // there.
            android.view.animation.TranslateAnimation translateanimation = new android.view.animation.TranslateAnimation(currentClipIndex, modeRadioGroup.getChildAt(0).getLeft(), 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateanimation.setDuration(getResources().getInteger(com.milelia.screenrecorder.capture.R.integer.slider_anim_duration));
            translateanimation.setFillAfter(true);
            previewImage.startAnimation(translateanimation);
            currentClipIndex = modeRadioGroup.getChildAt(0).getLeft();
        }
    }

    /**
     * Also writes the result into adapterEnabled. Only themes with id above 1 are scanned, and the
     * scan stops at the first effect of type 3 or 4.
     */
    public boolean hasU3dEffect()
    {
        adapterEnabled = false;
        if(mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
        {
            for(Iterator iterator = mediaDatabase.getFxThemeU3DEntity().u3dThemeEffectArr.iterator(); iterator.hasNext();)
            {
                int j = ((FxThemeU3DEffectEntity)iterator.next()).type;
                if(j == 3)
                {
                    adapterEnabled = true;
                } else
                if(j == 4)
                {
                    adapterEnabled = true;
                }
                if(adapterEnabled)
                    break;
            }

        }
        return adapterEnabled;
    }

    public final synchronized void syncAudioServices(int i)
    {
        // Service positions are in milliseconds while the player reports seconds; for example 1.5
        // s becomes 1500. Any bound service needs videoPlayer to be non-null.
        if(audioClipService != null)
            audioClipService.syncPlayState((int)(videoPlayer.getCurrentTime() * 1000F), videoPlayer.isPlaying());
        if(voiceClipService != null)
            voiceClipService.syncPlayState((int)(videoPlayer.getCurrentTime() * 1000F), videoPlayer.isPlaying());
        if(fxSoundService != null)
            fxSoundService.syncPlayState((int)(videoPlayer.getCurrentTime() * 1000F), videoPlayer.isPlaying());
        // 0 binds or starts the services, 1 pauses them; any other value only syncs positions.
        if(i != 0) {
            if(i == 1)
                pauseServices();
        }
        else {
            bindPlaybackServices();
        }
    }

    /**
     * Every panel is hidden first, so at most one panel is visible afterwards. flag controls
     * whether the selected panel is actually shown.
     */
    public final void showToolboxPanel(int mode, boolean flag)
    {
        themeListView.setVisibility(8);
        filterListView.setVisibility(8);
        extraListView.setVisibility(8);
        effectListView.setVisibility(8);
        musicPanel.setVisibility(8);
        durationLayout.setVisibility(8);
        if(mode == 2 && flag)
        {
            new JSONObject();
            musicPanel.setVisibility(0);
            // Only the first entry of the sound list is shown in the music panel.
            if(mediaDatabase != null && mediaDatabase.getSoundList() != null && mediaDatabase.getSoundList().size() > 0)
            {
                addMusicLayout.setVisibility(8);
                musicInfoLayout.setVisibility(0);
                musicDurationText.setVisibility(0);
                deleteMusicLayout.setVisibility(0);
                SoundEntity musicEntity = (SoundEntity)mediaDatabase.getSoundList().get(0);
                musicNameText.setText(musicEntity.name);
                musicDurationText.setText(SystemUtility.getTimeMinSecFormt(musicEntity.duration));
                updateVolumeControls(musicEntity);
            } else
            {
                addMusicLayout.setVisibility(0);
                musicInfoLayout.setVisibility(8);
                musicDurationText.setVisibility(8);
                deleteMusicLayout.setVisibility(8);
                updateVolumeControls(null);
            }
        } else
        {
            updateVolumeControls(null);
        }
        if(mode == 0)
        {
            // Adapters are built once, then reused on later calls; only the selection is
            // refreshed.
            if(themeAdapter == null)
            {
                // Must run before the adapter is built, because showCover is copied from the
                // adapterEnabled value it sets.
                hasU3dEffect();
                themeAdapter = new SlidingThemeFilterAdapter(context, buildItems(0), true, mode);
                themeAdapter.showCover = adapterEnabled;
                themeListView.setAdapter(themeAdapter);
            }
            if(flag)
                themeListView.setVisibility(0);
            if(mediaDatabase.getFxThemeU3DEntity() != null)
            {
                int i = mediaDatabase.getFxThemeU3DEntity().fxThemeId;
                // A positive theme id selects by id; otherwise position 1 is selected.
                if(i > 0)
                    themeAdapter.setSelectedId(i);
                else
                    themeAdapter.setSelectedPosition(1);
            } else
            if(mediaDatabase.getTitleEntity() != null && mediaDatabase.getTitleEntity().fxThemeId == 1)
                themeAdapter.setSelectedId(1);
            else
                themeAdapter.setSelectedPosition(1);
        } else
        if(mode == 1)
        {
            if(fxAdapter == null)
            {
                fxAdapter = new SlidingThemeFilterAdapter(context, buildItems(1), false, mode);
                filterListView.setAdapter(fxAdapter);
            }
            if(flag)
            {
                // -1 stays selected when the first clip or its filter is missing. A positive
                // filterId is mapped through FxManager; otherwise the stored index is used.
                int i = -1;
                MediaClip mediaClip = mediaDatabase.getClip(0);
                if(mediaClip != null)
                {
                    FxFilterEntity filterEntity = mediaClip.fxFilterEntity;
                    if(filterEntity != null)
                    {
                        int j = filterEntity.filterId;
                        if(j > 0)
                        {
                            i = FxManager.getFxIntValue(j, 0).intValue();
                        } else {
                            i = filterEntity.index;
                        }
                    }
                }
                fxAdapter.setSelectedPosition(i);
                filterListView.setVisibility(0);
            }
        } else
        if(mode == 3)
        {
            if(editorPresenter == null)
            {
                editorPresenter = new EffectItemAdapter(context, buildItems(3), emptyClickListener, clickTouchListener);
                editorPresenter.highlightSelected = false;
                effectListView.setAdapter(editorPresenter);
            }
            if(flag)
                effectListView.setVisibility(0);
        } else
        if(mode == 8 && flag)
            durationLayout.setVisibility(0);
    }

    /**
     * Each service is stopped and released in its own try block, so a failure on one does not stop
     * the others from being released.
     */
    public final synchronized void unbindPlaybackServices() {

        if(audioClipService != null)
        {
            try
            {
                audioClipService.stopPlay();
                audioClipService = null;
                unbindService(audioServiceConnection);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        if(voiceClipService != null)
        {
            try
            {
                voiceClipService.stopPlay();
                voiceClipService = null;
                unbindService(voiceServiceConnection);
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        if(fxSoundService != null)
        {
            try
            {
                fxSoundService.stopPlay();
                fxSoundService = null;
                unbindService(fxServiceConnection);
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
            }
        }

    }

    public final void showProgressDialog() {
        try {
            // A dialog is never shown on a finishing activity, and is not shown twice if it is
            // already visible.
            if(isFinishing()) {
                return;
            }
            if(progressDialog != null) {
                if(!progressDialog.isShowing()) {
                    progressDialog.show();
                    return;
                }
            }
        } catch(java.lang.Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showThemeGuidePopup() {
        Context ctx = context;
        String s = PreferenceUtil.getString(ctx, "editor_theme_popbtn_window_fullscreen_flag");
        int popCount;
        // The counter is stored as a string; an empty or non-numeric value counts as zero.
        try {
            if(!s.equals(""))
                popCount = Integer.parseInt(s);
            else
                popCount = 0;
        } catch(Exception exception) {
            popCount = 0;
        }
        f0_2.a("pop count=", popCount, "Prefs");
        // The guide is shown only once
        boolean shouldShow = popCount < 1;
        // The counter is raised before the popup is shown, so a show that is skipped below still
        // uses up the single display.
        if(shouldShow)
            PreferenceUtil.putString(ctx, "editor_theme_popbtn_window_fullscreen_flag", "" + (popCount + 1));
        if(!shouldShow)
            return;
        // Passing true pauses playback before the popup appears.
        if(videoPlayer != null && videoPlayer.isPlaying())
            togglePlayback(videoPlayer.isPlaying());
        if(isFinishing())
            return;
        // A popup needs a window token from an attached window; without the check, showAtLocation
        // can fail while the window is detached. 80 is Gravity.BOTTOM.
        if(getWindow() != null && getWindow().getDecorView() != null
                && getWindow().getDecorView().getWindowToken() != null) {
            new ThemeGuidePopup(context, com.milelia.screenrecorder.capture.R.drawable.ic_themeedit_tips,
                    com.milelia.screenrecorder.capture.R.string.click_the_button_set_theme_prologue_epilogue)
                    .showAtLocation(getWindow().getDecorView(), 80, 0, 0);
        }
    }

    @Override
    public synchronized void onError2(java.lang.Exception exception, java.lang.String s, java.lang.Object obj) {
        SiteInfoBean siteInfo = (SiteInfoBean)obj;
        if(siteInfo == null)
            return;
        android.os.Message message;
        // The item is marked with state 6 and sent as message 3 so the handler, not this callback
        // thread, updates the UI.
        siteInfo.state = 6;
        android.os.Bundle bundle = new Bundle();
        bundle.putString("msg", s);
        bundle.putSerializable("item", siteInfo);
        message = android.os.Message.obtain();
        message.setData(bundle);
        message.what = 3;
        materialHandler.sendMessage(message);
    }

    @Override
    public void onFinish(Object obj) {
        SiteInfoBean siteInfo = (SiteInfoBean)obj;
        String s = (new StringBuilder()).append(siteInfo.sFileName).append(File.separator).toString();
        // Download length is reset before the finish message (4) is posted with the parsed
        // materialID.
        siteInfo.downloadLength = 0;
        android.os.Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(siteInfo.materialID));
        android.os.Message message = android.os.Message.obtain();
        message.setData(bundle);
        message.what = 4;
        materialHandler.sendMessage(message);
    }

    @Override
    public void onProgress(Object obj) {
        SiteInfoBean siteInfo = (SiteInfoBean)obj;
        if(siteInfo == null)
            return;
        int i = siteInfo.getProgress();
        // Reported progress is divided by ten with integer truncation; for example 567 becomes 56.
        i /= 10;
        // Progress updates go out as message 5 carrying materialID and process. materialID must
        // parse as an int, or this throws on the download thread.
        android.os.Message message = materialHandler.obtainMessage();
        message.getData().putInt("materialID", Integer.parseInt(siteInfo.materialID));
        message.getData().putInt("process", i);
        message.what = 5;
        materialHandler.sendMessage(message);
    }

    public final void bindPlaybackServices() {
        // The nested blocks lock the same monitor, so they re-enter without blocking. An already
        // bound service is restarted and given the current player; otherwise binding is requested
        // and completes asynchronously through its connection.
        synchronized(this) {
            synchronized(this) {
                if(audioClipService != null) {
                    audioClipService.startPlay();
                    audioClipService.player = videoPlayer;
                } else {
                    bindService(new Intent(this, AudioClipService.class), audioServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
            synchronized(this) {
                if(voiceClipService != null) {
                    voiceClipService.startPlay();
                    voiceClipService.player = videoPlayer;
                } else {
                    bindService(new Intent(this, VoiceClipService.class), voiceServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
            synchronized(this) {
                if(fxSoundService != null) {
                    fxSoundService.startPlay();
                    fxSoundService.player = videoPlayer;
                } else {
                    bindService(new Intent(this, FxSoundService.class), fxServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * Starts or pauses the preview playback.
     * @param paused if true, pause the player; if false, start playback
     */
    public void togglePlayback(boolean paused) {
        Logger.logInfo("VIDEOSHOW", "$$$ click play/pause button");
        if(videoPlayer != null && clipIndexer != null) {
            if(paused) {
                // Show the action bar
                bottomToolbar.setVisibility(View.VISIBLE);
                pausePlayback();
                return;
            }
            // Hide the action bar
            bottomToolbar.setVisibility(View.GONE);
            videoPlayer.startPlayback();
            // The first start after a preview load skips resumeMusic and marks the restore state
            // instead.
            if(isLoadingPreview) {
                isLoadingPreview = false;
                isRestoring = true;
            } else {
                videoPlayer.resumeMusic();
            }
            // Any active edit mode is cleared before playback continues.
            if(videoPlayer.editMode != -1)
                videoPlayer.applyEditMode(-1);
            // The timeline duration is read lazily on the first play and cached in
            // durationSeconds.
            if(durationSeconds <= 0F)
                durationSeconds = clipIndexer.getTimelineData().duration;
            // Services are only started when more than 0.1 s of the timeline remains; for example
            // at 9.95 s of a 10 s timeline they stay idle.
            if(videoPlayer.getCurrentTime() < durationSeconds - 0.1F) {
                bindPlaybackServices();
            }
        }
    }

    /**
     * Requires videoPlayer to be non-null. The player is paused before the audio services, and the
     * toolbar is shown again.
     */
    public final void pausePlayback() {
        videoPlayer.markPaused();
        videoPlayer.stopAudioPlayer();
        pauseServices();
        bottomToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * These static accessors set or read fields for outside callers; the setters return the value
     * they assigned.
     */
    public static float setTouchStartY(EditorActivity editoractivity, float f) {
        editoractivity.touchStartY = f;
        return f;
    }

    public static android.os.Handler getMessageHandler(EditorActivity editoractivity) {
        return editoractivity.messageHandler;
    }

    public static float getDurationSeconds(EditorActivity editoractivity) {
        return editoractivity.durationSeconds;
    }

    public static float setDurationSeconds(EditorActivity editoractivity, float f) {
        editoractivity.durationSeconds = f;
        return f;
    }

    public static int getCurrentMode(EditorActivity editoractivity) {
        return editoractivity.currentMode;
    }

    public static int setCurrentMode(EditorActivity editoractivity, int i) {
        editoractivity.currentMode = i;
        return i;
    }

}

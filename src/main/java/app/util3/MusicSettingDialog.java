/*
 * Shows a full-screen music trimming panel added straight to the window manager, previews a
 * material's audio through the shared AdManager player, and lets the user pick a start/end range,
 * a loop flag and a music/video volume split. The constructor registers this object as the
 * player's progress callback. show() starts playback, inflates and attaches the view, binds the
 * widgets and resets the range. ButtonClickListener handles OK, cancel, play/pause and loop, and
 * onProgress moves the range bar's indicator. On OK a SoundEntity built from the chosen range is
 * sent to OnMusicChosenListener inside an Intent, and a matching MusicInfoEntity is saved to
 * history.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MusicActivityNew;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.MusicRangeSeekBar;

import java.util.Date;

import app.capture.ui.ToastHelper;
import app.data.HistoryDao;
import app.editor.listeners.LogHelper;
import app.timeline.entity.MusicInfoEntity;
import app.util.CommonUtils;
import app.util.EditorUtils;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.SoundEntity;

public class MusicSettingDialog implements AdManager.PlayerProgressCallback {

    /**
     * Receives the Intent carrying the chosen SoundEntity under "item". It is called without a
     * null check, so it must be set whenever OK can be pressed on a valid audio file.
     */
    public OnMusicChosenListener listener;
    /**
     * Reused across show() calls; show() overwrites every field it relies on before adding the
     * view.
     */
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public LayoutInflater inflater;

    public TextView nameText, playTimeText, startTimeText, endTimeText, tipText, voiceText1, voiceText2;
    public Button playButton, okButton;
    public ImageView loopImage;
    public LinearLayout cancelLayout;
    public Material material;
    public MusicRangeSeekBar rangeSeekBar;
    public SeekBar voiceSeekBar;
    /**
     * Same object as the process-wide AdManager.instance, so any other user of that instance
     * shares its playback state with this dialog.
     */
    public AdManager playerController;
    public Context context;
    /**
     * History store; a MusicInfoEntity is written to it only when OK is pressed on an accepted
     * audio file.
     */
    public HistoryDao musicDao;
    /**
     * Inflated once, on the first show() while inflater is still null; later calls reuse it and
     * add it to the window only if it currently has no parent.
     */
    public View dialogView;
    public WindowManager windowManager;

    /**
     * Selected range, in the same units as MediaPlayer.getCurrentPosition() (milliseconds), since
     * onProgress compares the two directly.
     */
    public int startTime, endTime;
    /**
     * Not reset by show(), so the loop choice carries over when the same dialog is shown again; on
     * OK it is copied into SoundEntity.isLoop.
     */
    public boolean loopEnabled = true;
    /**
     * Music share in percent, 0–100; the other label shows 100 minus this value. show() resets it
     * to 50 when material is non-null.
     */
    public int voiceVolume = 50;
    public float touchStartY, touchStartX;
    /**
     * Compared case-insensitively with "editor_mode_easy" on OK, so it must be non-null by then.
     */
    public String editorMode;


    public MusicSettingDialog(Context context, Material mt, OnMusicChosenListener listener, String mode) {
        this.context = context;
        this.material = mt;
        this.listener = listener;// 注册监听器，音乐选择后的回调
        // shared player instance; this dialog receives its progress callbacks
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager();
        }
        AdManager wrapper = AdManager.instance;
        // Assigning here replaces any earlier callback, so only the most recently constructed
        // dialog receives progress from the shared player.
        wrapper.progressCallback = this;
        playerController = wrapper;
        musicDao = new HistoryDao(context, 1);
        editorMode = mode;
    }

    public interface OnMusicChosenListener {
        void onMusicChosen(Intent intent);
    }

    /**
     * One instance is shared by the OK, cancel, play and loop views and dispatches on the clicked
     * view's id.
     */
    public class ButtonClickListener implements View.OnClickListener {

        public ButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_dialog_ok:
                    if (editorMode.equalsIgnoreCase("editor_mode_easy")) {
                        CommonUtils.logPair("DUMMY_MUSIC_CHOOSE", material.getMaterial_name());
                    }
                    if (MusicActivityNew.isCamera){
                        CommonUtils.logPair("SHOOT_MUSIC_CHOOSE", material.getMaterial_name());
                    }
                    Material mt = material;
                    // Duration is read before stop() and then used both as the fallback end time
                    // and as the entity's duration.
                    int duration = playerController.getDuration();
                    playerController.stop();
                    // Only paths that pass both checks become a SoundEntity; otherwise a toast is
                    // shown. The panel is removed in either case.
                    if (EditorUtils.isAudioFile(mt.getMusicPath()) && EditorUtils.isValidMaterialPath(mt.getMusicPath())) {
                        SoundEntity soundEntity = new SoundEntity();
                        soundEntity.gVideoStartTime = 0;
                        soundEntity.name = mt.getMaterial_name();
                        soundEntity.path = mt.getMusicPath();
                        soundEntity.local_path = mt.getMusicPath();
                        soundEntity.start_time = startTime;
                        // An empty or inverted range means "to the end". For example, startTime 0
                        // and endTime 0 with a 180000 ms track store end_time 180000.
                        if (endTime <= startTime) {
                            soundEntity.end_time = (duration);
                        } else {
                            soundEntity.end_time = endTime;
                        }
                        soundEntity.duration = duration;
                        soundEntity.isLoop = loopEnabled;
                        // The music percentage from the volume slider goes into the entity as-is.
                        soundEntity.musicset_video = voiceVolume;
                        soundEntity.musicTimeStamp = material.getMusic_timeStamp();
                        MusicInfoEntity musicEntity = new MusicInfoEntity();
                        musicEntity.name = soundEntity.name;
                        musicEntity.artist = "artist";
                        musicEntity.time = SystemUtility.getTimeMinSecFormt(soundEntity.duration);
                        musicEntity.duration = soundEntity.duration;
                        musicEntity.albumArtist = "artist";
                        musicEntity.express = "";
                        musicEntity.musicName = soundEntity.name;
                        musicEntity.musicUser = "artist";
                        musicEntity.songId = 0;
                        musicEntity.albumId = 0;
                        musicEntity.path = soundEntity.path;
                        // Records the moment of choosing in epoch milliseconds.
                        musicEntity.last_time = new Date().getTime();
                        musicEntity.type = false;
                        musicEntity.isplay = false;
                        musicEntity.musicTimeStamp = soundEntity.musicTimeStamp;
                        musicDao.saveMusic(musicEntity);
                        Intent intent = new Intent();
                        intent.putExtra("item", soundEntity);
                        // The listener runs synchronously, before the panel is taken off the
                        // window.
                        listener.onMusicChosen(intent);
                    } else {
                        VsCommunityToast.showToast(context, R.string.unsupport_audio_format, -1, 1);
                    }

                    windowManager.removeViewImmediate(dialogView);
                    break;
                // Cancel discards the selection: nothing is saved and the listener is not called.
                case R.id.bt_dialog_cancel:
                    if (playerController != null && playerController.isPlaying()) {
                        playerController.stop();
                    }
                    if (windowManager != null && dialogView != null) {
                        windowManager.removeViewImmediate(dialogView);
                    }
                    break;
                case R.id.bt_musicsetting_item_play:
                    // Resuming always seeks back to startTime rather than continuing from the
                    // paused position. The button's selected state mirrors whether the player is
                    // playing.
                    if (playerController.isPlaying()) {
                        playerController.pause();
                        playButton.setSelected(false);
                    } else {
                        playerController.seekTo(startTime);
                        playerController.startPlay();
                        playButton.setSelected(true);
                    }
                    break;
                case R.id.bt_musicopen_loop:
                    // Only the flag and the icon change here; the flag takes effect when OK copies
                    // it into the SoundEntity.
                    loopEnabled = !loopEnabled;
                    if (loopEnabled) {
                        loopImage.setBackgroundResource(R.drawable.music_setting_loop_open);
                    } else {
                        loopImage.setBackgroundResource(R.drawable.music_setting_loop_close);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public boolean wasPlaying;


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {


    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onProgress(MediaPlayer mediaPlayer, float v) {
        // Example: startTime 10000, endTime 30000 and position 20000 give progress
        // (20000-10000)/(30000-10000) = 0.5. The first two conditions keep the divisor positive
        // and skip positions at or before the start.
        int currentPos = mediaPlayer.getCurrentPosition();
        if ((currentPos - startTime) > 0 && (endTime - startTime) > 0 && currentPos <= endTime) {
            //更新提示文字的时间
            tipText.setText(SystemUtility.getTimeMinSecFormt(currentPos));
            //更新seekbar的指示器
            rangeSeekBar.setProgress((float) (currentPos - startTime) / (float) (endTime - startTime));
        }
        // Rewinds to startTime on reaching the range end, whatever loopEnabled is. While the
        // player is not playing, every progress callback seeks to startTime again.
        if (currentPos >= endTime || !mediaPlayer.isPlaying()) {
            playerController.seekTo(startTime);

        }
    }


    /**
     * The path is loaded and played first because endTime is later read from
     * playerController.getDuration(), which depends on the loaded track.
     */
    public void show() {
        String path = material.getMusicPath();
        LogHelper.log("本地路径--->", path, "MusicDialogHelper");
        playerController.play(path, false);

        // The context is cast to Activity here, so it must be an Activity instance or the cast
        // throws.
        if (context == null || playerController == null
                || ((Activity) context).isFinishing() || VideoEditorApplication.isActivityDestroyed((Activity) context)) {
            ToastHelper.showToastWithOptions("Open Error!", 0, 0);
            return;
        }
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.dialog_music_setting, null);
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }


        // The panel is an application-type window filling the screen. FLAG_NOT_FOCUSABLE keeps key
        // focus, including the back key, with the underlying activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The parent check stops the same view from being added twice. A failed add returns before
        // any widget is bound, so no listeners are attached.
        if (dialogView.getParent() == null) {
            try {
                windowManager.addView(dialogView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToastWithOptions("Open Error!", 0, 0);
                return;
            }
        }
        View contentView = dialogView;

        // Views are looked up again on every show, so the fields always point into the current
        // dialogView.
        nameText = (TextView) contentView.findViewById(R.id.tv_musicsetting_name);
        playTimeText = (TextView) contentView.findViewById(R.id.tv_music_playtime);
        startTimeText = (TextView) contentView.findViewById(R.id.tx_music_starttime);
        endTimeText = (TextView) contentView.findViewById(R.id.tx_music_endtime);
        tipText = (TextView) contentView.findViewById(R.id.tv_touch_tip);
        voiceText1 = (TextView) contentView.findViewById(R.id.tx_voice_musicset1);
        voiceText2 = (TextView) contentView.findViewById(R.id.tx_voice_musicset2);
        playButton = (Button) contentView.findViewById(R.id.bt_musicsetting_item_play);
        loopImage = (ImageView) contentView.findViewById(R.id.bt_musicopen_loop);
        okButton = (Button) contentView.findViewById(R.id.bt_dialog_ok);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.bt_dialog_cancel);
        rangeSeekBar = (MusicRangeSeekBar) contentView.findViewById(R.id.music_rangeseekbar);
        voiceSeekBar = (SeekBar) contentView.findViewById(R.id.voice_seekbar);

        ButtonClickListener onClickListener = new ButtonClickListener();
        cancelLayout.setOnClickListener(onClickListener);
        okButton.setOnClickListener(onClickListener);
        playButton.setOnClickListener(onClickListener);
        loopImage.setOnClickListener(onClickListener);
        // Starts in the selected state because play() was already called at the top of show().
        playButton.setSelected(true);
        if (material != null) {
            nameText.setText(material.getMaterial_name());
            playTimeText.setText("--/--");
            endTime = playerController.getDuration();
            voiceVolume = 50;
        }
        if (loopEnabled) {
            loopImage.setBackgroundResource(R.drawable.music_setting_loop_open);
        } else {
            loopImage.setBackgroundResource(R.drawable.music_setting_loop_close);
        }
        // The range listener receives this dialog and updates its startTime and endTime as the
        // thumbs move.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));
        // The range is reset to the whole track on every show: the bar spans 0 to 1, startTime is
        // 0 and endTime is the player's duration.
        rangeSeekBar.setNormalizedMinValue(0d);
        rangeSeekBar.setNormalizedMaxValue(1d);

        startTime = 0;
        endTime = playerController.getDuration();
        startTimeText.setText(SystemUtility.getTimeMinSecFormt(startTime));
        endTimeText.setText(SystemUtility.getTimeMinSecFormt(endTime));
        // With voiceVolume 70 the labels would read "70%" and "30%"; here both start at "50%".
        voiceText1.setText(String.valueOf(voiceVolume) + "%");
        voiceText2.setText(String.valueOf(100 - voiceVolume) + "%");
        voiceSeekBar.setMax(100);
        voiceSeekBar.setProgress(voiceVolume);
        // The volume listener receives this dialog so it can work on its volume state and labels.
        voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        Button duration_selection = (Button) contentView.findViewById(R.id.bt_duration_selection);
        // Duration selection is handled by its own listener, which also receives this dialog.
        duration_selection.setOnClickListener(new DurationSelectionClickListener(this));

    }

}

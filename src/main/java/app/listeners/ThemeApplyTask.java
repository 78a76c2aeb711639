/*
 * Applies a theme to the editor's media database. It loads the theme config, initialises the theme
 * and background, and then reconciles the sound list with the theme's music. If the project has no
 * user music (an empty list or a single theme track) and the theme has a music config, the list is
 * replaced with the theme's track. Otherwise the existing tracks are adjusted. Both paths end in
 * them_dispose, which either asks the editor to rebuild or rewinds playback, and then saves the
 * draft.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import app.audio.FileManager;
import app.audio.FxManager;
import app.timeline.entity.FxThemeU3DEntity;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import app.util3.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

public class ThemeApplyTask implements Runnable{

  public final EditorActivity activity;
  public final int themeId;
  public final int mode;

  public ThemeApplyTask(EditorActivity activity, int themeId, int mode) {
    this.activity = activity;
    this.themeId = themeId;
    this.mode = mode;
  }

  @Override public void run() {
    String editorMode = activity.editorMode;
    MediaDatabase mediaDatabase = activity.mediaDatabase;
    // The title entity is cleared before the theme loads.
    activity.mediaDatabase.titleEntity = null;
    FxThemeU3DEntity themeU3DEntity = FxManager.loadThemeConfig(themeId, editorMode, mediaDatabase, activity.context);
    String path = activity.mediaType;
    // A null mediaType counts as not image mode.
    boolean isImageMode = path != null && path.equals("image");
    activity.mediaDatabase.initThemeU3D(themeU3DEntity, true, isImageMode, true);
    // In mode 1 the background colour is applied with null instead of the theme.
    activity.applyBackgroundColor(mode != 1 ? themeU3DEntity : null);
    activity.mediaDatabase.setThemeU3dEntity(themeU3DEntity);
    ArrayList<SoundEntity> musicList = activity.mediaDatabase.getSoundList();
    // The theme track replaces the list only when the list is null or empty, or holds just one
    // isTheme track, and the theme has a non-empty musicConfig.
    if (((musicList == null || musicList.size() == 0) || (musicList.size() == 1 && musicList.get(0).isTheme))
        && themeU3DEntity != null && !TextUtils.isEmpty(themeU3DEntity.musicConfig)) {
      try {
        // The track volume starts at 50. It takes the first existing track's musicset_video unless
        // that track is a camera track, and it is forced to 0 when the videos are muted outside
        // sound areas. Example: a previous theme track at 80 passes 80 on to the new one.
        int progress = 50;
        if (musicList != null) {
          if (musicList.size() >= 1 && !musicList.get(0).isCamera) {
            progress = musicList.get(0).musicset_video;
          }
          // The old tracks are cleared before the new one is added.
          musicList.clear();
          activity.mediaDatabase.upCameraClipAudio();
        }
        if (activity.mediaDatabase.isVideosMuteExceptSoundArea) {
          progress = 0;
        }
        // The project's total duration is passed to addClipAudio with the new track.
        int duration = activity.mediaDatabase.getTotalDuration();
        // A musicConfig wrapped in braces is read as JSON, with a path relative to the theme
        // directory. Any other value is used as a key into the preloaded music map.
        if (themeU3DEntity.musicConfig.startsWith("{") && themeU3DEntity.musicConfig.endsWith("}")) {
          JSONObject jsonObject = new JSONObject(themeU3DEntity.musicConfig);
          String musicPath = themeU3DEntity.u3dThemePath + jsonObject.getString("path");
          File file = new File(musicPath);
          // If the music file is missing, the task stops here without adding a track, even though
          // the old list has already been cleared. them_dispose still runs.
          if (!file.exists()) {
            them_dispose();
            return;
          }
          String language_tag = DeviceUtil.getLocaleTag();
          String language = DeviceUtil.getLanguage();
          String name = "";
          int musicTime = 0;
          // The display name is looked up by the full locale tag, then by the language, then by
          // "en". If none of these is present, it stays empty.
          if (!jsonObject.isNull(language_tag)) {
            name = jsonObject.getString(language_tag);
          } else if (!jsonObject.isNull(language)) {
            name = jsonObject.getString(language);
          } else if (!jsonObject.isNull("en")) {
            name = jsonObject.getString("en");
          }
          // MediaPlayer.create returns null when it cannot open the file, which sends control to
          // the fallback. The fallback uses setDataSource and prepare. If both fail, musicTime
          // stays 0 and no track is added.
          try {
            MediaPlayer mediaPlayer = MediaPlayer.create(activity.context, Uri.parse(musicPath));
            musicTime = mediaPlayer.getDuration();
            mediaPlayer.release();
          } catch (Exception e) {
            try {
              e.printStackTrace();
              MediaPlayer mediaPlayer = new MediaPlayer();
              mediaPlayer.setDataSource(musicPath);
              mediaPlayer.prepare();
              musicTime = mediaPlayer.getDuration();
              mediaPlayer.release();
            } catch (Exception ep) {
              ep.printStackTrace();
            }
          }
          // The track covers the whole file, from 0 to musicTime.
          if (musicTime > 0) {
            int startValue = 0;
            int endTime = musicTime;
            int endValue = musicTime;

            activity.mediaDatabase.addClipAudio(name, musicPath, startValue, endTime, endValue, true, 0, duration, false, true);
            // The new track is read back at index 0, on the basis that the list was cleared before
            // it was added.
            SoundEntity soundEntity = activity.mediaDatabase.getSoundList().get(0);
            soundEntity.musicset_video = progress;
            // The audio service gets the new list only if it is bound.
            if (activity.audioClipService != null) {
              activity.audioClipService.setSoundClips(activity.mediaDatabase.getSoundList());
            }
          }
        } else {
          Map musicOb = (Map) VideoEditorApplication.getPreloadMusicMap().get(themeU3DEntity.musicConfig);
          if (musicOb != null) {
            String musicPath = FileManager.getPreloadMusicDir() + (String) musicOb.get("fileName");
            File file = new File(musicPath);
            if (file.exists()) {
              String name = (String) musicOb.get("musicName");
              // The duration is stored as a string. A malformed value throws
              // NumberFormatException, which the outer catch logs.
              int musicTime = Integer.valueOf((String) musicOb.get("duration"));
              activity.mediaDatabase.addClipAudio(name, musicPath, 0, musicTime, musicTime, true, 0, duration, false, true);
              SoundEntity soundEntity = activity.mediaDatabase.getSoundList().get(0);
              soundEntity.musicset_video = progress;
              if (activity.audioClipService != null) {
                activity.audioClipService.setSoundClips(activity.mediaDatabase.getSoundList());
              }
            }
          }
        }
      } catch (Exception e) {
        // Any failure is only logged, and them_dispose at the end still runs.
        e.printStackTrace();
      }
    } else if (musicList != null && musicList.size() > 0) {
      // The project already has music here. A single theme track left over from a theme without
      // music is removed. A single non-camera track has its video end stretched to the total
      // duration. Any other list gets the camera clip audio added.
      if (musicList.size() == 1 && musicList.get(0).isTheme) {
        activity.mediaDatabase.getSoundList().clear();
      } else if (musicList.size() == 1 && !musicList.get(0).isCamera) {
        activity.mediaDatabase.getSoundList().get(0).gVideoEndTime = activity.mediaDatabase.getTotalDuration();
      } else {
        activity.mediaDatabase.addCameraClipAudio();
      }
    }
    them_dispose();
  }

  /**
   * Ends every path of run(). If the computed view size no longer matches the stored static sizes,
   * it marks the editor for recreation, sends message 45 and saves the draft, skipping the rewind.
   * Otherwise it pauses playback, seeks the video to 0 and the music to the first clip's trim
   * start, sends 47 and saves the draft.
   */
  private void them_dispose() {
    int wX = EditorActivity.clipStartOffset;
    int wY = EditorActivity.clipEndOffset;
    // Elements 1 and 2 of the returned array are compared with clipStartOffset and clipEndOffset.
    int[] range = activity.computeViewSize();
    int w = range[1];
    int h = range[2];
    // the view size changed, so the editor has to be rebuilt
    if (EditorActivity.clipStartOffset != w || EditorActivity.clipEndOffset != h) {
      activity.forceRecreate = true;
      if (activity.messageHandler != null) {
        activity.messageHandler.sendEmptyMessage(45);
      }
      VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(activity.mediaDatabase);
      return;
    }
    // Both the video and its audio player are stopped before the rewind.
    if (activity.videoPlayer.isPlaying()) {
      activity.videoPlayer.markPaused();
      activity.videoPlayer.stopAudioPlayer();
      // This task runs on a worker thread; the paused state's views change on the UI thread.
      activity.runOnUiThread(activity::onPlaybackPaused);
    }
    // isLoadingPreview is set before the seek so the handler that receives 47 sees a preview load
    // in progress.
    activity.isLoadingPreview = true;
    activity.videoPlayer.seekTo(0.0f);
    // The music is aligned with the first clip's trimmed start, but only when at least one clip
    // exists.
    if (activity.mediaDatabase != null && activity.mediaDatabase.getClipArray().size() > 0) {
      activity.videoPlayer.seekMusic(activity.mediaDatabase.getClip(0).getTrimStartTime());
    }
    if (activity.messageHandler != null) {
      activity.messageHandler.sendEmptyMessage(47);
    }
    VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(activity.mediaDatabase);
  }
}

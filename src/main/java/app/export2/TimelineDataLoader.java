/*
 * Turns the editor's project model (MediaDatabase) into the render model (MediaDatabase2) that a
 * VideoRenderController preview and VideoCreator consume. Each build method reads one part of the
 * project, converts millisecond fields to seconds, rescales on-screen positions to the current
 * preview size, and clears and refills a list owned by timelineData. Clip timing must be built
 * before anything that depends on it: buildTransitionClips lays the clips out and sets
 * totalDuration, and the music, voice and sound-effect builders clip against that value. The load
 * and reload methods choose which builders run, store the lists back on timelineData, reload the
 * preview and, in most cases, hand timelineData and the handler to VideoCreator's static fields.
 * The static FxConfig flags and VolumeRange.instance are also updated along the way.
 */
package app.export2;

import android.os.Handler;
import android.util.ArrayMap;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.FxTransEntityNew;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;

import app.export.VideoRenderController;
import app.listeners.ColorPalette;
import app.util.DownloadUtils;
import app.util.StringUtils;
import app.util.Utils;
import app.audio.VolumeRange;
import app.fx.FxConfig;
import app.capture.ui.Logger;
import media.util.BitmapRotator;
import app.timeline.entity.EffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.MusicEntity;
import app.timeline.entity.SoundEffectEntity;
import app.timeline.entity.SoundEntity2;
import app.timeline.entity.TextEntity2;
import app.timeline.entity.VoiceEntity;
import app.util3.FileUtils;
import app.util3.TimelineComparator;
import hl.productor.fxlib.SourceType;

public class TimelineDataLoader {
    /**
     * Renderer that receives the built model. The constructor registers this loader on it. When it
     * is null, updateView does nothing and the overlay builders return with their lists emptied.
     */
    public VideoRenderController preview;
    /**
     * Output model. Builders write into its lists in place. It is created in the constructor and
     * recreated lazily by getTimelineData and setMediaDatabase.
     */
    public MediaDatabase2 timelineData;
    /**
     * Source project. Each load and reload method replaces it before building, and every builder
     * returns early while it is null.
     */
    public MediaDatabase mediaDatabase;
    public Handler handler;
    /**
     * When true, the next getClipStartTime goes through getClipStartTimeDirect. That call clears
     * the flag once it reaches a non-null clip list, so the mode lasts for one lookup.
     */
    public boolean realtimeMode;
    /**
     * The value 2 makes buildClipList read trim points from trimTempstartTime and trimTempendTime
     * instead of startTime and endTime.
     */
    public int editMode;
    /**
     * Size overrides for the preview view. A value <= 0 means the builders ask the preview view
     * for its current width or height.
     */
    public int viewWidth;
    public int viewHeight;

    public TimelineDataLoader(VideoRenderController videoRenderController, Handler handler) {
        editMode = 0;
        realtimeMode = false;
        preview = null;
        timelineData = null;
        mediaDatabase = null;
        VideoEditorApplication.getInstance().getApplicationContext();
        preview = videoRenderController;
        this.handler = handler;
        timelineData = new MediaDatabase2();
        // Back-link so the controller can reach this loader. With a null controller nothing is
        // registered, and later preview updates are skipped.
        if (videoRenderController != null)
            videoRenderController.timeline = this;
    }

    /**
     * Rebuilds only the subtitle texts (effectMode 0), reusing the existing list object, then
     * reloads the preview with mode 1. Other texts, stickers and audio stay as they were built
     * before.
     */
    public void refreshTextEffects(MediaDatabase mediaDatabase) {
        MediaDatabase2 timeline = timelineData;
        if (timeline == null) {
            return;
        }
        this.mediaDatabase = mediaDatabase;
        ArrayList<TextEntity2> assets = timeline.textList;
        if (assets == null) {
            assets = new ArrayList<>();
        }

        // buildSubtitleList returns before clearing when the project is null, so a null argument
        // leaves the previous subtitles in place.
        buildSubtitleList(assets);
        timelineData.textList = assets;
        updateView(true, 1, false);

        // VideoCreator reads these static fields. Publishing them after the preview reload means
        // both consumers see the same timelineData object.
        VideoCreator.editData = timelineData;
        VideoCreator.progressHandler = handler;
    }

    /**
     * Rebuilds clips, transitions, music, mute ranges and watermark stickers, but not texts, other
     * stickers or voice. The order is clips, then transitions (which set totalDuration), then
     * music, then mute ranges. The argument must not be null: the title entity and mode flags are
     * read from it directly below.
     */
    public void loadProject(MediaDatabase mediaDatabase) {
        MediaDatabase2 timeline = timelineData;
        if (timeline == null) {
            return;
        }

        this.mediaDatabase = mediaDatabase;

        ArrayList<MediaClip2> clipList = timeline.clipList;
        ArrayList<EffectEntity> effectList = timeline.effectList;
        ArrayList<MusicEntity> musicList = timeline.musicList;
        ArrayList<MusicEntity> blankMusicList = timeline.blankMusicList;
        if (clipList == null) {
            clipList = new ArrayList<>();
        }

        // Besides converting clips, buildClipList sets timelineData.defaultTheme and may refit
        // clip durations to the theme's beat stamps. The motion check further down reads that
        // theme.
        buildClipList(clipList);
        timelineData.clipList = clipList;

        if (effectList == null) {
            effectList = new ArrayList<>();
        }

        // Must follow buildClipList, because it reads timelineData.clipList as assigned just
        // above. It writes the per-clip start and end times and totalDuration that buildSoundList
        // then clips against.
        buildTransitionClips(effectList, BUILD_TRANSITION_ALL);
        timelineData.effectList = effectList;
        if (musicList == null) {
            musicList = new ArrayList<>();
        }

        buildSoundList(musicList);
        timelineData.musicList = musicList;

        if (blankMusicList == null) {
            blankMusicList = new ArrayList<>();
        }
        // buildMuteRanges also reads voiceList and fxEffectList. They are not rebuilt here, so
        // their contents come from the previous build.
        buildMuteRanges(blankMusicList);
        timelineData.blankMusicList = blankMusicList;
        Logger.logInfo("BLANKMUSIC", blankMusicList.toString());

        ArrayList<FxStickerEntity> waterMarkStickerList = timelineData.waterMarkStickerList;
        if (null == waterMarkStickerList) {
            waterMarkStickerList = new ArrayList<>();
        }

        buildStickerList(waterMarkStickerList, 21);
        timeline = timelineData;
        timeline.waterMarkStickerList = waterMarkStickerList;

        timeline.titleEntity = mediaDatabase.getTitleEntity();

        boolean squareMode;
        // Square mode is on if the project flag is set or videoMode is 1. For example, videoMode 1
        // with squareModeEnabled false still gives true.
        if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1) {
            squareMode = true;
        } else {
            squareMode = false;
        }

        FxConfig.isSquareMode = squareMode;

        timeline = timelineData;
        FxThemeU3DEntity entity = timeline.defaultTheme;
        // hasMotion is true when the theme has a nonzero moveType. Otherwise it is true only when
        // the title entity exists and its move is not NONE. The same rule is repeated in
        // refreshTimeline.
        if (entity != null && entity.moveType != 0) {
            FxConfig.hasMotion = true;
        } else {
            FxConfig.hasMotion = false;
            FxTitleEntity titleEntity = timeline.titleEntity;
            if (titleEntity != null && titleEntity.getMove() != FxTitleEntity.Move.NONE) {
                FxConfig.hasMotion = true;
            } else {
                FxConfig.hasMotion = false;
            }
        }

        updateView(true, 8, false);

        VideoCreator.editData = timelineData;
        VideoCreator.progressHandler = handler;
    }

    /**
     * Rebuilds only the audio lists. Clip timing and totalDuration are used as they stand, so
     * clipping uses the last computed length.
     */
    public void loadPartialProject(MediaDatabase contents) {
        MediaDatabase2 timeline = timelineData;
        if (timeline == null) {
            return;
        }

        mediaDatabase = contents;
        ArrayList<MusicEntity> musicList = timeline.musicList;

        ArrayList<MusicEntity> blankMusicList = timeline.blankMusicList;
        ArrayList<VoiceEntity> voiceList = timeline.voiceList;
        if (musicList == null) {
            musicList = new ArrayList<>();
        }

        buildSoundList(musicList);
        timelineData.musicList = musicList;

        if (voiceList == null) {
            voiceList = new ArrayList<>();
        }

        // Voice is rebuilt before the mute ranges because buildMuteRanges reads voiceList.
        // fxEffectList is not rebuilt here and is used as it stands.
        buildVoiceList(voiceList);
        timelineData.voiceList = voiceList;

        if (blankMusicList == null) {
            blankMusicList = new ArrayList<>();
        }

        buildMuteRanges(blankMusicList);
        timelineData.blankMusicList = blankMusicList;
        Logger.logInfo("BLANKMUSIC", blankMusicList.toString());

        updateView(true, 5, false);

        VideoCreator.editData = timelineData;
        VideoCreator.progressHandler = handler;
    }

    /**
     * Removes the clip from timelineData.clipList only; the project's clip array is not changed.
     * An index outside 0..size-1 is ignored. With flag set, transitions are rebuilt in
     * BUILD_TRANSITION_CLIPS mode, which clears effectList without adding the global effects back,
     * and the preview is reloaded with mode 0.
     */
    public void removeClip(int index, boolean flag) {
        ArrayList<MediaClip2> clipList;
        MediaDatabase2 timelineData = this.timelineData;
        if (timelineData != null && (clipList = timelineData.clipList) != null && index >= 0 && index < clipList.size()) {
            clipList.remove(index);
            if (flag) {
                // If the removal empties the list, buildTransitionClips returns right after
                // clearing effectList, and totalDuration keeps its previous value.
                buildTransitionClips(this.timelineData.effectList, BUILD_TRANSITION_CLIPS);
                updateView(true, 0, false);
            }
        }
    }

    /**
     * Lazily creates the model. It runs a full refreshTimeline when a project is set but clips
     * were never built. buildSoundList, buildVoiceList and buildSoundClips read totalDuration
     * through this method, so on a first build their call computes the timeline first. If the
     * preview is updating, refreshTimeline is skipped and totalDuration stays 0, so every audio
     * entry starts at or after the end and is dropped.
     */
    public MediaDatabase2 getTimelineData() {
        if (timelineData == null) {
            timelineData = new MediaDatabase2();
        }
        if (mediaDatabase != null && timelineData.clipList == null) {
            refreshTimeline();
        }
        return timelineData;
    }

    /**
     * A positive configured size wins; otherwise the preview view's current size is returned.
     */
    public int getViewDimension(boolean isWidth) {
        if (isWidth) {
            int width = viewWidth;
            if (width > 0) return width;
            return preview.getView().getWidth();
        } else {
            int height = viewHeight;
            if (height > 0) return height;
            return preview.getView().getHeight();
        }
    }

    public void onEditStateChanged(boolean editing) {
    }

    /**
     * Returns null when there is no model, no clip list, or index >= size. Callers must pass index
     * >= 0, because only the upper bound is checked.
     */
    public MediaClip2 getClip(int index) {
        ArrayList<MediaClip2> clipList;
        if (timelineData == null) {
            return null;
        }

        clipList = timelineData.clipList;
        if (clipList != null && clipList.size() > index) {
            return clipList.get(index);
        }
        return null;
    }

    /**
     * Walks the clips, adding up durations. An image clip after the first that has a transition
     * starts effectDuration later. Example: clip 0 lasts 3 s, clip 1 is an image lasting 2 s with
     * a 1 s transition. Clip 0 covers [0,3), and clip 1 ends at 3+1+2 = 6, so any time in [3,6)
     * returns 1. Negative times, times at or past the end, a missing list and any exception all
     * return 0.
     */
    public int getClipIndexAtTime(float time) {
        ArrayList<MediaClip2> clipList;
        MediaClip2 clip;

        float prevEndTime = 0.0f;
        int index = 0;
        if (time < 0.0f) {
            return 0;
        }

        MediaDatabase2 data = timelineData;
        if (data == null
                || (clipList = data.clipList) == null) {
            return 0;
        }

        int size = clipList.size();
        for (; index < size; ++index) {
            try {
                clip = clipList.get(index);

                float startTime = prevEndTime;
                if (index > 0 && clip.hasEffect && SourceType.Image == clip.type) {
                    startTime = prevEndTime + clip.effectDuration;
                }

                float endTime = clip.duration + startTime;
                if (time >= prevEndTime && time < endTime) {
                    return index;
                }

                prevEndTime = endTime;
            }
            catch(Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Reads gVideoClipStartTime as last written by buildTransitionClips. No recomputation happens
     * here. An index that is negative or past the end returns 0.
     */
    public float getClipStartTime(int clipIndex) {
        if (realtimeMode) {
            return getClipStartTimeDirect(clipIndex);
        }
        if (clipIndex >= 0) {
            MediaDatabase2 timeline = timelineData;
            if (timeline != null) {
                ArrayList<MediaClip2> clipList = timeline.clipList;
                if (clipList == null) {
                    return 0.0f;
                } else if (clipIndex >= clipList.size()) {
                    return 0.0f;
                } else {
                    return clipList.get(clipIndex).gVideoClipStartTime;
                }
            }
        }
        return 0.0f;
    }

    /**
     * Same lookup, but it also ends realtime mode once the clip list is present.
     */
    public float getClipStartTimeDirect(int clipIndex) {
        if (clipIndex >= 0) {
            MediaDatabase2 timeline = timelineData;
            if (timeline != null) {
                ArrayList<MediaClip2> clipList = timeline.clipList;
                if (clipList == null) {
                    return 0.0f;
                }
                realtimeMode = false;
                if (clipIndex >= clipList.size()) {
                    return 0.0f;
                }

                return clipList.get(clipIndex).gVideoClipStartTime;
            }
        }
        return 0.0f;
    }

    /**
     * Collects the merged time ranges covered by music, voice and sound effects.
     */
    public final void buildMuteRanges(ArrayList<MusicEntity> blankMusicList) {
        if (mediaDatabase != null) {
            MediaDatabase2 timeline = timelineData;
            timeline.isVideosMute = mediaDatabase.isVideosMute;
            boolean isVideosMuteExceptSoundArea = mediaDatabase.isVideosMuteExceptSoundArea;
            timeline.isVideosMuteExceptSoundArea = isVideosMuteExceptSoundArea;
            timeline.isVideosMuteAdjustVolume = mediaDatabase.isVideosMuteAdjustVolume;

            // The mute flags are always copied, but ranges are built only in the except-sound-area
            // mode. blankMusicList is cleared first, so earlier ranges do not remain.
            blankMusicList.clear();
            if (!isVideosMuteExceptSoundArea) {
                return;
            }

            MusicEntity musicEntity;
            VoiceEntity voiceEntity;
            SoundEffectEntity soundEffectEntity;

            // Music entries are added directly. Voice and sound-effect entries are wrapped in new
            // MusicEntity objects that carry only their start and end times.
            List<MusicEntity> soundList = new ArrayList<>();
            List<MusicEntity> musicList = this.timelineData.musicList;
            int size;
            int i;

            if (musicList != null && musicList.size() > 0) {
                soundList.addAll(musicList);
            }
            List<VoiceEntity> voiceList = this.timelineData.voiceList;
            if (voiceList != null) {
                size = voiceList.size();
                for (i = 0; i < size; ++i) {
                    voiceEntity = voiceList.get(i);
                    MusicEntity voiceRange = new MusicEntity();
                    voiceRange.gVideoStartTime = voiceEntity.gVideoStartTime;
                    voiceRange.gVideoEndTime = voiceEntity.gVideoEndTime;
                    soundList.add(voiceRange);
                }
            }
            List<SoundEffectEntity> fxEffectList = this.timelineData.fxEffectList;
            if (fxEffectList != null) {
                size = fxEffectList.size();
                for (i = 0; i < size; ++i) {
                    soundEffectEntity = fxEffectList.get(i);
                    MusicEntity effectRange = new MusicEntity();
                    effectRange.gVideoStartTime = soundEffectEntity.gVideoStartTime;
                    effectRange.gVideoEndTime = soundEffectEntity.gVideoEndTime;
                    soundList.add(effectRange);
                }
            }

            // The merge loop below assumes entries are ordered by start time.
            Collections.sort(soundList, new TimelineComparator(1, 0));
            size = soundList.size();

            float rangeStart = 0.0f;
            float rangeEnd = 0.0f;

            // Sweep merge. Example: [0,2], [1,3], [5,6]. The second range overlaps the first and
            // extends its end to 3. The third starts after 3, so [0,3] is emitted and a new range
            // begins. The last index then emits [5,6]. A start equal to the current end merges,
            // because only a strictly later start splits. With no entries the loop never runs and
            // the list stays empty.
            for (i = 0; i < size; ++i) {
                if (i == 0) {
                    rangeStart = soundList.get(i).gVideoStartTime;
                    rangeEnd = soundList.get(i).gVideoEndTime;
                } else if (soundList.get(i).gVideoStartTime > rangeEnd) {
                    musicEntity = new MusicEntity();
                    musicEntity.gVideoStartTime = rangeStart;
                    musicEntity.gVideoEndTime = rangeEnd;
                    blankMusicList.add(musicEntity);
                    rangeStart = soundList.get(i).gVideoStartTime;
                    rangeEnd = soundList.get(i).gVideoEndTime;
                } else {
                    if (soundList.get(i).gVideoEndTime > rangeEnd) {
                        rangeEnd = soundList.get(i).gVideoEndTime;
                    }
                }

                if (i == size - 1) {
                    musicEntity = new MusicEntity();
                    musicEntity.gVideoStartTime = rangeStart;
                    musicEntity.gVideoEndTime = rangeEnd;
                    blankMusicList.add(musicEntity);
                }
            }
        }
    }

    /**
     * Skipped while the preview is rebuilding. The order matters. Clips come first, because
     * transitions read clipList. Transitions come before any audio, because they set totalDuration,
     * which the audio builders clip against. Mute ranges come last, because they read the music,
     * voice and sound-effect lists.
     */
    public final void refreshTimeline() {
        VideoRenderController videoRenderController = this.preview;
        if (videoRenderController == null || !videoRenderController.updating) {
            MediaDatabase2 timeline = this.timelineData;
            ArrayList<MediaClip2> clipList = timeline.clipList;
            ArrayList<TextEntity2> textList = timeline.textList;
            ArrayList<EffectEntity> effectList = timeline.effectList;
            ArrayList<EffectEntity> globalEffectList = timeline.globalEffectList;
            ArrayList<FxStickerEntity> stickerList = timeline.stickerList;
            ArrayList<FxStickerEntity> stickerEffectList = timeline.stickerEffectList;
            ArrayList<FxStickerEntity> drawStickerList = timeline.drawStickerList;
            ArrayList<TextEntity2> textEffectList = timeline.textEffectList;
            ArrayList<MusicEntity> musicList = timeline.musicList;
            ArrayList<MusicEntity> blankMusicList = timeline.blankMusicList;
            ArrayList<VoiceEntity> voiceList = timeline.voiceList;
            ArrayList<SoundEffectEntity> fxEffectList = timeline.fxEffectList;
            ArrayList<FxStickerEntity> waterMarkStickerList = timeline.waterMarkStickerList;
            List<SoundEntity2> audioList = timeline.audioList;
            if (clipList == null) {
                clipList = new ArrayList<MediaClip2>();
            }
            buildClipList(clipList);
            this.timelineData.clipList = clipList;
            if (globalEffectList == null) {
                globalEffectList = new ArrayList<EffectEntity>();
            }

            // The global effect list is cleared and not refilled here, so the ALL-mode transition
            // build next appends nothing from it.
            globalEffectList.clear();
            this.timelineData.globalEffectList = globalEffectList;
            if (effectList == null) {
                effectList = new ArrayList<EffectEntity>();
            }
            buildTransitionClips(effectList, BUILD_TRANSITION_ALL);
            this.timelineData.effectList = effectList;
            if (textList == null) {
                textList = new ArrayList<TextEntity2>();
            }
            buildSubtitleList(textList);
            this.timelineData.textList = textList;
            if (textEffectList == null) {
                textEffectList = new ArrayList<TextEntity2>();
            }

            // Builds the effectMode 1 texts, resetting their fade flag unless the text editor
            // activity is running. Subtitles (effectMode 0) were built just above.
            buildTextList(textEffectList, true);
            this.timelineData.textEffectList = textEffectList;
            if (stickerList == null) {
                stickerList = new ArrayList<FxStickerEntity>();
            }
            // One output list per sticker type value passed to getStickerList; each call clears
            // and refills its own list.
            buildStickerList(stickerList, 5);
            this.timelineData.stickerList = stickerList;
            if (stickerEffectList == null) {
                stickerEffectList = new ArrayList<FxStickerEntity>();
            }
            buildStickerList(stickerEffectList, 48);
            this.timelineData.stickerEffectList = stickerEffectList;
            if (drawStickerList == null) {
                drawStickerList = new ArrayList<FxStickerEntity>();
            }

            buildStickerList(drawStickerList, 20);
            this.timelineData.drawStickerList = drawStickerList;
            if (null == waterMarkStickerList) {
                waterMarkStickerList = new ArrayList<FxStickerEntity>();
            }

            buildStickerList(waterMarkStickerList, 21);
            this.timelineData.waterMarkStickerList = waterMarkStickerList;
            if (audioList == null) {
                audioList = new ArrayList<SoundEntity2>();
            }

            // Builds the U3D fx entries with the fade flag reset. Unlike the sticker and text
            // builders, it adjusts and adds the project's own objects.
            buildU3dFxList(audioList, true);
            this.timelineData.audioList = audioList;
            if (musicList == null) {
                musicList = new ArrayList<MusicEntity>();
            }

            buildSoundList(musicList);
            this.timelineData.musicList = musicList;
            if (voiceList == null) {
                voiceList = new ArrayList<VoiceEntity>();
            }

            buildVoiceList(voiceList);
            this.timelineData.voiceList = voiceList;
            if (fxEffectList == null) {
                fxEffectList = new ArrayList<SoundEffectEntity>();
            }

            buildSoundClips(fxEffectList);
            this.timelineData.fxEffectList = fxEffectList;
            if (blankMusicList == null) {
                blankMusicList = new ArrayList<MusicEntity>();
            }
            buildMuteRanges(blankMusicList);
            this.timelineData.blankMusicList = blankMusicList;
            Logger.logInfo("BLANKMUSIC", blankMusicList.toString());

            MediaDatabase mediaDatabase = this.mediaDatabase;
            if (mediaDatabase != null) {
                this.timelineData.titleEntity = mediaDatabase.getTitleEntity();
                MediaDatabase database = this.mediaDatabase;
                boolean squareMode;
                if (database.squareModeEnabled || database.videoMode == 1) {
                    squareMode = true;
                } else {
                    squareMode = false;
                }
                FxConfig.isSquareMode = squareMode;
                // buildClipList already set defaultTheme from the same getter before fitting clips
                // to its beat stamps; this sets it again for the motion check below.
                this.timelineData.defaultTheme = database.getFxThemeU3DEntity();
            }

            // With no project, hasMotion is computed from whatever theme and title the model
            // already holds.
            FxThemeU3DEntity entity = timelineData.defaultTheme;
            if (entity != null && entity.moveType != 0) {
                FxConfig.hasMotion = true;
            } else {
                FxConfig.hasMotion = false;
                FxTitleEntity titleEntity = timelineData.titleEntity;
                if (titleEntity != null && titleEntity.getMove() != FxTitleEntity.Move.NONE) {
                    FxConfig.hasMotion = true;
                } else {
                    FxConfig.hasMotion = false;
                }
            }
        }
    }

    /**
     * Swaps the source project and runs a full refresh. No updateView is issued, so the preview is
     * not reloaded here, and the refresh itself is skipped while the preview is updating.
     */
    public void setMediaDatabase(MediaDatabase mediaDatabase) {
        this.mediaDatabase = mediaDatabase;
        if (this.timelineData == null) {
            this.timelineData = new MediaDatabase2();
        }
        refreshTimeline();
    }

    /**
     * Modes for buildTransitionClips. ALL lays out the clips and appends the global effects. CLIPS
     * only lays out the clips. GLOBAL_EFFECTS leaves effectList holding only the global effects.
     */
    public static final int BUILD_TRANSITION_ALL = 0;
    public static final int BUILD_TRANSITION_CLIPS = 1;
    public static final int BUILD_TRANSITION_GLOBAL_EFFECTS = 2;

    /**
     * Rewrites effectList with one entry per clip, plus one transition entry before each eligible
     * clip, and writes each clip's effect and clip start and end times. With a missing or empty
     * clip list in ALL mode, it returns after clearing, before the global effects are added.
     */
    public final void buildTransitionClips(ArrayList<EffectEntity> effectList, int buildMode) {
        if (effectList == null) {
            return;
        }

        effectList.clear();

        if (buildMode == BUILD_TRANSITION_ALL || BUILD_TRANSITION_CLIPS == buildMode) {
            ArrayList<MediaClip2> clipList = timelineData.clipList;
            if (clipList == null || clipList.size() == 0)
                return;

            // ArrayList.clone copies only the list. The clip objects are shared, so the timing
            // fields written below land on the clips in timelineData.clipList.
            ArrayList<MediaClip2> clonedList = (ArrayList<MediaClip2>) clipList.clone();

            if (clonedList == null || clonedList.size() == 0) {
                return;
            }

            int clipCount = clonedList.size();
            // When the first clip is an append clip, index 1 also cannot start a transition.
            // Transitions then begin at index 2 instead of index 1.
            boolean isAppendClip = clonedList.get(0).isAppendClip;
            // Text description of the computed ranges, kept for debugging
            String str = "";
            float currentTime = 0.0f;

            for (int i = 0; i < clipCount; i++) {
                MediaClip2 clip2 = clonedList.get(i);
                clip2.gVideoEffectStartTime = 0.0f;
                clip2.gVideoEffectEndTime = 0.0f;
                EffectEntity effectEntity;
                if ((isAppendClip && i > 1 || !isAppendClip && i > 0) && clip2.hasEffect) {
                    effectEntity = new EffectEntity();
                    int effectID = clip2.effectID;
                    if (-1 != effectID) {
                        effectEntity.effectID = effectID;
                    }
                    String effectPath = clip2.effectPath;
                    if (null != effectPath) {
                        effectEntity.effectPath = effectPath;
                    }

                    effectEntity.effectMode = clip2.effectMode;

                    if (-1 != effectEntity.effectID || effectEntity.effectPath != null) {
                        effectEntity.clipEntity0 = clonedList.get(i - 1);
                        effectEntity.clipEntity1 = clip2;
                        effectEntity.effectType = 2;
                        // An image transition advances the timeline by effectDuration, so the
                        // image starts after it. A video transition overlaps the start of the
                        // incoming clip: effectDuration is capped at the clip's duration, and
                        // currentTime is not advanced.
                        if (SourceType.Image == clip2.type) {
                            effectEntity.startTime = currentTime;
                            currentTime += clip2.effectDuration;
                            effectEntity.endTime = currentTime;
                        } else {
                            effectEntity.startTime = currentTime;
                            if (clip2.effectDuration > clip2.duration) {
                                clip2.effectDuration = clip2.duration;
                            }
                            effectEntity.endTime = clip2.effectDuration + currentTime;
                        }

                        effectList.add(effectEntity);

                        clip2.gVideoEffectStartTime = effectEntity.startTime;
                        clip2.gVideoEffectEndTime = effectEntity.endTime;
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(i);
                    stringBuilder.append(":\u3010");
                    stringBuilder.append(clip2.gVideoEffectStartTime);
                    stringBuilder.append(",");
                    stringBuilder.append(clip2.gVideoEffectEndTime);
                    stringBuilder.append("]");
                    str = stringBuilder.toString();
                }

                // Per-clip entry with effectID 0 that references only the clip itself. For a video
                // with a transition, it starts after the overlap. Example: video A lasts 5 s and
                // video B lasts 4 s with a 1 s transition. A covers [0,5], the transition [5,6],
                // and B's entry [6,9]. B's gVideoClipStartTime is 5 and totalDuration is 9. If B
                // were an image, its entry would cover [6,10] and the total would be 10.
                effectEntity = new EffectEntity();
                effectEntity.effectID = 0;
                effectEntity.clipEntity0 = clip2;
                effectEntity.effectType = 2;
                effectEntity.effectMode = 0;

                if (SourceType.Image == clip2.type) {
                    effectEntity.startTime = currentTime;
                } else if ((isAppendClip && i > 1 || !isAppendClip && i > 0) && clip2.hasEffect) {
                    effectEntity.startTime = clip2.effectDuration + currentTime;
                } else {
                    effectEntity.startTime = currentTime;
                }

                currentTime += clip2.duration;
                effectEntity.endTime = currentTime;
                effectList.add(effectEntity);

                // A clip whose transition starts at 0 is treated as having none, and its start
                // comes from its own entry.
                float gVideoEffectStartTime = clip2.gVideoEffectStartTime;
                if (gVideoEffectStartTime > 0) {
                    clip2.gVideoClipStartTime = gVideoEffectStartTime;
                } else {
                    clip2.gVideoClipStartTime = effectEntity.startTime;
                }

                clip2.gVideoClipEndTime = effectEntity.endTime;

                StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                sb2.append("[");
                sb2.append(clip2.gVideoClipStartTime);
                sb2.append(",");
                sb2.append(clip2.gVideoClipEndTime);
                sb2.append("\u3011\n");
                str = sb2.toString();
            }

            // totalDuration holds the total timeline length in seconds. The sound, voice and
            // sound-effect builders clip against it, so this must run before them.
            timelineData.totalDuration = currentTime;

        }

        // Global effects are appended after the clip entries, so their order in effectList follows
        // the clip layout.
        if (buildMode == BUILD_TRANSITION_ALL || BUILD_TRANSITION_GLOBAL_EFFECTS == buildMode) {

            ArrayList<EffectEntity> globalEffectList = timelineData.globalEffectList;
            if (globalEffectList != null && globalEffectList.size() > 0) {
                effectList.addAll(globalEffectList);
            }

        }
    }

    /**
     * Converts the project's sound-effect entries from milliseconds to seconds. Entries that start
     * at or after totalDuration are dropped, and ends past it are cut. A null project leaves
     * outList untouched; a null source list leaves it cleared.
     */
    public final void buildSoundClips(ArrayList<SoundEffectEntity> outList) {
        if (this.mediaDatabase == null) {
            return;
        }

        outList.clear();
        MediaDatabase2 timeline = timelineData;
        MediaDatabase database = this.mediaDatabase;
        timeline.isVideosMute = database.isVideosMute;
        timeline.isVideosMuteExceptSoundArea = database.isVideosMuteExceptSoundArea;
        timeline.isVideosMuteAdjustVolume = database.isVideosMuteAdjustVolume;

        List<SoundEntity> fxSoundEntityList = database.getFxSoundEntityList();
        if (fxSoundEntityList == null) {
            return;
        }

        // Needs totalDuration from buildTransitionClips. getTimelineData itself calls
        // refreshTimeline while clipList is still null.
        float totalDuration = this.getTimelineData().totalDuration;
        int size = fxSoundEntityList.size();

        for (int index = 0; index < size; ++index) {
            SoundEntity audioClip = fxSoundEntityList.get(index);
            int startTime = audioClip.gVideoStartTime;
            int endTime = audioClip.gVideoEndTime;
            if (startTime < endTime) {
                SoundEffectEntity soundEffect = new SoundEffectEntity();
                soundEffect.srcPath = audioClip.path;
                float startSeconds = (float) startTime / 1000.0F;
                soundEffect.gVideoStartTime = startSeconds;
                float endSeconds = (float) endTime / 1000.0F;
                soundEffect.gVideoEndTime = endSeconds;
                int duration = audioClip.duration;
                soundEffect.soundDuration = (float) duration / 1000.0F;
                soundEffect.loop = audioClip.isLoop;
                int trimStart = audioClip.start_time;
                soundEffect.trimStartTime = (float) trimStart / 1000.0F;
                int trimEnd = audioClip.end_time;
                // When the trimmed span equals the full duration, trimEndTime is stored as 0.
                // Example: duration 3000 with trim 0..3000 gives 0, while trim 0..2500 gives 2.5.
                if (duration == trimEnd - trimStart) {
                    soundEffect.trimEndTime = 0.0F;
                } else {
                    soundEffect.trimEndTime = (float) trimEnd / 1000.0F;
                }

                // volume is scaled by 100 and truncated. Example: 0.7 gives soundVolume 70 and
                // videoVolume 30. With volume_fixed, soundVolume is lowered to 50 while
                // videoVolume stays 30.
                int volume = (int) (audioClip.volume * 100.0F);
                soundEffect.soundVolume = volume;
                soundEffect.videoVolume = 100 - volume;
                if (audioClip.volume_fixed && volume > 50) {
                    soundEffect.soundVolume = 50;
                }

                // Example with totalDuration 10: an entry [9.995, 12] is cut to end at 10, and its
                // length of 0.005 s is below 0.01, so it is dropped.
                if (!(startSeconds >= totalDuration)) {
                    if (endSeconds > totalDuration) {
                        soundEffect.gVideoEndTime = totalDuration;
                    }

                    if (!(soundEffect.gVideoEndTime - startSeconds < 0.01)) {
                        outList.add(soundEffect);
                    }
                }
            }
        }

    }

    /**
     * Entries from getFxU3DEntityList are adjusted and added themselves, not copied into new
     * objects. Their offsets and fxScale are scaled to the current view size, which is then
     * recorded, so a repeated call with the same size leaves them as they are. With no preview
     * view, outList stays empty.
     */
    public final void buildU3dFxList(List<SoundEntity2> outList, boolean resetFade) {
        outList.clear();
        MediaDatabase database = this.mediaDatabase;
        if (database == null) {
            return;
        }

        ArrayList<SoundEntity2> inList = database.getFxU3DEntityList();
        if (inList == null || inList.size() < 1) {
            return;
        }

        VideoRenderController renderController = this.preview;
        if (renderController != null && renderController.getView() != null) {
            int width = this.viewWidth;
            if (width <= 0) {
                width = this.preview.getView().getWidth();
            }

            int height = this.viewHeight;
            if (height <= 0) {
                height = this.preview.getView().getHeight();
            }

            this.preview.getView().getX();
            this.preview.getView().getY();
            if (inList.size() > 0) {
                for (SoundEntity2 soundEntity2 : inList) {
                    // Entries whose end is not after their start are left out of outList but stay
                    // in the project.
                    if (soundEntity2.endTime <= soundEntity2.startTime) {
                        continue;
                    }

                    // resetFade clears fxIsFadeShow unless ConfigFxActivity.previewActive is set.
                    // The reload paths pass false so fades are kept.
                    if (resetFade && !ConfigFxActivity.previewActive) {
                        soundEntity2.fxIsFadeShow = 0;
                    }

                    // The first build records the current view size as the reference, which gives
                    // a scale of 1.
                    if (soundEntity2.fxModifyViewWidth == 0.0F) {
                        soundEntity2.fxModifyViewWidth = width;
                        soundEntity2.fxModifyViewHeight = height;
                    }

                    float viewW = width;
                    float modifyWidth = soundEntity2.fxModifyViewWidth;
                    float viewH = height;
                    float modifyHeight = soundEntity2.fxModifyViewHeight;
                    // Positions scale per axis, and fxScale uses the smaller ratio. Example:
                    // offset_x 100 recorded at width 500 is 0.2 relative. At width 1000 and height
                    // ratio 1.5, offset_x becomes 200, and fxScale is multiplied by min(2, 1.5) =
                    // 1.5.
                    float relativeX = soundEntity2.offset_x / modifyWidth;
                    float relativeY = soundEntity2.offset_y / modifyHeight;
                    float scale = Math.min(viewW / modifyWidth, viewH / modifyHeight);
                    soundEntity2.offset_x = viewW * relativeX;
                    soundEntity2.offset_y = viewH * relativeY;
                    soundEntity2.fxScale *= scale;
                    soundEntity2.fxModifyViewWidth = viewW;
                    soundEntity2.fxModifyViewHeight = viewH;
                    outList.add(soundEntity2);
                }
            }
        }
    }

    /**
     * Converts each project MediaClip into a MediaClip2 and writes normalized values back into the
     * source clips (trim bounds, transition entity, cached image size). It then sets defaultTheme,
     * clamps VolumeRange.endRatio, and, when the theme carries beat stamps, refits clip durations
     * to those stamps.
     */
    public final void buildClipList(ArrayList<MediaClip2> clipList) {
        if (mediaDatabase == null)
            return;

        ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
        if (clipArray == null) {
            return;
        }
        clipList.clear();
        int clipTotal = clipArray.size();

        for (int clipCount = 0; clipCount < clipTotal; ++clipCount) {
            MediaClip2 clip2 = new MediaClip2();
            MediaClip clip = clipArray.get(clipCount);
            // Null clips are skipped. Output positions then no longer match project positions, and
            // the first-clip check below uses the project index.
            if (clip == null) {
                continue;
            }

            // The source clip gains an empty transition entity so the fields below can be read.
            if (clip.fxTransEntityNew == null) {
                clip.fxTransEntityNew = new FxTransEntityNew();
            }

            if (clip.mediaType == 1) {
                clip2.type = SourceType.Image;
            } else {
                clip2.type = SourceType.Video;
            }

            clip2.path = clip.path;
            String cacheImagePath = clip.cacheImagePath;
            clip2.cacheImagePath = cacheImagePath;
            clip2.isAppendClip = clip.isAppendClip;
            clip2.u3dEffectEntityPinP = clip.u3dEffectEntityPinP;

            // A negative trim start becomes 0; a negative trim end becomes the full duration.
            if (clip.startTime < 0) {
                clip.startTime = 0;
            }
            if (clip.endTime < 0) {
                clip.endTime = clip.duration;
            }

            if (editMode == 2) {
                clip2.trimStartTime = (float) clip.trimTempstartTime / 1000.0f;
                clip2.trimEndTime = (float) clip.trimTempendTime / 1000.0f;
            } else {
                clip2.trimStartTime = (float) clip.startTime / 1000.0f;
                clip2.trimEndTime = (float) clip.endTime / 1000.0f;
            }

            // Example: trim 1000..4000 ms gives trimStartTime 1.0, trimEndTime 4.0 and duration
            // 3.0. If the end is not after the start, the full duration is used.
            if (clip2.trimEndTime > clip2.trimStartTime) {
                clip2.duration = clip2.trimEndTime - clip2.trimStartTime;
            } else {
                clip2.duration = (float) clip.duration / 1000.0f;
            }

            FxTransEntityNew fxTransEntityNew = clip.fxTransEntityNew;
            clip2.effectDuration = fxTransEntityNew.duration;

            clip2.effectID = fxTransEntityNew.transId;
            clip2.effectPath = fxTransEntityNew.effectPath;
            clip2.effectMode = fxTransEntityNew.effectMode;

            // The first project clip never gets a transition. A later clip gets one when it has a
            // transition id other than -1 or a non-null effect path.
            if (clipCount == 0 || (clip2.effectID == -1 && clip2.effectPath == null)) {
                clip2.hasEffect = false;
            } else {
                clip2.hasEffect = true;
            }

            // fxFilterEntity is read without a null check, so every source clip must carry one.
            // The filter id -1 means no filter.
            clip2.fiterEffectID = clip.fxFilterEntity.filterId;
            if (clip2.fiterEffectID == -1) {
                clip2.hasFiterEffect = false;
            } else {
                clip2.hasFiterEffect = true;
            }

            // An image's size is resolved in this order. First the cached image's stored size. If
            // that is zero, the size read from the cache file (array elements 1 and 2), which is
            // stored back on the clip. If that is also zero, the cache path is dropped on the
            // source clip and the real size is used. Without a cached image file, the real size is
            // used, and if it is zero, the size read from the original file.
            if (clip2.type == SourceType.Image) {
                int width;
                int height;
                if (cacheImagePath != null && FileUtils.fileExists(cacheImagePath)) {
                    width = clip.getCachePictrueRealWidth();
                    height = clip.getCachePictrueRealHeight();
                    if (width == 0 || height == 0) {
                        int[] imageInfo = BitmapRotator.getImageInfo(clip.cacheImagePath);
                        width = imageInfo[1];
                        height = imageInfo[2];
                        if (width != 0 && height != 0) {
                            clip.video_w_real_cache_image = imageInfo[1];
                            clip.video_h_real_cache_image = imageInfo[2];
                        } else {
                            clip.cacheImagePath = null;
                            width = clip.getWidthReal();
                            height = clip.getHeightReal();
                        }
                    }
                } else {
                    width = clip.getWidthReal();
                    height = clip.getHeightReal();
                    if (width == 0 || height == 0) {
                        int[] imageInfo = BitmapRotator.getImageInfo(clip.path);
                        width = imageInfo[1];
                        height = imageInfo[2];
                    }
                }
                clip2.width = width;
                clip2.height = height;
                clip2.topleftXLoc = clip.topleftXLoc;
                clip2.topleftYLoc = clip.topleftYLoc;
                clip2.adjustWidth = clip.adjustWidth;
                clip2.adjustHeight = clip.adjustHeight;
                clip2.picWidth = clip.picWidth;
                clip2.picHeight = clip.picHeight;
                // Not normalized. Example: lastRotation 90 and video_rotate 0 give 270, but
                // lastRotation 0 and video_rotate 90 give 450.
                clip2.rotationNew = 360 - clip.lastRotation + clip.video_rotate;
            } else {
                clip2.width = clip.getWidthReal();
                clip2.height = clip.getHeightReal();
                clip2.topleftXLoc = clip.topleftXLoc;
                clip2.topleftYLoc = clip.topleftYLoc;
                clip2.adjustWidth = clip.adjustWidth;
                clip2.adjustHeight = clip.adjustHeight;
                clip2.picWidth = clip.getWidthReal();
                clip2.picHeight = clip.getHeightReal();
                int videoRotate = clip.video_rotate;
                clip2.rotationNew = 360 - clip.lastRotation + videoRotate;
                clip2.video_rotation = videoRotate;
            }

            clip2.rotation = clip.video_rotate;

            clip2.userChangeRotation = clip.rotate_changed;
            clip2.userRotation = clip2.rotation;

            clipList.add(clip2);
        }

        timelineData.defaultTheme = mediaDatabase.getFxThemeU3DEntity();
        timelineData.clipList = clipList;

        // The ratio comes from the static VolumeRange.unset field. A negative value means 1. The
        // result is clamped to [0.1, 10], so for example 20 becomes 10 and 0.05 becomes 0.1.
        if (VolumeRange.instance == null) {
            VolumeRange.instance = new VolumeRange();
        }

        VolumeRange volumeRange = VolumeRange.instance;
        float storedRatio = VolumeRange.unset;
        if (storedRatio < 0.0F) {
            volumeRange.endRatio = 1.0F;
        } else {
            volumeRange.endRatio = storedRatio;
        }

        float rate = volumeRange.endRatio;
        if (rate < 0.1F) {
            volumeRange.endRatio = 0.1F;
        } else if (rate > 10.0F) {
            volumeRange.endRatio = 10.0F;
        }

        MediaDatabase database = mediaDatabase;
        if (database == null) {
            return;
        }

        // Fit the clip durations to the beat time stamps of the theme music
        FxThemeU3DEntity theme = timelineData.defaultTheme;
        // With no beat stamps, clip durations stay as converted above.
        if (theme == null || theme.musicTimeStamp == null || theme.musicTimeStamp.length == 0) {
            return;
        }

        ArrayList<MediaClip2> clips = timelineData.clipList;
        if (clips == null || clips.size() <= 0) {
            return;
        }

        int stampCount = theme.musicTimeStamp.length;
        float[] stampTimes = new float[stampCount];
        for (int i = 0; i < theme.musicTimeStamp.length; ++i) {
            stampTimes[i] = (float) theme.musicTimeStamp[i] / 1000.0F;
        }

        float ratio = volumeRange.endRatio;
        float[] adjustedStamps;
        if ((double) ratio != 1.0D) {
            if (stampCount == 0) {
                stampTimes = null;
                adjustedStamps = stampTimes;
            } else if ((double) ratio != 1.0D) {
                // The stamp count is divided by the ratio and truncated. Below 1, each source
                // stamp is split into about 1/ratio evenly spaced taps, with the fractional part
                // carried over. Example with ratio 0.5 and stamps [1, 2]: 4 slots, 2 taps per
                // stamp, giving [0.5, 1, 1.5, 2].
                int adjustedCount = (int) ((float) stampCount / ratio);
                adjustedStamps = new float[adjustedCount];

                if ((double) ratio < 1.0D) {
                    float tapsPerStamp = 1.0F / ratio;
                    int baseTaps = (int) tapsPerStamp;
                    float fraction = tapsPerStamp - (float) baseTaps;
                    int sourceIndex = 0;
                    float previousStamp = 0.0F;
                    float remainder = 0.0F;
                    int adjustedIndex = 0;

                    while (sourceIndex < stampCount) {
                        float stamp = stampTimes[sourceIndex];
                        float stampGap = stamp - previousStamp;
                        remainder += fraction;

                        Logger.logInfo("FxTapMusicManager", "TapMusicFunc remainTapMusicStampTimes:" + remainder + " musicStampTimeGap:" + stampGap);

                        int tapCounter;
                        if (remainder >= 1.0f) {
                            tapCounter = baseTaps + 1;
                            remainder -= 1.0f;
                        } else {
                            tapCounter = baseTaps;
                        }

                        float gapPerTap = stampGap / (float) tapCounter;
                        Logger.logInfo("FxTapMusicManager", "TapMusicFunc tapCounter:" + tapCounter + " musicStampTimeGapPerStandard:" + gapPerTap);

                        for (int tap = 0; tap < tapCounter; ++tap) {
                            if (tap == tapCounter - 1) {
                                adjustedStamps[adjustedIndex] = stamp;
                            } else if (adjustedIndex == 0) {
                                adjustedStamps[adjustedIndex] = gapPerTap;
                            } else {
                                adjustedStamps[adjustedIndex] = adjustedStamps[adjustedIndex - 1] + gapPerTap;
                            }

                            Logger.logInfo("FxTapMusicManager", "TapMusicFunc adjustMusicTimeStamp[" + adjustedIndex + "]:" + adjustedStamps[adjustedIndex]);

                            ++adjustedIndex;
                        }

                        sourceIndex++;
                        previousStamp = stamp;
                    }

                } else {
                    // Above 1, stamps are thinned by skipping about ratio-1 stamps between kept
                    // ones, and the final source stamp always fills the last slot. Example with
                    // ratio 2 and stamps [1..5]: 2 slots. Stamps at i=1 and i=3 are kept, then the
                    // last slot is overwritten by 5, giving [2, 5].
                    float extraRatio = ratio - 1.0F;
                    int baseSkip = (int) extraRatio;
                    float fraction = extraRatio - (float) baseSkip;
                    float remainder = 0.0F;
                    int adjustedIndex = 0;
                    int skipCount = -1;
                    for (int i = 0; i < stampCount; ++i) {
                        if (stampCount - 1 == i) {
                            int lastIndex = adjustedCount - 1;
                            adjustedStamps[lastIndex] = stampTimes[i];
                            Logger.logInfo("FxTapMusicManager", "TapMusicFunc adjustMusicTimeStamp2[" + lastIndex + "]:" + adjustedStamps[lastIndex] + " i:" + i);
                        } else if (skipCount == -1 && baseSkip > 0) {
                            remainder += fraction;
                            if (remainder >= 1.0f) {
                                skipCount = baseSkip + 1;
                                remainder -= 1.0f;
                            } else {
                                skipCount = baseSkip;
                            }

                            i = skipCount - 1 + i;
                        } else {
                            if (baseSkip == 0) {
                                remainder += fraction;
                                if (remainder >= 1.0f) {
                                    remainder -= 1.0f;
                                    skipCount = 1;
                                    continue;
                                }
                            }

                            adjustedStamps[adjustedIndex] = stampTimes[i];
                            Logger.logInfo("FxTapMusicManager", "TapMusicFunc adjustMusicTimeStamp1[" + adjustedIndex + "]:" + adjustedStamps[adjustedIndex] + " i:" + i);
                            ++adjustedIndex;
                            skipCount = -1;
                        }
                    }
                }

            } else {
                adjustedStamps = stampTimes;
            }
        } else {
            adjustedStamps = stampTimes;
        }

        // The stamps repeat in loops of this length. loopCount below selects which repetition a
        // stamp falls in.
        float loopLength = adjustedStamps[adjustedStamps.length - 1];
        boolean isAppendClip = clips.get(0).isAppendClip;
        float currentRatio = volumeRange.endRatio;
        // A video clip needs at least 4×ratio seconds between stamps, and an image needs 1×ratio.
        // At ratio 1 that is 4 s and 1 s.
        float minVideoGap = 4.0F * currentRatio;
        float minImageGap = currentRatio * 1.0F;
        String clipTimeLog = "";
        int stampIndex = 0;
        int loopCount = 0;
        float totalTime = 0.0F;
        float lastStampTime = 0.0F;

        for (int clipIndex = 0; clipIndex < clips.size(); ++clipIndex) {
            MediaClip2 mediaClip = clips.get(clipIndex);
            if (mediaClip == null) {
                continue;
            }

            // Append clips keep their own duration and only advance the running total. They are
            // not fitted to stamps.
            if (clipIndex == 0 && mediaClip.isAppendClip) {
                totalTime = mediaClip.duration;
            } else if (clipIndex != 0 && mediaClip.isAppendClip) {
                totalTime = mediaClip.duration + totalTime;
            } else {
                int adjustedLength = adjustedStamps.length;
                boolean searching = true;

                // Scans stamps, wrapping into later loops, for the first one at or after totalTime
                // whose gap from the last used stamp meets the clip's minimum. Example with stamps
                // [1,2,3,4] and ratio 1: an image at time 0 takes stamp 1 and gets duration 1. A
                // following 10 s video finds gaps 1, 2 and 3 too short, wraps to loop 1, and takes
                // stamp 5 with gap 4. Its duration becomes min(10, 4) = 4, and totalTime becomes
                // 5.
                while (searching) {
                    int nextIndex = stampIndex;
                    while (true) {
                        if (stampIndex >= adjustedLength) {
                            stampIndex = nextIndex;
                            break;
                        }
                        if (++nextIndex >= adjustedLength) {
                            nextIndex = 0;
                        }

                        float stampTime = (float) loopCount * loopLength + adjustedStamps[stampIndex];
                        if (stampTime < totalTime) {
                            if (stampIndex >= adjustedStamps.length - 1) {
                                ++loopCount;
                            }
                        } else {
                            float gap = stampTime - lastStampTime;
                            if (mediaClip.type == SourceType.Image) {
                                if (gap >= minImageGap) {
                                    // For an image with a transition, the transition takes part of
                                    // the gap. If the gap is shorter than the transition, the
                                    // transition shrinks to the gap and the image's own duration
                                    // becomes 0.
                                    if ((isAppendClip && clipIndex > 1 || !isAppendClip && clipIndex > 0) && mediaClip.hasEffect) {
                                        float effectDuration = mediaClip.effectDuration;
                                        if (gap < effectDuration) {
                                            mediaClip.effectDuration = gap;
                                            mediaClip.duration = 0.0F;
                                        } else {
                                            mediaClip.duration = Utils.roundFloat(gap - effectDuration, 3, 4);
                                        }
                                    } else {
                                        mediaClip.duration = Utils.roundFloat(gap, 3, 4);
                                    }

                                    totalTime += gap;
                                    if (stampIndex >= adjustedStamps.length - 1) {
                                        ++loopCount;
                                    }

                                    lastStampTime = stampTime;
                                    stampIndex = nextIndex;
                                    searching = false;
                                    break;
                                }

                                if (stampIndex >= adjustedStamps.length - 1) {
                                    ++loopCount;
                                }
                            } else {
                                if (gap >= minVideoGap) {
                                    // A video is shortened to the gap but never lengthened.
                                    // lastStampTime is set to the new total rather than to the
                                    // stamp, so a short video moves the next search back to its
                                    // own end.
                                    totalTime += mediaClip.duration = Utils.roundFloat(Math.min(mediaClip.duration, gap), 3, 4);
                                    if (stampIndex >= adjustedStamps.length - 1) {
                                        ++loopCount;
                                    }

                                    lastStampTime = totalTime;
                                    stampIndex = nextIndex;
                                    searching = false;
                                    break;
                                }

                                if (stampIndex >= adjustedStamps.length - 1) {
                                    ++loopCount;
                                }
                            }
                        }
                        stampIndex++;
                    }
                }
            }

            // Only feeds the log line. A position exactly on a loop boundary is shown as
            // loopLength rather than 0.
            float positionInLoop = lastStampTime % loopLength;
            if (positionInLoop == 0.0F) {
                positionInLoop = loopLength;
            }

            String roundedText = String.valueOf(Utils.roundFloat(positionInLoop, 3, 4));
            String[] parts = roundedText.split("\\.");
            StringBuilder sb3 = new StringBuilder();
            sb3.append(clipTimeLog);
            sb3.append(clipIndex);
            sb3.append(": ");
            sb3.append(new StringBuilder().append(StringUtils.concat(parts[0], "."))
                    .append(Utils.padString(parts[1], 3, 2, "0")).toString());
            sb3.append(",");
            sb3.append(mediaClip.duration);
            sb3.append(",");
            sb3.append(mediaClip.effectDuration);
            sb3.append("\n");

            clipTimeLog = sb3.toString();
        }

        // The fitted total length is stored on VolumeRange and written into the first project
        // sound's end time in milliseconds. For example, 5.0 s becomes 5000.
        volumeRange.startRatio = totalTime;

        ArrayList<SoundEntity> soundList = database.getSoundList();
        if (soundList != null && soundList.size() > 0) {
            soundList.get(0).gVideoEndTime = (int) (volumeRange.startRatio * 1000.0F);
        }

        Logger.logInfo("FxTapMusicManager", "TapMusicFunc clipTime-1:" + clipTimeLog);
    }

    /**
     * Converts project music to MusicEntity in seconds, dropping entries at or past totalDuration
     * and cutting later ends. A null project leaves outList untouched; a null sound list leaves it
     * uncleared.
     */
    public final void buildSoundList(ArrayList<MusicEntity> outList) {
        MediaDatabase database = this.mediaDatabase;
        if (database == null) {
            return;
        }

        MediaDatabase2 timeline = timelineData;
        timeline.isVideosMute = database.isVideosMute;
        timeline.isVideosMuteExceptSoundArea = database.isVideosMuteExceptSoundArea;
        timeline.isVideosMuteAdjustVolume = database.isVideosMuteAdjustVolume;

        ArrayList<SoundEntity> soundList = database.getSoundList();
        if (soundList == null) {
            return;
        }

        outList.clear();
        int size = soundList.size();

        for (int index = 0; index < size; ++index) {
            SoundEntity soundEntity = soundList.get(index);
            int startTime = soundEntity.gVideoStartTime;
            int endTime = soundEntity.gVideoEndTime;
            if (startTime < endTime) {
                MusicEntity musicEntity = new MusicEntity();
                musicEntity.musicId = soundEntity.soundId;
                musicEntity.dstPath = soundEntity.path;
                musicEntity.srcPath = soundEntity.local_path;
                musicEntity.loop = soundEntity.isLoop;
                int trimStart = soundEntity.start_time;
                musicEntity.trimStartTime = (float) trimStart / 1000.0F;

                int duration = soundEntity.duration;
                int trimEnd = soundEntity.end_time;
                if (duration == trimEnd - trimStart) {
                    musicEntity.trimEndTime = 0.0F;
                } else {
                    musicEntity.trimEndTime = (float) trimEnd / 1000.0F;
                }

                musicEntity.gVideoStartTime = (float) startTime / 1000.0F;
                musicEntity.gVideoEndTime = (float) endTime / 1000.0F;
                // musicset_video is the video share, and music gets the rest. For example, 30
                // gives music 70.
                musicEntity.videoVolume = soundEntity.musicset_video;
                musicEntity.musicVolume = 100 - musicEntity.videoVolume;
                musicEntity.musicDuration = (float) duration / 1000.0F;
                float totalDuration = getTimelineData().totalDuration;

                float musicStart = musicEntity.gVideoStartTime;
                boolean pastEnd = musicStart >= totalDuration;
                if (!pastEnd) {

                    if (musicEntity.gVideoEndTime > totalDuration) {
                        musicEntity.gVideoEndTime = totalDuration;
                        // The cut end is written back to the project in milliseconds. For example,
                        // totalDuration 10.0 stores 10000.
                        soundEntity.gVideoEndTime = (int) (totalDuration * 1000.0F);
                    }

                    boolean tooShort = musicEntity.gVideoEndTime - musicStart < 0.01;
                    if (!tooShort) {
                        outList.add(musicEntity);
                    }
                }
            }
        }

    }


    /**
     * Builds fresh FxStickerEntity objects for one sticker type. Source values come from the list
     * returned by DownloadUtils.deepCopy, so the writes below to sticker go to those entries.
     * Stickers with neither a path nor a resolvable resource are deleted from the project. Without
     * a preview view, outList stays empty.
     */
    public final void buildStickerList(ArrayList<FxStickerEntity> outList, int stickerType) {
        outList.clear();
        MediaDatabase database = this.mediaDatabase;
        if (database == null) {
            return;
        }

        ArrayList<FxStickerEntity> stickers = database.getStickerList(stickerType);

        if (stickers != null && stickers.size() != 0) {
            VideoRenderController renderController = this.preview;
            if (renderController != null && renderController.getView() != null) {
                int width = this.viewWidth;
                if (width <= 0) {
                    width = this.preview.getView().getWidth();
                }

                int height = this.viewHeight;
                if (height <= 0) {
                    height = this.preview.getView().getHeight();
                }

                float posX = this.preview.getView().getX();
                float posY = this.preview.getView().getY();
                // When the first project clip is an append clip, sticker times are shifted by its
                // duration. For example, 2000 ms adds 2.0 s.
                MediaClip firstClip = this.mediaDatabase.getClipArray().isEmpty() ? null : this.mediaDatabase.getClipArray().get(0);
                float startOffset;
                if (firstClip != null && firstClip.isAppendClip) {
                    startOffset = firstClip.duration / 1000.0F;
                } else {
                    startOffset = 0.0F;
                }

                boolean changed = false;

                for (FxStickerEntity sticker : (ArrayList<FxStickerEntity>) DownloadUtils.deepCopy(stickers)) {
                    if (sticker.endTime <= sticker.startTime) {
                        continue;
                    }

                    FxStickerEntity stickerCopy = new FxStickerEntity();
                    String path = stickerCopy.path = sticker.path;
                    String resName = sticker.resName;
                    int resId;
                    // A sticker with a resource id but no name gets its name through a linear scan
                    // of resIdMap by value. No match leaves the name null.
                    if (resName == null && (resId = sticker.resId) > 0) {
                        if (VideoEditorApplication.resIdMap == null) {
                            VideoEditorApplication.resIdMap = new ArrayMap<>(100);
                        }
                        // Look up the resource name registered for this id
                        Iterator<Map.Entry<String, Integer>> iterator = VideoEditorApplication.resIdMap.entrySet().iterator();
                        String foundName;
                        while (true) {
                            if (!iterator.hasNext()) {
                                foundName = null;
                                break;
                            }
                            Map.Entry<String, Integer> entry = iterator.next();
                            if (entry.getValue() == resId) {
                                foundName = entry.getKey();
                                break;
                            }
                        }

                        sticker.resName = foundName;
                        stickerCopy.resId = sticker.resId;
                        changed = true;
                    } else if (path == null) {
                        stickerCopy.resId = VideoEditorApplication.getDrawableResId(resName);
                    } else {
                        stickerCopy.resId = 0;
                    }

                    if ("WaterMark".equals(sticker.resName)) {
                        int stickerResId = sticker.resId;
                        if (stickerResId > 0) {
                            stickerCopy.resId = stickerResId;
                        }
                    }

                    // Deleted by name and type. The change flag makes the handler receive message
                    // 37 once after the loop.
                    if (stickerCopy.path == null && stickerCopy.resId == 0) {
                        this.mediaDatabase.deleteSticker(sticker.resName, stickerType);
                        changed = true;
                        continue;
                    }

                    stickerCopy.resName = sticker.resName;
                    stickerCopy.startTime = sticker.startTime + startOffset;
                    stickerCopy.endTime = sticker.endTime + startOffset;
                    stickerCopy.stickerInitWidth = sticker.stickerInitWidth;
                    stickerCopy.stickerInitHeight = sticker.stickerInitHeight;
                    if (sticker.stickerModifyViewWidth == 0.0F) {
                        sticker.stickerModifyViewWidth = width;
                        sticker.stickerModifyViewHeight = height;
                        sticker.stickerModifyViewPosX = posX;
                        sticker.stickerModifyViewPosY = posY;
                    }

                    float viewW = width;
                    float modifyWidth = sticker.stickerModifyViewWidth;
                    float viewH = height;
                    float modifyHeight = sticker.stickerModifyViewHeight;
                    float relativeX = sticker.stickerPosX / modifyWidth;
                    float relativeY = sticker.stickerPosY / modifyHeight;
                    // Same rescaling as the U3D fx entries. Width, height and drag points use the
                    // smaller axis ratio, while the position follows each axis separately.
                    float scale = Math.min(viewW / modifyWidth, viewH / modifyHeight);
                    stickerCopy.stickerWidth = sticker.stickerWidth * scale;
                    stickerCopy.stickerHeight = sticker.stickerHeight * scale;
                    stickerCopy.stickerPosX = viewW * relativeX;
                    stickerCopy.stickerPosY = viewH * relativeY;

                    // Drag points are scaled in place on the copied entries, and that list is then
                    // shared with stickerCopy.
                    if (scale != 1.0F) {
                        List<FxMoveDragEntity> moveDragList = sticker.moveDragList;
                        if (moveDragList != null && moveDragList.size() > 0) {
                            for (FxMoveDragEntity dragEntity : sticker.moveDragList) {
                                if (dragEntity != null) {
                                    dragEntity.posX *= scale;
                                    dragEntity.posY *= scale;
                                }
                            }
                        }
                    }

                    stickerCopy.stickerRotation = sticker.stickerRotation;
                    stickerCopy.stickerInitRotation = sticker.stickerInitRotation;
                    stickerCopy.themeName = sticker.themeName;
                    stickerCopy.moveDragList = sticker.moveDragList;
                    stickerCopy.mirrorType = sticker.mirrorType;
                    outList.add(stickerCopy);
                }

                if (changed) {
                    this.handler.sendEmptyMessage(37);
                }
            }
        }
    }

    /**
     * Builds the effectMode 1 texts. Nothing is added when the project has no clips, because the
     * append-clip offset is read from the first clip.
     */
    public final void buildTextList(ArrayList<TextEntity2> out, boolean isFadeShow) {
        out.clear();
        MediaDatabase database = mediaDatabase;
        if (database == null) {
            return;
        }

        ArrayList<TextEntity> textList = database.getTextList();
        if (textList != null && textList.size() >= 1) {

            VideoRenderController renderController = preview;
            if (renderController != null && renderController.getView() != null) {
                int width = viewWidth;
                if (width <= 0) {
                    width = preview.getView().getWidth();
                }

                int height = viewHeight;
                if (height <= 0) {
                    height = preview.getView().getHeight();
                }
                float posX = preview.getView().getX();
                float posY = preview.getView().getY();
                ArrayList<TextEntity> copiedList = (ArrayList<TextEntity>) DownloadUtils.deepCopy(textList);
                if (copiedList.size() > 0) {
                    MediaDatabase current = mediaDatabase;
                    if (current != null && current.getClipArray() != null && mediaDatabase.getClipArray().size() > 0) {
                        MediaClip firstClip = mediaDatabase.getClipArray().get(0);
                        float startOffset;
                        if (firstClip.isAppendClip) {
                            startOffset = firstClip.duration / 1000.0F;
                        } else {
                            startOffset = 0.0F;
                        }

                        Iterator<TextEntity> iterator = copiedList.iterator();

                        while (iterator.hasNext()) {
                            TextEntity textEntity = iterator.next();
                            if (textEntity.effectMode != 1 || textEntity.endTime <= textEntity.startTime) {
                                continue;
                            }

                            // The fade flag is cleared unless the text editor activity is running.
                            // reloadTextList passes false to keep it.
                            if (isFadeShow && !ConfigTextActivity.isActivityRunning) {
                                textEntity.subtitleIsFadeShow = 0;
                            }

                            TextEntity2 textEffect = new TextEntity2();
                            textEffect.content = textEntity.title;
                            int color = textEntity.color;
                            textEffect.textColor = color;
                            // Colors 1 to 36 are indexes into ColorPalette.colors. Any other
                            // value, including 0, is used as the color itself.
                            if (color <= 36 && color > 0) {
                                textEffect.textColor = ColorPalette.colors[color];
                            }
                            textEffect.textFontType = textEntity.font_type;
                            textEffect.textSize = 1.0F;
                            textEffect.textRotation = Math.round(textEntity.rotate_rest);
                            if (textEntity.textModifyViewWidth == 0.0F) {
                                textEntity.textModifyViewWidth = (float) width;
                                textEntity.textModifyViewHeight = (float) height;
                                textEntity.textModifyViewPosX = posX;
                                textEntity.textModifyViewPosY = posY;
                            }

                            float viewW = width;
                            float modifyWidth = textEntity.textModifyViewWidth;
                            float viewH = height;
                            float modifyHeight = textEntity.textModifyViewHeight;
                            float relativeX = textEntity.offset_x / modifyWidth;
                            float relativeY = textEntity.offset_y / modifyHeight;
                            float scale = Math.min(viewW / modifyWidth, viewH / modifyHeight);
                            textEffect.textPosX = viewW * relativeX;
                            textEffect.textPosY = viewH * relativeY;
                            textEffect.textFontSize = textEntity.size * scale;
                            if (scale != 1.0F) {
                                List<FxMoveDragEntity> moveDragList = textEntity.moveDragList;
                                if (moveDragList != null && moveDragList.size() > 0) {
                                    for (FxMoveDragEntity dragEntity : textEntity.moveDragList) {
                                        dragEntity.posX *= scale;
                                        dragEntity.posY *= scale;
                                    }
                                }
                            }

                            textEffect.startTime = textEntity.startTime + startOffset;
                            textEffect.endTime = textEntity.endTime + startOffset;
                            textEffect.moveDragList = textEntity.moveDragList;
                            textEffect.effectMode = textEntity.effectMode;
                            textEffect.subtitleEditorTime = textEntity.subtitleEditorTime;
                            textEffect.subtitleU3dPath = textEntity.subtitleU3dPath;
                            textEffect.subtitleTextPath = textEntity.subtitleTextPath;
                            textEffect.subtitleIsFadeShow = textEntity.subtitleIsFadeShow;
                            // The text's own subtitleScale is multiplied by the view ratio, so a
                            // 0.8 scale at ratio 2 becomes 1.6.
                            textEffect.scale = textEntity.subtitleScale * scale;
                            out.add(textEffect);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the effectMode 0 subtitles. It uses the same offset, color and position rules as
     * buildTextList, but scale stays 1, and bold, shadow, skew, alpha, alignment and mirroring are
     * copied. An empty clip array gives an offset of 0 rather than an empty result.
     */
    public final void buildSubtitleList(ArrayList<TextEntity2> outList) {
        MediaDatabase mediaDatabase;
        if (this.mediaDatabase == null) {
            return;
        }

        outList.clear();
        mediaDatabase = this.mediaDatabase;
        if (mediaDatabase == null)
            return;

        ArrayList<TextEntity> textList = mediaDatabase.getTextList();
        if (textList == null || textList.size() < 1)
            return;
        VideoRenderController renderController = this.preview;
        if (renderController == null || renderController.getView() == null) {
            return;
        }

        int width = viewWidth;
        if (width <= 0) {
            width = preview.getView().getWidth();
        }

        int height = viewHeight;
        if (height <= 0) {
            height = preview.getView().getHeight();
        }

        float posX = preview.getView().getX();
        float posY = preview.getView().getY();
        ArrayList<TextEntity> deepCopied = (ArrayList<TextEntity>) DownloadUtils.deepCopy(textList);
        if (deepCopied.size() <= 0)
            return;

        float startTime;
        MediaClip clipZero;
        if (this.mediaDatabase.getClipArray().size() > 0
                && (clipZero = this.mediaDatabase.getClipArray().get(0)).isAppendClip) {
            startTime = (float) clipZero.duration;
            startTime /= 1000.0f;
        } else {
            startTime = 0.0f;
        }

        Iterator<TextEntity> iterator = deepCopied.iterator();

        while (iterator.hasNext()) {
            final TextEntity textEntity = iterator.next();
            if (textEntity.effectMode != 0 || textEntity.endTime <= textEntity.startTime)
                continue;

            TextEntity2 subtitle = new TextEntity2();
            subtitle.content = textEntity.title;
            subtitle.textColor = textEntity.color;
            if (subtitle.textColor <= 36 && subtitle.textColor > 0) {
                subtitle.textColor = ColorPalette.colors[subtitle.textColor];
            }

            subtitle.textFontType = textEntity.font_type;
            subtitle.textSize = 1.0f;
            subtitle.textRotation = Math.round(textEntity.rotate_rest);
            subtitle.scale = 1.0f;
            if (textEntity.textModifyViewWidth == 0.0f) {
                textEntity.textModifyViewWidth = (float) width;
                textEntity.textModifyViewHeight = (float) height;
                textEntity.textModifyViewPosX = posX;
                textEntity.textModifyViewPosY = posY;
            }

            float widthRatio = (float) width / textEntity.textModifyViewWidth;
            float heightRatio = (float) height / textEntity.textModifyViewHeight;
            float relativeX = textEntity.offset_x / textEntity.textModifyViewWidth;
            float relativeY = textEntity.offset_y / textEntity.textModifyViewHeight;
            float scale = Math.min(widthRatio, heightRatio);
            float textPosX = (float) width * relativeX;
            float textPosY = (float) height * relativeY;

            subtitle.textPosX = textPosX;
            subtitle.textPosY = textPosY;
            subtitle.textFontSize = textEntity.size * scale;

            if (scale != 1.0f) {
                if (textEntity.moveDragList != null && textEntity.moveDragList.size() > 0) {
                    for (FxMoveDragEntity dragEntity : textEntity.moveDragList) {
                        if (dragEntity == null)
                            continue;

                        dragEntity.posX *= scale;
                        dragEntity.posY *= scale;
                    }
                }
            }

            subtitle.startTime = textEntity.startTime + startTime;
            subtitle.endTime = textEntity.endTime + startTime;

            subtitle.moveDragList = textEntity.moveDragList;
            subtitle.effectMode = textEntity.effectMode;
            subtitle.isBold = textEntity.isBold;
            subtitle.isShadow = textEntity.isShadow;
            subtitle.isSkew = textEntity.isSkew;
            subtitle.textAlpha = textEntity.textAlpha;
            subtitle.textAlign = textEntity.subtitleTextAlign;
            subtitle.mirrorType = textEntity.mirrorType;
            outList.add(subtitle);

        }
    }

    /**
     * Converts project voice entries like buildSoundList. Unlike that method, a cut end is not
     * written back to the project.
     */
    public final void buildVoiceList(ArrayList<VoiceEntity> outList) {
        MediaDatabase database = this.mediaDatabase;
        if (database == null) {
            return;
        }

        MediaDatabase2 timeline = timelineData;
        timeline.isVideosMute = database.isVideosMute;
        timeline.isVideosMuteExceptSoundArea = database.isVideosMuteExceptSoundArea;
        timeline.isVideosMuteAdjustVolume = database.isVideosMuteAdjustVolume;

        ArrayList<SoundEntity> voiceList = database.getVoiceList();
        if (voiceList == null) {
            return;
        }

        outList.clear();
        int size = voiceList.size();

        for (int index = 0; index < size; ++index) {
            SoundEntity soundEntity = voiceList.get(index);
            int startTime = soundEntity.gVideoStartTime;
            int endTime = soundEntity.gVideoEndTime;
            if (startTime < endTime) {
                VoiceEntity voiceEntity = new VoiceEntity();
                voiceEntity.srcPath = soundEntity.path;
                voiceEntity.gVideoStartTime = (float) startTime / 1000.0F;
                voiceEntity.gVideoEndTime = (float) endTime / 1000.0F;
                voiceEntity.voiceDuration = (float) soundEntity.duration / 1000.0F;
                voiceEntity.videoVolume = soundEntity.musicset_video;
                // musicset_video is the video share, and the voice gets the rest.
                voiceEntity.voiceVolume = 100 - voiceEntity.videoVolume;
                float totalDuration = this.getTimelineData().totalDuration;
                float voiceStart = voiceEntity.gVideoStartTime;
                boolean pastEnd = voiceStart >= totalDuration;
                if (!pastEnd) {
                    if (voiceEntity.gVideoEndTime > totalDuration) {
                        voiceEntity.gVideoEndTime = totalDuration;
                    }

                    float length = voiceEntity.gVideoEndTime - voiceStart;
                    boolean tooShort = length < 0.01D;

                    if (!tooShort) {
                        outList.add(voiceEntity);
                    }
                }
            }
        }

    }

    /**
     * Reloads without keeping the playback position.
     */
    public void updateView(boolean update, int mode) {
        updateView(update, mode, false);
    }

    /**
     * Does nothing while the preview is updating. autoPlay forces mode 9 whatever mode is
     * passed, and totalDuration is reset to 0 before each reload.
     */
    public void updateView(boolean update, int mode, boolean keepPosition) {
        if (preview != null) {
            MediaDatabase2 timeline = timelineData;
            if (!preview.updating) {
                // The preview receives the current model on every call made while it is not
                // updating, even when update is false.
                preview.mediaDatabase = timeline;
                if (update) {
                    // The static total is reset so the preview recomputes it during the reload.
                    VideoRenderController.totalDuration = 0f;
                    if (preview.autoPlay) {
                        preview.updateEffects(9, keepPosition);
                    } else {
                        preview.updateEffects(mode, keepPosition);
                    }
                    preview.volumeChanged = true;
                } else {
                    preview.updating = false;
                }
            }
        }
    }

    public void setRealtimeMode(boolean realtimeMode) {
        this.realtimeMode = realtimeMode;
    }

    /**
     * Rebuilds the U3D fx entries (keeping fade flags), the sound effects and the mute ranges,
     * then reloads the preview with mode 12. Any exception is printed and swallowed, so lists
     * rebuilt before the failure stay and VideoCreator is not updated.
     */
    public void reloadFx(MediaDatabase mediaDatabase) {
        MediaDatabase2 timeline = this.timelineData;
        if (timeline == null) {
            return;
        }
        this.mediaDatabase = mediaDatabase;
        List<SoundEntity2> audioList = timeline.audioList;
        if (audioList == null) {
            audioList = new ArrayList<>();
        }

        try {
            this.buildU3dFxList(audioList, false);
            MediaDatabase2 current = this.timelineData;
            current.audioList = audioList;
            ArrayList<SoundEffectEntity> fxEffectList = current.fxEffectList;
            ArrayList<MusicEntity> blankMusicList = current.blankMusicList;
            if (fxEffectList == null) {
                fxEffectList = new ArrayList<>();
            }

            this.buildSoundClips(fxEffectList);
            this.timelineData.fxEffectList = fxEffectList;

            if (blankMusicList == null) {
                blankMusicList = new ArrayList<>();
            }

            this.buildMuteRanges(blankMusicList);
            this.timelineData.blankMusicList = blankMusicList;
            Logger.logInfo("BLANKMUSIC", blankMusicList.toString());

            this.updateView(true, 12, false);
            VideoCreator.editData = this.timelineData;
            VideoCreator.progressHandler = this.handler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild as reloadFx, but it goes straight to preview.updateFx with the track number and
     * refreshAll. The preview's updating flag is not checked, and the static total is not reset.
     */
    public void reloadFxWithTrack(MediaDatabase mediaDatabase, int trackNum, boolean refreshAll) {
        MediaDatabase2 timeline = this.timelineData;
        if (timeline == null) {
            return;
        }

        this.mediaDatabase = mediaDatabase;
        List<SoundEntity2> audioList = timeline.audioList;
        if (audioList == null) {
            audioList = new ArrayList<>();
        }

        try {
            this.buildU3dFxList(audioList, false);
            MediaDatabase2 current = this.timelineData;
            current.audioList = audioList;
            ArrayList<SoundEffectEntity> fxEffectList = current.fxEffectList;
            ArrayList<MusicEntity> blankMusicList = current.blankMusicList;
            if (fxEffectList == null) {
                fxEffectList = new ArrayList<>();
            }

            this.buildSoundClips(fxEffectList);
            this.timelineData.fxEffectList = fxEffectList;
            if (blankMusicList == null) {
                blankMusicList = new ArrayList<>();
            }

            this.buildMuteRanges(blankMusicList);
            this.timelineData.blankMusicList = blankMusicList;
            Logger.logInfo("BLANKMUSIC", blankMusicList.toString());
            if (this.preview != null) {
                this.preview.updateFx(this.timelineData, true, 12, trackNum, refreshAll);
            }

            VideoCreator.editData = this.timelineData;
            VideoCreator.progressHandler = this.handler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds only the effectMode 1 texts, keeping their fade flags, and reloads the preview with
     * mode 11. Subtitles, stickers and audio are left as they are.
     */
    public void reloadTextList(MediaDatabase mediaDatabase) {
        MediaDatabase2 timeline = this.timelineData;
        if (timeline == null) {
            return;
        }

        this.mediaDatabase = mediaDatabase;
        ArrayList<TextEntity2> textEffectList = timeline.textEffectList;
        if (textEffectList == null) {
            textEffectList = new ArrayList<>();
        }

        this.buildTextList(textEffectList, false);
        this.timelineData.textEffectList = textEffectList;
        this.updateView(true, 11, false);
        VideoCreator.editData = this.timelineData;
        VideoCreator.progressHandler = this.handler;
    }
}

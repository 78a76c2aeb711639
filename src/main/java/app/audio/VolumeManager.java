/*
 * Keeps per-track volume segments for music, voice and sound effects, and serves three uses of
 * them. It answers point-in-time volume queries, runs a live fade loop on a MediaPlayer during
 * preview, and writes multi-volume and fade settings into AudioVideoMuxInfo for export. The three
 * lists and the player field are shared state, and player must be assigned before
 * needsVolumeAdjust, startFade or fillMuxInfo run. Fade tasks are coordinated through the active
 * flags and generation counters, so a newer startFade for a track stops the older loop.
 */
package app.audio;

import android.media.MediaPlayer;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import app.listeners.ListUtil;
import app.export.VideoRenderController;
import app.export2.IntListAppender;
import app.export2.UserPrefs;
import app.fx.FxConfig;
import app.timeline.entity.FxVolumeEntity;
import app.util.Utils;
import app.util3.TimelineComparator;
import hl.productor.fxlib.SourceType;
import org.melvetor.danmaku.player.AudioVideoMuxInfo;
import org.dradelor.videoeditor.database.SoundEntity;
import app.capture.ui.Logger;

public class VolumeManager {

    /**
     * Created on first add and re-sorted after every add. The same object may also sit in
     * voiceClips and fxClips when it was added with type 1.
     */
    public ArrayList<FxVolumeEntity> musicClips = null;

    public ArrayList<FxVolumeEntity> voiceClips = null;

    /**
     * Unlike the other lists, this one is not re-sorted on add, so its order is insertion order.
     */
    public ArrayList<FxVolumeEntity> fxClips = null;
    /**
     * startFade sets this false to stop a running music fade loop, and the new loop sets it true
     * again when it starts.
     */
    public boolean musicActive = true;
    public boolean voiceActive = true;
    /**
     * Incremented on every music startFade. A loop runs only while the value it captured still
     * matches, so an older loop that starts late and sets musicActive back to true still exits.
     */
    private volatile int musicFadeGen = 0;
    private volatile int voiceFadeGen = 0;
    public static VolumeManager m_instance;


    /**
     * Created on the first call; later calls return the same instance.
     */
    public static VolumeManager getInstance() {
        if (m_instance == null) {
            m_instance = new VolumeManager();
        }

        return m_instance;
    }

    /**
     * Type 2 adds to music, 3 to voice, 4 to fx, and 1 adds the same clip to all three. Any other
     * type adds nothing.
     */
    public void addClip(FxVolumeEntity clip, int type) {
        if (2 == type || 1 == type) {
            if (musicClips == null) {
                musicClips = new ArrayList<FxVolumeEntity>();

            }
            musicClips.add(clip);
            sortClips(musicClips);
        }
        if (3 == type || 1 == type) {
            if (voiceClips == null) {
                voiceClips = new ArrayList<FxVolumeEntity>();

            }
            voiceClips.add(clip);
            sortClips(voiceClips);
        }
        if (4 == type || 1 == type) {
            if (fxClips == null) {
                fxClips = new ArrayList<FxVolumeEntity>();

            }
            fxClips.add(clip);
        }
    }

    /**
     * Type 1 clears music and voice but leaves fxClips, which only type 4 clears. Lists are
     * emptied, not set to null.
     */
    public void clearClips(int type) {
        if (2 == type || 1 == type) {
            if (musicClips != null) {
                musicClips.clear();
            }
        }
        if (3 == type || 1 == type) {
            if (voiceClips != null) {
                voiceClips.clear();
            }
        }
        if (4 == type) {
            if (fxClips != null) {
                fxClips.clear();
            }
        }
    }


    public VideoRenderController player = null;

    /**
     * Returns true when the timeline has only images, when videos are muted outside sound areas,
     * or when segment volumes differ or fail to cover the video. Returns false when there are no
     * segments, when every volume is 50, or when one track alone holds a single volume covering
     * the video within 10 ms.
     */
    public boolean needsVolumeAdjust() {
        int musicNum = 0;
        int voiceNum = 0;
        int fxNum = 0;
        int tottime = 0;
        int totalLen = (int) (player.getTotalDuration() * 1000);
        ArrayList<String> volSet = new ArrayList<String>();

        if (player.mediaDatabase.clipList != null) {
            // Starts true, so a non-null but empty clip list also counts as image-only and returns
            // true.
            boolean ImageOnly = true;
            int num = player.mediaDatabase.clipList.size();
            for (int i = 0; i < num; i++) {
                MediaClip2 mClip = player.mediaDatabase.clipList.get(i);
                if (mClip.type != SourceType.Image) {
                    ImageOnly = false;
                    break;
                }
            }
            if (ImageOnly) {
                return true;
            }
            if (player.mediaDatabase.isVideosMuteExceptSoundArea) {
                //clip范围外视频静音
                return true;
            }
        }

        if (musicClips != null && musicClips.size() > 0) {
            for (FxVolumeEntity clip : musicClips) {
                musicNum += 1;
                // Volumes are compared as strings, so volSet holds each distinct volume once. A
                // clip added with type 1 is counted in all three loops, and its span is summed
                // three times.
                if (!volSet.contains("" + clip.volume)) {
                    volSet.add("" + clip.volume);
                }
                tottime += clip.endTime - clip.startTime;
            }
        }
        if (voiceClips != null && voiceClips.size() > 0) {
            for (FxVolumeEntity clip : voiceClips) {
                voiceNum += 1;
                if (!volSet.contains("" + clip.volume)) {
                    volSet.add("" + clip.volume);
                }
                tottime += clip.endTime - clip.startTime;
            }
        }
        if (fxClips != null && fxClips.size() > 0) {
            for (FxVolumeEntity clip : fxClips) {
                fxNum += 1;
                if (!volSet.contains("" + clip.volume)) {
                    volSet.add("" + clip.volume);
                }
                tottime += clip.endTime - clip.startTime;
            }
        }

        if (musicNum + voiceNum + fxNum == 0) {
            VideoEditorApplication.getInstance();
            return false;
        }
        if (volSet.size() == 1 && volSet.contains("50")) {
            VideoEditorApplication.getInstance();
            return false;
        }
        // Reached with exactly one distinct volume, other than 50, and segments on exactly one
        // track.
        if (volSet.size() == 1 && (musicNum == 0 && voiceNum != 0 && fxNum == 0
                || musicNum != 0 && voiceNum == 0 && fxNum == 0
                || musicNum == 0 && voiceNum == 0 && fxNum != 0
        )) {
            // Example: one music segment from 0 to 59995 at volume 30 in a 60000 ms video gives
            // 59995 + 10 >= 60000, so no adjustment is needed. Ending at 59000 would give true.
            if (tottime + 10 >= totalLen) {
                // a single volume covers the whole video
                VideoEditorApplication.getInstance();
                return false;
            } else {
                VideoEditorApplication.getInstance();
                return true;
            }
        }

        VideoEditorApplication.getInstance();
        return true;
    }

    /**
     * Each selected list yields the first segment, in list order, whose inclusive start-to-end
     * range contains time, stored as 100 minus its volume. At a shared boundary, the earlier
     * segment in the list wins.
     */
    public int getVolumeAt(int time, int type, int defaultVolume) {
        int volume1 = -1;
        if (2 == type || 1 == type) {
            if (musicClips != null && musicClips.size() > 0) {
                for (FxVolumeEntity clip : musicClips) {
                    if (clip.startTime <= time && clip.endTime >= time) {
                        volume1 = 100 - clip.volume;
                        clip.toString();
                        break;
                    }
                }
            }
        }
        int volume2 = -1;
        if (3 == type || 1 == type) {
            if (voiceClips != null && voiceClips.size() > 0) {
                for (FxVolumeEntity clip : voiceClips) {
                    if (clip.startTime <= time && clip.endTime >= time) {
                        clip.toString();
                        volume2 = 100 - clip.volume;
                        break;
                    }
                }
            }
        }
        int volume3 = -1;
        if (4 == type || 1 == type) {
            if (fxClips != null && fxClips.size() > 0) {
                for (FxVolumeEntity clip : fxClips) {
                    if (clip.startTime <= time && clip.endTime >= time) {
                        clip.toString();
                        volume3 = 100 - clip.volume;
                        break;
                    }
                }
            }
        }
        // When music and voice both cover the time, the lower value wins: music volume 30 gives
        // 70, voice volume 60 gives 40, and 40 is returned. Fx counts only when neither covers it,
        // and with no match defaultVolume is returned.
        if (volume1 != -1 && volume2 != -1) {
            return Math.min(volume1, volume2);
        }
        if (volume1 != -1) {
            return volume1;
        }
        if (volume2 != -1) {
            return volume2;
        }
        if (volume3 != -1) {
            return volume3;
        }
        return defaultVolume;
    }

    /**
     * A clip added with type 1 is counted once per list, so three times.
     */
    public int clipCount() {
        int count = 0;
        if (musicClips != null) {
            count += musicClips.size();
        }
        if (voiceClips != null) {
            count += voiceClips.size();
        }
        if (fxClips != null) {
            count += fxClips.size();
        }
        return count;
    }

    /**
     * Returns true once a fade task is submitted. Returns false for a null player, the editor fade
     * preference off, a type other than 1 or 2, no usable segment, or a segment that fails
     * isLongEnough.
     */
    public boolean startFade(MediaPlayer mpr, SoundEntity soundEntity, int type, final int fadeType) {
        if (mpr == null) {
            Objects.toString(mpr);
            Objects.toString(soundEntity);
            return false;
        }
        if (!UserPrefs.isEditorMusicFadeEnabled(VideoEditorApplication.getInstance())) {
            return false;
        }
        FxVolumeEntity clip = null;

        ArrayList<FxVolumeEntity> clips = null;
        // Here 1 selects music and 2 voice, unlike addClip, where 2 is music and 3 voice.
        if (type == 1) {
            clips = musicClips;
            // Clearing the flag and bumping the generation tells a fade loop already running for
            // this track to stop; the new task sets the flag back to true.
            musicActive = false;
            musicFadeGen++;
        } else if (type == 2) {
            clips = voiceClips;
            voiceActive = false;
            voiceFadeGen++;
        }

        // The running loop for the track was already told to stop above, so even a false return
        // here ends it.
        if (clips == null) {
            Objects.toString(clips);
            return false;
        }
        int size = clips.size();
        // clip is reassigned on every pass, so when no segment matches the sound's start, end,
        // path and volume, the last segment in the list is used. An empty list leaves clip null.
        for (int i = 0; i < size; i++) {
            FxVolumeEntity tmpClip = clips.get(i);
            clip = tmpClip;
            if (soundEntity.gVideoStartTime == tmpClip.startTime &&
                    tmpClip.endTime == soundEntity.gVideoEndTime &&
                    tmpClip.path.equalsIgnoreCase(soundEntity.path) &&
                    tmpClip.volume == 100 - soundEntity.musicset_video) {
                break;
            }
        }
        if (clip == null || !clip.isLongEnough()) {
            Objects.toString(clip);
            return false;
        }

        // Sets the starting level before the task runs: silence for a fade-in, or (100 -
        // musicset_video) / 100 for a fade-out. For example, musicset_video 40 gives 0.6, which
        // equals fxClip.volume / 100 for the matched segment.
        if (fadeType == 1) {
            mpr.setVolume(0.0f, 0.0f);
        } else if (fadeType == 2) {
            float vol = ((float) (100 - soundEntity.musicset_video)) / 100;
            mpr.setVolume(vol, vol);
        }

        ExecutorService executor = Utils.createExecutor(4);
        Objects.toString(executor);

        final FxVolumeEntity fxClip = clip;
        final SoundEntity sound = soundEntity;
        final MediaPlayer mp = mpr;
        final int finalType = type;
        // Captured after this call's increment, so any later startFade on the same track stops
        // this task.
        final int fadeGen = type == 1 ? musicFadeGen : voiceFadeGen;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 1: fade in from the clip start, 0: fade out towards the clip end
                int coeff;
                boolean activeFlag = true;
                if (fadeType == 2) {
                    coeff = 0;
                } else {
                    coeff = 1;
                }
                // Re-arms the flag cleared by startFade. The generation check below still stops
                // this task if a newer call came in meanwhile.
                if (finalType == 1) {
                    {
                        musicActive = true;
                    }
                } else if (finalType == 2) {
                    voiceActive = true;
                }

                while (activeFlag) {
                    int curTime = (int) (player.getCurrentTime() * 1000);

                    if (player == null) {
                        break;
                    }

                    if (finalType == 1) {
                        activeFlag = musicActive && musicFadeGen == fadeGen;
                    } else if (finalType == 2) {
                        activeFlag = voiceActive && voiceFadeGen == fadeGen;
                    }

                    Objects.toString(executor);
                    //check if over playing, if stop
                    int startTime = sound.gVideoStartTime;
                    int endTime = sound.gVideoEndTime;
                    if (player != null) {
                        // Outside the sound's window, the fade-in phase keeps polling while the
                        // fade-out phase ends the task.
                        if ((startTime > curTime || curTime > endTime)) {
                            if (coeff != 0) {
                                ;
                            } else {
                                break;
                            }

                        }
                    }
                    float ratio = 1.0f;
                    try {
                        // Fade-in: the ratio grows with time since the sound's start, e.g.
                        // startGradualChangeTime 2000 and offset 500 give 0.25. Past that span,
                        // the phase switches to fade-out and this pass applies full volume.
                        if (coeff != 0) {
                            int offset = curTime - sound.gVideoStartTime;
                            if (offset > fxClip.startGradualChangeTime) {
                                coeff = 0;
                            } else {
                                ratio = offset * 1.0f / fxClip.startGradualChangeTime;
                            }
                        } else {
                            // Fade-out: until the remaining time drops under endGradualChangeTime,
                            // the volume is left alone and the loop only polls. For example, end
                            // 10000, current 9000 and endGradualChangeTime 2000 give ratio 0.5.
                            int offset = sound.gVideoEndTime - curTime;
                            if (offset >= fxClip.endGradualChangeTime) {
                                Thread.sleep(100);
                                continue;
                            }
                            ratio = offset * 1.0f / fxClip.endGradualChangeTime;
                        }
                        // Scales the segment volume (0 to 100) by ratio into MediaPlayer's 0 to 1
                        // range, e.g. volume 60 at ratio 0.25 gives 0.15. Each pass then waits 100
                        // ms.
                        float vol = fxClip.volume * ratio / 100;
                        mp.setVolume(vol, vol);
                        Thread.sleep(100);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };

        // A rejected submission is only logged, and the method still returns true.
        try {
            executor.execute(task);
        } catch (Exception e) {
            Logger.logError("FxVolumeManager", e.toString());
        }

        return true;
    }

    /**
     * Sorts in place with TimelineComparator(1, 1). getVolumeAt takes the first covering segment,
     * so this order decides which of two overlapping music or voice segments applies.
     */
    public void sortClips(ArrayList<FxVolumeEntity> clipList) {
        Collections.sort(clipList, new TimelineComparator(1, 1));
    }

    /**
     * Fills the mux info with the gradual volume, multi-volume and audio fade settings.
     **/
    public void fillMuxInfo(AudioVideoMuxInfo muxinfo) {

        // Needs player to be set. The result decides whether the per-segment volume lists below
        // are filled.
        boolean multiVolume = needsVolumeAdjust();
        boolean fading = false;
        //音量调节
        boolean rfade = false;
        // Gradual volume is on when the clip from ListUtil.getFromEnd(musicClips, 1) spans at least 2000
        // ms and ends no more than 500 ms before the video end, e.g. end 59600 in a 60000 ms
        // video; otherwise when any music or voice clip passes isLongEnough. With
        // FxConfig.enableFlagC off it stays 0.
        if (FxConfig.enableFlagC) {
            if (musicClips != null && musicClips.size() > 0) {
                FxVolumeEntity clip = (FxVolumeEntity) ListUtil.getFromEnd(musicClips, 1);
                int totalTime = (int) (player.getTotalDuration() * 1000);
                if (FxConfig.enableFlagC && clip.endTime - clip.startTime >= 2000 &&
                        clip.endTime - totalTime + 500 >= 0) {
                    rfade = true;
                }
            }
        }
        if (!rfade) {

            if (FxConfig.enableFlagC) {
                if (musicClips != null) {
                    for (int i = 0, isize = musicClips.size(); i < isize; i++) {
                        FxVolumeEntity clip = musicClips.get(i);
                        if (clip.isLongEnough()) {
                            rfade = true;
                            break;
                        }
                    }
                }
                if (!rfade) {
                    if (voiceClips != null) {
                        for (int i = 0, isize = voiceClips.size(); i < isize; i++) {
                            FxVolumeEntity clip = voiceClips.get(i);
                            if (clip.isLongEnough()) {
                                rfade = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (!rfade) {
                muxinfo.EnableGradualVolume = 0;
            } else {
                muxinfo.EnableGradualVolume = 1;

            }
        } else {
            muxinfo.EnableGradualVolume = 1;
        }
        // Always 2000 ms, whether or not gradual volume is enabled.
        muxinfo.GraduleVolumeDuration = 2000;

        //music
        if (!multiVolume) {
            muxinfo.HaveMultiVolumeAdjust = 0;

        } else {
            // These lists are appended to and never cleared here, unlike the fade lists below, so
            // muxinfo must arrive with them empty to hold only this call's entries.
            muxinfo.HaveMultiVolumeAdjust = 1;
            muxinfo.BMVolumeMultiAdjustNum = musicClips != null ? musicClips.size() : 0;
            muxinfo.BVVolumeMultiAdjustNum = voiceClips != null ? voiceClips.size() : 0;
            muxinfo.FXSoundVolumeMultiAdjustNum = fxClips != null ? fxClips.size() : 0;
            if (musicClips != null) {
                int num = musicClips.size();

                // At most 50 segments per track are written; beyond that, only a warning is
                // logged.
                if (num > 50) {
                    Logger.logWarn("FxVolumeManager", "audio multiple clip nums must not exceed 50");
                }
                for (int i = 0; i < num && i < 50; i++) {
                    FxVolumeEntity clip = musicClips.get(i);
                    {
                        // Each segment adds its track volume, the complementary original-audio
                        // volume (volume 30 gives 30 and 70), and its start and end times.
                        IntListAppender.appendToList(new StringBuilder(), clip.volume, muxinfo.BGMusicMultiVolume);
                        muxinfo.OrignAudioMultiVolumeToBM.add("" + (100 - clip.volume));
                        IntListAppender.appendToList(new StringBuilder(), clip.startTime, muxinfo.BMTrimMultiStartTime);
                        muxinfo.BMTrimMultiEndTime.add("" + clip.endTime);
                    }
                }
            }
            //bgvoice
            if (voiceClips != null) {
                int num = voiceClips.size();
                if (num > 50) {
                    Logger.logWarn("FxVolumeManager", "audio multiple clip nums must not exceed 50");
                }
                for (int i = 0; i < num && i < 50; i++) {
                    FxVolumeEntity clip = voiceClips.get(i);
                    {
                        IntListAppender.appendToList(new StringBuilder(), clip.volume, muxinfo.BGVoiceMultiVolume);
                        muxinfo.OrignAudioMultiVolumeToBV.add("" + (100 - clip.volume));
                        IntListAppender.appendToList(new StringBuilder(), clip.startTime, muxinfo.BVTrimMultiStartTime);
                        muxinfo.BVTrimMultiEndTime.add("" + clip.endTime);
                    }
                }
            }
            //FXSound
            if (fxClips != null) {
                int num = fxClips.size();
                if (num > 50) {
                    Logger.logWarn("FxVolumeManager", "audio multiple clip nums must not exceed 50");
                }
                for (int i = 0; i < num && i < 50; i++) {
                    FxVolumeEntity clip = fxClips.get(i);
                    {
                        IntListAppender.appendToList(new StringBuilder(), clip.volume, muxinfo.FXSoundMultiVolume);
                        muxinfo.OrignAudioMultiVolumeToFX.add("" + (100 - clip.volume));
                        IntListAppender.appendToList(new StringBuilder(), clip.startTime, muxinfo.FXSoundTrimMultiStartTime);
                        muxinfo.FXSoundTrimMultiEndTime.add("" + clip.endTime);
                    }
                }
            }
        }

        // audio fade
        if (UserPrefs.isEditorMusicFadeEnabled(VideoEditorApplication.getInstance())) {
            // Only music segments get fades. Null paths and the blank-audio placeholder are
            // filtered into a new list, so sorting it leaves musicClips untouched.
            ArrayList<FxVolumeEntity> normalClips = musicClips;
            if (normalClips == null || normalClips.size() == 0) {
                muxinfo.AudioFadeNum = 0;
            } else {
                ArrayList<FxVolumeEntity> validClips = new ArrayList<FxVolumeEntity>();
                for (FxVolumeEntity clip : normalClips) {
                    {
                        if (clip.path != null && !clip.path.equalsIgnoreCase(FileManager.getBlankAacPath())) {
                            validClips.add(clip);
                        }
                    }
                }
                normalClips = validClips;

                sortClips(normalClips);
                int num = normalClips.size();
                muxinfo.AudioFadeNum = 0;
                // The four fade lists are created or emptied first, so index i below matches the
                // i-th entry this call adds.
                if (muxinfo.AudioFadeInStartTime == null) {
                    muxinfo.AudioFadeInStartTime = new ArrayList<String>();
                } else {
                    muxinfo.AudioFadeInStartTime.clear();
                }
                if (muxinfo.AudioFadeInEndTime == null) {
                    muxinfo.AudioFadeInEndTime = new ArrayList<String>();
                } else {
                    muxinfo.AudioFadeInEndTime.clear();
                }

                if (muxinfo.AudioFadeOutStartTime == null) {
                    muxinfo.AudioFadeOutStartTime = new ArrayList<String>();
                } else {
                    muxinfo.AudioFadeOutStartTime.clear();
                }
                if (muxinfo.AudioFadeOutEndTime == null) {
                    muxinfo.AudioFadeOutEndTime = new ArrayList<String>();
                } else {
                    muxinfo.AudioFadeOutEndTime.clear();
                }
                // At most 20 segments are written. AudioFadeNum counts every one of them,
                // including those given zero-length fades.
                for (int i = 0; i < num && i < 20; i++) {
                    FxVolumeEntity clip = normalClips.get(i);
                    muxinfo.AudioFadeNum++;
                    // start time end time in ms to sec
                    if (clip.path != null && clip.isLongEnough()) {
                        fading = true;
                        muxinfo.AudioFadeInStartTime.add("" + (clip.startTime / 1000f));
                        muxinfo.AudioFadeInEndTime.add("" + ((clip.startTime + clip.startGradualChangeTime) / 1000f));
                        muxinfo.AudioFadeOutEndTime.add("" + (clip.endTime / 1000f));
                        muxinfo.AudioFadeOutStartTime.add("" + ((clip.endTime - clip.endGradualChangeTime) / 1000f));
                    } else {
                        muxinfo.AudioFadeInStartTime.add("" + (clip.startTime / 1000f));
                        muxinfo.AudioFadeInEndTime.add("" + (clip.startTime / 1000f));
                        muxinfo.AudioFadeOutStartTime.add("" + (clip.endTime / 1000f));
                        muxinfo.AudioFadeOutEndTime.add("" + (clip.endTime / 1000f));
                    }
                    String inst = muxinfo.AudioFadeInStartTime.get(i);
                    String ini = muxinfo.AudioFadeInEndTime.get(i);
                    String outi = muxinfo.AudioFadeOutStartTime.get(i);
                    String outti = muxinfo.AudioFadeOutEndTime.get(i);


                }
                if (fading) {
                    VideoEditorApplication.getInstance();
                } else {
                    VideoEditorApplication.getInstance();
                }
            }
        }
    }

}

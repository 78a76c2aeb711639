package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * One sound of a project: a music track, a recorded voice, a camera clip's own audio or a sound
 * of an effect. Times are in milliseconds: start_time and end_time cut the sound file,
 * gVideoStartTime and gVideoEndTime place it on the project's timeline.
 */
public class SoundEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int soundId;
    public String name;
    /** File the sound is read from. */
    public String path;
    /** Local copy of the file, where it differs from path. */
    public String local_path;
    /** Length of the whole sound file. */
    public int duration;
    public int start_time;
    public int end_time;
    public int gVideoStartTime;
    public int gVideoEndTime;
    public boolean isLoop = true;
    /** Volume of this track, 0..100. */
    public int musicset_video = 50;
    public int musicset_video_tmp;
    /** Volume of an effect sound, 0..1. */
    public float volume = 1.0f;
    public float volume_tmp;
    public boolean volume_fixed;
    /** Offset of an effect sound inside its effect, and its length there. */
    public int fxStartTime;
    public int fxDuration;
    /** Beat stamps of a theme music, comma separated. */
    public String musicTimeStamp;
    public boolean isTheme;
    public boolean isCamera;
    public boolean isVoice;
    public boolean isVoiceChanged;
    public String voiceChangeType;
    public boolean deletable = true;

    public String getLocal_path() {
        return local_path;
    }

    /**
     * Builds a sound. An empty path takes localPath and an empty localPath takes path, so either
     * may be given alone. duration is the cut length, end_time - start_time.
     */
    public static SoundEntity createSoundEntity(String name, String path, boolean isVoice,
            boolean isVoiceChanged, String localPath, int start_time, int gVideoStartTime,
            int gVideoEndTime, int end_time, boolean isLoop, int musicset_video) {
        SoundEntity sound = new SoundEntity();
        sound.name = name;
        sound.path = (path == null || path.length() == 0) ? localPath : path;
        sound.local_path = (localPath == null || localPath.length() == 0) ? sound.path : localPath;
        sound.isVoice = isVoice;
        sound.isVoiceChanged = isVoiceChanged;
        sound.start_time = start_time;
        sound.end_time = end_time;
        sound.duration = Math.max(0, end_time - start_time);
        sound.gVideoStartTime = gVideoStartTime;
        sound.gVideoEndTime = gVideoEndTime;
        sound.isLoop = isLoop;
        sound.musicset_video = musicset_video;
        return sound;
    }

    @Override
    public String toString() {
        return "SoundEntity Object Info:\n"
                + "name:" + name + "\n"
                + "path:" + path + "\n"
                + "duration:" + duration + "\n"
                + "start_time:" + start_time + "\n"
                + "end_time:" + end_time + "\n"
                + "gVideoStartTime:" + gVideoStartTime + "\n"
                + "gVideoEndTime:" + gVideoEndTime + "\n"
                + "isLoop:" + isLoop + "\n"
                + "musicset_video:" + musicset_video + "\n";
    }
}

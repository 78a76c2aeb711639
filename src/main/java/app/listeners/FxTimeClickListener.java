/*
 * Applies a new start and end time, taken from the clicked view's tag, to ConfigFxActivity's
 * current effect (curFx). Each new time is clamped so the effect does not overlap the entries just
 * before and after it in the database's FX list. The effect's attached sound clips are then
 * realigned, the timeline seeks to the changed edge, and message code 48 goes to the activity's
 * main handler. The g-prefixed times are milliseconds, as the seekToMsec calls show, and are
 * divided by 1000 for the float startTime and endTime fields.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import org.dradelor.videoeditor.database.SoundEntity;
import app.timeline.entity.SoundEntity2;
import com.obsavel.videoeditor.activity.ConfigFxActivity;

import org.json.JSONObject;

public class FxTimeClickListener implements View.OnClickListener {
    /**
     * The listener keeps no state of its own; it reads and changes curFx, mediaDatabase,
     * timelineView and mainHandler on this activity.
     */
    public final ConfigFxActivity activity;

    public FxTimeClickListener(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an int array with at least two entries: index 0 is the requested start
        // and index 1 the requested end. Any other tag type throws ClassCastException.
        int [] tag = (int[])v.getTag();
        boolean isTimeChanged = false;
        // There are three cases: both values differ, only the end differs, or only the start
        // differs. If neither differs, nothing changes and no message is sent.
        if(tag[0] != activity.curFx.gVideoStartTime && tag[1] != activity.curFx.gVideoEndTime) {
            // Neighbours are found by list position, so clamping only looks at the entries
            // directly before and after curFx.
            int index = activity.mediaDatabase.getFxU3DEntityList().indexOf(activity.curFx);
            if(index == activity.mediaDatabase.getFxU3DEntityList().size() - 1 ||
                    activity.mediaDatabase.getFxU3DEntityList().size() == 1) {
                activity.curFx.gVideoEndTime = tag[1];
            } else {
                activity.curFx.gVideoEndTime = tag[1];
                SoundEntity2 nextEnt = activity.mediaDatabase.getFxU3DEntityList().get(index + 1);
                // The end is capped at the next entry's start. For example, a requested end of
                // 9000 with the next effect starting at 8000 gives 8000.
                if(activity.curFx.gVideoEndTime > nextEnt.gVideoStartTime) {
                    activity.curFx.gVideoEndTime = nextEnt.gVideoStartTime;
                }
            }
            if(index == 0 || activity.mediaDatabase.getFxU3DEntityList().size() == 1) {
                activity.curFx.gVideoStartTime = tag[0];
            } else {
                activity.curFx.gVideoStartTime = tag[0];
                SoundEntity2 preEnt = activity.mediaDatabase.getFxU3DEntityList().get(index - 1);
                // The start is raised to the previous entry's end. For example, a requested start
                // of 1000 with the previous effect ending at 1500 gives 1500.
                if(activity.curFx.gVideoStartTime < preEnt.gVideoEndTime) {
                    activity.curFx.gVideoStartTime = preEnt.gVideoEndTime;
                }
            }
            activity.curFx.startTime = activity.curFx.gVideoStartTime / 1000.0f;
            activity.curFx.endTime = activity.curFx.gVideoEndTime / 1000.0f;
            if(activity.curFx.u3dFxSoundArr.size() > 0) {
                for (SoundEntity clip : activity.curFx.u3dFxSoundArr) {
                    // Each clip keeps its offset fxStartTime from the effect start. For example,
                    // an effect start of 2000 plus an offset of 500 places the clip at 2500.
                    clip.gVideoStartTime = activity.curFx.gVideoStartTime + clip.fxStartTime;
                    // A looping clip stretches to the effect end. A non-looping clip keeps its own
                    // length (end_time - start_time) capped at the effect end. For example, 2500 +
                    // 3000 = 5500 becomes 5000 if the effect ends at 5000.
                    if (clip.isLoop) {
                        clip.gVideoEndTime = activity.curFx.gVideoEndTime;

                    } else {
                        clip.gVideoEndTime = clip.gVideoStartTime + (clip.end_time - clip.start_time);
                        if (clip.gVideoEndTime > activity.curFx.gVideoEndTime) {
                            clip.gVideoEndTime = activity.curFx.gVideoEndTime;
                        }
                    }
                }
            }
            activity.timelineView.seekToMsec(activity.curFx.gVideoStartTime, true);
            isTimeChanged = true;
        } else if (tag[1] != activity.curFx.gVideoEndTime) {
            int index = activity.mediaDatabase.getFxU3DEntityList().indexOf(activity.curFx);
            if(index == activity.mediaDatabase.getFxU3DEntityList().size() - 1 ||
                    activity.mediaDatabase.getFxU3DEntityList().size() == 1) {
                activity.curFx.gVideoEndTime = tag[1];
            } else {
                activity.curFx.gVideoEndTime = tag[1];
                SoundEntity2 nextEnt = activity.mediaDatabase.getFxU3DEntityList().get(index + 1);
                if(activity.curFx.gVideoEndTime > nextEnt.gVideoStartTime) {
                    activity.curFx.gVideoEndTime = nextEnt.gVideoStartTime;
                }
            }
            activity.curFx.endTime = activity.curFx.gVideoEndTime / 1000.0f;
            // When only the end moves, clip starts stay put. Looping clips follow the new end, and
            // non-looping clips are only trimmed, never lengthened.
            if(activity.curFx.u3dFxSoundArr.size() > 0) {
                for (SoundEntity clip : activity.curFx.u3dFxSoundArr) {
                    if (clip.isLoop) {
                        clip.gVideoEndTime = activity.curFx.gVideoEndTime;
                    } else  if(!clip.isLoop) {
                        if(clip.gVideoEndTime > activity.curFx.gVideoEndTime) {
                            clip.gVideoEndTime = activity.curFx.gVideoEndTime;
                        }
                    }
                }
            }
            activity.timelineView.seekToMsec(activity.curFx.gVideoEndTime, true);
            isTimeChanged = true;
        } else if (tag[0] != activity.curFx.gVideoStartTime) {
            int index = activity.mediaDatabase.getFxU3DEntityList().indexOf(activity.curFx);
            if (index == 0 || activity.mediaDatabase.getFxU3DEntityList().size() == 1) {
                activity.curFx.gVideoStartTime = tag[0];
            } else {
                activity.curFx.gVideoStartTime = tag[0];
                SoundEntity2 preEnt = activity.mediaDatabase.getFxU3DEntityList().get(index - 1);
                if (activity.curFx.gVideoStartTime < preEnt.gVideoEndTime) {
                    activity.curFx.gVideoStartTime = preEnt.gVideoEndTime;
                }
            }
            activity.curFx.startTime = activity.curFx.gVideoStartTime / 1000.0f;
            if (activity.curFx.u3dFxSoundArr.size() > 0) {
                for (SoundEntity clip : activity.curFx.u3dFxSoundArr) {
                    clip.gVideoStartTime = activity.curFx.gVideoStartTime + clip.fxStartTime;
                    // When only the start moves, looping clips keep their current end, while
                    // non-looping clips get a recomputed, capped end.
                    if (!clip.isLoop) {
                        clip.gVideoEndTime = clip.gVideoStartTime + (clip.end_time - clip.start_time);
                        if (clip.gVideoEndTime > activity.curFx.gVideoEndTime) {
                            clip.gVideoEndTime = activity.curFx.gVideoEndTime;
                        }
                    }
                }
            }
            activity.timelineView.seekToMsec(activity.curFx.gVideoStartTime, true);
            isTimeChanged = true;
        }
        // Message code 48 is posted only after an actual change, so a click that changes nothing
        // stays silent.
        if(isTimeChanged) {
            final JSONObject json = new JSONObject();
            Message msg = new Message();
            msg.what = 48;
            activity.mainHandler.sendMessage(msg);
        }
    }

}

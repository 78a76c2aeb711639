/*
 * Orders timeline entries by start time and then by end time, for one of two entity types chosen
 * at construction: kind 0 compares MusicEntity float times, and any other kind compares
 * FxVolumeEntity int times. Direction -1 swaps the operands to give descending order; every other
 * direction value sorts ascending. Passing the wrong entity type for the kind throws
 * ClassCastException.
 */
package app.util3;

import java.util.Comparator;

import app.timeline.entity.FxVolumeEntity;
import app.timeline.entity.MusicEntity;

/**
 * Basic Introduction.
 * 按开始时间升序。如果开始时间相同，则按结束时间升序。
 */
public class TimelineComparator implements Comparator {

    public int direction;
    public final int kind;

    /**
     * Both branches store the same direction, so kind only changes behavior inside compare.
     */
    public TimelineComparator(int m, int n) {
        if ((this.kind = n) != 1) {
            this.direction = m;
            return;
        } else {
            this.direction = m;
            return;
        }
    }

    public int compareMusic(MusicEntity lv, MusicEntity lv1) {
        float startTime = lv.gVideoStartTime;
        if (startTime != lv1.gVideoStartTime) {
            // Equal starts fall through to end times, e.g. (2, 5) sorts before (2, 7).
            return Float.valueOf(startTime).compareTo(Float.valueOf(lv1.gVideoStartTime));
        }

        return Float.valueOf(lv.gVideoEndTime).compareTo(Float.valueOf(lv1.gVideoEndTime));
    }

    public int compareFxVolume(FxVolumeEntity fxVolumeEntity, FxVolumeEntity fxVolumeEntity2) {
        int startTime = fxVolumeEntity.startTime;
        if (startTime != fxVolumeEntity2.startTime) {
            return Integer.valueOf(startTime).compareTo(Integer.valueOf(fxVolumeEntity2.startTime));
        }
        return Integer.valueOf(fxVolumeEntity.endTime).compareTo(Integer.valueOf(fxVolumeEntity2.endTime));
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        switch (this.kind) {
            case 0: {
                MusicEntity lv = (MusicEntity)lhs;
                MusicEntity lv1 = (MusicEntity)rhs;
                return this.direction == -1 ? compareMusic(lv1, lv) : compareMusic(lv, lv1);
            }
            default: {
                FxVolumeEntity fxVolumeEntity = (FxVolumeEntity)lhs;
                FxVolumeEntity fxVolumeEntity2 = (FxVolumeEntity)rhs;
                return this.direction == -1 ? compareFxVolume(fxVolumeEntity2, fxVolumeEntity)
                        : compareFxVolume(fxVolumeEntity, fxVolumeEntity2);
            }
        }
    }
}

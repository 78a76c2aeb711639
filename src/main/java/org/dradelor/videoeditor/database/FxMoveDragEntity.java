package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * One point of a drag path recorded for a text, sticker or effect: from startTime to endTime
 * (seconds on the timeline) the item stands at posX, posY.
 */
public class FxMoveDragEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public float startTime;
    public float endTime;
    public float posX;
    public float posY;

    public FxMoveDragEntity(float startTime, float endTime, float posX, float posY) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public String toString() {
        return "FxMoveDragEntity startTime:" + startTime + " endTime:" + endTime + " posX:" + posX + " posY:" + posY;
    }
}

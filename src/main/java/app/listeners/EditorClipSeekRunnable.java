/*
 * Runnable that seeks the editor clip's GL player to a stored position when run.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.EditorClipActivity;

import app.capture.ui.Logger;

public class EditorClipSeekRunnable implements Runnable {

    public final EditorClipActivity activity;
    /**
     * The position is multiplied by 1000, truncated to int and offset by 10 before the seek. For
     * example, 2.5 becomes 2510 and 0.75 becomes 760.
     */
    public final float seekPosition;

    public EditorClipSeekRunnable(EditorClipActivity editorClipActivity, float f) {
        this.activity = editorClipActivity;
        this.seekPosition = f;
    }

    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // 移动到某个地点
        this.activity.glPlayer.seekTo(((int) (this.seekPosition * 1000F)) + 10);
    }
}

/*
 * When started as a thread, finds the effect at a timeline position and prepares the activity's
 * puzzle view for it. If the effect was laid out for another GL view size, a what 48 message goes
 * to the main handler, and a timeline touch-up at the same position is replayed 500 ms later on
 * that handler.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class ConfigFxFindThread extends Thread {
    public final ConfigFxActivity activity;
    public final float position;

    public ConfigFxFindThread(ConfigFxActivity configFxActivity, float position) {
        this.activity = configFxActivity;
        this.position = position;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // An effect that is already selected is kept. The lookup may still leave curFx null, and
        // then nothing else runs.
        if (this.activity.curFx == null) {
            this.activity.curFx = this.activity.mediaDatabase.findFxCell(this.position);
        }
        if (this.activity.curFx != null) {
            this.activity.puzzleView.setVisibility(View.VISIBLE);
            this.activity.puzzleView.setIsDrawShow(true);
            // The effect was laid out for another view size
            boolean sizeChanged = !(this.activity.curFx.fxModifyViewWidth == ConfigFxActivity.glWidth
                    && this.activity.curFx.fxModifyViewHeight == ConfigFxActivity.glHeight);
            if (sizeChanged) {
                Message message = new Message();
                message.what = 48;
                this.activity.mainHandler.sendMessage(message);
            }
            // This is the same test as sizeChanged, so a changed size updates the matrix here and
            // again on the next line.
            if (this.activity.curFx.fxModifyViewWidth != ConfigFxActivity.glWidth
                    || this.activity.curFx.fxModifyViewHeight != ConfigFxActivity.glHeight) {
                this.activity.updateFreeCellMatrix(false);
            }
            this.activity.updateFreeCellMatrix(false);
            if (!sizeChanged) {
                return;
            }
            // This Thread is never started; the main handler only calls its run method after 500
            // ms.
            this.activity.mainHandler.postDelayed(new Thread() {
                @Override // java.lang.Thread, java.lang.Runnable
                public void run() {
                    ConfigFxFindThread.this.activity.onTouchTimelineUp(false, ConfigFxFindThread.this.position);
                }
            }, 500);
        }
    }
}

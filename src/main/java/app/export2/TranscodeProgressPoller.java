/*
 * Polls the native transcoder every 200 ms until VideoCreator.gifStatus becomes 1, turning its
 * processed-frame count into a percentage sent with progressId. It returns at once when no
 * progress handler is set, and it stops once the count reaches frameCount or when anything throws.
 */
package app.export2;

import org.melvetor.danmaku.player.VideoMuxer;

import app.capture.ui.Logger;

public class TranscodeProgressPoller implements Runnable {
    public final int frameCount;
    public final int progressId;

    public TranscodeProgressPoller(int frameCount, int progressId) {
        this.frameCount = frameCount;
        this.progressId = progressId;
    }

    @Override
    public void run() {
        int i;
        try {
            if (VideoCreator.progressHandler == null) {
                return;
            }

            while (VideoCreator.gifStatus != 1) {
                i = VideoMuxer.nativeGetTranscodingRunningInfo();
                Logger.logInfo("JNIMsg", "VideoCreator.updateToGifUI mProgress:" + i + " output_frameCnt:" + this.frameCount);
                // Example: 45 of 90 frames sends 45*100/90 = 50. A count of zero or less sends
                // nothing and polling continues.
                if (i > 0 && i < this.frameCount)
                    VideoCreator.sendProgress(i * 100 / this.frameCount, this.progressId);
                else if (i >= this.frameCount)
                    break;
                Thread.sleep(200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

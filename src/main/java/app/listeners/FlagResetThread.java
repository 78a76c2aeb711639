/*
 * Thread that holds the editor's fullscreen lock for a short, fixed time and then releases it.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.EditorActivity;

// 新建一个线程，延迟2秒后锁定释放

public class FlagResetThread extends Thread {
    public final EditorActivity activity;

    public FlagResetThread(EditorActivity inst) {
        this.activity = inst;
    }

    @Override
    public void run() {
        // The lock is set on the new thread, so it takes effect only once start() has run this
        // method.
        activity.fullscreenLocked = true;
        try {
            Thread.sleep(2000L);
            activity.fullscreenLocked = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

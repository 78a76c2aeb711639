/*
 * Toast helper that keeps one shared Toast for the app. Every show method ends in
 * showToastWithOptions. It builds a fresh short toast, applies the gravity unless it is -1, and
 * maps the duration. The two Toast constants are used as they are, up to 2000 ms becomes short, up
 * to 3500 ms becomes long, and anything longer becomes long plus a Timer that re-shows the toast
 * every 100 ms. The timer fields and counters are guarded by LOCK, and each new long request
 * cancels the previous timer.
 */
package app.capture.ui;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.Timer;
import java.util.TimerTask;

import analytics3.DebugLog;
import app.util3.TimeUtil;

public class ToastHelper {

    /**
     * The latest toast; each call replaces it, and the repeat timer re-shows whatever it holds
     * when it fires.
     */
    public static Toast toast;
    public static Timer timer;
    public static TimerTask timerTask;
    /**
     * Number of timer re-shows done since the last start, compared against targetCount; both are
     * read and written under LOCK.
     */
    public static int gapCount;
    public static int targetCount;
    /**
     * When set, the next show call drops the current toast before building a new one.
     */
    public static boolean resetPending;
    /**
     * Zero-length array used only as the monitor for the timer state.
     */
    public static final byte[] LOCK = new byte[0];

    public static void showToastRes(int resId) {
        showText(VideoEditorApplication.getInstance().getResources().getString(resId));
    }

    public static void showShortToastRes(int resId, int gravity) {
        showToastWithOptions(VideoEditorApplication.getInstance().getResources().getString(resId), gravity, 0);
    }

    public static void showToastResGravity(int resId, int gravity, int duration) {
        showToastWithOptions(VideoEditorApplication.getInstance().getResources().getString(resId), gravity, duration);
    }

    /** The call forms used across the app for the same toast. */
    public static void showToast(int resId) {
        showToastRes(resId);
    }

    public static void showToast(String text, int gravity, int duration) {
        showToastWithOptions(text, gravity, duration);
    }

    public static void showMessage(String text, int gravity, int duration) {
        showToastWithOptions(text, gravity, duration);
    }

    public static void showToastResDuration(int resId, int duration) {
        showToastResGravity(resId, -1, duration);
    }

    public static void showText(String text) {
        // Gravity -1 keeps the default position, and duration 0 equals Toast.LENGTH_SHORT.
        showToastWithOptions(text, -1, 0);
    }

    public static void showToastWithOptions(String text, int gravity, int duration) {
        if (text == null) return;

        if (resetPending) {
            resetPending = false;
            toast = null;
        }

        try {
            // Always built with LENGTH_SHORT; the requested duration is applied below.
            toast = Toast.makeText(VideoEditorApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (toast != null) {
            if (gravity != -1) {
                toast.setGravity(gravity, 0, 0);
            }
            // LENGTH_SHORT and LENGTH_LONG are used as they are. Any other value is read as
            // milliseconds.
            if (Toast.LENGTH_LONG == duration || duration == Toast.LENGTH_SHORT) {
                toast.setDuration(duration);
                showToast();
                return;
            }

            // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so other values count as milliseconds:
            // 1500 gives short and 3000 gives long.
            if (duration <= 2000) {
                toast.setDuration(Toast.LENGTH_SHORT);
                showToast();
                return;
            }

            if (duration <= 3500) {
                toast.setDuration(Toast.LENGTH_LONG);
                showToast();
                return;
            }

            toast.setDuration(Toast.LENGTH_LONG);
            showToast();
            // Time beyond 3500 ms is counted in 100 ms steps, rounded half up. For example, 5000
            // gives 15 re-shows, 3549 gives 0 and 3550 gives 1.
            double gap = (duration - 3500) * 1.0 / 100.0;
            int gapInt = (int) gap;
            if (gap - gapInt >= 0.5) gapInt++;

            // Duration is always above 3500 here, so this always holds. With a target of 0 the
            // task still shows the toast once before stopping, because it counts after showing.
            if (duration * 1.0 / 3500.0 > 1.0) {
                synchronized (LOCK) {
                    gapCount = 0;
                }
                TimeUtil.markStartTime();
                scheduleGapToast(0, 100, gapInt);
            }
        }
    }

    // Re-shows the toast every gap ms, targetCount times, to keep it visible past the long duration.
    public static void scheduleGapToast(final int delay, final int gap, final int targetCount) {
        // Cancels any earlier task and timer, then starts a new Timer that fires after delay ms
        // and then every gap ms. Each run calls showToast from the Timer's own thread, not the UI
        // thread.
        synchronized (LOCK) {
        ToastHelper.targetCount = targetCount;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                showToast();
                synchronized (LOCK) {
                    gapCount++;
                    Logger.logInfo("EdToast", "Showing GapTime:" + TimeUtil.elapsedMillis() + "ms");
                    // A task that a newer schedule has replaced stops itself without touching the
                    // shared state.
                    if (timerTask != this) {
                        cancel();
                        return;
                    }
                    // After targetCount runs, the task cancels itself and its timer. It clears
                    // timer only if that field still holds this timer, then resets the counter.
                    if (gapCount >= ToastHelper.targetCount) {
                        cancel();
                        timerTask = null;
                        ownTimer.cancel();
                        if (timer == ownTimer) timer = null;
                        gapCount = 0;
                        Logger.logInfo("EdToast", "Finished GapTime:" + TimeUtil.elapsedMillis() + "ms");
                    }
                }
            }
        };
        ownTimer.schedule(timerTask, delay, gap);
        }
    }

    /**
     * Does nothing if there is no toast; an exception from show is passed to DebugLog instead of
     * being thrown.
     */
    public static void showToast() {
        try {
            if (toast != null) {
                toast.show();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
}

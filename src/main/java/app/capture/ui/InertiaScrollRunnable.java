/*
 * Drives an inertial fling of the timeline from a background thread: about every 20 ms, until the
 * view's fastScrollMoving flag is cleared or duration milliseconds pass, it posts one step to the
 * view's thread that shifts timelinePosition by a decaying amount. The loop and the posted steps
 * share the view's flag and position, and a final post calls onSeekChanged(true) and redraws.
 */
package app.capture.ui;

import app.export2.IntLogger;

public class InertiaScrollRunnable implements Runnable {
    public final BaseTimelineView timeline;
    public final int duration;
    public final double startSpeed;

    public InertiaScrollRunnable(BaseTimelineView view, int duration, double startSpeed,
            int dt) {
        this.timeline = view;
        this.duration = duration;
        this.startSpeed = startSpeed;
    }

    @Override
    public void run() {
        long t = System.currentTimeMillis();
        while (true) {
            final long gapTime = System.currentTimeMillis() - t;
            Logger.logInfo("BaseTimelineView",
                    "isDoingInertiaMoving:" + timeline.fastScrollMoving + " gapTime:" + gapTime);
            if (!timeline.fastScrollMoving || gapTime >= duration) {
                break;
            }
            // gapTime is captured at posting, so each step uses the elapsed time from when it was
            // queued, not from when it runs.
            timeline.post(new Runnable() {
                @Override
                public void run() {
                    // 贝塞尔值
                    double X = Math.abs(startSpeed) / 5.0 * 2.0;
                    double progress = 1.0 - (duration - gapTime) * 1.0 / duration;
                    double rest = 1.0 - progress;
                    // progress is gapTime/duration. With startSpeed 10, X is 4 and the multiplier
                    // falls from 200 at progress 0 to 85.5 at 0.5 and 4 at 1, giving disX 2000,
                    // 855 and 40.
                    double A = Math.pow(rest, 3.0) * (50.0 * X);
                    double B = Math.pow(rest, 2.0) * (30.0 * X * 3.0 * progress) + A;
                    double C = Math.pow(progress, 2.0) * (10.0 * X * 3.0) * rest + B;
                    double intervalTimeInertia = Math.pow(progress, 3.0) * (X * 1.0) + C;
                    Logger.logInfo("MathUtil",
                            "MathUtil.getBezierValue bezier:" + intervalTimeInertia);
                    // 速度曲线
                    int disX = (int) (startSpeed * intervalTimeInertia);
                    // Each step moves at least one unit; a zero speed counts as negative.
                    if (disX == 0) {
                        disX = startSpeed > 0 ? 1 : -1;
                    }
                    IntLogger.logInt(new StringBuilder("BaseTimelineView.refreshUI startSpeed:")
                            .append(startSpeed).append(" disX:").append(disX).append(" y:")
                            .append(intervalTimeInertia).append(" animationDuration:"),
                            duration, "BaseTimelineView");
                    // A positive speed moves the position toward 0.
                    timeline.timelinePosition -= disX;
                    if (timeline.timelinePosition < 0) {
                        timeline.timelinePosition = 0;
                    } else if (timeline.timelinePosition > timeline.timelineWidth) {
                        timeline.timelinePosition = timeline.timelineWidth;
                    }
                    if (timeline.timelinePosition != 0) {
                        timeline.onSeekChanged(false);
                        timeline.invalidate();
                    } else {
                        // Reaching 0 ends the fling, because the loop exits the next time it
                        // checks the flag.
                        timeline.fastScrollMoving = false;
                        timeline.onSeekChanged(true);
                        timeline.invalidate();
                    }
                }
            });
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Queued after the last step, whatever ended the loop.
        timeline.post(new Runnable() {
            @Override
            public void run() {
                timeline.onSeekChanged(true);
                timeline.invalidate();
            }
        });
    }
}

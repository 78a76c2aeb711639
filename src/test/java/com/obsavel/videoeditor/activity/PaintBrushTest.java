/*
 * Drives the paint screen under Robolectric with native graphics, so strokes and decoded PNGs are
 * real bitmaps. Two tests reach a capture: one taps the floating screenshot bubble, and the other
 * draws a stroke and taps the capture button. Both then hand the activity to grantAndSave, which
 * answers the screen-capture request, waits for the PNG's database row and the refresh broadcast,
 * and returns the decoded file. A third test picks a shape and closes the panel, expecting a
 * dialog while the panel stays open.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.util3.DialogUtils;
import app.util3.NetworkUtils;

import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;

/** Screenshot and brush: the floating screenshot bubble, the projection grant, the saved PNG and its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = stubs.engine.ShadowMediaProjection.class)
public class PaintBrushTest {
    /**
     * Sends a down and an up at (10, 10) in the view's own coordinates, 50 ms apart, so the view
     * sees a short tap; both events share the down time t.
     */
    private static void tap(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The user grants the capture; returns the saved PNG once its row is stored and the list told. */
    private static Bitmap grantAndSave(PaintBrushActivity paint) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screen drops a second tap within 2 s (NetworkUtils.isRepeatedClick): the user waits.
        while (System.currentTimeMillis() - NetworkUtils.lastClickTime < 2000) {
            // Sleeps in real time because the wait compares wall-clock time with lastClickTime,
            // and idling the looper would not move System.currentTimeMillis.
            Thread.sleep(50);
        }
        // The capture must first have asked for a screen-capture grant with request code 1; the
        // intent text serves as the failure message, so a wrong request is easy to spot.
        ShadowActivity.IntentForResult ask = shadowOf(paint).getNextStartedActivityForResult();
        assertEquals(String.valueOf(ask.intent), 1, ask.requestCode);
        // Replies RESULT_OK with the grant data built by RecorderTest, which the
        // ShadowMediaProjection set in @Config handles.
        shadowOf(paint).receiveResult(ask.intent, Activity.RESULT_OK, com.obsavel.videoeditor.windowmanager.RecorderTest.projectionGrant());
        // Advances the main looper's clock by 500 ms, so work posted with a delay up to that long
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The expected file is the activity's savePath joined with imageName; the row is matched
        // on its absolute path.
        File png = new File(paint.savePath, paint.imageName);
        ImageDetailsDatabase db = new ImageDetailsDatabase(app);
        ImageDetails row = null;
        // Polls up to 100 times with 50 ms sleeps, about 5 s, and idles the main looper on each
        // pass so callbacks posted back to it can run; it stops at the first row whose imagePath
        // equals the PNG's.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            row = db.queryAllImages().stream().filter(d -> png.getAbsolutePath().equals(d.imagePath)).findFirst().orElse(null);
        }
        assertTrue(row != null);
        // Passes on any broadcast with action imageDbRefresh that was sent during the test.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "imageDbRefresh".equals(i.getAction())));
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The decoded PNG must be exactly realWidth by realHeight.
        assertEquals(paint.realWidth, saved.getWidth());
        assertEquals(paint.realHeight, saved.getHeight());
        return saved;
    }

    @Test
    public void bubbleTapCapturesTheScreenAndStoresThePng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowHelper.showScreenshotWindow(app);
        // screenshotWindow is the bubble that showScreenshotWindow added; tapping it must start
        // PaintBrushActivity with isFromFloatScreenShot set.
        tap(FloatWindowHelper.screenshotWindow);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PaintBrushActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromFloatScreenShot", false));
        // The activity is built from the very intent the bubble started, so it sees the same
        // extras.
        grantAndSave(Robolectric.buildActivity(PaintBrushActivity.class, open).setup().get());
    }

    @Test
    public void drawingIsInTheSavedCapture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ball's brush button opens the paint screen without the screenshot extra.
        Intent open = new Intent(app, PaintBrushActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PaintBrushActivity paint = Robolectric.buildActivity(PaintBrushActivity.class, open).setup().get();
        long t = SystemClock.uptimeMillis();
        // The stroke starts at (20, 100) in paintView coordinates.
        paint.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        // Nine moves along y = 100 at x = 40, 60 … 200, each timed x ms after the down so event
        // times keep rising.
        for (int x = 40; x <= 200; x += 20) {
            paint.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        paint.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 200, 100, 0));
        assertTrue(paint.paintView.hasContent());
        // The capture button then asks for the grant that grantAndSave answers.
        AppRunner.tap(paint.findViewById(R.id.ll_screen_captured));
        Bitmap saved = grantAndSave(paint);
        int[] at = new int[2];
        paint.paintView.getLocationInWindow(at);
        // The stroke runs from x 20 to 200 on y 100, so x 110 is its midpoint. The view's window
        // offset turns that into capture coordinates: a view at (0, 150) checks pixel (110, 250).
        // That pixel must equal the pen colour.
        assertEquals(paint.paintView.getPenColor(), saved.getPixel(at[0] + 110, at[1] + 100));
    }

    @Test
    public void closingTheShapePanelWithAShapeAsksUnpaidUsersToBuy() {
        // Fixes the device id in Settings.Secure before the activity starts, so code that reads
        // ANDROID_ID sees the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2c0ffee42");
        PaintBrushActivity paint = Robolectric.buildActivity(PaintBrushActivity.class).setup().get();
        AppRunner.tap(paint.findViewById(R.id.shapeLL));
        AppRunner.tap(paint.findViewById(R.id.rectangleShape));
        // Picking the rectangle stores 3 under shapeType; 1 is only the default the getter returns
        // when nothing is stored.
        assertEquals(3, AppPrefs.getIntPref(paint, "shapeType", 1));
        AppRunner.tap(paint.findViewById(R.id.closeIv));
        // Closing with a shape chosen must leave DialogUtils.currentDialog showing, with the shape
        // panel still visible behind it.
        assertTrue(DialogUtils.currentDialog.isShowing());
        assertEquals(View.VISIBLE, paint.shapeSelectLayout.getVisibility());
    }
}

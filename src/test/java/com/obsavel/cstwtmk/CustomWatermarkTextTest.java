package com.obsavel.cstwtmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInPlayStore;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.state.ActivityUtil;

/** Custom watermarks: a VIP user adds a text watermark; it is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class CustomWatermarkTextTest {
    @After
    public void tearDown() {
        StandInPlayStore.reset();
        ShadowChoreographer.setPaused(false);
        CustomWatermarkActivity.WatermarkAdapter.items = null;
    }

    /** Buys through the store stand-in, restores on the settings tab, opens the custom watermark row. */
    private static CustomWatermarkActivity openAsVip() {
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Activity home = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        home.findViewById(R.id.ll_activity_home_navigation_settings).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.ll_video_terms_restore).performClick();
        assertTrue(ActivityUtil.isVip(home));
        // The home tab runs endless animations and the restore's wait moved the clock on: frames
        // now run only as the clock moves, one frame per step in waitFor.
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        home.findViewById(R.id.customWatermarksRL).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        CustomWatermarkActivity cw = Robolectric.buildActivity(CustomWatermarkActivity.class, open).setup().get();
        if (!cw.mCustomSwitch.isChecked()) cw.mCustomSwitch.performClick();
        waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items != null);
        return cw;
    }

    /** Lets the app's io thread work and runs what it hands to the main thread, in short steps. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent of the last screen started by follow, handed back with its result. */
    private static Intent started;

    /** Starts the screen the activity asked for. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); // the click's debounce ends
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        started = req.intent;
        return Robolectric.buildActivity(cls, req.intent).setup().get();
    }

    /** Checks the screen finished with OK and hands its result back to the one that started it. */
    private static void giveBack(Activity from, Intent req, Activity done) {
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        shadowOf(from).receiveResult(req, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String rowText(CustomWatermarkActivity cw, int count) {
        RecyclerView rv = cw.mWaterMarkRCV;
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.getChildAt(count - 1).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void textWatermarkIsSavedAndListed() {
        CustomWatermarkActivity cw = openAsVip();
        int before = WatermarkDao.loadAll(cw).size();
        String text = "wm-text-" + System.nanoTime();
        cw.mAddTextBtn.performClick();
        InputTextActivity input = follow(cw, InputTextActivity.class);
        input.mEditTextView.setText("  " + text + " ");
        input.findViewById(R.id.okBtn).performClick();
        giveBack(cw, started, input);
        EditTextWatermarkActivity edit = follow(cw, EditTextWatermarkActivity.class);
        edit.findViewById(R.id.okBtn).performClick();
        giveBack(cw, started, edit);
        waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items.size() == before + 1);

        List<CustomWatermarkActivity.WatermarkItem> stored = WatermarkDao.loadAll(cw);
        CustomWatermarkActivity.TextWatermarkItem last = (CustomWatermarkActivity.TextWatermarkItem) stored.get(stored.size() - 1);
        assertEquals(text, last.titleName);
        assertEquals(25f, last.textSize, 0f);
        assertEquals(text, rowText(cw, before + 1));
    }

}

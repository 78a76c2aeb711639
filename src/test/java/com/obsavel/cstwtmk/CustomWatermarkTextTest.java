/*
 * Text watermark tests that reuse CustomWatermarkImageTest's helpers: open as VIP, type in
 * InputTextActivity, hand its result back, then follow to EditTextWatermarkActivity and confirm.
 * They then wait for the adapter's list to grow and check WatermarkDao's last item. Teardown is
 * shared, so the static store and adapter state are reset the same way for both classes.
 */
package com.obsavel.cstwtmk;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Custom watermarks: a VIP user adds a text watermark; it is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class CustomWatermarkTextTest {
    @After
    public void tearDown() {
        // The state cleared lives in static fields, so a fresh instance does the same reset.
        new CustomWatermarkImageTest().tearDown();
    }

    @Test
    public void textWatermarkIsSavedAndListed() {
        CustomWatermarkActivity cw = CustomWatermarkImageTest.openAsVip();
        int before = WatermarkDao.loadAll(cw).size();
        // nanoTime makes the text unique, so the last stored item and row can be matched to this
        // run.
        String text = "wm-text-" + System.nanoTime();
        AppRunner.tap(cw.mAddTextBtn);
        InputTextActivity input = CustomWatermarkImageTest.follow(cw, InputTextActivity.class);
        // Padded on both sides; the assertions expect the bare text, so "  wm-text-N " must be
        // stored and shown as "wm-text-N".
        input.mEditTextView.setText("  " + text + " ");
        AppRunner.tap(input.findViewById(R.id.okBtn));
        CustomWatermarkImageTest.giveBack(cw, CustomWatermarkImageTest.started, input);
        // The edit screen is requested only after the input result reaches cw, so giveBack must
        // come before this follow.
        EditTextWatermarkActivity edit = CustomWatermarkImageTest.follow(cw, EditTextWatermarkActivity.class);
        AppRunner.tap(edit.findViewById(R.id.okBtn));
        CustomWatermarkImageTest.giveBack(cw, CustomWatermarkImageTest.started, edit);
        CustomWatermarkImageTest.waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items.size() == before + 1);

        List<CustomWatermarkActivity.WatermarkItem> stored = WatermarkDao.loadAll(cw);
        CustomWatermarkActivity.TextWatermarkItem last = (CustomWatermarkActivity.TextWatermarkItem) stored.get(stored.size() - 1);
        assertEquals(text, last.titleName);
        // 25 is the size expected when the size bar is left alone.
        assertEquals(25f, last.textSize, 0f);
        assertEquals(text, CustomWatermarkImageTest.rowText(cw, before + 1));
    }

    @Test
    public void touchingTheSizeBarWithoutMovingKeepsTheSize() {
        CustomWatermarkActivity cw = CustomWatermarkImageTest.openAsVip();
        int before = WatermarkDao.loadAll(cw).size();
        AppRunner.tap(cw.mAddTextBtn);
        InputTextActivity input = CustomWatermarkImageTest.follow(cw, InputTextActivity.class);
        input.mEditTextView.setText("wm-size");
        AppRunner.tap(input.findViewById(R.id.okBtn));
        CustomWatermarkImageTest.giveBack(cw, CustomWatermarkImageTest.started, input);
        EditTextWatermarkActivity edit = CustomWatermarkImageTest.follow(cw, EditTextWatermarkActivity.class);
        SeekBar bar = edit.mSizeSeekBar;
        AppRunner.assertOnScreen(bar);
        // The finger lands on the thumb and lifts there.
        float x = bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().exactCenterX();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up at the same point, 100 ms apart with no move between, so any size change
        // here would come from the touch alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppRunner.tap(edit.findViewById(R.id.okBtn));
        CustomWatermarkImageTest.giveBack(cw, CustomWatermarkImageTest.started, edit);
        CustomWatermarkImageTest.waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items.size() == before + 1);

        List<CustomWatermarkActivity.WatermarkItem> stored = WatermarkDao.loadAll(cw);
        // The size must stay at 25 after the touch.
        assertEquals(25f, ((CustomWatermarkActivity.TextWatermarkItem) stored.get(stored.size() - 1)).textSize, 0f);
    }

}

package com.obsavel.cstwtmk;

import static org.junit.Assert.assertEquals;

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
        new CustomWatermarkImageTest().tearDown();
    }

    @Test
    public void textWatermarkIsSavedAndListed() {
        CustomWatermarkActivity cw = CustomWatermarkImageTest.openAsVip();
        int before = WatermarkDao.loadAll(cw).size();
        String text = "wm-text-" + System.nanoTime();
        AppRunner.tap(cw.mAddTextBtn);
        InputTextActivity input = CustomWatermarkImageTest.follow(cw, InputTextActivity.class);
        input.mEditTextView.setText("  " + text + " ");
        AppRunner.tap(input.findViewById(R.id.okBtn));
        CustomWatermarkImageTest.giveBack(cw, CustomWatermarkImageTest.started, input);
        EditTextWatermarkActivity edit = CustomWatermarkImageTest.follow(cw, EditTextWatermarkActivity.class);
        AppRunner.tap(edit.findViewById(R.id.okBtn));
        CustomWatermarkImageTest.giveBack(cw, CustomWatermarkImageTest.started, edit);
        CustomWatermarkImageTest.waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items.size() == before + 1);

        List<CustomWatermarkActivity.WatermarkItem> stored = WatermarkDao.loadAll(cw);
        CustomWatermarkActivity.TextWatermarkItem last = (CustomWatermarkActivity.TextWatermarkItem) stored.get(stored.size() - 1);
        assertEquals(text, last.titleName);
        assertEquals(25f, last.textSize, 0f);
        assertEquals(text, CustomWatermarkImageTest.rowText(cw, before + 1));
    }

}

/*
 * Robolectric tests pick a float skin from the theme grid and check both the stored preference and
 * the `ThemeManager` singleton. `openSkin` builds the list screen, taps the grid item at a
 * position, and builds the detail screen from the intent that tap started. It then taps the
 * detail's choose button and returns the detail screen. Position 0 is expected to be applied and
 * stored, and position 1 is expected not to be for a non-VIP user.
 */
package com.milelia.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Float skins: a skin picked in the list is applied and stored; paid skins stay closed to non-VIP users. */
@RunWith(RobolectricTestRunner.class)
public class RecorderThemeTest {
    private ThemeDetailActivity openSkin(int position) {
        ThemeListActivity list = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_theme_list);
        // `findViewHolderForAdapterPosition` only finds items the grid has laid out, so the
        // position must be in the first screenful.
        AppRunner.tap(grid.findViewHolderForAdapterPosition(position).itemView);
        Intent detail = shadowOf(list).getNextStartedActivity();
        ThemeDetailActivity shown = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        AppRunner.tap(shown.findViewById(R.id.tv_theme_detail_choose));
        return shown;
    }

    @Test
    public void chosenSkinIsAppliedAndStored() {
        ThemeDetailActivity shown = openSkin(0);
        // The pick is stored as the position's string under "themeIndex".
        assertEquals("0", AppPrefs.getPrefString(shown, "themeIndex"));
        // The singleton's current theme must be the style of list entry 0.
        assertEquals(ThemeManager.getInstance().themes.get(0).style, ThemeManager.getInstance().theme);
        // After the pick, the choose button reads "using".
        assertEquals(shown.getString(R.string.using), ((TextView) shown.findViewById(R.id.tv_theme_detail_choose)).getText().toString());
    }

    @Test
    public void paidSkinIsNotAppliedForNonVip() {
        ThemeDetailActivity shown = openSkin(1);
        // Only inequality is checked, so the stored value may be anything but "1", including none.
        assertNotEquals("1", AppPrefs.getPrefString(shown, "themeIndex"));
        assertNotEquals(ThemeManager.getInstance().themes.get(1).style, ThemeManager.getInstance().theme);
    }
}

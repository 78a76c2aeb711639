package com.obsavel.videoeditor.activity;

import static com.obsavel.videoeditor.activity.EditorStickerTest.waitMain;
import static com.obsavel.videoeditor.activity.EditorToolsTest.openEditor;
import static com.obsavel.videoeditor.activity.EditorToolsTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.dradelor.videoeditor.database.ConfigServer;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.server.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The text tool's font list fed by the material store: a font downloaded there is listed and given to the text. */
@RunWith(RobolectricTestRunner.class)
public class EditorStoreFontTest {
    private BackendServer backend;

    @Before
    public void backend() throws Exception {
        backend = EditorStoreToolsTest.storeOnWifi();
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ConfigServer.SERVER_PROPERTY);
    }

    /**
     * Text tool → font list → its store entry → download "RoundSans" → apply: the list shows it and the text keeps it;
     * a tap on a built-in font's cell gives the text that font, a tap on the downloaded one takes it back with no new download.
     */
    @Test
    public void textToolListsTheFontDownloadedFromTheStoreAndGivesItToTheText() throws Exception {
        org.robolectric.android.controller.ActivityController<ConfigTextActivity> tool = Robolectric.buildActivity(
                ConfigTextActivity.class, EditorToolsTest.tapTool(openEditor(), "CLICK_ADVACNE_TEXT")).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ConfigTextActivity text = tool.get();
        AppRunner.tap(text.findViewById(R.id.ib_add_text_conf_text));
        ShadowLooper.idleMainLooper();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.dialog_edit)).setText("Hello");
        AppRunner.tap(input.findViewById(R.id.bt_dialog_ok));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The font tab; its list's first cell is the store entry.
        AppRunner.tap(text.radioGroup.findViewById(R.id.toolbox_font));
        EditorStickerTest.drawFrames(text.radioGroup.getRootView());
        AppRunner.tap(cell(text.fontRecycler, 0).findViewById(R.id.btn_add_more_font));
        Intent toStore = shadowOf(text).getNextStartedActivity();
        tool.pause().stop();
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        app.material.MaterialFontFragment page = EditorStoreToolsTest.fragment(category, app.material.MaterialFontFragment.class);
        waitMain(category, () -> page.fontAdapter.materialList.stream().anyMatch(m -> "RoundSans".equals(m.getMaterial_name())));
        int at = 0;
        while (!"RoundSans".equals(page.fontAdapter.materialList.get(at).getMaterial_name())) {
            at++;
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(cell(page.recyclerView, at).findViewById(R.id.btn_download_material_item));
        EditorStoreToolsTest.runDownload(category);
        app.data.MaterialDao dao = (app.data.MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        int row = at;
        waitMain(category, () -> dao.getSiteInfo(301) != null && dao.getSiteInfo(301).state == 3
                && cell(page.recyclerView, row).findViewById(R.id.iv_download_state_material_item).isShown());
        // The row's "add" icon applies the downloaded font.
        AppRunner.tap(cell(page.recyclerView, at).findViewById(R.id.iv_download_state_material_item));
        assertTrue(category.isFinishing());
        shadowOf(text).receiveResult(toStore, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        tool.restart().resume();
        waitMain(text, () -> text.currentText != null && "301".equals(text.currentText.font_type));
        // The font list shows the font under its name, in its own typeface.
        android.widget.TextView name = cell(text.fontRecycler, text.fontAdapter.fontIds.indexOf("301")).findViewById(R.id.itemType);
        assertEquals("RoundSans", name.getText().toString());
        assertNotNull(VideoEditorApplication.getFontTypeface("301"));
        AppRunner.tap(cell(text.fontRecycler, text.fontAdapter.fontIds.indexOf("9")).findViewById(R.id.itemType));
        assertEquals("9", text.currentText.font_type);
        AppRunner.tap(cell(text.fontRecycler, text.fontAdapter.fontIds.indexOf("301")).findViewById(R.id.itemType));
        assertEquals("301", text.currentText.font_type);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        EditorToolsTest.tapOutside(text.popupWindow);
        AppRunner.tapMenu(text, R.id.action_next_tick);
        MediaDatabase back = result(text);
        assertEquals(1, back.getTextList().size());
        assertEquals("301", back.getTextList().get(0).font_type);
    }

    /** The list's cell {@code pos}, scrolled into view as the user would and shown after the next frame. */
    private static View cell(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }
}

package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.engine.ShadowMainActivity;

/** The editor's theme panel finds a theme downloaded from the store (on the store's backend stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class EditorThemeTest {
    private final MaterialStoreTest store = new MaterialStoreTest();

    @Before
    public void backend() throws Exception {
        store.backend();
    }

    @After
    public void stop() {
        store.stop();
    }

    /** A theme downloaded from the store is listed in the editor's theme panel, and a tap there applies it to the project and gives the editor back. */
    @Test
    public void downloadedThemeIsListedInTheEditorAndATapAppliesIt() throws Exception {
        AbsListView themeGrid = MaterialStoreTest.fragment(MaterialStoreTest.openStoreRow(1), app.material.MaterialThemeFragment2.class).gridView.getList();
        MaterialStoreTest.waitFor(() -> themeGrid.getChildCount() > 0);
        MaterialStoreTest.downloadTheme(themeGrid, "Sunny", 101);
        EditorActivity editor = EditorToolsTest.openEditor();
        AppRunner.tap(editor.findViewById(R.id.toolbox_theme_cloud_eye));
        android.widget.AdapterView<?> panel = editor.themeListView;
        assertTrue(AppRunner.visibleTexts(panel).contains("Sunny"));
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (AppRunner.visibleTexts(panel.getChildAt(i)).contains("Sunny")) {
                AppRunner.tapItem(panel, panel.getFirstVisiblePosition() + i);
            }
        }
        // Applied, and the preview reloads (the apply thread's last step).
        MaterialStoreTest.waitFor(() -> editor.mediaDatabase.getFxThemeU3DEntity() != null && editor.mediaDatabase.getFxThemeU3DEntity().fxThemeId == 101
                && (editor.isLoadingPreview || editor.forceRecreate));
        // The loading wheel shown over the editor while the preview reloads with the theme closes again.
        MaterialStoreTest.waitFor(() -> editor.loadingDialog != null && !editor.loadingDialog.isShowing());
    }

}

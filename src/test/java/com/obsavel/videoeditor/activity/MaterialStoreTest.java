package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.dradelor.videoeditor.server.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.audio.FileManager;
import app.material.MaterialStickerFragment;

/** The store's sticker tab lists the server's items, and a download lands in the material folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MaterialStoreTest {

    @Test
    public void stickerTabListsServerItemsAndDownloadLandsInMaterialFolder() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/server-data"));
        server.start(0);
        try {
            System.setProperty("videoeditor.server", server.getBase());
            AppRunner.startProviders();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCategoryActivity.class).putExtra("categoryIndex", 5);
            MaterialCategoryActivity store = Robolectric.buildActivity(MaterialCategoryActivity.class, intent).setup().get();
            MaterialStickerFragment tab = null;
            for (int i = 0; i < 100 && (tab == null || tab.materialAdapter == null || tab.materialAdapter.getCount() == 0); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                for (androidx.fragment.app.Fragment page : store.getSupportFragmentManager().getFragments()) {
                    if (page instanceof MaterialStickerFragment) {
                        tab = (MaterialStickerFragment) page;
                    }
                }
            }
            assertTrue("no sticker listed", tab != null && tab.materialAdapter != null && tab.materialAdapter.getCount() > 0);
            AbsListView grid = ((com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview)
                    store.findViewById(R.id.lv_emoji_list_material)).getList();
            for (int i = 0; i < 40 && grid.getChildCount() == 0; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue("grid " + grid.getWidth() + "x" + grid.getHeight(), grid.getChildCount() > 0);
            View download = grid.getChildAt(0).findViewById(R.id.btn_download_material_item);
            download.performClick();
            File dir = new File(FileManager.getMaterialDir());
            for (int i = 0; i < 200 && (dir.list() == null || dir.list().length == 0); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue("nothing downloaded into " + dir, dir.list() != null && dir.list().length > 0);
        } finally {
            server.stop();
            System.clearProperty("videoeditor.server");
        }
    }
}

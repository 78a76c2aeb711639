package com.obsavel.videoeditor.activity;

import static com.obsavel.videoeditor.activity.EditorStickerTest.waitMain;
import static com.obsavel.videoeditor.activity.EditorToolsTest.openEditor;
import static com.obsavel.videoeditor.activity.EditorToolsTest.openTool;
import static com.obsavel.videoeditor.activity.EditorToolsTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.materialdownload.FileDownloaderService;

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

/** Editor tools fed by the material store: each lists what the store downloaded, and a tap adds it to the project. */
@RunWith(RobolectricTestRunner.class)
public class EditorStoreToolsTest {
    private BackendServer backend;

    @Before
    public void backend() throws Exception {
        backend = storeOnWifi();
        // No tap just made, as in a fresh process (the tap debounce is static; the previous test's clock ran further).
        java.lang.reflect.Field lastClick = com.obsavel.videoeditor.VideoEditorApplication.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000L);
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ConfigServer.SERVER_PROPERTY);
    }

    /** The backend stand-in started and set as the app's server, on a device with storage room and on Wi-Fi. */
    static BackendServer storeOnWifi() throws Exception {
        BackendServer backend = new BackendServer(new File("stubs/server-data"));
        backend.start(0);
        System.setProperty(ConfigServer.SERVER_PROPERTY, backend.getBase());
        // The device's storage has room and the device is on Wi-Fi (with its type name, as a device reports it).
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        return backend;
    }

    /** FX tool → its store entry → an FX type → download "Sparkle" → back: the tool lists it, a tap adds it (a second tap replays it). */
    @Test
    public void fxToolListsTheEffectDownloadedFromTheStoreAndAddsIt() throws Exception {
        org.robolectric.android.controller.ActivityController<ConfigFxActivity> tool = Robolectric.buildActivity(
                ConfigFxActivity.class, EditorToolsTest.tapTool(openEditor(), "CLICK_ADVACNE_FX_SOUND")).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ConfigFxActivity fx = tool.get();
        openFxPopup(fx);
        Intent toStore = tapCell(fx, fx.effectRecycler, 0);
        tool.pause().stop();
        MaterialFxActivity store = openFxStore(Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get(), 0);
        downloadFx(store, "Sparkle", 401);
        // Back from the store: the tool comes to the front again.
        shadowOf(fx).receiveResult(toStore, Activity.RESULT_CANCELED, null);
        tool.restart().resume();
        waitMain(fx, () -> fx.effectAdapter.items.stream().anyMatch(i -> "Sparkle".equals(i.text)));
        int at = fx.effectAdapter.items.indexOf(fx.effectAdapter.items.stream().filter(i -> "Sparkle".equals(i.text)).findFirst().get());
        tapCell(fx, fx.effectRecycler, at);
        // A second tap on the effect just added replays it rather than adding it again.
        tapCell(fx, fx.effectRecycler, at);
        assertTrue(fx.previewPlaying);
        EditorToolsTest.tapOutside(fx.popupWindow);
        AppRunner.tapMenu(fx, R.id.action_next_tick);
        MediaDatabase back = result(fx);
        assertEquals(1, back.getFxU3DEntityList().size());
        assertEquals(401, back.getFxU3DEntityList().get(0).fxId);
    }

    /** Applying an effect right from the store's list ("add" icon after its download) adds it on return. */
    @Test
    public void fxAppliedFromTheStoreIsAddedOnReturn() throws Exception {
        ConfigFxActivity fx = openTool(openEditor(), "CLICK_ADVACNE_FX_SOUND", ConfigFxActivity.class);
        openFxPopup(fx);
        Intent toStore = tapCell(fx, fx.effectRecycler, 0);
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        MaterialFxActivity store = openFxStore(category, 0);
        int at = downloadFx(store, "Snowfall", 402);
        AppRunner.tap(shownRow(store.gridView.getList(), at).findViewById(R.id.iv_download_state_material_item));
        assertTrue(store.isFinishing());
        shadowOf(category).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertTrue(category.isFinishing());
        shadowOf(fx).receiveResult(toStore, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditorToolsTest.tapOutside(fx.popupWindow);
        AppRunner.tapMenu(fx, R.id.action_next_tick);
        MediaDatabase back = result(fx);
        assertEquals(1, back.getFxU3DEntityList().size());
        assertEquals(402, back.getFxU3DEntityList().get(0).fxId);
    }

    /** Sticker tool → its store entry → download "Hearts" → apply: the panel shows the group's stickers, a tap adds one; the settings remove it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the stickers are decoded
    public void stickerToolListsTheGroupDownloadedFromTheStoreAndAddsItsSticker() throws Exception {
        ConfigStickerActivity sticker = openTool(openEditor(), "CLICK_ADVACNE_STICKER", ConfigStickerActivity.class);
        applyStickerGroupFromStore(sticker);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The panel's strip lists the downloaded group; its tab shows the group's page, whose cells show its two stickers.
        String file = app.audio.FileManager.getMaterialDir() + File.separator + "702material" + File.separator + "sticker_1.png";
        android.widget.GridView page = (android.widget.GridView) sticker.emojiPanel.mGridViews.get(0);
        AppRunner.tap(sticker.emojiPanel.mTabHost.tabsContainer.getChildAt(0));
        waitMain(sticker, () -> page.getChildCount() == 2 && java.util.stream.IntStream.range(0, 2).allMatch(i -> ((android.widget.ImageView)
                page.getChildAt(i).findViewById(R.id.iv_emoji_item)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        AppRunner.tapItem(page, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tapped group's page still lists its two stickers.
        assertEquals(2, page.getAdapter().getCount());
        // The panel's settings (panel opened again) list the group; removing it there drops its row and the panel's page.
        AppRunner.tap(sticker.findViewById(R.id.ib_add_sticker_conf_sticker));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tap(sticker.emojiPanel.findViewById(R.id.rl_setting_emoji));
        EmojiSettingActivity settings = Robolectric.buildActivity(EmojiSettingActivity.class, shadowOf(sticker).getNextStartedActivity()).setup().get();
        waitMain(settings, () -> settings.materialAdapter.getCount() == 1 && settings.gridView.getChildCount() == 1);
        View row = settings.gridView.getChildAt(0);
        assertEquals("Hearts", ((android.widget.TextView) row.findViewById(R.id.tv_material_name)).getText().toString());
        AppRunner.tap(row.findViewById(R.id.btn_remove_emoji_setting_item));
        AppRunner.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        app.data.MaterialDao dao = (app.data.MaterialDao) com.obsavel.videoeditor.VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitMain(settings, () -> dao.getSiteInfo(702) == null && sticker.emojiPanel.mGridViews.isEmpty());
        settings.finish();
        AppRunner.tapMenu(sticker, R.id.action_next_tick);
        MediaDatabase back = result(sticker);
        assertEquals(1, back.getStickerList().size());
        assertEquals(file, back.getStickerList().get(0).path);
    }

    /** Text tool → its style list's store entry → download "Pop Title" → apply: the list holds it and a tap gives the text that style, its range and its image. */
    @Test
    public void textToolListsTheStyleDownloadedFromTheStoreAndAppliesIt() throws Exception {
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
        // The style list's first cell opens the store's text style page.
        Intent toStore = tapCell(text, text.effectRecycler, 0);
        tool.pause().stop();
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        app.material.MaterialThemeFragment page = fragment(category, app.material.MaterialThemeFragment.class);
        waitMain(category, () -> page.adapter != null && page.adapter.getCount() > 0);
        int at = 0;
        while (!"Pop Title".equals(((com.obsavel.videoeditor.gsonentity.Material) page.adapter.getItem(at)).getMaterial_name())) {
            at++;
        }
        AbsListView grid = page.materialGrid.getList();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(shownRow(grid, at).findViewById(R.id.btn_download_material_item));
        runDownload(category);
        app.data.MaterialDao dao = (app.data.MaterialDao) com.obsavel.videoeditor.VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitMain(category, () -> dao.getSiteInfo(201) != null && dao.getSiteInfo(201).state == 3);
        // The row's "add" icon applies the downloaded style.
        AppRunner.tap(shownRow(grid, at).findViewById(R.id.iv_download_state_material_item));
        assertTrue(category.isFinishing());
        shadowOf(text).receiveResult(toStore, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        tool.restart().resume();
        String style = dao.getSiteInfo(201).sFilePath + File.separator + "201material" + File.separator;
        waitMain(text, () -> text.exportPaths.contains(style));
        tapCell(text, text.effectRecycler, text.exportPaths.indexOf(style));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditorToolsTest.tapOutside(text.popupWindow);
        AppRunner.tapMenu(text, R.id.action_next_tick);
        MediaDatabase back = result(text);
        assertEquals(1, back.getTextList().size());
        assertEquals(style, back.getTextList().get(0).subtitleU3dPath);
        assertEquals(201, back.getTextList().get(0).subtitleU3dId);
        assertEquals(3f, back.getTextList().get(0).endTime - back.getTextList().get(0).startTime, 0.01f);
        assertTrue(new File(app.audio.FileManager.getSubtitleStyleTextPicDir(), back.getTextList().get(0).subtitleTextPath).length() > 0);
    }

    /** GIF tool → GIPHY store page → its search (mode 1) → download a found GIF → add: the project holds it. */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void gifToolAddsAGifFoundByTheStoreSearch() throws Exception {
        ConfigGifActivity gif = openTool(openEditor(), "CLICK_ADVACNE_GIF", ConfigGifActivity.class);
        AppRunner.tap(gif.findViewById(R.id.ib_add_sticker_conf_sticker));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tap(gif.downloadTabButton);
        Intent toStore = shadowOf(gif).getNextStartedActivity();
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        app.material.MaterialGiphyFragment page = fragment(category, app.material.MaterialGiphyFragment.class);
        AppRunner.tap(page.searchEdit);
        Intent toSearch = shadowOf(category).getNextStartedActivity();
        GifSearchActivity search = Robolectric.buildActivity(GifSearchActivity.class, toSearch).setup().get();
        search.searchEditText.setText("love");
        AppRunner.tap(search.findViewById(R.id.tv_search));
        waitMain(search, () -> search.adapter.getItemCount() > 0);
        androidx.recyclerview.widget.RecyclerView list = search.loadMoreRecyclerView.getRecyclerView();
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        app.material2.MaterialGiphyAdapter.GiphyViewHolder row = (app.material2.MaterialGiphyAdapter.GiphyViewHolder)
                list.findViewHolderForAdapterPosition(0);
        assertEquals("love", row.media.getTitle());
        // The GIF folder is a fixed device path: a file an earlier run left there is not this run's download.
        File saved = new File(app.audio.FileManager.getGiphyDir() + row.media.getId() + ".gif");
        saved.delete();
        AppRunner.tap(row.downloadButton);
        runDownload(search);
        waitMain(search, () -> saved.length() > 0 && row.downloadStateIcon.isShown());
        AppRunner.tap(row.downloadStateIcon);
        assertTrue(search.isFinishing());
        shadowOf(category).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(category.isFinishing());
        shadowOf(gif).receiveResult(toStore, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(gif, R.id.action_next_tick);
        MediaDatabase back = result(gif);
        assertEquals(1, back.getGifStickerList().size());
        assertEquals(saved.getPath(), back.getGifStickerList().get(0).path);
    }

    /** Music tool → picker's downloaded tab → its store entry → download "Morning Walk" → back: the tab lists it; trimmed, it lands in the project. */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowFileMediaPlayer.class)
    public void musicToolAddsASongDownloadedFromTheStore() throws Exception {
        ConfigMusicActivity music = openTool(openEditor(), "CLICK_ADVACNE_MUSIC", ConfigMusicActivity.class);
        AppRunner.tap(music.findViewById(R.id.conf_add_music));
        Intent toPicker = shadowOf(music).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MusicActivityNew> picker =
                Robolectric.buildActivity(MusicActivityNew.class, toPicker).setup();
        AppRunner.tap(picker.get().preloadFragment.openOtherAppLayout);
        Intent toStore = shadowOf(picker.get()).getNextStartedActivity();
        picker.pause().stop();
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        app.material.MusicCategoryFragment types = fragment(category, app.material.MusicCategoryFragment.class);
        waitMain(category, () -> types.categoryAdapter != null && types.categoryAdapter.getCount() > 0);
        // The grid's first row holds the tag header; the first category follows it.
        AppRunner.tapItem(types.gridView.getList(), 2);
        MaterialMusicActivity store = Robolectric.buildActivity(MaterialMusicActivity.class, shadowOf(category).getNextStartedActivity()).setup().get();
        AbsListView list = store.listView.getList();
        downloadRow(store, list, "Morning Walk", 501);
        // Back from the store: the picker comes to the front again and its downloaded tab lists the song.
        store.finish();
        category.finish();
        picker.restart().resume();
        EditorToolsTest.trimInPicker(picker.get(), picker.get().preloadFragment, 0);
        shadowOf(music).receiveResult(toPicker, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        MediaDatabase back = EditorToolsTest.placeAndSave(music);
        assertTrue(back.getSoundList().get(0).path.endsWith("501material/music.mp3"));
        assertEquals(2000, back.getSoundList().get(0).start_time, 10);
        assertEquals(8000, back.getSoundList().get(0).end_time);
    }

    /** Sound effect tool → picker → its store entry → download "Applause" → back: the picker lists it, its add button puts it in the project. */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowFileMediaPlayer.class)
    public void soundEffectToolAddsASoundDownloadedFromTheStore() throws Exception {
        ConfigSoundEffectActivity sound = openTool(openEditor(), "CLICK_ADVACNE_SOUND", ConfigSoundEffectActivity.class);
        AppRunner.tap(sound.findViewById(R.id.conf_add_music));
        Intent toPicker = shadowOf(sound).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<AudioPickerActivity> picker =
                Robolectric.buildActivity(AudioPickerActivity.class, toPicker).setup();
        AppRunner.tap(picker.get().musicEntryView);
        Intent toStore = shadowOf(picker.get()).getNextStartedActivity();
        picker.pause().stop();
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        app.material.MaterialSoundsCategoryFragment types = fragment(category, app.material.MaterialSoundsCategoryFragment.class);
        waitMain(category, () -> types.adapter != null && types.adapter.getCount() > 0);
        AppRunner.tapItem(types.gridView.getList(), 0);
        MaterialSoundsActivity store = Robolectric.buildActivity(MaterialSoundsActivity.class, shadowOf(category).getNextStartedActivity()).setup().get();
        AbsListView list = store.listView.getList();
        downloadRow(store, list, "Applause", 601);
        store.finish();
        category.finish();
        picker.restart().resume();
        AbsListView sounds = picker.get().listView;
        waitMain(picker.get(), () -> sounds.getChildCount() > 0);
        tapRow(sounds, "Applause", R.id.bt_add);
        assertTrue(picker.get().isFinishing());
        shadowOf(sound).receiveResult(toPicker, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(sound, R.id.action_next_tick);
        MediaDatabase back = result(sound);
        assertEquals(1, back.getVoiceList().size());
        assertTrue(back.getVoiceList().get(0).path.endsWith("601material/audio.mp3"));
        assertEquals(2000, back.getVoiceList().get(0).end_time - back.getVoiceList().get(0).start_time);
    }

    /** Opens the sticker panel, its store entry, "Hearts"'s detail page; downloads the group and applies it. */
    private static void applyStickerGroupFromStore(ConfigStickerActivity sticker) throws Exception {
        AppRunner.tap(sticker.findViewById(R.id.ib_add_sticker_conf_sticker));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tap(sticker.emojiPanel.findViewById(R.id.iv_add_emoji_by_network));
        Intent toStore = shadowOf(sticker).getNextStartedActivity();
        MaterialCategoryActivity category = Robolectric.buildActivity(MaterialCategoryActivity.class, toStore).setup().get();
        AbsListView grid = fragment(category, app.material.MaterialStickerFragment.class).materialGrid.getList();
        waitMain(category, () -> AppRunner.visibleTexts(grid).toString().contains("Hearts"));
        // The group's card opens its detail page, which downloads it and applies it.
        tapRow(grid, "Hearts", R.id.fl_material_material_item);
        Intent toDetail = shadowOf(category).getNextStartedActivity();
        MaterialStickerDetailActivity detail = Robolectric.buildActivity(MaterialStickerDetailActivity.class, toDetail).setup().get();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(detail.findViewById(R.id.btn_download_material_item));
        runDownload(detail);
        app.data.MaterialDao dao = (app.data.MaterialDao) com.obsavel.videoeditor.VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitMain(detail, () -> dao.getSiteInfo(702) != null && dao.getSiteInfo(702).state == 3
                && detail.findViewById(R.id.iv_download_state_material_item).isShown());
        AppRunner.tap(detail.findViewById(R.id.iv_download_state_material_item));
        assertTrue(detail.isFinishing());
        shadowOf(category).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(category.isFinishing());
        shadowOf(sticker).receiveResult(toStore, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
    }

    /** Taps "add" on the FX tool: the popup of effects shows. */
    private static void openFxPopup(ConfigFxActivity fx) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(fx.findViewById(R.id.conf_add_music));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(fx.effectAdapter);
    }

    /** Taps the list's cell {@code pos}; returns the screen it starts, if any. */
    private static Intent tapCell(Activity tool, androidx.recyclerview.widget.RecyclerView list, int pos) throws Exception {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(list.findViewHolderForAdapterPosition(pos).itemView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(tool).getNextStartedActivity();
    }

    /** The popup's first cell opened the store's FX page; its FX type {@code type} opens the type's list. */
    private static MaterialFxActivity openFxStore(MaterialCategoryActivity category, int type) throws Exception {
        app.material.MaterialFxCategoryFragment types = fragment(category, app.material.MaterialFxCategoryFragment.class);
        waitMain(category, () -> types.categoryAdapter != null && types.categoryAdapter.getCount() > type);
        AppRunner.tapItem(types.gridView.getList(), type);
        Intent toList = shadowOf(category).getNextStartedActivity();
        MaterialFxActivity list = Robolectric.buildActivity(MaterialFxActivity.class, toList).setup().get();
        waitMain(list, () -> list.adapter.getCount() > 0);
        return list;
    }

    /** Taps the row's download button; the system runs the download service it asks for, to the end. Returns the row. */
    private static int downloadFx(MaterialFxActivity store, String name, int id) throws Exception {
        AbsListView grid = store.gridView.getList();
        int at = 0;
        while (!name.equals(((com.obsavel.videoeditor.gsonentity.Material) store.adapter.getItem(at)).getMaterial_name())) {
            at++;
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(shownRow(grid, at).findViewById(R.id.btn_download_material_item));
        waitStored(store, id);
        return at;
    }

    /** Taps the download button of the store row named {@code name} and waits until material {@code id} is stored. */
    private static void downloadRow(Activity store, AbsListView list, String name, int id) throws Exception {
        waitMain(store, () -> list.getChildCount() > 0);
        tapRow(list, name, R.id.btn_download_material_item);
        waitStored(store, id);
    }

    /** The system runs the download the app asked for; waits until material {@code id} is unpacked and stored. */
    private static void waitStored(Activity store, int id) throws Exception {
        runDownload(store);
        app.data.MaterialDao dao = (app.data.MaterialDao) com.obsavel.videoeditor.VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitMain(store, () -> dao.getSiteInfo(id) != null && dao.getSiteInfo(id).state == 3);
    }

    /** The system runs the download service the app asked for, to its end. */
    static void runDownload(Activity screen) throws Exception {
        Intent[] download = new Intent[1];
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitMain(screen, () -> {
            for (Intent i; download[0] == null && (i = app.getNextStartedService()) != null; ) {
                download[0] = i.getComponent() != null && FileDownloaderService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return download[0] != null;
        });
        Robolectric.buildService(FileDownloaderService.class, download[0]).create().startCommand(0, 1);
    }

    /** The page of class {@code cls} that the screen's pager made. */
    static <T> T fragment(androidx.fragment.app.FragmentActivity screen, Class<T> cls) {
        return screen.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).map(cls::cast).findFirst()
                .orElseThrow(() -> new AssertionError("no " + cls.getSimpleName()));
    }

    /** The row {@code at} as the list shows it, scrolled to if needed. */
    private static View shownRow(AbsListView list, int at) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        list.setSelection(at);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Taps the view {@code id} of the shown row whose texts include {@code name}. */
    private static void tapRow(AbsListView list, String name, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.visibleTexts(row).toString().contains(name)) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                AppRunner.tap(row.findViewById(id));
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }
}

package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.materialdownload.FileDownloaderService;
import com.obsavel.videoeditor.music.PlayService;

import app.audio.FileManager;
import app.data.MaterialDao;
import app.material.MaterialThemeFragment2;

import org.dradelor.videoeditor.server.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.engine.ShadowMainActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The material store lists the backend's items; a download lands in its folder and its row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MaterialStoreTest {
    private BackendServer backend;

    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();

    @Before
    public void backend() throws Exception {
        backend = new BackendServer(new File("stubs/server-data"));
        backend.start(0);
        System.setProperty("videoeditor.server", backend.getBase());
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3c6e0b8a9c15f224");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A mounted card with room to spare.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The device is on Wi-Fi (as a device reports it: with its type name).
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        network().setActiveNetworkInfo(wifi);
    }

    private static org.robolectric.shadows.ShadowConnectivityManager network() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class));
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("videoeditor.server");
    }

    /** Download from the store's theme tab (a tap while offline starts none), then removal from the manage screen. */
    @Test
    public void themeDownloadIsStoredAndManageDownloadsRemovesIt() throws Exception {
        MaterialCategoryActivity category = openStoreRow(1);
        assertEquals(0, category.categoryIndex);
        MaterialThemeFragment2 themes = fragment(category, MaterialThemeFragment2.class);
        waitFor(() -> names(themes.adapter.items).size() == 2);
        assertEquals(java.util.Arrays.asList("Sunny", "Night"), names(themes.adapter.items));
        AbsListView themeGrid = themes.gridView.getList();
        waitFor(() -> themeGrid.getChildCount() > 0);
        android.net.NetworkInfo wifi = org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        tap(themeGrid, "Sunny", R.id.btn_download_material_item);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(null, startedServiceNow(FileDownloaderService.class));
        network().setActiveNetworkInfo(wifi);
        MaterialDao dao = downloadTheme(themeGrid, "Sunny", 101);
        assertEquals(5, dao.getSiteInfo(101).materialType);
        AppRunner.tapMenu(category, R.id.action_settings);
        MaterialCategorySettingActivity manage = (MaterialCategorySettingActivity) open(shadowOf(category).getNextStartedActivity());
        AbsListView grid = fragment(manage, app.material.MaterialStickerFragment5.class).gridView.getList();
        waitFor(() -> grid.getChildCount() > 0);
        tap(grid, "Sunny", R.id.btn_remove_emoji_setting_item);
        AppRunner.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        waitFor(() -> dao.getSiteInfo(101) == null);
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** Taps "download" on the theme tab's {@code name} and runs the download service the app asks for: its folder and its row. */
    static MaterialDao downloadTheme(AbsListView themeGrid, String name, int id) throws InterruptedException {
        tap(themeGrid, name, R.id.btn_download_material_item);
        Intent download = startedService(FileDownloaderService.class);
        Robolectric.buildService(FileDownloaderService.class, download).create().startCommand(0, 1);
        File config = new File(FileManager.getThemeDir(), id + "material/config.json");
        MaterialDao dao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitFor(() -> config.isFile() && dao.getSiteInfo(id) != null);
        return dao;
    }

    @Test
    public void musicTabListsCategoriesAndACategoryListsItsMusic() throws Exception {
        MaterialCategoryActivity category = openStoreRow(2);
        assertEquals(1, category.categoryIndex);
        app.material.MusicCategoryFragment types = fragment(category, app.material.MusicCategoryFragment.class);
        waitFor(() -> types.categoryAdapter.getCount() == 2);
        assertEquals("Happy", types.categoryAdapter.getItem(0).getName());
        // The grid's first row holds the tag header; the first category follows it.
        AppRunner.tapItem(types.gridView.getList(), 2);
        Intent toMusic = shadowOf(category).getNextStartedActivity();
        assertEquals(1, toMusic.getIntExtra("category_type", 0));
        MaterialMusicActivity music = (MaterialMusicActivity) open(toMusic);
        waitFor(() -> music.adapter != null && music.adapter.getCount() > 0);
        assertEquals("Morning Walk", music.adapter.materialList.get(0).getMaterial_name());
        assertEquals(backend.getBase() + "/files/music/501.mp3", music.adapter.materialList.get(0).getMaterial_pic());
    }

    /** With the server down, the music tab stops its wait and shows its no-data view; turned sideways, it loads its categories once the server is back. */
    @Test
    public void musicTabShowsNoDataWhenTheServerIsDownAndLoadsWhenTurned() throws Exception {
        MaterialActivity store = openStore();
        backend.stop();
        AppRunner.tapItem(store.superListView.getList(), 2);
        org.robolectric.android.controller.ActivityController<MaterialCategoryActivity> category =
                Robolectric.buildActivity(MaterialCategoryActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        app.material.MusicCategoryFragment down = fragment(category.get(), app.material.MusicCategoryFragment.class);
        waitFor(() -> down.noDataView.getVisibility() == View.VISIBLE);
        assertTrue(!down.loadingDialog.isShowing());
        backend();
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        category.recreate();
        app.material.MusicCategoryFragment turned = fragment(category.get(), app.material.MusicCategoryFragment.class);
        waitFor(() -> turned.categoryAdapter.getCount() == 2);
    }

    /** With the server gone, a pull on the sticker tab stops its refresh wheel and says that the network failed. */
    @Test
    public void stickerTabPullWithTheServerDownStopsItsWheelAndSaysSo() throws Exception {
        MaterialCategoryActivity category = openStoreRow(6);
        app.material.MaterialStickerFragment stickers = fragment(category, app.material.MaterialStickerFragment.class);
        AbsListView grid = stickers.materialGrid.getList();
        waitFor(() -> AppRunner.visibleTexts(grid).toString().contains("Stars"));
        backend.stop();
        // The pull: the wheel shows and the tab is told to refresh (as the layout does when the finger lets go).
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = stickers.materialGrid.getSwipeToRefresh();
        pull.setRefreshing(true);
        stickers.onRefresh();
        waitFor(() -> !pull.isRefreshing() && "Network bad".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** With the server busy (it answers 503), a pull on the sticker tab stops its refresh wheel and says that the network failed. */
    @Test
    public void stickerTabPullAnsweredBusyStopsItsWheelAndSaysSo() throws Exception {
        MaterialCategoryActivity category = openStoreRow(6);
        app.material.MaterialStickerFragment stickers = fragment(category, app.material.MaterialStickerFragment.class);
        AbsListView grid = stickers.materialGrid.getList();
        waitFor(() -> AppRunner.visibleTexts(grid).toString().contains("Stars"));
        com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        System.setProperty("videoeditor.server", "http://127.0.0.1:" + busy.getAddress().getPort());
        try {
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = stickers.materialGrid.getSwipeToRefresh();
            pull.setRefreshing(true);
            stickers.onRefresh();
            waitFor(() -> !pull.isRefreshing() && "Network bad".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            busy.stop(0);
        }
    }

    /** Store rows 3 to 8 open the FX, text style, sticker, GIF, sound and font tabs (the sticker tab first, whose cache is not the GIFs'), each listing the backend's items. */
    @Test
    @Config(shadows = stubs.engine.ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void eachTabListsTheBackendsItems() throws Exception {
        MaterialActivity store = openStore();
        int[] rows = {3, 4, 6, 5, 7, 8};
        String[] first = {"Light", "Pop Title", "Stars", "dancing dog", "Funny", "RoundSans"};
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            AppRunner.tapItem(store.superListView.getList(), row);
            MaterialCategoryActivity category = (MaterialCategoryActivity) open(shadowOf(store).getNextStartedActivity());
            assertEquals(row - 1, category.categoryIndex);
            String name = first[i];
            androidx.fragment.app.Fragment page = category.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() != null && f.getUserVisibleHint()).findFirst().get();
            waitFor(() -> listed(page).contains(name));
            category.finish();
        }
    }

    /** With the server down the font tab offers its reload button; once the server is back a tap on it lists the fonts, with no loading wheel left over them. */
    @Test
    public void fontTabReloadsAfterAFailedLoad() throws Exception {
        MaterialActivity store = openStore();
        backend.stop();
        AppRunner.tapItem(store.superListView.getList(), 8);
        MaterialCategoryActivity category = (MaterialCategoryActivity) open(shadowOf(store).getNextStartedActivity());
        app.material.MaterialFontFragment fonts = fragment(category, app.material.MaterialFontFragment.class);
        waitFor(() -> fonts.reloadButton.isShown());
        backend = new BackendServer(new File("stubs/server-data"));
        backend.start(0);
        System.setProperty("videoeditor.server", backend.getBase());
        AppRunner.tap(fonts.reloadButton);
        waitFor(() -> names(fonts.fontAdapter.materialList).contains("RoundSans"));
        assertTrue(!fonts.progressDialog.isShowing());
    }

    /** With a full first page of fonts on the server, a scroll to the font tab's end adds the server's next page below the fonts listed. */
    @Test
    public void fontTabScrolledToItsEndAddsTheNextPage() throws Exception {
        java.nio.file.Path from = new File("stubs/server-data").toPath();
        java.nio.file.Path to = serverData.getRoot().toPath();
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
                java.nio.file.Path copy = to.resolve(from.relativize(p).toString());
                if (java.nio.file.Files.isDirectory(p)) {
                    java.nio.file.Files.createDirectories(copy);
                } else {
                    java.nio.file.Files.copy(p, copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        java.util.List<String> expected = new java.util.ArrayList<>();
        StringBuilder first = new StringBuilder();
        StringBuilder next = new StringBuilder();
        for (int i = 1; i <= 21; i++) {
            expected.add("Font" + i);
            (i <= 20 ? first : next).append(i == 1 || i == 21 ? "" : ",").append("{\"id\":").append(300 + i)
                    .append(",\"material_type\":25,\"material_icon\":\"icon/m").append(300 + i).append(".png\",\"font_name\":\"Font")
                    .append(i).append("\",\"down_zip_url\":\"${base}/files/material/301.zip\"}");
        }
        java.nio.file.Files.write(to.resolve("api/fontClient/getFonts.json"), ("{\"ret\":1,\"retCode\":1,\"nextStartId\":21,\"materiallist\":["
                + first + "]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.nio.file.Files.write(to.resolve("api/fontClient/getFonts.later.json"), ("{\"ret\":1,\"retCode\":1,\"nextStartId\":22,\"materiallist\":["
                + next + "]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        backend.stop();
        backend = new BackendServer(to.toFile());
        backend.start(0);
        System.setProperty("videoeditor.server", backend.getBase());
        MaterialCategoryActivity category = openStoreRow(8);
        app.material.MaterialFontFragment fonts = fragment(category, app.material.MaterialFontFragment.class);
        waitFor(() -> names(fonts.fontAdapter.materialList).contains("Font20"));
        // The user scrolls to the list's last row.
        fonts.recyclerView.scrollToPosition(fonts.fontAdapter.getItemCount() - 1);
        waitFor(() -> names(fonts.fontAdapter.materialList).contains("Font21"));
        java.util.List<String> listed = names(fonts.fontAdapter.materialList);
        listed.removeIf(java.util.Objects::isNull);
        assertEquals(expected, listed);
    }

    /** The sound tab's category lists its sounds; a tap previews one in PlayService, and unplugged headphones stop it. */
    @Test
    public void soundTapPreviewsItAndUnpluggedHeadphonesStopIt() throws Exception {
        MaterialCategoryActivity category = openStoreRow(7);
        app.material.MaterialSoundsCategoryFragment types = fragment(category, app.material.MaterialSoundsCategoryFragment.class);
        waitFor(() -> types.adapter != null && types.adapter.getCount() == 1);
        AppRunner.tapItem(types.gridView.getList(), 0);
        MaterialSoundsActivity sounds = (MaterialSoundsActivity) open(shadowOf(category).getNextStartedActivity());
        AbsListView list = sounds.listView.getList();
        waitFor(() -> list.getChildCount() > 0);
        tap(list, "Applause", 0);
        Intent play = startedService(PlayService.class);
        String url = backend.getBase() + "/files/sound/601.mp3";
        assertEquals(url, ((MusicInfoBean) play.getSerializableExtra("musicInfoBean")).getMusic_path());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.android.controller.ServiceController<PlayService> service = Robolectric.buildService(PlayService.class, play).create().startCommand(0, 1);
        waitFor(() -> service.get().isPlaying());
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        service.withIntent(startedService(PlayService.class)).startCommand(0, 2);
        assertTrue(!service.get().isPlaying() && !service.get().mediaPlayer.isPlaying());
    }

    /** The sound list holds its banner receiver once while shown, again after the user comes back, and not once it is closed. */
    @Test
    public void soundListHoldsItsReceiverOnlyWhileShown() throws Exception {
        MaterialCategoryActivity category = openStoreRow(7);
        app.material.MaterialSoundsCategoryFragment types = fragment(category, app.material.MaterialSoundsCategoryFragment.class);
        waitFor(() -> types.adapter != null && types.adapter.getCount() == 1);
        AppRunner.tapItem(types.gridView.getList(), 0);
        org.robolectric.android.controller.ActivityController<MaterialSoundsActivity> sounds = Robolectric.buildActivity(
                MaterialSoundsActivity.class, shadowOf(category).getNextStartedActivity()).setup();
        sounds.pause().stop().restart().resume();
        assertEquals(1, receivers(sounds.get().adInstallReceiver));
        sounds.pause().stop().destroy();
        assertEquals(0, receivers(sounds.get().adInstallReceiver));
    }

    /** A sound whose download was tapped just before the user closed its list is stored all the same. */
    @Test
    public void soundDownloadGoesOnAfterItsListIsClosed() throws Exception {
        MaterialCategoryActivity category = openStoreRow(7);
        app.material.MaterialSoundsCategoryFragment types = fragment(category, app.material.MaterialSoundsCategoryFragment.class);
        waitFor(() -> types.adapter != null && types.adapter.getCount() == 1);
        AppRunner.tapItem(types.gridView.getList(), 0);
        org.robolectric.android.controller.ActivityController<MaterialSoundsActivity> sounds = Robolectric.buildActivity(
                MaterialSoundsActivity.class, shadowOf(category).getNextStartedActivity()).setup();
        AbsListView list = sounds.get().listView.getList();
        waitFor(() -> list.getChildCount() > 0);
        tap(list, "Applause", R.id.btn_download_material_item);
        Intent download = startedService(FileDownloaderService.class);
        sounds.get().onBackPressed();
        assertTrue(sounds.get().isFinishing());
        sounds.pause().stop().destroy();
        Robolectric.buildService(FileDownloaderService.class, download).create().startCommand(0, 1);
        MaterialDao dao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitFor(() -> dao.getSiteInfo(601) != null && dao.getSiteInfo(601).state == 3);
        assertTrue(new File(FileManager.getAudioDir(), "601material/audio.mp3").isFile());
    }

    /** A server that answers the sound list with a web page: the list offers its reload button, which lists the sounds once the server is right. */
    @Test
    public void soundListOffersReloadWhenTheServerAnswersWithAPage() throws Exception {
        MaterialCategoryActivity category = openStoreRow(7);
        app.material.MaterialSoundsCategoryFragment types = fragment(category, app.material.MaterialSoundsCategoryFragment.class);
        waitFor(() -> types.adapter != null && types.adapter.getCount() == 1);
        backend.stop();
        File data = serverData.getRoot();
        File page = new File(data, "api/soundClient/getSounds.json");
        assertTrue(page.getParentFile().mkdirs());
        java.nio.file.Files.write(page.toPath(), "<html><body>Service unavailable</body></html>".getBytes("UTF-8"));
        backend = new BackendServer(data);
        backend.start(0);
        System.setProperty("videoeditor.server", backend.getBase());
        AppRunner.tapItem(types.gridView.getList(), 0);
        MaterialSoundsActivity sounds = (MaterialSoundsActivity) open(shadowOf(category).getNextStartedActivity());
        waitFor(() -> sounds.reloadButton.isShown());
        assertTrue(!sounds.progressDialog.isShowing());
        backend.stop();
        backend();
        AppRunner.tap(sounds.reloadButton);
        waitFor(() -> names(sounds.adapter.materialList).contains("Applause"));
    }

    /** How many times {@code receiver} is registered with the app. */
    private static long receivers(android.content.BroadcastReceiver receiver) {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == receiver).count();
    }

    /** An FX and a theme open in the preview from their store rows; "apply" hands each back to the store (a theme to a new project). */
    @Test
    public void fxAndThemePreviewShowTheItemAndApplyIt() throws Exception {
        MaterialCategoryActivity fxTab = openStoreRow(3);
        app.material.MaterialFxCategoryFragment types = fragment(fxTab, app.material.MaterialFxCategoryFragment.class);
        waitFor(() -> types.categoryAdapter.getCount() == 2);
        AppRunner.tapItem(types.gridView.getList(), 0);
        MaterialFxActivity fxs = (MaterialFxActivity) open(shadowOf(fxTab).getNextStartedActivity());
        AbsListView fxGrid = fxs.gridView.getList();
        waitFor(() -> fxGrid.getChildCount() > 0);
        tap(fxGrid, "Sparkle", R.id.btn_preview_material_item);
        Intent fxResult = applyInPreview(fxs, "Sparkle");
        assertEquals(ThemeVideoPriviewDialogActivity.RESULT_APPLY_FX, shadowOf(fxs).getResultCode());
        assertEquals(401, fxResult.getIntExtra("apply_new_material_id", 0));
        assertTrue(fxs.isFinishing());

        MaterialCategoryActivity themeTab = openStoreRow(1);
        MaterialThemeFragment2 themes = fragment(themeTab, MaterialThemeFragment2.class);
        AbsListView themeGrid = themes.gridView.getList();
        waitFor(() -> themeGrid.getChildCount() > 0);
        tap(themeGrid, "Night", R.id.btn_preview_material_item);
        applyInPreview(themeTab, "Night");
        Intent toEditor = shadowOf(themeTab).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(102, toEditor.getIntExtra("apply_new_theme_id", 0));
    }

    /** Opens the preview {@code from} started, checks it shows {@code name} and its picture, taps "apply" and hands its result back. */
    private static Intent applyInPreview(Activity from, String name) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        ThemeVideoPriviewDialogActivity preview = (ThemeVideoPriviewDialogActivity) open(asked.intent);
        assertTrue(AppRunner.visibleTexts(preview.getWindow().getDecorView()).contains(name));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_theme_preview).getVisibility());
        AppRunner.tap(preview.findViewById(R.id.bt_theme_preview_apply));
        assertTrue(preview.isFinishing());
        Intent result = shadowOf(preview).getResultIntent();
        shadowOf(from).receiveResult(asked.intent, shadowOf(preview).getResultCode(), result);
        return result;
    }

    /** A tap on the store's banner (an operation page) opens that page, which lists the backend's materials of the operation. */
    @Test
    public void storeBannerOpensTheOperationPageWithItsMaterials() throws Exception {
        MaterialActivity store = openStore();
        waitFor(() -> store.advFlipper != null && store.advFlipper.getChildCount() == 1);
        AppRunner.assertOnScreen(store.advFlipper);
        long t = android.os.SystemClock.uptimeMillis();
        store.advFlipper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 20, 0));
        store.advFlipper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, 20, 0));
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(1, page.getIntExtra("operation_id", 0));
        OperationManagerActivity operation = (OperationManagerActivity) open(page);
        waitFor(() -> operation.themeAdapter.getItemCount() > 0);
        assertEquals(java.util.Arrays.asList("Sunny", "Night"), names(operation.themeMaterials));
    }

    /** The operation page shows its songs (no "no data" view), and opened a second time (from its saved list) it shows the same page. */
    @Test
    public void operationPageOpenedTwiceShowsItsSongsEachTime() throws Exception {
        MaterialActivity store = openStore();
        waitFor(() -> store.advFlipper != null && store.advFlipper.getChildCount() == 1);
        for (int visit = 0; visit < 2; visit++) {
            long t = android.os.SystemClock.uptimeMillis();
            store.advFlipper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 20, 0));
            store.advFlipper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, 20, 0));
            org.robolectric.android.controller.ActivityController<OperationManagerActivity> page =
                    Robolectric.buildActivity(OperationManagerActivity.class, shadowOf(store).getNextStartedActivity()).setup();
            OperationManagerActivity operation = page.get();
            waitFor(() -> operation.musicAdapter.getCount() > 0);
            assertEquals(View.GONE, operation.noDataLayout.getVisibility());
            assertEquals(java.util.Arrays.asList("Morning Walk", "Evening Calm"), names(operation.musicAdapter.materialList));
            assertEquals(java.util.Arrays.asList("Sunny", "Night"), names(operation.themeAdapter.materialList));
            // Back to the store; the system destroys the finished page.
            operation.onBackPressed();
            page.pause().stop().destroy();
        }
    }

    /** The GIF tab's search: two keywords in a row each list all their GIFs; a found GIF downloads whole, and its manage page lists it alone (not a song). */
    @Test
    @Config(shadows = stubs.engine.ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void gifSearchListsEachKeywordsGifsAndDownloadsOne() throws Exception {
        MaterialCategoryActivity songs = openStoreRow(2);
        app.material.MusicCategoryFragment types = fragment(songs, app.material.MusicCategoryFragment.class);
        waitFor(() -> types.categoryAdapter.getCount() == 2);
        AppRunner.tapItem(types.gridView.getList(), 2);
        AbsListView songList = ((MaterialMusicActivity) open(shadowOf(songs).getNextStartedActivity())).listView.getList();
        waitFor(() -> songList.getChildCount() > 1);
        tap(songList, "Evening Calm", R.id.btn_download_material_item);
        Robolectric.buildService(FileDownloaderService.class, startedService(FileDownloaderService.class)).create().startCommand(0, 1);
        MaterialDao dao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        waitFor(() -> dao.getSiteInfo(502) != null && dao.getSiteInfo(502).state == 3);
        MaterialCategoryActivity category = openStoreRow(5);
        AppRunner.tap(fragment(category, app.material.MaterialGiphyFragment.class).searchEdit);
        GifSearchActivity search = (GifSearchActivity) open(shadowOf(category).getNextStartedActivity());
        assertEquals("{love=0}", searchGifs(search, "love").toString());
        java.util.Map<String, Integer> happy = searchGifs(search, "happy");
        assertEquals("[happy birthday, happy cat]", happy.keySet().toString());
        File saved = new File(FileManager.getGiphyDir() + "happy cat.gif");
        saved.delete();
        androidx.recyclerview.widget.RecyclerView list = search.loadMoreRecyclerView.getRecyclerView();
        AppRunner.tap(((app.material2.MaterialGiphyAdapter.GiphyViewHolder) list.getChildViewHolder(list.getChildAt(happy.get("happy cat")))).downloadButton);
        EditorStoreToolsTest.runDownload(search);
        waitFor(() -> saved.length() == new File("stubs/server-data/files/gifs/happy cat.gif").length());
        // Back in the GIF tab, its manage page lists the download.
        AppRunner.tap(search.findViewById(R.id.rl_back));
        AppRunner.tapMenu(category, R.id.action_settings);
        MaterialCategorySettingActivity manage = (MaterialCategorySettingActivity) open(shadowOf(category).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView managed = fragment(manage, app.material.MaterialGiphySettingFragment.class).recyclerView;
        waitFor(() -> managed.getChildCount() == 1);
    }

    /** Types {@code keyword}, taps Search; the titles of the rows then shown, with their child index. */
    private static java.util.Map<String, Integer> searchGifs(GifSearchActivity search, String keyword) throws InterruptedException {
        search.searchEditText.setText(keyword);
        AppRunner.tap(search.findViewById(R.id.tv_search));
        androidx.recyclerview.widget.RecyclerView list = search.loadMoreRecyclerView.getRecyclerView();
        java.util.Map<String, Integer> shown = new java.util.TreeMap<>();
        waitFor(() -> {
            shown.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.put(((app.material2.MaterialGiphyAdapter.GiphyViewHolder) list.getChildViewHolder(list.getChildAt(i))).media.getTitle(), i);
            }
            return !shown.isEmpty() && shown.keySet().stream().allMatch(t -> t.contains(keyword)) && !search.loadingProgress.isShown();
        });
        return shown;
    }

    /** The names a tab lists: its shown texts; the GIF tab's titles and the font tab's names (their rows show pictures). */
    private static String listed(androidx.fragment.app.Fragment page) {
        if (page instanceof app.material.MaterialGiphyFragment) {
            ListMediaResponse gifs = ((app.material.MaterialGiphyFragment) page).listResponse;
            return gifs == null ? "" : gifs.getData().stream().map(Media::getTitle).collect(java.util.stream.Collectors.joining(","));
        }
        if (page instanceof app.material.MaterialFontFragment) {
            return names(((app.material.MaterialFontFragment) page).fontAdapter.materialList).toString();
        }
        return AppRunner.visibleTexts(page.getView()).toString();
    }

    /** The page of class {@code cls} that the screen's pager made. */
    static <T> T fragment(androidx.fragment.app.FragmentActivity screen, Class<T> cls) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** From the editor home: the store, then its category row {@code row} (1 theme, 2 music, ...). */
    static MaterialCategoryActivity openStoreRow(int row) {
        MaterialActivity store = openStore();
        AppRunner.tapItem(store.superListView.getList(), row);
        return (MaterialCategoryActivity) open(shadowOf(store).getNextStartedActivity());
    }

    /** From the editor home's "more" link: the store's category list. */
    static MaterialActivity openStore() {
        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        assertEquals(MainActivity.class, home.getClass());
        app.material.HomeFragment homeFragment = (app.material.HomeFragment) ((MainActivity) home)
                .getSupportFragmentManager().findFragmentById(R.id.main_layout);
        AppRunner.tap(homeFragment.materialMoreText);
        return (MaterialActivity) open(shadowOf(home).getNextStartedActivity());
    }

    /** The names of the listed materials (ad rows left out). */
    static java.util.List<String> names(java.util.List<?> items) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object item : items) {
            if (item instanceof com.obsavel.videoeditor.gsonentity.Material && ((com.obsavel.videoeditor.gsonentity.Material) item).getAdType() != 1) {
                names.add(((com.obsavel.videoeditor.gsonentity.Material) item).getMaterial_name());
            }
        }
        return names;
    }

    /** Taps the view {@code id} (0: the row itself) in the shown row whose texts include {@code name}. */
    static void tap(AbsListView list, String name, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.visibleTexts(row).contains(name) || AppRunner.visibleTexts(row).toString().contains(name)) {
                AppRunner.tap(id == 0 ? row : row.findViewById(id));
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** The next service start the app asked the system for, of class {@code cls}. */
    static Intent startedService(Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> found[0] != null || (found[0] = startedServiceNow(cls)) != null);
        return found[0];
    }

    /** The service start of class {@code cls} among those asked for so far, or null. */
    static Intent startedServiceNow(Class<?> cls) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static Activity open(Intent intent) {
        assertNotNull("nothing started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's threads and main looper run in small steps until {@code done} holds (at most 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

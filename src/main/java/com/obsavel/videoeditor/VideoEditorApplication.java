package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.milelia.screenrecorder.capture.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.ads.handle.AppOpenAdManager;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.MediaClipTrim;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.audio.ExportNotificationManager;
import app.audio.FileManager;
import app.capture.ui.Logger;
import app.data.MaterialDao;
import app.download.DownloadCallback;
import app.download.DownloadTask;
import app.export2.AppStartupCallback;
import app.premium.MultiCallback;
import app.state.ActivityUtil;
import app.util3.DeviceUtil;
import draft.DraftBoxManager;
import app.data.ProjectStore;
import app.export2.VideoConfig;
import app.premium.DraftNameChecker;
import app.timeline.entity.FxGeometryEntity;
import app.video.VideoInfo;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

/**
 * The application: holds the process-wide state (screen size, app and channel info, storage
 * paths, the material download table and the current download listener) and the shared
 * services (material database, drafts, image loader), and runs the start-up sequence.
 */
public class VideoEditorApplication extends Application {

    // ---- the instance, under every name its callers use ----
    public static VideoEditorApplication instance;
    public static VideoEditorApplication cachedInstance;
    public static Context appContext;

    // ---- screen ----
    public static int screenWidth;
    public static int screenHeight;
    public static int mScreenWidth;
    public static int screenWidthPixels;
    public static int screenHeightPixels;
    public static int[] screenResolution;
    public static int publishWidth;

    // ---- app, channel and request info ----
    public static String versionName = "";
    public static int versionCode;
    public static String packageName = "";
    public static String appPackageName = "";
    public static String language = "";
    public static String lang = "";
    public static String localeTag;
    public static String languageTag = "";
    public static String systemLanguage = "";
    public static String langCountry;
    public static String appName = "";
    public static String packageLabel;
    /** The short names: K is the language, C the version name. */
    public static String K = "";
    public static String C = "";
    public static String interfaceUrl;
    public static String materialUpdateInterfaceUrl;
    public static String googlePlayPrefix = "https://play.google.com/store/";
    public static String normalVersionUrl = "https://play.google.com/store/apps/details?id=com.obsavel.videoeditor";

    // ---- storage ----
    public static String rootPath;
    public static String tempDirPath;
    public static String projectPath;
    public static String mergeTempDir;
    public static String mediaCachePath;
    public static String editorXmlPath;
    public static String defaultVideoName = "";
    public static String projectName = "";
    public static boolean hasSecondaryStorage;
    public static boolean ignoreStorageCheck;
    public static boolean spaceCheckSkipped;
    public static boolean pathSelectionEnabled;
    public static boolean useNewVideoDir = true;

    // ---- flags and limits (remote switches and session state) ----
    public static boolean isFirstShowDargFunction;
    public static boolean isReinstall;
    public static boolean isAdVersion;
    public static boolean isMs;
    public static boolean isTheme;
    public static boolean isGifMode;
    public static boolean E;
    public static boolean V;
    public static boolean W;
    public static boolean qualityUpgradeEnabled;
    public static boolean vipLimitEnabled;
    public static boolean hdModePro;
    public static boolean resolutionDialogEnabled;
    public static boolean sevenTwentyPayEnabled;
    public static boolean highestFrameRateEnabled;
    public static boolean resolutionSelectEnabled;
    public static int maxVideoMinutes;
    public static int maxFreeRecordCount;
    public static int recordCountLimit;
    public static int dayRecordVideoLimit;
    public static int editImportVideoLimit;
    public static int appFeaturedStatus;
    public static int userStatus;
    public static int shareState;
    public static int shareSource;
    public static int sharePageMode;
    public static int shareFlag;
    public static int shareMode;
    public static int exportState;
    public static int exportShareState;
    public static int toolExportState;
    public static int exportMode;
    public static int exportEntryType;
    public static int exitFlag;
    public static int pendingStartOffset;
    public static long discoverEnterTime;

    // ---- shared lists and maps ----
    /** The own-app ads left after installed apps are filtered out (AdMySelfControl fills them). */
    public static List homeAdList = new ArrayList();
    public static List shareAdList = new ArrayList();
    public static List<Object> bannerAdList = new ArrayList<>();
    public static ArrayList<MediaClipTrim> mediaClipTrimList;
    public static Map<String, Integer> resIdMap;
    public static Map<String, Boolean> activityStates = new HashMap<>();
    public static AppOpenAdManager appOpenAdManager;
    public static ExportNotificationManager exportNotificationManager;

    // ---- per-instance state ----
    /** The material download table, keyed by material id: loaded from the material database. */
    public Hashtable<String, SiteInfoBean> taskList;
    /** Download state of each material id (1 downloading, 5 paused, ...). */
    public Map<String, Integer> materialStateMap = new Hashtable<>();
    /** The screen that gets the progress of material downloads. */
    public DownloadCallback downloadListener;
    public Bundle extras;
    public Bundle thirdPartBundle;
    public String status;
    public Activity currentActivity;
    public Activity mActivity;
    public Object galleryVaultRequest;
    public Object cachedData;
    public Object widgetEditorSource;
    public Object pendingData;
    public Object callerInfo;
    public Object pendingCallback;
    public Object pendingClips;
    public Object exportRecord;
    public Object exportCallback;
    public Object cachedState;
    public Object refVideoEditorActivity;
    public Object externalCaller;
    public Object pendingTask;
    public ImageLoader imageLoader;
    /** Main-thread messages for the application: what 2 reports a draft that could not be saved. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Logger.logError("VideoEditorApplication", "draft could not be saved");
            }
        }
    };
    public List<Object> S;

    /** The material database and the download control over it. */
    public DownloadTask downloadManager;
    public DraftBoxManager draftBoxManager;
    public DraftBoxHandler draftBoxHandler;
    public final List<String> downloadingIdList = new ArrayList<>();

    private static final Map<String, String> fontMap = new LinkedHashMap<>();
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();
    private static final Map<String, Object> preloadMusicMap = new LinkedHashMap<>();
    private static final Map<String, Integer> useCountMap = new HashMap<>();
    private static long lastClickTime;
    private final ExecutorService startupExecutor = Executors.newSingleThreadExecutor();

    /**
     * Carries the application into the start-up steps (MultiCallback kind 11).
     */
    public static class MainHandler {
        public static final int DEFAULT_VALUE = 0;
        public final VideoEditorApplication application;

        public MainHandler(VideoEditorApplication application) {
            this.application = application;
        }
    }

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cachedInstance = this;
        appContext = getApplicationContext();
        initScreen(this);
        initAppInfo();
        initImageLoader();
        AppPrefs.increaseLaunchCount(this);
        initFirebase();
        // Paths, components, raw resources and background settings are prepared off the main
        // thread; the media lists are told to refresh once that is done.
        final MainHandler mainHandler = new MainHandler(this);
        startupExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = new MultiCallback(mainHandler).apply(1);
                AppStartupCallback startup = new AppStartupCallback(VideoEditorApplication.this, 1);
                startup.onResult(startup.apply(result));
            }
        });
    }

    /** Sets up the shared image loader (Universal Image Loader) once. */
    public void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        imageLoader = ImageLoader.getInstance();
    }

    private void initFirebase() {
        if (FirebaseApp.initializeApp(this) != null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new AppStartupCallback(this, 2));
        }
    }

    private static void initScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        mScreenWidth = screenWidth;
        screenWidthPixels = screenWidth;
        screenHeightPixels = screenHeight;
        screenResolution = new int[]{screenWidth, screenHeight};
    }

    /** Reads version, package and language; called again when the language may have changed while running. */
    public void initAppInfo() {
        appPackageName = getPackageName();
        packageName = appPackageName;
        versionName = DeviceUtil.getVersionName(this);
        C = versionName;
        versionCode = DeviceUtil.getVersionCode(this);
        language = DeviceUtil.getLanguage();
        lang = language;
        K = language;
        systemLanguage = Locale.getDefault().getLanguage();
        languageTag = DeviceUtil.getLocaleTagFor(this);
        appName = getString(R.string.app_name);
    }

    // ---- start-up steps (called from MultiCallback kind 11) ----

    /** Sets the storage paths from the file manager and creates the working folders. */
    public static void initPaths() {
        rootPath = FileManager.getWorkspaceDir();
        tempDirPath = FileManager.getTempDir();
        projectPath = FileManager.getWorkingDir();
        mergeTempDir = tempDirPath;
        mediaCachePath = FileManager.getAppDir();
        editorXmlPath = rootPath;
        for (String dir : new String[]{rootPath, tempDirPath, projectPath, mediaCachePath}) {
            if (dir != null) {
                new File(dir).mkdirs();
            }
        }
        hasSecondaryStorage = FileManager.getExternalSdCardPath() != null;
    }

    /** Opens the material database, the download table and the draft box. */
    public void initComponents() {
        if (downloadManager == null) {
            downloadManager = new DownloadTask(this);
        }
        if (draftBoxManager == null) {
            draftBoxManager = new DraftBoxManager(this);
        }
        if (draftBoxHandler == null) {
            draftBoxHandler = new DraftBoxHandler();
        }
        if (taskList == null) {
            taskList = ((MaterialDao) getDownloadManager().materialDao).getAllSiteInfo();
        }
    }

    // ---- services ----

    public DownloadTask getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadTask(this);
        }
        return downloadManager;
    }

    public Hashtable<String, SiteInfoBean> getTaskList() {
        if (taskList == null) {
            taskList = ((MaterialDao) getDownloadManager().materialDao).getAllSiteInfo();
        }
        return taskList;
    }

    public Map<String, Integer> getMaterialStateMap() {
        return materialStateMap;
    }

    public List<String> getDownloadingIdList() {
        return downloadingIdList;
    }

    public DraftBoxManager getDraftBoxManager() {
        if (draftBoxManager == null) {
            draftBoxManager = new DraftBoxManager(this);
        }
        return draftBoxManager;
    }

    public DraftBoxHandler getDraftBoxHandler() {
        if (draftBoxHandler == null) {
            draftBoxHandler = new DraftBoxHandler();
        }
        return draftBoxHandler;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, options, listener);
    }

    public static SharedPreferences getAppPreferences() {
        return appContext.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE);
    }

    // ---- screen helpers ----

    /**
     * The screen width (isWidth) or height in pixels of the display. The application's metrics are
     * read when the app runs, since a caller may pass a screen still being constructed.
     */
    public static int getScreenWidth(Context context, boolean isWidth) {
        DisplayMetrics dm = (appContext != null ? appContext : context).getResources().getDisplayMetrics();
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        if (screenWidth == 0) {
            screenWidth = w;
            screenHeight = h;
        }
        return isWidth ? w : h;
    }

    // ---- activity helpers ----

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /** Finishes an activity that was opened from outside the app. */
    public static void closeActivity(Activity activity) {
        closeActivity(activity, false);
    }

    /** Finishes the activity; with toHome the editor home is opened when it is not running. */
    public static void closeActivity(Activity activity, boolean toHome) {
        if (activity == null) {
            return;
        }
        if (toHome && !activityStates.containsKey("MainActivity")) {
            exitToHome(activity);
            return;
        }
        activity.finish();
    }

    public static void closeProDialog(Activity activity) { closeActivity(activity); }

    /** Returns to the editor home (clearing the screens above it) and finishes the activity. */
    public static void exitToHome(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** True when called again within 500 ms of the previous call. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppInstalled(String pkg) {
        try {
            appContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- channel and store ----

    public static boolean isPlayStoreInstalled() { return isAppInstalled("com.android.vending"); }
    public static boolean hasGooglePlay() { return isPlayStoreInstalled(); }
    public static boolean isGooglePlayAvailable() { return isPlayStoreInstalled(); }
    public static boolean O() { return isPlayStoreInstalled(); }

    /** This build is the Google Play build of the recorder. */
    public static boolean isGooglePlayChannel() { return true; }
    public static boolean isGooglePlayVersion() { return true; }
    public static boolean isGooglePlay() { return true; }
    public static boolean isNonGoogleVersion() { return false; }
    public static boolean isChinaVersion() { return false; }
    public static boolean isDomesticVersion() { return false; }

    public static boolean isNormalVersion() { return "com.obsavel.videoeditor".equals(appPackageName); }
    public static boolean U() { return isNormalVersion(); }
    public static boolean isLiteVersion() { return "com.obsavel.videoeditorlite".equals(appPackageName); }
    public static boolean T() { return isLiteVersion(); }
    public static boolean isLiteBuild() { return isLiteVersion(); }
    public static boolean isProVersion() { return "com.obsavel.videoeditorpro".equals(appPackageName); }
    public static boolean isFullVersion() { return isProVersion(); }
    public static boolean isProAppChannel() { return isProVersion(); }
    public static boolean isProDownloadChannel() { return isProVersion(); }
    /** The ad placement id set of each edition: 1 normal, 2 lite, 3 pro. */
    public static boolean isPlacementIdV1() { return isNormalVersion(); }
    public static boolean isPlacementIdV2() { return isLiteVersion(); }
    public static boolean isPlacementIdV3() { return isProVersion(); }
    public static boolean isLabsVersion() { return appPackageName.endsWith("labs"); }
    public static boolean isBetaVersion() { return versionName.contains("beta"); }
    public static boolean isAlternateBuild() { return !isNormalVersion(); }

    /** Store purchases go through Play Billing in the Google Play build. */
    public static boolean isBillingSupported() { return isGooglePlayChannel(); }
    public static boolean isBillingAvailable() { return isBillingSupported(); }
    public static boolean isPurchaseAvailable() { return isBillingSupported(); }
    public static boolean isSubscriptionAvailable() { return isBillingSupported(); }
    public static boolean isGoogleSubscriptionPay() { return isBillingSupported(); }

    /** Free editions are sent to the store page of the paid one. */
    public static boolean shouldRedirectToStore() { return isLiteVersion(); }
    public static boolean shouldRedirectToMarket() { return shouldRedirectToStore(); }
    public static boolean shouldOpenWithReferrer() { return shouldRedirectToStore(); }

    public static boolean isVip() { return ActivityUtil.isVip(appContext); }
    public static boolean isVipUnlocked() { return isVip(); }
    public static boolean isPremiumUnlocked() { return isVip(); }
    public static boolean isSubscribedUser() { return isVip(); }
    public static boolean W() { return isVip(); }

    public static String getAppStoreUrl() {
        return googlePlayPrefix + "apps/details?id=" + appPackageName;
    }

    /** Opens the store page of the pro edition with the given referrer. */
    public static void openProVersion(Context context, String referrer) {
        Uri uri = Uri.parse("market://details?id=com.obsavel.videoeditorpro&referrer=" + referrer);
        if (!isPlayStoreInstalled()) {
            uri = Uri.parse(googlePlayPrefix + "apps/details?id=com.obsavel.videoeditorpro&referrer=" + referrer);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWithReferrer(Context context, String referrer) { openProVersion(context, referrer); }
    public static void openProInStore(Context context, String referrer) { openProVersion(context, referrer); }
    public static void openProStorePage(Context context, String referrer) { openProVersion(context, referrer); }
    public static void openProPurchase(Context context, String referrer) { openProVersion(context, referrer); }
    public static void openMarket(Context context, String referrer) { openProVersion(context, referrer); }
    public static void openStoreWithReferrer(Context context, String referrer) { openProVersion(context, referrer); }
    public static void openStorePage(Context context, String referrer) { openProVersion(context, referrer); }
    public static void redirectToStore(Context context, String referrer) { openProVersion(context, referrer); }
    public static void goToPurchase(Context context, String referrer) { openProVersion(context, referrer); }

    /** Opens a web or store link. */
    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- fonts and resources ----

    /** The downloaded fonts, id to file, read from the fonts folder. */
    public static Map<String, String> getFontMap() {
        File[] files = new File(FileManager.getFontsDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.indexOf('.');
                // A store font unpacks beside its download "<id>" into "<id>material/<name>.ttf": it goes by its id.
                File[] unpacked = f.isDirectory() && name.endsWith("material") ? f.listFiles() : null;
                if (unpacked != null && unpacked.length > 0) {
                    fontMap.put(name.substring(0, name.length() - "material".length()), unpacked[0].getAbsolutePath());
                } else if (f.isFile() && !new File(f.getPath() + "material").isDirectory()) {
                    fontMap.put(dot > 0 ? name.substring(0, dot) : name, f.getAbsolutePath());
                }
            }
        }
        return fontMap;
    }

    /** The typeface of a downloaded font, or null when the font is not on the device. */
    public static Typeface getFontTypeface(String fontId) {
        Typeface typeface = typefaceCache.get(fontId);
        if (typeface == null) {
            String path = getFontMap().get(fontId);
            if (path != null) {
                try {
                    typeface = Typeface.createFromFile(path);
                    typefaceCache.put(fontId, typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return typeface;
    }

    public static Typeface getTypeface(String fontId) {
        Typeface typeface = getFontTypeface(fontId);
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    /** The drawable id of a built-in sticker or emoji named by its resource name. */
    public static int getDrawableResId(String name) {
        if (name == null) {
            return 0;
        }
        if (resIdMap == null) {
            resIdMap = new HashMap<>();
        }
        Integer id = resIdMap.get(name);
        if (id == null) {
            id = appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName());
            resIdMap.put(name, id);
        }
        return id;
    }

    public static Map<String, Object> getPreloadMusicMap() { return preloadMusicMap; }
    public static Map<String, Integer> getUseCountMap() { return useCountMap; }

    // ---- storage choice ----

    /** True when the user chose the second SD card as output and the card is present. */
    public static boolean useSecondaryStorage() {
        return hasSecondaryStorage && AppPrefs.getOutputPathType(appContext, 1) != 1;
    }

    /** Called once the storage permission is granted: the working folders can now be made. */
    public static void initOnPermission(Activity activity) {
        initPaths();
        if (instance != null) {
            instance.initComponents();
        }
    }
    /** Makes the material folders the editor tools read from (theme, subtitle style, sound, fx, fonts). */
    public void initTools(boolean themes, boolean subtitles, boolean sounds, boolean materials, boolean fonts) {
        boolean ready = true;
        if (themes) ready &= mkdirs(FileManager.getThemeDir());
        if (subtitles) ready &= mkdirs(FileManager.getSubtitleStyleDir()) && copyAssets("subtitle-style", new File(FileManager.getSubtitleStyleDir()));
        if (sounds) ready &= mkdirs(FileManager.getFxSoundDir());
        if (materials) ready &= mkdirs(FileManager.getMaterialDir());
        if (fonts) ready &= mkdirs(FileManager.getFontsDir());
        AppPrefs.setSaveMusicThemeRaw(this, ready, versionCode);
    }

    /** Copies the asset file or folder {@code from} (the built-in subtitle styles) to {@code to}, keeping files already there. */
    private boolean copyAssets(String from, File to) {
        try {
            String[] names = getAssets().list(from);
            if (names == null || names.length == 0) {
                if (!to.exists() && (to.getParentFile().isDirectory() || to.getParentFile().mkdirs())) {
                    try (java.io.InputStream in = getAssets().open(from)) {
                        java.nio.file.Files.copy(in, to.toPath());
                    }
                }
                return true;
            }
            boolean ok = to.isDirectory() || to.mkdirs();
            for (String name : names) {
                ok &= copyAssets(from + "/" + name, new File(to, name));
            }
            return ok;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean mkdirs(String dir) {
        if (dir == null) {
            return false;
        }
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    /** Copies the placeholder image into the workspace. */
    public static void initAssets() {
        mkdirs(FileManager.getWorkspaceDir());
    }

    /** True on the first start after the app was updated (the stored version code differs). */
    public static boolean needsMigration() {
        SharedPreferences sp = getAppPreferences();
        int last = sp.getInt("last_version_code", 0);
        if (last != versionCode) {
            sp.edit().putInt("last_version_code", versionCode).apply();
            isReinstall = last != 0;
            return last != 0;
        }
        return false;
    }

    public void applyLiteMode(int type) {
        AppPrefs.setLiteUnlockerProFlag(this, type);
    }

    /** Drops the recorded videos and screenshots whose files are gone from the lists' database. */
    public void refreshData() {
        VideoDetailsDao videoDao = new VideoDetailsDao(this);
        List<media.MediaItem> videos = videoDao.queryAll();
        if (videos != null) {
            for (media.MediaItem item : videos) {
                if (item.path != null && !new File(item.path).exists()) {
                    videoDao.deleteByPath(item.path);
                }
            }
        }
        ImageDetailsDatabase imageDb = new ImageDetailsDatabase(this);
        List<ImageDetails> images = imageDb.queryAllImages();
        if (images != null) {
            for (ImageDetails image : images) {
                if (image.imagePath != null && !new File(image.imagePath).exists()) {
                    imageDb.deleteImage(image.imagePath);
                }
            }
        }
    }

    // ---- background colors of the editor (values 1 white, 2 black, 3 blur, 4.. a color) ----

    private List<FxGeometryEntity> backgroundColors;

    public List<FxGeometryEntity> getBackgroundColors() {
        if (backgroundColors == null) {
            backgroundColors = new ArrayList<>();
            for (int i = 0; i < VideoConfig.videoSetBgColors.length; i++) {
                FxGeometryEntity entity = new FxGeometryEntity();
                entity.layerIndex = VideoConfig.videoSetBgColors[i];
                entity.layerType = i + 4;
                backgroundColors.add(entity);
            }
            applyBackground(AppPrefs.getVideoBackground(this, 3));
        }
        return backgroundColors;
    }

    /** Marks the color entry of the given background value as the chosen one (isVisible). */
    public void applyBackground(int value) {
        for (FxGeometryEntity entity : getBackgroundColors()) {
            entity.isVisible = entity.layerType == value;
        }
    }

    /** The color entry of a background value; the first color for the non-color values. */
    public FxGeometryEntity getThemeColorEntity(int value) {
        List<FxGeometryEntity> list = getBackgroundColors();
        for (FxGeometryEntity entity : list) {
            if (entity.layerType == value) {
                return entity;
            }
        }
        return list.get(0);
    }

    // ---- My Studio and drafts ----

    private ProjectStore videoStore;

    public ProjectStore getMediaDB() {
        if (videoStore == null) {
            videoStore = new ProjectStore(this, 0);
        }
        return videoStore;
    }

    /** Adds an exported video to My Studio. */
    public void addExportedVideo(String path, boolean showName, int ordinal, String newName) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        VideoInfo info = new VideoInfo();
        info.filePath = path;
        info.fileSize = String.valueOf(file.length());
        info.videoName = file.getName();
        info.showTime = System.currentTimeMillis();
        info.videoDuration = "";
        info.isShowName = showName ? 1 : 0;
        info.newName = newName;
        info.ordinal = ordinal;
        getMediaDB().insertVideo(info);
    }

    private DraftNameChecker draftNameChecker;

    public DraftNameChecker getDraftNameChecker() {
        if (draftNameChecker == null) {
            draftNameChecker = new DraftNameChecker(this, 13);
        }
        return draftNameChecker;
    }

    // ---- first screens started from outside: make sure the process is set up ----

    /** Runs the path and component set-up when a tool screen is the first screen of the process. */
    public void prepareEnvironment() {
        if (rootPath == null) {
            initPaths();
        }
        initComponents();
    }

    public static void initEditorConfig() { if (instance != null) instance.prepareEnvironment(); }

    /** Loads the native engine. */
    public void loadFfmpeg() {
        Tools.loadFfmpegLibrary();
    }

    /** True when the system reports low memory. */
    public static boolean isSettingOom() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    public static String getCpuType() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The saved sort order of the video lists. */
    public int getVideoSortInfo() {
        return AppPrefs.getSortType(this);
    }

    public static void refreshStatus() { if (instance != null) instance.initAppInfo(); }

    /** Clears what the previous editing session left in the application. */
    public void resetEditState() {
        cachedData = null;
        pendingData = null;
        pendingClips = null;
        cachedState = null;
    }

    public void clearEditCache() {
        mediaClipTrimList = null;
    }

    /** Forgets the loaded fonts so that newly downloaded ones are read. */
    public static void clearCache() {
        typefaceCache.clear();
        fontMap.clear();
    }

    /** Marks an activity as running (used to tell whether a home screen is open). */
    public static void recordActivityVisit(Activity activity, String name) {
        activityStates.put(name, true);
    }

    /** A new user: marked by the home screen's first-start check. */
    public static boolean isNewUser() {
        return appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("is_new_user", false);
    }

    public static boolean isLoggedIn() {
        return com.facebook.AccessToken.getCurrentAccessToken() != null;
    }

    /** Usage reports are sent only from release builds. */
    public static boolean isReportEnabled() {
        return (appContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** The push switch is hidden where no push service is set up. */
    public static boolean isPushHidden() {
        return FirebaseApp.getApps(appContext).isEmpty();
    }

    public static VideoEditorApplication initAnalytics() { return instance; }
    public static VideoEditorApplication initShareAds() { return instance; }
    public static VideoEditorApplication prepare() { return instance; }
    public static VideoEditorApplication onAdConfigLoaded() { return instance; }
}

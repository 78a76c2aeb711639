/*
 * Drives the app's home screen. onCreateView sizes the header advert area, tool buttons, cards and
 * material strip from the screen width, wires the click listeners, starts the cache-code and
 * banner requests, and registers a broadcast receiver and event-bus listeners that onDestroy later
 * releases. Results from worker threads reach the views only through the shared handler, which
 * rebuilds the banner pager or shows the settings dot. Clicks, advert taps and returns from the
 * camera or a picker all end in intents: media paths are turned into a MediaDatabase and opened in
 * EditorActivity, while advert entries are dispatched by type to activities, URLs or dialogs. The
 * static loadType and the recordPath field carry the chosen media kind and a pending recording
 * across these paths.
 */
package app.material;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.CameraActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.HomeLikeUsAndFAQActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.OperationManagerActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.bean.ThemeRequestParam;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterialResult;
import com.obsavel.videoeditor.receiver.ScreenStatisReceiver;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.view.MyScrollView;
import com.obsavel.videoeditor.view.pageindicator.indicator.FlycoPageIndicaor;
import com.obsavel.videoeditor.view.viewpagerview.AutoScrollViewPager;

import app.audio.FileManager;
import app.audio.FxManager;
import app.capture.ui.AdvertDialog;
import app.capture.ui.DisplayUtils;
import app.capture.ui.GifPopupWindow;
import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.MusicPopupWindow;
import app.capture.ui.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.export2.UserPrefs;
import app.imageloader2.ImageLoader;
import app.material2.HomeCenterAdapter;
import app.material2.HomeMaterialAdapter;
import app.material.update.CacheConfig;
import app.material.update.HomeAdRequest;
import app.material.update.MemcCodeCallback;
import app.material.update.MemcCodeFetcher;
import app.material.update.MediaScanNotifier;
import app.util.PermissionChecker;
import app.premium.DraftNameChecker;
import app.promo.PromoController;
import app.promo.PromoTask;
import app.timeline.entity.FxFilterEntity;
import app.util.CommonUtils;
import app.util.LogFlagUtils;
import app.video.VideoInfo;
import analytics3.DebugLog;
import app.util3.DialogUtils;
import app.util3.CameraUtils;
import app.util3.DeviceUtil;
import app.util3.NetworkStateCallback;
import app.util3.FileUtils;
import app.util3.BitmapLoader;
import app.util3.PermissionHelper;
import draft.DraftBoxEntity;
import draft.DraftBoxManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;

/**
 * The fragment is its own flipper touch listener, flipper in-animation listener and click listener
 * for the cards and tool buttons. It is also the scroll listener of the home scroll view and the
 * listener handed to HomeCenterAdapter in initBanner.
 */
public class HomeFragment extends BaseBackHandledFragment implements View.OnTouchListener, Animation.AnimationListener, View.OnClickListener, HomeCenterAdapter.HomeClickListener, MyScrollView.ScrollListener {

    public RelativeLayout topBar;
    public ImageView logoImage;
    public ImageView settingImage;

    public FrameLayout advContainer;
    public ViewFlipper advFlipper;
    /**
     * Set to true by setupAdvFlipper when more than one advert is loaded, and never reset in this
     * class. It gates swipe handling in onTouch as well as the automatic flipping and the
     * indicator dots.
     */
    public boolean hasMultipleAdvs = false;

    public ImageView fastTrimButton;
    public ImageView compressButton;
    public ImageView mp3Button;
    public ImageView homeCameraButton;
    public ImageView transcodeButton;
    public TextView materialMoreText;

    public LinearLayout myShotsEmptyLayout;
    public LinearLayout myShotsLayout;
    public ImageView myShotImage1;
    public ImageView myShotImage2;
    public ImageView myShotImage3;
    public TextView myShotTitle1;
    public TextView myShotTitle2;
    public TextView myShotTitle3;
    public TextView myStudioMoreText;

    public TextView createOneText;

    public DisplayImageOptions imageOptions;
    /**
     * Advert and material lists from the banner JSON. They are assigned only when its ret is 1,
     * either in loadHomeBanner or by HomeBannerCallback on the request thread, and are read later
     * in runnables posted to the handler.
     */
    public List<HomePosterAndMaterial> advertList;
    public List<HomePosterAndMaterial> materialList;
    /**
     * Working copy filled by updateDraftList; its first three entries back the three "my shots"
     * slots.
     */
    public List<DraftBoxEntity> draftList = new ArrayList<DraftBoxEntity>();
    /**
     * Adapter of the horizontal material strip. It starts with eight placeholders, and its
     * materials field is swapped when a non-empty material list arrives.
     */
    public HomeMaterialAdapter myShotsAdapter;

    public HomeAdvAdapter advAdapter;
    /**
     * Holds one indicator ImageView per flipper child, added by setupAdvFlipper only when there
     * are several adverts. onAnimationStart indexes it by child position, so both must keep the
     * same count.
     */
    public LinearLayout advIndicatorLayout;

    /**
     * The two manual pairs are used for a single swipe. onTouch then restores the auto pair that
     * setupAdvFlipper installs for timed flips.
     */
    public Animation enterLeftToRightAnim;
    public Animation exitLeftToRightAnim;
    public Animation enterRightToLeftAnim;
    public Animation exitRightToLeftAnim;
    public Animation enterRightToLeftAutoAnim;
    public Animation exitRightToLeftAutoAnim;
    public Activity activity;
    /**
     * X position at ACTION_DOWN; onTouch subtracts it from the ACTION_UP position to tell swipes
     * from taps.
     */
    public float touchStartX;
    public ScreenStatisReceiver screenStatisReceiver;
    /**
     * Path of a pending recording: onSaveInstanceState saves it, onActivityCreated replays it, and
     * opening the editor blanks it.
     */
    public String recordPath;
    public static boolean recordPathHandled;
    /**
     * Static, so the media kind chosen on one visit is shared by every instance. The video edit
     * card sets it to "image/video", and addMediaToEditor and the capture result pass it on to
     * MediaDatabase and EditorActivity.
     */
    public static String loadType = "";

    public PromoController promoController;
    public ImageView settingReadDot;
    public RelativeLayout settingItem;
    public ImageView easyNewBadge;
    public AutoScrollViewPager bannerPager;
    public FlycoPageIndicaor bannerIndicator;
    public RelativeLayout fastTrimLayout;
    public RelativeLayout cameraLayout;
    public RelativeLayout compressLayout;
    public RelativeLayout mp3Layout;
    public RelativeLayout transcodeLayout;

    public CardView videoEditCard;
    public CardView slideshowCard;
    public CardView likeUsCard;
    public CardView faqCard;

    public FrameLayout centerLayout;

    public AdEventListener eventListener = new AdEventListener();

    /**
     * initBanner moves the indicator to this index each time it rebuilds the pager.
     */
    public int currentBannerIndex = 0;
    /**
     * Passed to every HomeCenterAdapter that initBanner creates.
     */
    public boolean loopEnabled = true;

    /**
     * Created with no Looper, so it binds to the looper of the thread that constructs the
     * fragment. Callbacks from worker threads and from the broadcast receiver post here before
     * touching views. Messages 3 and 4 rebuild the banner, and message 2 shows the settings dot.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    Logger.logDebug("homeBanner", "updata HOME_GOOGLE_PLAY_UP_ADAPTER");
                    initBanner();
                    break;
                case 4:
                    // Message 4 initialises all ads first, skipped once the static flag is set,
                    // and then rebuilds the banner. The receiver sends this message for the
                    // "home_google_play_up" and "ad_up" actions.
                    if (!AdsInitUtil.is_ads_init) {
                        AdsInitUtil.is_ads_init = true;
                        AdsInitUtil.initAllAds(getActivity(), handler);
                    }
                    Logger.logDebug("homeBanner", "updata UP_GOOGLE_PLAY_APPWALL");
                    initBanner();
                    break;
                // show the notice dot on the settings button
                case 2:
                    // Message 2 changes only a dot that exists and is not yet visible, so repeated
                    // messages have no further effect.
                    if (settingReadDot != null && settingReadDot.getVisibility() != View.VISIBLE) {
                        settingReadDot.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    };

    /**
     * Registered in onCreateView for five actions and unregistered in onDestroy. An exception in
     * any branch is caught and printed. For instance, a broadcast with a null action makes the
     * String switch throw NullPointerException, which ends here with no effect.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case "com.obsavel.videoeditor.intent_broadcast_ad":
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The banner is rebuilt only while the indicator is GONE, meaning
                                // the last initBanner found no banner ads. A pager already showing
                                // ads is therefore not reset by every such broadcast.
                                if (bannerIndicator != null && bannerIndicator.getVisibility() == View.GONE) {
                                    Logger.logDebug("homeBanner", "updata INTENT_BROADCAST_AD_SUPPORT");
                                    initBanner();
                                }
                            }
                        });
                        break;
                    case "com.myself.ad.ACTION_INSTALL":
                        String packageName_ad = intent.getStringExtra("packageName");
                        // Only an install of the package last clicked from the home screen or the
                        // share screen, as recorded by AdMySelfControl, triggers a rebuild.
                        if (AdMySelfControl.getInstace().getHoemClickPackageName().equals(packageName_ad)
                                || AdMySelfControl.getInstace().getShareClickPackageName().equals(packageName_ad)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bannerIndicator != null) {
                                        Logger.logDebug("homeBanner", "updata INSTALL_ACTION");
                                        initBanner();
                                        VideoEditorApplication.getInstance();
                                        int cpuType = Tools.cpuArchVersion;
                                    }
                                }
                            });
                        }
                        break;
                    case "home_google_play_up":
                    case "ad_up":
                        Logger.logDebug("googletest", "UP_NEW_IMG==AD_UP_LIST_ITEM");
                        handler.sendEmptyMessage(4);
                        break;
                    case "com.ad.power.action": {
                        // The stored unlock configuration is JSON. Nothing happens when it is
                        // empty or when its unlock interval is zero or negative.
                        String content = UserPrefs.getMaterialProUnlockRequest(context);
                        if (!TextUtils.isEmpty(content)) {
                            Gson gson = new Gson();
                            PowerAdResponse powerAdResponse = gson.fromJson(content.toString(), PowerAdResponse.class);
                            if (powerAdResponse.getUnlock_interval_day() > 0) {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
                                // The dot is shown only while "PowerHomeNewStatus" is false.
                                // Registering the screen receiver is skipped while BadgesService
                                // is running.
                                if (!sharedPreferences.getBoolean("PowerHomeNewStatus", false)) {
                                    handler.sendEmptyMessage(2);
                                }
                                if (!VideoEditorApplication.isServiceRunning(context, BadgesService.class.getName())) {
                                    registerScreenReceiver(HomeFragment.this);
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static helper that stores the new receiver on the fragment, so onDestroy can unregister it
     * from the same activity. It receives screen on and off, battery changes and package installs.
     */
    public static void registerScreenReceiver(HomeFragment homeFragment) {
        homeFragment.screenStatisReceiver = new ScreenStatisReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        homeFragment.activity.registerReceiver(homeFragment.screenStatisReceiver, filter);
    }

    /**
     * Inner class because it uses the fragment's imageOptions and resources. It is not attached to
     * a list widget: setupAdvFlipper calls getView once per advert and adds each returned view to
     * the ViewFlipper.
     */
    public class HomeAdvAdapter extends BaseAdapter {
        public Context context;
        public List<HomePosterAndMaterial> materials;
        public ImageLoader imageLoader;

        public HomeAdvAdapter(Context context, List<HomePosterAndMaterial> materials) {
            this.context = context;
            // Keeps the reference it is given, which is the fragment's advertList in both callers.
            this.materials = materials;
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public Object getItem(int position) {
            return materials.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; items have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The passed view is never reused and a new layout is inflated on each call, which
            // suits setupAdvFlipper since it passes null anyway.
            view = LayoutInflater.from(context).inflate(R.layout.fragment_home_adv_flipper, null);
            ImageView advImage = (ImageView) view.findViewById(R.id.adv_image);
            HomePosterAndMaterial adv = materials.get(position);
            // A null picture URL shows the empty_photo drawable. Otherwise the image is loaded
            // through the application with the options built in onCreateView.
            if (adv.getPic_url() != null) {
                VideoEditorApplication.getInstance().displayImage(adv.getPic_url(), advImage, imageOptions);
            } else {
                advImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
            }
            return view;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.logInfo("HomeItemFragment", "onActivityCreated===>" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // A recording path saved before the fragment was recreated is sent to the editor here.
        // Null or empty paths are skipped, and the bundle entry is blanked after use.
        if (savedInstanceState != null) {
            recordPath = savedInstanceState.getString("recordPath");
            if (!recordPathHandled && recordPath != null && !"".equals(recordPath)) {
                addMediaToEditor(recordPath);
                savedInstanceState.putString("recordPath", "");
                recordPathHandled = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11090 carries a multi-clip capture. Paths, filters and sounds are parallel
        // lists read by the same index, so filters and sounds must be at least as long as paths.
        // Example: paths [a, b] and filters [0, 3] give clip b a filter with index 3 and filterId
        // FxManager.toFxTypeId(3).
        if (resultCode == 11090 && data != null) {
            String newProPath = FileManager.getOutputVideoDir(3);
            String mProjectPath = VideoEditorApplication.projectPath;
            File file = new File(newProPath);
            // The project output directory is created before MediaDatabase is built on it.
            if (!file.exists()) {
                file.mkdirs();
            }
            MediaDatabase mediaDatabase = new MediaDatabase(newProPath, mProjectPath);
            Bundle bundle = data.getExtras();
            List<String> paths = bundle.getStringArrayList("capture_data_path");
            List<Integer> filters = bundle.getIntegerArrayList("capture_data_filter");
            List<SoundEntity> sounds = (List<SoundEntity>) bundle.getSerializable("capture_data_sound");
            for (int i = 0; i < paths.size(); i++) {
                MediaClip clip = mediaDatabase.addClipEntity(paths.get(i));
                // A null clip means the path was not added, so its filter and sound are skipped.
                // Because i still advances, the three lists stay aligned.
                if (clip != null) {
                    int filterId = filters.get(i);

                    FxFilterEntity fx = new FxFilterEntity();
                    fx.index = filterId;
                    fx.startTime = 0;
                    // 1E10 far exceeds any clip length, so the filter spans the whole clip from
                    // time 0.
                    fx.endTime = 1E10F;  //设置结束时间为大于0
                    fx.filterId = FxManager.toFxTypeId(filterId);
                    clip.setFxFilter(fx);

                    SoundEntity soundEntity = sounds.get(i);
                    // One clip with a sound is enough to set isCameraAudio for the whole database.
                    // A null entry leaves that clip's sound as it was.
                    if (soundEntity != null) {
                        clip.videoSound = soundEntity;
                        mediaDatabase.isCameraAudio = true;
                    }
                }
            }
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            Bundle b = new Bundle();
            b.putString("load_type", loadType);
            b.putString("editor_type", "editor_video");
            b.putSerializable("serializableImgData", mediaDatabase);
            intent.putExtras(b);
            ArrayList<String> playlist = new ArrayList<String>();
            // The playlist holds only the first clip's path, or nothing when no clip was added;
            // "selected" 0 points at it.
            if (mediaDatabase.getClipArray().size() > 0) {
                playlist.add(mediaDatabase.getClipArray().get(0).path);
            }
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", playlist);
            intent.putExtra("is_from_editor_choose", true);
            startActivity(intent);
            // Clearing the pending Uri and recordPath keeps this capture from being reopened by
            // the request-code-2 path or by onActivityCreated. The return skips the code below.
            MainActivity.pendingUri = null;
            recordPath = "";
            return;
        }

        // Request code 5 is the return from the app details settings screen opened below, so the
        // permission is checked again. If granted, CameraActivity opens when a camera exists; if
        // refused, the dialog appears again and can reopen settings with the same code. There is
        // no return here, but the code below acts only on request code 2.
        if (requestCode == 5) {
            boolean hasCameraPermission = PermissionChecker.checkPermission(activity,
                    Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED;
            if (hasCameraPermission) {
                Intent featureToStart = new Intent(activity, CameraActivity.class);
                featureToStart.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                if (CameraUtils.isCameraAvailable(activity)) {
                    startActivity(featureToStart);
                } else {
                    ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                }
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.refuse_allow_camera_permission)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.log("AUTH_CAMERA_ALLOW");
                                // Opens this app's details page in system settings, where the user
                                // can grant the camera permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package",
                                        activity.getPackageName(),
                                        null));
                                startActivityForResult(intent, 5);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log("AUTH_CAMERA_REFUSE");
                        dialog.dismiss();
                    }
                })
                        .show();
            }
        }
        String mediapaths;
        // With no result data for request code 2, the video is expected at
        // MainActivity.pendingUri. If none is set and external storage is mounted, a fresh path
        // VID_<yyyyMMdd_HHmmss>.mp4 under Movies/X_VIDEO is assigned to it.
        if (data == null) {
            if (requestCode == 2) {
                String tempVideoPath = "";
                if (MainActivity.pendingUri == null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_MOVIES), "X_VIDEO");
                        if (dir.exists() || dir.mkdirs()) {
                            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            File tmpfile = new File(dir.getPath()
                                    + File.separator
                                    + "VID_"
                                    + timestamp
                                    + ".mp4");
                            // A file already at the generated name is deleted first.
                            if (tmpfile.exists()) {
                                tmpfile.delete();
                            }
                            MainActivity.pendingUri = Uri.fromFile(tmpfile);
                        }
                    }
                }
                if (MainActivity.pendingUri != null) {
                    if (MainActivity.pendingUri.getPath() != null)
                        tempVideoPath = MainActivity.pendingUri.getPath();
                }
                // The editor opens only if a file exists at the path. An empty path, left when no
                // Uri could be set, fails this check.
                if (FileUtils.isExistingFile(tempVideoPath)) {
                    VideoEditorApplication mVideoEditorApplication = VideoEditorApplication.getInstance();
                    // Locks on the application instance, so this hand-off does not run alongside
                    // other code synchronised on the same object.
                    synchronized (mVideoEditorApplication) {
                        addMediaToEditor(tempVideoPath);
                    }
                }
            }
            return;
        }

        String str = null;
        if (2 == requestCode) {
            // With result data, the chosen Uri is resolved to a path and remembered as pendingUri.
            // It is used only if a file exists there.
            if (data.getData() == null) {
                return;
            }
            mediapaths = FileUtils.getRealPathFromUri(getActivity(), data.getData());
            if (mediapaths != null) {
                MainActivity.pendingUri = Uri.parse(mediapaths);
            }
            if (FileUtils.isExistingFile(mediapaths)) {
                // content:// 的地址通过内容解析器转成具体文件路径
                if (mediapaths.startsWith("content")) {
                    Uri uri = Uri.parse(mediapaths);
                    String[] projection = {MediaStore.Images.Media.DATA};
                    ContentResolver cr = getActivity().getContentResolver();
                    Cursor cursor = cr.query(uri, projection, null, null, null);
                    // An empty cursor, or one with no columns, ends the method with nothing
                    // opened. Otherwise the DATA column of the first row replaces the path.
                    if (cursor.getCount() == 0 || cursor.getColumnCount() == 0) {
                        cursor.close();
                        return;
                    }
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    str = cursor.getString(column_index);
                    cursor.close();
                    Logger.logInfo("HOMEVIDEOEDIT", "record video path: " + mediapaths);
                    Logger.logInfo("HOMEVIDEOEDIT", "real video path: " + str);
                    mediapaths = str;
                }
                // The media scanner is told about the final file before that file is passed to
                // addMediaToEditor.
                new MediaScanNotifier(getActivity(), new File(mediapaths));
                List<ImageAlbum> newItemList = MainActivity.fileList;
                addMediaToEditor(mediapaths);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Runs as each flip's in-animation starts. It marks the indicator at the displayed child
        // as selected and all others as normal, and assumes advIndicatorLayout holds one child per
        // flipper child.
        for (int i = 0; i < advFlipper.getChildCount(); i++) {
            ImageView indicator = (ImageView) advIndicatorLayout.getChildAt(i);
            if (i == advFlipper.getDisplayedChild()) {
                indicator.setImageResource(R.drawable.home_adv_indictor_select);
            } else {
                indicator.setImageResource(R.drawable.home_adv_indictor_normal);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super, so the field is set for every later callback; many intents,
        // preferences and dialogs here use it as their context.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.fl_home_video_edit:
                // Only this card changes the static loadType. It stays "image/video" for later
                // addMediaToEditor calls.
                if (!loadType.equals("image/video")) {
                    loadType = "image/video";
                    List<ImageAlbum> newItemList = MainActivity.fileList;
                }
                DebugLog.log("UBA_HOMEPAGE_CLICK_VIDEOEDIT");
                DebugLog.log("CLICK_MAINMENU_MAKE_VIDEO_MAKE_VIDEO");
                intent.setClass(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", loadType);
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor_video");
                activity.startActivity(intent);
                break;
            case R.id.fl_home_slideshow:
                SharedPreferences sharedPreferences = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The stored flag hides easyNewBadge on the next onCreateView, and event 34 posted
                // below makes AdEventListener hide it at once.
                editor.putBoolean("is_click_main_shoot", true);
                editor.commit();
                new JSONObject();
                DebugLog.log("UBA_HOMEPAGE_CLICK_SHOOTVIDEO");
                DebugLog.log("CLICK_SHOOT_BY_MAIN_SCREEN");
                // Camera, audio and the helper's media permissions must all be held. If any is
                // missing, they are requested with request code 1 and the camera is not opened on
                // this click.
                List<String> permissions = new ArrayList<String>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
                permissions.addAll(PermissionHelper.INSTANCE.mediaPermissions);
                if (PermissionHelper.hasPermissions(permissions.toArray(new String[0]))) {
                    intent = new Intent(activity, CameraActivity.class);
                    if (CameraUtils.isCameraAvailable(activity)) {
                        activity.startActivity(intent);
                    } else {
                        ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    PermissionHelper.requestPermissions(activity, 1, permissions, null, null);
                }
                EventBus.getInstance().post(34, null);
                break;
            case R.id.compress_video_layout:
                DebugLog.log("UBA_HOMEPAGE_CLICK_COMPRESSVIDEO");
                DebugLog.log("CLICK_MAINMENU_VIDEO_CONVERT_TO_VIDEO_COMPRESS");
                intent.setClass(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "compress");
                startActivity(intent);
                break;
            case R.id.fl_home_like_us:
                DebugLog.log("HOMEPAGE_FEEDBACK_CLICK");
                intent.setClass(activity, HomeLikeUsAndFAQActivity.class);
                intent.putExtra("from_type_into_web", 0);// 0是feedback
                activity.startActivity(intent);
                break;
            case R.id.fl_home_faq:
                DebugLog.log("HOMEPAGE_FAQ_CLICK");
                intent.setClass(activity, HomeLikeUsAndFAQActivity.class);
                intent.putExtra("from_type_into_web", 1);// 1是faq
                activity.startActivity(intent);
                break;
            case R.id.re_home_transcode:
                try {
                    DebugLog.log("HOME_CLICK_TRANSCODE");
                    PackageManager pm = activity.getPackageManager();
                    // The launch intent is null when the companion package is not installed. Its
                    // store page is then opened, through the store app's activity when available
                    // and otherwise through a market link for any handler.
                    Intent transcodeIntent = pm.getLaunchIntentForPackage("com.obsavel.videocompress");
                    if (transcodeIntent == null) {
                        DebugLog.log("CLICK_TRANSCODE_DOWMLOAD");
                        transcodeIntent = new Intent();
                        transcodeIntent.setAction("android.intent.action.VIEW");
                        if (VideoEditorApplication.isGooglePlayAvailable()) {
                            transcodeIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            transcodeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                    + "com.obsavel.videocompress" +
                                    "&referrer=utm_source%3Dvideoshow_tools"));
                        } else {
                            transcodeIntent.setData(Uri.parse("market://details?id=com.obsavel.videocompress"));
                        }
                    } else {
                        DebugLog.log("HOME_CLICK_TO_TRANSCODE");
                    }
                    // If no activity can handle the intent, the exception is caught and printed
                    // and the click does nothing.
                    startActivity(transcodeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_home_trim:
                DebugLog.log("UBA_HOMEPAGE_CLICK_FASTTRIM");
                intent.setClass(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                startActivity(intent);
                break;
            case R.id.rl_home_camera:
                try {
                    PackageManager pm = activity.getPackageManager();
                    // Same install-or-open pattern as the transcode entry, for a different
                    // companion package.
                    Intent cameraIntent = pm.getLaunchIntentForPackage("com.obsavel.vcamera");
                    if (cameraIntent == null) {
                        DebugLog.log("VCAMERA_DOWNLOAD_CLICK");
                        cameraIntent = new Intent();
                        cameraIntent.setAction("android.intent.action.VIEW");
                        if (VideoEditorApplication.isGooglePlayAvailable()) {
                            cameraIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            cameraIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                    + "com.obsavel.vcamera" +
                                    "&referrer=utm_source%3Dvideoshow_tools"));
                        } else {
                            cameraIntent.setData(Uri.parse("market://details?id=com.obsavel.vcamera"));
                        }
                    } else {
                        CommonUtils.logPair("HOME_CLICK_CAMERA", "跳转应用");
                    }
                    startActivity(cameraIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.video_to_mp3_layout:
                DebugLog.log("CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3_WINDOW");
                // The y offset lifts the popup above any part of the decor view that lies outside
                // the visible frame. Example: a decor height of 1920 and a visible bottom of 1794
                // give an offset of 126 px from the bottom.
                Rect rect = new Rect();
                // 获取activity显示的region
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 获取activity布局高度
                int activitybottom = getActivity().getWindow().getDecorView().getHeight();

                new MusicPopupWindow(getActivity()).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, activitybottom - rect.bottom);
                break;
            case R.id.tv_home_material_more:
                DebugLog.log("HOMEPAGE_SELECTED_MATERIAL_MORE_CLICK");
                Intent materialIntent = new Intent(activity, MaterialActivity.class);
                activity.startActivity(materialIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView, which every findViewById below searches and which is returned at the
        // end.
        rootView = inflater.inflate(R.layout.fragment_home_views, container, false);

        MyScrollView scrollView = rootView.findViewById(R.id.home_scroll_view);
        scrollView.setOnScrollListener(this);

        topBar = (RelativeLayout) rootView.findViewById(R.id.rl_home_top);
        logoImage = (ImageView) rootView.findViewById(R.id.iv_home_logo);
        settingImage = (ImageView) rootView.findViewById(R.id.iv_setting);
        settingItem = (RelativeLayout) rootView.findViewById(R.id.action_item_setting);
        settingReadDot = (ImageView) rootView.findViewById(R.id.iv_setting_read);

        advContainer = (FrameLayout) rootView.findViewById(R.id.home_adv_view);
        int margin = getResources().getDimensionPixelSize(R.dimen.home_adview_padding);
        int advViewWidth = VideoEditorApplication.screenWidth;
        //基于美术设计的图  效果尺寸  乘以 屏幕宽度  再除以 美术设计的源图片宽度1080
        int advViewHeight = 457 * VideoEditorApplication.screenWidth / 1080;
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.empty_photo, true, true, true);
        if (VideoEditorApplication.screenWidth <= 320 && VideoEditorApplication.screenHeight <= 480) {
            int smallAdvViewHeight = 180 * VideoEditorApplication.screenWidth / 1080;
        } else {
            int smallAdvViewHeight = 216 * VideoEditorApplication.screenWidth / 1080;
        }
        LinearLayout.LayoutParams advViewLayoutParams = new LinearLayout.LayoutParams(advViewWidth,
                advViewHeight);
        advContainer.setLayoutParams(advViewLayoutParams);
        // The padding comes from the home_adview_padding dimension and is applied on all four
        // sides inside the fixed size.
        advContainer.setPadding(margin, margin, margin, margin);

        advFlipper = (ViewFlipper) rootView.findViewById(R.id.home_advFlipper);

        videoEditCard = (CardView) rootView.findViewById(R.id.fl_home_video_edit);
        slideshowCard = (CardView) rootView.findViewById(R.id.fl_home_slideshow);
        centerLayout = (FrameLayout) rootView.findViewById(R.id.fl_home_center_layout);
        likeUsCard = (CardView) rootView.findViewById(R.id.fl_home_like_us);
        faqCard = (CardView) rootView.findViewById(R.id.fl_home_faq);
        //底部宽度
        int forwardWidth = VideoEditorApplication.getScreenWidth(activity, true);
        //根据底部宽度和分割线大小动态调整布局宽度高度
        int forwardItemWidth = (forwardWidth - DisplayUtils.dpToPx(activity, 15.0f) * 3) / 2;
        //原始效果图高度
        int itemHeightShow = forwardItemWidth * 198 / 480;
        // Example: if the width is 1080 px and 15 dp is 45 px, each card is (1080 - 135) / 2 = 472
        // px wide. The top cards are then 472 * 198 / 480 = 194 px high, and the lower ones 472 *
        // 220 / 480 = 216 px.
        int itemHeightHome = forwardItemWidth * 220 / 480;
        //480以下特殊处理
        if (VideoEditorApplication.screenWidth <= 480) {
            // Screens 480 px wide or less use 228/480, so there the top cards come out taller than
            // the lower ones.
            itemHeightShow = forwardItemWidth * 228 / 480;
        }
        //设置卡片控件大小
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(forwardItemWidth,
                itemHeightShow);
        //设置卡片控件大小
        LinearLayout.LayoutParams forwardLayoutParams = new LinearLayout.LayoutParams(forwardItemWidth,
                itemHeightHome);
        int forwardMargin = DisplayUtils.dpToPx(activity, 1.85f);
        //设置提示图按钮的上下左右边距
        forwardLayoutParams.setMargins(forwardMargin, forwardMargin, forwardMargin, forwardMargin);
        // Both layout param objects share one margin, so the four cards line up.
        cardLayoutParams.setMargins(forwardMargin, forwardMargin, forwardMargin, forwardMargin);
        //设置卡片大小
        videoEditCard.setLayoutParams(cardLayoutParams);
        slideshowCard.setLayoutParams(cardLayoutParams);

        int centerWidth = forwardWidth;
        // The height keeps a 298/1080 ratio of the width, e.g. 298 px on a 1080 px screen, and
        // sits below a 20 dp top margin.
        int centerHeight = centerWidth * 298 / 1080;
        //设置中间功能区域大小
        LinearLayout.LayoutParams centerLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, centerHeight);
        centerLayoutParam.setMargins(0, DisplayUtils.dpToPx(activity, 20f), 0,0);
        centerLayout.setLayoutParams(centerLayoutParam);

        //设置Feedback和FAQ宽高
        likeUsCard.setLayoutParams(forwardLayoutParams);
        faqCard.setLayoutParams(forwardLayoutParams);

        // Trim compress mp3 camera transcode  按钮
        int padding = VideoEditorApplication.screenWidth * 90 / 1080;
        // Tool icons are squares of 90/1080 of the screen width: 90 px at 1080 and 60 px at 720.
        // This single params object is shared by all five buttons.
        LinearLayout.LayoutParams topMenuLp = new LinearLayout.LayoutParams(padding, padding);
        topMenuLp.gravity = Gravity.CENTER;

        fastTrimButton = (ImageView) rootView.findViewById(R.id.btn_fast_trim);
        compressButton = (ImageView) rootView.findViewById(R.id.btn_compress_video);
        mp3Button = (ImageView) rootView.findViewById(R.id.btn_video_to_mp3);
        homeCameraButton = (ImageView) rootView.findViewById(R.id.btn_home_camera);
        transcodeButton = (ImageView) rootView.findViewById(R.id.btn_home_transcode);

        fastTrimLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_trim);
        cameraLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_camera);
        compressLayout = (RelativeLayout) rootView.findViewById(R.id.compress_video_layout);
        mp3Layout = (RelativeLayout) rootView.findViewById(R.id.video_to_mp3_layout);
        transcodeLayout = (RelativeLayout) rootView.findViewById(R.id.re_home_transcode);
        materialMoreText = (TextView) rootView.findViewById(R.id.tv_home_material_more);

        myShotsEmptyLayout = (LinearLayout) rootView.findViewById(R.id.la_my_shots_null);
        myShotsLayout = (LinearLayout) rootView.findViewById(R.id.la_my_shots_show);
        myShotImage1 = (ImageView) rootView.findViewById(R.id.im_my_shots_1);
        myShotImage2 = (ImageView) rootView.findViewById(R.id.im_my_shots_2);
        myShotImage3 = (ImageView) rootView.findViewById(R.id.im_my_shots_3);
        createOneText = (TextView) rootView.findViewById(R.id.tv_create_one);
        myStudioMoreText = (TextView) rootView.findViewById(R.id.tv_home_mystudio_more);

        myShotTitle1 = (TextView) rootView.findViewById(R.id.tv_my_shots_1);
        myShotTitle2 = (TextView) rootView.findViewById(R.id.tv_my_shots_2);
        myShotTitle3 = (TextView) rootView.findViewById(R.id.tv_my_shots_3);

        myStudioMoreText.setText(getActivity().getString(R.string.home_my_studio) + "\t>");

        fastTrimButton.setLayoutParams(topMenuLp);
        compressButton.setLayoutParams(topMenuLp);
        mp3Button.setLayoutParams(topMenuLp);
        homeCameraButton.setLayoutParams(topMenuLp);
        transcodeButton.setLayoutParams(topMenuLp);

        RecyclerView materialListView = (RecyclerView) rootView.findViewById(R.id.hlv_home_materials);
        int w = VideoEditorApplication.getScreenWidth(activity, true);
        // The width minus three 8 dp gaps and two 14 dp margins, divided by 2.8 so about 2.8 items
        // fit across; the result becomes the strip's height. Example at 3 px per dp: (1080 - 72 -
        // 84) / 2.8 = 330 px.
        int itemWidth = (int) ((w - DisplayUtils.dpToPx(activity, 8.0f) * 3 - DisplayUtils.dpToPx(activity, 14.0f) * 2) / 2.8);
        LinearLayout.LayoutParams materialListLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                itemWidth);
        materialListLayoutParams.setMargins(DisplayUtils.dpToPx(activity, 14.5f), DisplayUtils.dpToPx(activity, 10f), DisplayUtils.dpToPx(activity, 14.5f), 0);
        materialListView.setLayoutParams(materialListLayoutParams);
        List<HomePosterAndMaterial> materials = new ArrayList<HomePosterAndMaterial>();
        // 先放入8个占位项
        for (int i = 0; i < 8; i++) {
            HomePosterAndMaterial material = new HomePosterAndMaterial();
            material.setType(5);
            material.setId(i);
            materials.add(material);
        }
        myShotsAdapter = new HomeMaterialAdapter(activity, materials);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        materialListView.setLayoutManager(layoutManager);
        materialListView.setAdapter(myShotsAdapter);
        // Strip item clicks are routed through ForwardingListener, which is built with this
        // fragment.
        myShotsAdapter.listener = new ForwardingListener(this);
        easyNewBadge = rootView.findViewById(R.id.iv_easy_new);
        SharedPreferences preferences = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        Boolean isClickShoot = preferences.getBoolean("is_click_main_shoot",false);
        // The badge stays visible until the slideshow card has been clicked once.
        if(isClickShoot){
            easyNewBadge.setVisibility(View.GONE);
        }else{
            easyNewBadge.setVisibility(View.VISIBLE);
        }


        ImageView likeUsNewBadge = rootView.findViewById(R.id.iv_feedback_new);
        likeUsNewBadge.setVisibility(View.GONE);
        ImageView faqNewBadge = rootView.findViewById(R.id.iv_faq_new);
        faqNewBadge.setVisibility(View.GONE);

        videoEditCard.setOnClickListener(this);
        slideshowCard.setOnClickListener(this);

        likeUsCard.setOnClickListener(this);
        faqCard.setOnClickListener(this);

        fastTrimLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        compressLayout.setOnClickListener(this);
        mp3Layout.setOnClickListener(this);
        transcodeLayout.setOnClickListener(this);

        materialMoreText.setOnClickListener(this);

        // The setting item, the drafts link and the three shot slots each get their own listener
        // class, each built with this fragment.
        settingItem.setOnClickListener(new SettingClickListener(this));
        createOneText.setOnClickListener(new DraftsClickListener(this));
        myStudioMoreText.setOnClickListener(new MyStudioClickListener(this));
        myShotImage1.setOnClickListener(new FirstDraftClickListener(this));
        myShotImage2.setOnClickListener(new SecondDraftClickListener(this));
        myShotImage3.setOnClickListener(new ThirdDraftClickListener(this));

        // Online, the cache code is fetched on a new thread and StickerConfigCallback takes over.
        // Offline, loadHomeBanner(1, 5) runs at once and uses the cached JSON only if the stored
        // code matches CacheConfig.materialCacheCode.
        if (NetworkStateCallback.connected) {
            VideoEditorApplication application = VideoEditorApplication.getInstance();
            StickerConfigCallback stickerConfigCallback = new StickerConfigCallback(this);
            if (application != null && NetworkStateCallback.connected) {
                new Thread(new MemcCodeFetcher(stickerConfigCallback)).start();
            }
        } else {
            loadHomeBanner(1, 5, rootView);
        }

        VideoEditorApplication application = VideoEditorApplication.getInstance();
        AdConfigCallback adConfigCallback = new AdConfigCallback(this);
        // Online, a second cache-code request goes through the community request builder with
        // AdConfigCallback. An exception while building or sending it is reported to that callback
        // as a failure instead of being thrown.
        if (application != null && NetworkStateCallback.connected) {
            try {
                ThemeRequestParam param = new ThemeRequestParam();
                param.setActionId("/cache/getMemcCode.htm");
                param.setLang(VideoEditorApplication.language);
                param.setOsType("1");
                param.setPkgName(VideoEditorApplication.packageName);
                param.setVersionCode("" + VideoEditorApplication.versionCode);
                param.setVersionName(VideoEditorApplication.versionName);
                new VSCommunityRequest.Builder().putParam(param, application, new MemcCodeCallback(adConfigCallback)).sendRequest();
            } catch (Exception e) {
                e.printStackTrace();
                adConfigCallback.onFailed("获取更新失败");
            }
        }

        // MaterialUpdateTask runs on the handler 500 ms later, after this view has been returned.
        handler.postDelayed(new MaterialUpdateTask(this), 500L);

        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.home_banner_slide_view);
        bannerIndicator = (FlycoPageIndicaor) rootView.findViewById(R.id.home_banner_indicator);
        android.widget.FrameLayout.LayoutParams bannerLayoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        bannerPager.setLayoutParams(bannerLayoutParams);
        bannerPager.addOnPageChangeListener(new HomeSlidePageListener(this));
        // Called before the receiver is registered, so the banner has its first adapter before any
        // broadcast can ask for a rebuild.
        initBanner();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obsavel.videoeditor.intent_broadcast_ad");
        intentFilter.addAction("com.myself.ad.ACTION_INSTALL");
        intentFilter.addAction("com.ad.power.action");
        intentFilter.addAction("home_google_play_up");
        intentFilter.addAction("ad_up");
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps from reaching adReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(adReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(adReceiver, intentFilter);
        }

        // The three ids registered here match the three unregistered in onDestroy.
        EventBus.getInstance().register(22, eventListener);
        EventBus.getInstance().register(23, eventListener);
        EventBus.getInstance().register(34, eventListener);
        return rootView;
    }

    /**
     * Handles bus events by posting view changes to the handler. Event 23 shows the settings dot,
     * and event 34 re-reads the shoot flag.
     */
    public class AdEventListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            switch (event.eventId) {
                case 23:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            settingReadDot.setVisibility(View.VISIBLE);
                        }
                    });
                case 34:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the flag written by the slideshow click and hides the badge
                            // only when the flag is set.
                            SharedPreferences preferences = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                            Boolean isClickShoot = preferences.getBoolean("is_click_main_shoot",false);
                            if(isClickShoot){
                                easyNewBadge.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case 22:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the advert adapter's image loader, which exists only if adverts were loaded.
        if (advAdapter != null) {
            if (advAdapter.imageLoader != null) {
                advAdapter.imageLoader.clearAll();
            }
        }
        EventBus.getInstance().unregister(22, eventListener);
        EventBus.getInstance().unregister(23, eventListener);
        EventBus.getInstance().unregister(34, eventListener);
        // The screen receiver is registered only by the power-ad path, so it is unregistered only
        // when that path created it.
        if (null != screenStatisReceiver) {
            activity.unregisterReceiver(screenStatisReceiver);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreateView never ran; the catch absorbs it.
        try {
            activity.unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Logger.logInfo("HomeItemFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.logInfo("HomeItemFragment", "onResume");
        super.onResume();
        VideoEditorApplication.getInstance();
        int cpuType = Tools.cpuArchVersion;
        // The controller is created once and reused, but a new PromoTask thread starts on every
        // resume, with the handler for its results.
        if (promoController == null) {
            promoController = new PromoController(this);
        }
        new Thread(new PromoTask(promoController, handler)).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logInfo("HomeItemFragment", "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        // Saved after super so onActivityCreated can replay a pending recording.
        outState.putString("recordPath", recordPath);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records the start x and returns true so the flipper keeps receiving the
        // gesture. With several adverts the parent is asked not to intercept, so the scroll view
        // does not take horizontal swipes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            if (hasMultipleAdvs) {
                advFlipper.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchEndX = event.getX();
            float moveX = touchEndX - touchStartX;
            // Thresholds on ACTION_UP, in pixels: more than 100 shows the previous advert, less
            // than -100 the next, and within ±30 counts as a tap. Between 30 and 100 either way,
            // nothing happens. Example: down at 200 and up at 350 gives 150, a swipe back; up at
            // 215 gives 15, a tap. With one advert, swipes are ignored but taps still work.
            if (hasMultipleAdvs && moveX > 100) {
                advFlipper.setInAnimation(enterLeftToRightAnim);
                advFlipper.setOutAnimation(exitLeftToRightAnim);
                advFlipper.getInAnimation().setAnimationListener(this);
                advFlipper.showPrevious();
                // Stopping and starting again restarts the 4000 ms interval, so an automatic flip
                // does not follow right after a manual one.
                advFlipper.stopFlipping();
                advFlipper.startFlipping();
                // The auto animations are put back for the next timed flip.
                advFlipper.setInAnimation(enterRightToLeftAutoAnim);
                advFlipper.setOutAnimation(exitRightToLeftAutoAnim);
            } else if (hasMultipleAdvs && moveX < -100) {
                advFlipper.setInAnimation(enterRightToLeftAnim);
                advFlipper.setOutAnimation(exitRightToLeftAnim);
                advFlipper.getInAnimation().setAnimationListener(this);
                advFlipper.showNext();
                advFlipper.stopFlipping();
                advFlipper.startFlipping();
                advFlipper.setInAnimation(enterRightToLeftAutoAnim);
                advFlipper.setOutAnimation(exitRightToLeftAutoAnim);
            } else if (Math.abs(moveX) < 30) {
                // A tap opens the displayed advert. If no adapter exists yet, the resulting
                // exception is caught and printed.
                try {
                    onMaterialClick((HomePosterAndMaterial) advAdapter.getItem(advFlipper
                            .getDisplayedChild()));
                    getActivity();
                    // The logged key is 1-based: the second advert gives "CLICK_HOMEITEM_AD_2".
                    CommonUtils.logPair("CLICK_HOMEITEM_AD_" + (advFlipper.getDisplayedChild() + 1),
                            DeviceUtil.getLanguage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs each visibility change before handing it to the base class.
        LogFlagUtils.logFlag("isVisibleToUser=", isVisibleToUser, "HomeItemFragment");
        if (isVisibleToUser) {
            getActivity();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Root of the inflated layout, assigned in onCreateView and returned as the fragment's view.
     */
    public View rootView;

    @Override
    public void onIndexChanged(int scrollY) {
        // Any scroll below the top gives the bar the white_95 background, the logo, the dark
        // settings icon and elevation 12. Back at 0, the bg_home_top style with no logo and no
        // elevation returns.
        if (scrollY > 0) {
            topBar.setBackgroundResource(R.color.white_95);
            logoImage.setVisibility(View.VISIBLE);
            settingImage.setImageResource(R.drawable.home_btn_settings_black);
            topBar.setElevation(12);
        } else {
            topBar.setBackgroundResource(R.drawable.bg_home_top);
            logoImage.setVisibility(View.GONE);
            settingImage.setImageResource(R.drawable.home_btn_settings_white);
            topBar.setElevation(0);
        }

    }

    /**
     * Used for advert type 2; the dialog receives the whole material.
     */
    public final void showAdvDialog(HomePosterAndMaterial material) {
        new StringBuilder().append("CLICK_HOME_ADV_").append(material.getName().toUpperCase());
        Dialog dialog = new AdvertDialog(activity, material);
        dialog.show();
    }

    public final void initBanner() {
        Logger.logDebug("homeBanner", "updata initBanner");
        // Rebuild requests that arrive before onCreateView assigns bannerPager are ignored.
        if (bannerPager == null) {
            return;
        }
        int indicatorVisibility = View.VISIBLE;
        bannerPager.setVisibility(View.VISIBLE);
        VideoEditorApplication.getInstance();
        // The indicator is hidden when the application's bannerAdList is null or empty. That
        // hidden state is also what tells adReceiver's first branch that a rebuild is needed.
        if (VideoEditorApplication.bannerAdList != null) {
            VideoEditorApplication.getInstance();
            if (VideoEditorApplication.bannerAdList.size() == 0) {
                indicatorVisibility = View.GONE;
            }
        } else {
            indicatorVisibility = View.GONE;
        }
        bannerIndicator.setVisibility(indicatorVisibility);
        // A new adapter replaces the old one on every call. The pager gets interval 0 and a scroll
        // duration factor of 4, and the indicator is rebound and moved to currentBannerIndex.
        HomeCenterAdapter bannerAdapter = new HomeCenterAdapter(getActivity(), this, loopEnabled);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setInterval(0L);
        bannerPager.setScrollDurationFactor(4.0);
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.setCurrentItem(currentBannerIndex);
    }

    /**
     * Builds a one-clip project in a fresh output directory. addClip results 1 to 7 each show a
     * message or dialog and stop; any other result opens EditorActivity with the database.
     */
    public final void addMediaToEditor(String recordVideoPath) {
        String newProPath = FileManager.getOutputVideoDir(3);
        String mProjectPath = VideoEditorApplication.projectPath;

        File file = new File(newProPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        MediaDatabase mediaDatabase = new MediaDatabase(newProPath, mProjectPath);
        int iAddResult = mediaDatabase.addClip(recordVideoPath, loadType, true);
        switch (iAddResult) {
            // Result 1 shows the too-big-video message.
            case 1:
                ToastHelper.showToastWithOptions(getResources().getString(R.string.too_big_video),
                        -1, 1);
                break;
            // Results 2 and 3 show the same unrecognized-format message.
            case 2:
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),
                        -1, 1);

                break;
            case 3:
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),
                        -1, 1);

                break;
            case 4:
                ToastHelper.showToastResGravity(R.string.exceed_cliplimit,
                        -1, 1);
                break;
            case 5:
                ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video,
                        -1, 1);
                break;
            // Result 6 shows a message only for "image" or "video"; with "image/video" nothing is
            // shown.
            case 6:
                if ("image".equals(loadType)) {
                    ToastHelper.showToastResGravity(R.string.add_video_format,
                            -1, 1);
                } else if ("video".equals(loadType)) {
                    ToastHelper.showToastResGravity(R.string.add_video_format,
                            -1, 1);
                }
                break;
            case 7:
                getActivity();
                DebugLog.log("EDITORCHOOSE_4KVIDEO_PRO_CLICK");
                String positive = getString(R.string.setting_purchase);
                String title = getString(R.string.choose_4k_buypro_title);
                String message = getResources().getString(R.string.choose_4k_buypro_content);
                message = message.replace("V Recorder", " Mobi Recorder");
                // The 4K case shows a purchase tips dialog with ProBuyClickListener on its
                // positive button. Its buttons are looked up by id afterwards, so the dialog
                // layout must contain bt_dialog_ok and bt_dialog_cancel.
                Dialog dialog = DialogUtils.createTipsDialogWithOptions(getActivity(), title, message,
                        true, false,
                        new ProBuyClickListener(this), null);
                Button mButtonOk = (Button) dialog.findViewById(R.id.bt_dialog_ok);
                mButtonOk.setText(positive);
                Button mButtonCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
                mButtonCancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                break;
            default:
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                Bundle b = new Bundle();
                b.putString("load_type", loadType);
                b.putString("editor_type", "editor_video");
                b.putSerializable("serializableImgData", mediaDatabase);
                intent.putExtras(b);
                ArrayList<String> playlist = new ArrayList<String>();
                if (mediaDatabase.getClipArray().size() > 0) {
                    playlist.add(mediaDatabase.getClipArray().get(0).path);
                }
                intent.putExtra("selected", 0);
                intent.putExtra("playlist", playlist);
                intent.putExtra("is_from_editor_choose", true);
                startActivity(intent);
                // Clearing the pending state keeps the same recording from being opened twice.
                MainActivity.pendingUri = null;
                recordPath = "";
                break;
        }
    }

    /**
     * Uses the cached JSON when the stored "homeBannerCacheCode" equals
     * CacheConfig.materialCacheCode and the stored list is non-empty. Otherwise it requests
     * apiPosterType and limit on a new thread, and HomeBannerCallback stores the response. The
     * lists are replaced only when ret is 1.
     */
    public final void loadHomeBanner(int apiPosterType, int limit, View view) {
        // A cache hit needs two things: the stored code, defaulting to 0, must equal
        // CacheConfig.materialCacheCode, and the stored JSON must be non-empty. Example: code 7
        // with 7 stored parses locally, while 6 stored sends a request.
        if (CacheConfig.materialCacheCode == activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("homeBannerCacheCode", 0)
                && !activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("homebanner_list", "").isEmpty()) {
            String bannerString = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("homebanner_list", "");
            Logger.logInfo("HomeItemFragment", bannerString);
            Gson gson = new Gson();
            HomePosterAndMaterialResult homePosterAndMaterialResult = gson.fromJson(bannerString, HomePosterAndMaterialResult.class);
            if (homePosterAndMaterialResult.getRet() == 1) {
                advertList = homePosterAndMaterialResult.getAdvertlist();
                materialList = homePosterAndMaterialResult.getMaterialList();
            }
            // Posted so the same view steps as in HomeBannerUpdateTask run on the handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //显示广告位新创建View
                    if (null != advertList && advertList.size() > 0) {
                        advAdapter = new HomeAdvAdapter(activity, advertList);
                        setupAdvFlipper(HomeFragment.this, view);
                    }

                    if (null != materialList && materialList.size() > 0) {
                        myShotsAdapter.materials = materialList;
                        myShotsAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // The request runs on a new thread; HomeBannerCallback stores the answer and posts
            // HomeBannerUpdateTask.
            new Thread(new HomeAdRequest(apiPosterType, limit, new HomeBannerCallback(this, view))).start();
        }

    }

    /**
     * Static helper run on the handler after advAdapter has been built from advertList, which must
     * be non-null. One flipper child is added per advert. With several adverts the flipper
     * auto-flips every 4000 ms and gets indicator dots; with one it stays still. The fragment is
     * set as touch listener in either case.
     */
    public static void setupAdvFlipper(HomeFragment homeFragment, View view) {
        if (null != homeFragment.advertList && homeFragment.advertList.size() > 1) {
            homeFragment.hasMultipleAdvs = true;
        }
        for (int i = 0; i < homeFragment.advertList.size(); i++) {
            homeFragment.advFlipper.addView(homeFragment.advAdapter.getView(i, null, null));
        }
        homeFragment.advIndicatorLayout = (LinearLayout) view.findViewById(R.id.adv_ind);
        homeFragment.enterLeftToRightAnim = AnimationUtils.loadAnimation(homeFragment.activity,
                R.anim.enter_lefttoright);
        homeFragment.exitLeftToRightAnim = AnimationUtils.loadAnimation(homeFragment.activity,
                R.anim.exit_lefttoright);
        homeFragment.enterRightToLeftAnim = AnimationUtils.loadAnimation(homeFragment.activity,
                R.anim.enter_righttoleft);
        homeFragment.exitRightToLeftAnim = AnimationUtils.loadAnimation(homeFragment.activity,
                R.anim.exit_righttoleft);
        homeFragment.enterRightToLeftAutoAnim = AnimationUtils.loadAnimation(homeFragment.activity,
                R.anim.enter_righttoleft_auto);
        homeFragment.exitRightToLeftAutoAnim = AnimationUtils.loadAnimation(homeFragment.activity,
                R.anim.exit_righttoleft_auto);
        ViewFlipper advFlipper = homeFragment.advFlipper;
        if (homeFragment.hasMultipleAdvs) {
            advFlipper.setAutoStart(true);
            advFlipper.setInAnimation(homeFragment.enterRightToLeftAutoAnim);
            advFlipper.setOutAnimation(homeFragment.exitRightToLeftAutoAnim);
            advFlipper.getInAnimation().setAnimationListener(homeFragment);
            advFlipper.setFlipInterval(4000);
            advFlipper.setAnimationCacheEnabled(false);
            // setAutoStart alone starts flipping only when the view is attached to a window, so
            // flipping is started here when the flipper is not yet flipping.
            if (advFlipper.isAutoStart() && !advFlipper.isFlipping()) {
                advFlipper.startFlipping();
            }
            for (int i = 0; i < advFlipper.getChildCount(); i++) {
                ImageView indicator = new ImageView(homeFragment.activity);
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                // The dot for the displayed child starts selected, and onAnimationStart moves it
                // on later flips.
                if (i == advFlipper.getDisplayedChild()) {
                    indicator.setImageResource(R.drawable.home_adv_indictor_select);
                } else {
                    indicator.setImageResource(R.drawable.home_adv_indictor_normal);
                }
                // The padding is in raw pixels, 5 on each side.
                indicator.setPadding(5, 0, 5, 0);
                homeFragment.advIndicatorLayout.addView(indicator);
            }
        }
        advFlipper.setOnTouchListener(homeFragment);
    }

    public final void onMaterialClick(HomePosterAndMaterial material) {
        // Type 1 opens an activity, 3 a URL and 2 a dialog. Type 20 opens an operation page given
        // its id, name and URL. Every other type is ignored.
        switch (material.getType()) {
            case 1:
                openAdvActivity(material);
                break;
            case 3:
                openAdvUrl(material);
                break;
            case 2:
                showAdvDialog(material);
                break;
            case 20:
                Intent intent = new Intent(getActivity(), OperationManagerActivity.class);
                intent.putExtra("operation_id", material.getMaterial_operation_id());
                intent.putExtra("operation_name", material.getMaterial_operation_name());
                intent.putExtra("operation_url", material.getMaterial_operation_url());
                mainActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * advert_activity has the form target@keyword@argument@title and is split on '@'. Example:
     * "MaterialActivity@musicType@12@Pop" starts MaterialActivity under the app's activity package
     * prefix, added because the name does not start with "com.", with pushOpen true, category_type
     * 12 and title "Pop". Parse or index errors, and targets that do not exist, end in the catch
     * below.
     */
    public final void openAdvActivity(HomePosterAndMaterial advert) {
        try {
            new StringBuilder().append("CLICK_HOME_ADV_").append(advert.getName().toUpperCase());
            Intent intent = new Intent();
            if (TextUtils.isEmpty(advert.getAdvert_activity())) {
                return;
            }
            String[] strUrl;
            if (advert.getAdvert_activity().contains("@")) {
                strUrl = advert.getAdvert_activity().split("@");
            } else {
                strUrl = new String[]{advert.getAdvert_activity()};
            }
            // "MainActivity@gifTrim" shows the GIF popup with the same bottom offset as the MP3
            // popup, then stops.
            if (strUrl.length > 1 && strUrl[1].equals("gifTrim") && strUrl[0].equals("MainActivity")) {
                Rect rect = new Rect();
                // 获取activity显示的region
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 获取activity布局高度
                int activitybottom = getActivity().getWindow().getDecorView().getHeight();

                new GifPopupWindow(getActivity()).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, activitybottom - rect.bottom);
                return;
            }

            if (!strUrl[0].startsWith("com.")) {
                intent.setClassName(activity, "com.obsavel.videoeditor.activity." + strUrl[0]);
            } else {
                intent.setClassName(activity, strUrl[0]);
            }

            if (strUrl.length > 1) {
                Bundle bundle = new Bundle();
                // For "contest" and "feature", locales other than zh-CN and Arabic post bus events
                // 11 and 12 and stop. In those two locales the target is started with no extras.
                if (strUrl[1].equals("contest")) {
                    if (!DeviceUtil.getLocaleTagFor(activity).equals("zh-CN")
                            && !DeviceUtil.getLocaleTagFor(activity).substring(0, 2).equals("ar")) {
                        EventBus.getInstance().post(11, null);
                        return;
                    }
                } else if (strUrl[1].equals("feature")) {
                    if (!DeviceUtil.getLocaleTagFor(activity).equals("zh-CN")
                            && !DeviceUtil.getLocaleTagFor(activity).substring(0, 2).equals("ar")) {
                        EventBus.getInstance().post(12, null);
                        return;
                    }
                } else if (strUrl[1].equalsIgnoreCase("theme")) {
                    // Material categories map to fixed tab indices: theme 0, music 1, fx 2, text
                    // 3, gif 4, sticker 5, audio 6, font 7.
                    bundle.putInt("categoryIndex", 0);
                    bundle.putString("categoryTitle", getString(R.string.material_category_theme));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("audio") || strUrl[1].equalsIgnoreCase("sound")) {
                    bundle.putInt("categoryIndex", 6);
                    bundle.putString("categoryTitle", getString(R.string.material_category_audio));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("audioType") || strUrl[1].equalsIgnoreCase("soundType")) {
                    bundle.putBoolean("pushOpen", true);
                    // The "Type" keywords need a numeric third part; a missing or non-numeric one
                    // throws and is caught below. The title part is optional.
                    int category_type = Integer.parseInt(strUrl[2]);
                    bundle.putInt("category_type", category_type);
                    String title = "";
                    if (strUrl.length > 3) {
                        title = strUrl[3];
                    }
                    bundle.putString("categoryTitle", title);
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("font")) {
                    bundle.putInt("categoryIndex", 7);
                    bundle.putString("categoryTitle", getString(R.string.material_category_font));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("textStyle") || strUrl[1].equalsIgnoreCase("text")) {
                    bundle.putInt("categoryIndex", 3);
                    bundle.putString("categoryTitle", getString(R.string.config_text_toolbox_effect));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("music")) {
                    bundle.putInt("categoryIndex", 1);
                    bundle.putString("categoryTitle", getString(R.string.toolbox_music));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("musicType")) {
                    bundle.putBoolean("pushOpen", true);
                    int category_type = Integer.parseInt(strUrl[2]);
                    bundle.putInt("category_type", category_type);
                    String title = "";
                    if (strUrl.length > 3) {
                        title = strUrl[3];
                    }
                    bundle.putString("categoryTitle", title);
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("fx")) {
                    bundle.putInt("categoryIndex", 2);
                    bundle.putString("categoryTitle", getString(R.string.editor_fx));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("fxType")) {
                    bundle.putBoolean("pushOpen", true);
                    int category_type = Integer.parseInt(strUrl[2]);
                    bundle.putInt("category_type", category_type);
                    String title = "";
                    if (strUrl.length > 3) {
                        title = strUrl[3];
                    }
                    bundle.putString("categoryTitle", title);
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("sticker")) {
                    bundle.putInt("categoryIndex", 5);
                    bundle.putString("categoryTitle", getString(R.string.material_category_sticker));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("gif")) {
                    bundle.putInt("categoryIndex", 4);
                    bundle.putString("categoryTitle", getString(R.string.config_text_toolbox_gip));
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("url")) {
                    // A missing URL part gives an empty "url" extra.
                    bundle.putString("url", strUrl.length > 2 ? strUrl[2] : "");
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("dummy")) {
                    bundle.putString("type", "input");
                    bundle.putString("load_type", "image");
                    bundle.putString("bottom_show", "true");
                    bundle.putString("editortype", "editor_photo");
                    bundle.putString("editor_mode", "editor_mode_easy");
                    intent.putExtras(bundle);
                } else if (strUrl[1].equalsIgnoreCase("topro")) {
                    // "topro" and "shoot" act on the main activity directly.
                    mainActivity.showHomePremiumPage();
                } else if (strUrl[1].equalsIgnoreCase("shoot")) {
                    mainActivity.openCamera();
                }
            }

            // A MainActivity target is never started, since its actions run in place above.
            if (strUrl[0].equals("MainActivity")) {
                return;
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.logWarn("xxw3", "com.obsavel.videoeditor.activity." + advert.getAdvert_activity() + " There is no(路径不存在)");
            e.printStackTrace();
        }
    }

    public final void openAdvUrl(HomePosterAndMaterial advert) {
        try {
            DebugLog.log("CLICK_HOME_ADV_" + advert.getName().toUpperCase());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The URL is trimmed first, so surrounding whitespace in the stored value does not
            // reach Uri.parse.
            String url = advert.getAdvert_url().trim();

            if (url.indexOf("#@") > -1) {
                String[] strUrl = url.split("#@");
                if (strUrl[1].equalsIgnoreCase("googleplay")) {
                    String appUrl = strUrl[0];
                    VideoEditorApplication application = VideoEditorApplication.getInstance();
                    application.openUrl(activity, appUrl);
                    return;
                }
            } else if (url.indexOf("https://play.google.com") > -1) {
                if (VideoEditorApplication.isGooglePlayAvailable()) {
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                }
            }
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper that opens the chooser with the same extras as the video edit card, but with
     * "image/video" fixed and loadType left unchanged.
     */
    public static void openVideoChooser(HomeFragment homeFragment) {
        Intent intent = new Intent();
        intent.setClass(homeFragment.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        homeFragment.getActivity().startActivity(intent);
    }

    /**
     * Reloads the draft from its file path and sanitizes it. A null entry, or one without a
     * preview database, ends in a message dialog instead of the editor.
     */
    public static void openDraft(HomeFragment homeFragment, DraftBoxEntity draftBoxEntity) {
        DraftBoxManager draftBoxManager = VideoEditorApplication.getInstance().getDraftBoxManager();
        if (null != draftBoxEntity) {
            DraftBoxEntity media = draftBoxManager.loadDraft(draftBoxEntity.filePath);
            DraftBoxEntity sanitized = draftBoxManager.sanitizeDraft(media);
            draftBoxEntity = sanitized;
        }

        if (null != draftBoxEntity && null != draftBoxEntity.previewProjectDatabase) {
            //获取点击的草稿对象
            MediaDatabase proDb = draftBoxEntity.previewProjectDatabase;
            proDb.getFxThemeU3DEntity();

            //如果主题id或主题路径存在，就从磁盘路径获取主题的配置文件，不存在则不用应用主题
            if (draftBoxEntity.previewProjectDatabase.getFxThemeU3DEntity() != null
                    && draftBoxEntity.previewProjectDatabase.getFxThemeU3DEntity().fxThemeId > 1
                    && !TextUtils.isEmpty(draftBoxEntity.previewProjectDatabase.getFxThemeU3DEntity().u3dThemePath)) {
                // The config path is built by plain concatenation, so u3dThemePath must end with a
                // separator. Themes with id 1 or less, or with no path, are left as they are; a
                // missing config file clears the theme.
                String filePath = draftBoxEntity.previewProjectDatabase.getFxThemeU3DEntity().u3dThemePath + "config.json";
                File themeFile = new File(filePath);
                if (!themeFile.exists()) {
                    //当主题的配置文件不存在，则不应用主题
                    proDb.setThemeU3dEntity(null);
                    proDb.initThemeU3D(null, true, false, false);
                }
            }

            // Marks the database as a draft before EditorActivity receives it.
            proDb.isDraft = true;
            // Drafts with versionCode 0 keep positions in config_* fields. A non-zero config x
            // moves all the values into the live fields and zeroes the config ones. Example:
            // config_offset_x 120, config_offset_y 40 and config_size 30 become offset_x 120,
            // offset_y 40 and size 30.
            if (draftBoxEntity.versionCode == 0) { // compatible with old version
                List<TextEntity> textList = proDb.getTextList();
                for (TextEntity mediaText : textList) {
                    if (mediaText.config_offset_x != 0) {
                        mediaText.offset_x = mediaText.config_offset_x;
                        mediaText.offset_y = mediaText.config_offset_y;
                        mediaText.size = mediaText.config_size;
                        mediaText.config_offset_x = 0;
                        mediaText.config_offset_y = 0;
                        mediaText.config_size = 0;
                    }
                }
                List<FxStickerEntity> stickerList = proDb.getStickerList();
                for (FxStickerEntity fxStickerEntity : stickerList) {
                    if (fxStickerEntity.configStickerPosX != 0) {
                        fxStickerEntity.stickerPosX = fxStickerEntity.configStickerPosX;
                        fxStickerEntity.stickerPosY = fxStickerEntity.configStickerPosY;
                        fxStickerEntity.stickerWidth = fxStickerEntity.configStickerWidth;
                        fxStickerEntity.stickerHeight = fxStickerEntity.configStickerHeight;

                        fxStickerEntity.configStickerPosX = 0;
                        fxStickerEntity.configStickerPosY = 0;
                        fxStickerEntity.configStickerWidth = 0;
                        fxStickerEntity.configStickerHeight = 0;
                    }
                }

                // Drawn stickers go through the same move as regular stickers, keyed on
                // configStickerPosX.
                List<FxStickerEntity> mDrawStickerList = proDb.getDrawStickerList();
                for (FxStickerEntity stickerEntity : mDrawStickerList) {
                    if (stickerEntity.configStickerPosX != 0) {
                        stickerEntity.stickerPosX = stickerEntity.configStickerPosX;
                        stickerEntity.stickerPosY = stickerEntity.configStickerPosY;
                        stickerEntity.stickerWidth = stickerEntity.configStickerWidth;
                        stickerEntity.stickerHeight = stickerEntity.configStickerHeight;

                        stickerEntity.configStickerPosX = 0;
                        stickerEntity.configStickerPosY = 0;
                        stickerEntity.configStickerWidth = 0;
                        stickerEntity.configStickerHeight = 0;
                    }
                }
            }

            // Drafts whose isShowName is not 1 get an empty name and ordinal 0.
            String mName = "";
            int ordinal = 0;

            // check returns a base name and ordinal, and the suffix is ordinal + 1.
            // Example: ordinal 2 gives "name(3)" with ordinal 3, and ordinal 0 gives "(1)".
            if (draftBoxEntity.isShowName == 1) {
                DraftNameChecker mDrafNameChecker = new DraftNameChecker(homeFragment.getActivity(), 13);
                mName = draftBoxEntity.drafName;
                VideoInfo vi = mDrafNameChecker.check(mName);
                if (vi != null) {
                    mName = vi.newName;
                    ordinal = vi.ordinal;
                    if (ordinal == 0) {
                        mName += "(1)";
                        ordinal = 1;
                    } else {
                        mName += "(" + (ordinal + 1) + ")";
                        ordinal = ordinal + 1;
                    }
                } else {
                    // When check returns null, the original draft name is kept with ordinal 0.
                    ordinal = 0;
                }

            }

            Intent intent = new Intent(homeFragment.getActivity(), EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("draftboxentity", draftBoxEntity);
            intent.putExtras(bundle);

            intent.putExtra("selected", 0);
            intent.putExtra("isone_clip", "false");
            intent.putExtra("name", mName);
            intent.putExtra("ordinal", ordinal);
            // isClipDel is read from a static flag on DraftBoxManager at the moment of launch.
            intent.putExtra("isClipDel", DraftBoxManager.hasInvalidClip);

            homeFragment.getActivity().startActivity(intent);
        } else {
            DialogUtils.showMessageDialog(homeFragment.getActivity(), homeFragment.getString(R.string.draftbox_is_null_tip_revert),
                    new DraftNullDialogListener(homeFragment));
        }
    }


    /**
     * A non-empty list replaces the contents of draftList and fills three slots. Slot i shows the
     * thumbnail and duration of draft i; slots past the end of the list show the add-video icon
     * with the title hidden. Example: two drafts fill slots 1 and 2 and leave slot 3 as the add
     * icon. A null or empty list shows the empty layout and leaves draftList as it was.
     */
    public void updateDraftList(List<DraftBoxEntity> draftList) {
        if (null != draftList && draftList.size() > 0) {
            if (null != this.draftList) {
                this.draftList.clear();
            }
            this.draftList.addAll(draftList);

            myShotsLayout.setVisibility(View.VISIBLE);
            myShotsEmptyLayout.setVisibility(View.GONE);

            ImageLoader mDrawstickerLoader = new ImageLoader(getActivity());
            List<ImageView> shotsImages = new ArrayList<>();
            shotsImages.add(myShotImage1);
            shotsImages.add(myShotImage2);
            shotsImages.add(myShotImage3);

            List<TextView> shotsTitles = new ArrayList<>();
            shotsTitles.add(myShotTitle1);
            shotsTitles.add(myShotTitle2);
            shotsTitles.add(myShotTitle3);

            for (int i = 0; i < shotsImages.size(); i++) {
                if (i >= this.draftList.size()) {
                    shotsImages.get(i).setImageDrawable(getResources().getDrawable(R.drawable.home_btn_addvideo));
                    shotsTitles.get(i).setVisibility(View.GONE);

                } else {
                    DraftBoxEntity draftBoxEntity = this.draftList.get(i);
                    mDrawstickerLoader.displayImage(draftBoxEntity.showPicPath, shotsImages.get(i), "hsview_big");
                    // Each title shows the draft duration in SystemUtility's minute-second format.
                    shotsTitles.get(i).setText(SystemUtility.getTimeMinSecNoMilliFormt(draftBoxEntity.drafDuration));
                    shotsTitles.get(i).setVisibility(View.VISIBLE);
                }
            }
        } else {
            myShotsLayout.setVisibility(View.GONE);
            myShotsEmptyLayout.setVisibility(View.VISIBLE);

        }
    }

}

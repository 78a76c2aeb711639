/*
 * Shows a screen that appears over the lock screen, with a clock, the date, the battery level and
 * a blurred copy of the wallpaper, plus a panel that may show a video item from a server response.
 * onCreate registers a receiver for battery, minute-tick and "power_ad_updata" broadcasts, and
 * onDestroy unregisters it. The receiver turns these into handler messages: 0 refreshes the clock
 * and 1 the battery text. Depending on two UserPrefs checks, onCreate either sends a shuffle
 * configuration request or uses a cached or fresh video-list response. Message 4 fills the ad
 * panel from adResponse. onResume schedules an animation runnable 300 ms later.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.MySelfAdsRequestParam;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.bean.ShuffleAdsRequestParam;
import com.obsavel.videoeditor.view.SwipeBackLayout;
import base.library.editor.listener.PowerAdClickCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import app.listeners.LabelUtils;
import app.listeners.PowerAdDiscoverClickListener;
import app.listeners.PowerAdSettingsClickListener;
import app.listeners.PowerScreenEditClickListener;
import app.listeners.PowerAdCloseListener;
import app.listeners.PowerAdConfigCallback;
import app.listeners.PowerAdCallback;
import app.listeners.ScreenStatusAdAnimationRunnable;
import app.listeners.PowerToastDialog;

import app.ad.frequency.AdNetworkLists;

import app.export2.UserPrefs;

import app.capture.ui.Logger;

import analytics3.DebugLog;

import app.util.DownloadUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util3.BitmapLoader;
import app.util3.FileUtils;
import app.util3.UniqueIdGenerator;
import app.util3.DeviceUtil;

public class PowerContScreenStatusAdActivity extends BaseActivity implements PowerAdClickCallback {
    public LinearLayout editLayout;
    public TextView timeView;
    public TextView dateView;
    public TextView batteryView;
    public ImageView giftIcon;
    public LinearLayout powerAdLayout;
    public ImageView powerAdImage;
    public LinearLayout appWallLayout;
    public ImageView appWallReadIcon;
    public LinearLayout bannerSlideLayout;
    public RelativeLayout adTitleRelLayout;
    public RelativeLayout contextTitleLayout;
    public TextView contextTitle;
    public TranslateAnimation slideAnimation = null;
    /**
     * Index of the video item shown in the panel, chosen at random when message 4 runs.
     */
    public int videoIndex = 0;
    /**
     * Set to this in onCreate; the handler and the receiver use it.
     */
    public Context context;
    public LinearLayout adTitleLayout;
    public ImageView settingIcon;

    /**
     * 用在update dateView
     */
    public final void updateDateText() {
        // Builds text in the form "full weekday name, full month name and two-digit day" in the
        // default locale.
        long today = System.currentTimeMillis();
        Date date = new Date(today);
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd");
        String output = format.format(date);
        format = new SimpleDateFormat("EEEE");
        String dateOfWeek = format.format(date);
        dateView.setText(dateOfWeek + ", " + output);
    }

    /**
     * Message codes: 0 updates the clock, 1 shows the battery level from arg1, 2 only logs, 3
     * shows a PowerToastDialog, and 4 fills the ad panel.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // timeView is null until onCreate has found it.
                    if (timeView != null) {
                        long today = System.currentTimeMillis();
                        Date date = new Date(today);
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        String time = format.format(date);
                        timeView.setText(time);
                        // The date only needs to change when the clock reaches "00:00", at the
                        // first tick after midnight.
                        if (time.equals("00:00")) {
                            updateDateText();
                        }
                    }
                    break;
                case 1:
                    int level = msg.arg1;
                    if (batteryView != null) {
                        // Shows the level followed by "%", for example 85 gives 85%.
                        LabelUtils.setLabel(level, "%", batteryView);
                    }
                    break;
                case 2:
                    Logger.logDebug("PowerAd", "广告显示");
                    break;
                case 3:
                    try {
                        // Any failure to build or show the dialog is logged and ignored.
                        PowerToastDialog pd = new PowerToastDialog(context, R.style.fade_dialog_style);
                        pd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // A missing response or an empty video list hides the whole panel.
                    adTitleLayout.setVisibility(View.GONE);
                    DisplayImageOptions options = BitmapLoader.decodeBitmap(R.drawable.empty_photo, true, true, true);
                    if (adResponse == null) {
                        powerAdLayout.setVisibility(View.GONE);
                    } else if (adResponse.getVideolist().size() <= 0) {
                        powerAdLayout.setVisibility(View.GONE);
                    } else {
                        // Picks uniformly from the list; with 5 items the index is 0 to 4.
                        videoIndex = new Random().nextInt(adResponse.getVideolist().size());
                        powerAdLayout.setVisibility(View.VISIBLE);
                        bannerSlideLayout.setVisibility(View.VISIBLE);
                        contextTitleLayout.setVisibility(View.VISIBLE);
                        adTitleRelLayout.setVisibility(View.GONE);
                        VideoEditorApplication.getInstance().displayImage(adResponse.getVideolist().get(videoIndex).getThumbnail_url(), powerAdImage, options);
                        contextTitle.setText(adResponse.getVideolist().get(videoIndex).getTitle());

                        // A click on the panel is handled by PowerAdDiscoverClickListener.
                        powerAdLayout.setOnClickListener(new PowerAdDiscoverClickListener (PowerContScreenStatusAdActivity.this));
                    }
                default:
                    break;

            }
        }
    };
    /**
     * Keeps the last blurred bitmap so an older one can be recycled before it is replaced.
     */
    public Bitmap blurredWallpaper = null;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 480x800 及以下的屏幕使用小布局
        if (VideoEditorApplication.getScreenWidth(this, true) * VideoEditorApplication.screenHeight <= 384000) {
            setContentView(R.layout.activity_pcssa_480x800);
        } else {
            setContentView(R.layout.activity_pcssa);
        }
        // With these two flags the window can appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        /*
         * Flag this window as the one that is always shown when the lock screen is activated.
		 */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("power_ad_updata");
        registerReceiver(receiver, filter);

        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.sbl_pcssa);
        swipeBackLayout.setSwipeBackListener(new SwipeBackLayout.SwipeBackListenerImpl (this));

        editLayout = (LinearLayout) findViewById(R.id.ll_pcssa_edit);              //点击跳编辑
        LinearLayout batteryLayout = (LinearLayout) findViewById(R.id.ll_pcssa_battery);//点击打开电池信息
        adTitleLayout = (LinearLayout) findViewById(R.id.la_ad_title);
        settingIcon = (ImageView) findViewById(R.id.iv_pcssa_setting);//获取的所有信息
        timeView = (TextView) findViewById(R.id.tv_pcassa_time);                   //年月时分
        dateView = (TextView) findViewById(R.id.tv_pcssa_date);                    //本月第n天
        batteryView = (TextView) findViewById(R.id.tv_pcsse_battery);
        giftIcon = (ImageView) findViewById(R.id.im_pcsse_gift);
        appWallReadIcon = (ImageView) findViewById(R.id.iv_pcssa_app_wall_read);
        powerAdLayout = (LinearLayout) findViewById(R.id.la_power_ad_la);
        ImageView iconAd = (ImageView) findViewById(R.id.iv_power_ad_icon);
        powerAdImage = (ImageView) findViewById(R.id.iv_power_ad_img);
        TextView powerAdTitle = (TextView) findViewById(R.id.tv_power_ad_title);
        appWallLayout = (LinearLayout) findViewById(R.id.ll_pcssa_app_wall);
        TextView powerAdBtn = (TextView) findViewById(R.id.tv_power_ad_btn);
        bannerSlideLayout = (LinearLayout) findViewById(R.id.rl_banner_slide);
        adTitleRelLayout = (RelativeLayout) findViewById(R.id.rl_ad_title);
        contextTitleLayout = (RelativeLayout) findViewById(R.id.rl_context_title);
        contextTitle = (TextView) findViewById(R.id.tv_power_context_title);
        //获取系统的壁纸和当前的版本
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperManager.getWallpaperInfo();
        RelativeLayout mFrameLayout = (RelativeLayout) findViewById(R.id.im_pcssa_bg);
        try {
            // The wallpaper must be a BitmapDrawable. Any exception here, such as a failed cast,
            // falls back to the bundled background in the catch.
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

            BitmapDrawable bd = (BitmapDrawable) wallpaperDrawable;
            // Blurs the wallpaper bitmap through DownloadUtils.blurBitmap.
            Bitmap blurred = DownloadUtils.blurBitmap(this, bd.getBitmap(), 1.0f);
            if (null != blurredWallpaper && !blurredWallpaper.isRecycled()) {
                blurredWallpaper.recycle();
            }
            blurredWallpaper = blurred;
            if (null != wallpaperDrawable) {
                try {
                    mFrameLayout.setBackgroundDrawable(new BitmapDrawable(blurredWallpaper));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //如果不能获取到系统的壁纸则使用预先准备的图片作为背景
            mFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_material_ad));
        }

        settingIcon.setOnClickListener(new PowerAdSettingsClickListener (this));
        editLayout.setOnClickListener(new PowerScreenEditClickListener (this));
        appWallLayout.setOnClickListener(new PowerAdCloseListener (this));

        // Neither subscribed nor flagged: ask for the shuffle configuration. Otherwise, use the
        // video-list path below.
        if (!UserPrefs.getGooglePlaySub(context) && !UserPrefs.isPowerChargLockAd(context)) {
            ShuffleAdsRequestParam param = new ShuffleAdsRequestParam();
            param.setActionId("/shuffleClient/getShuffleInfo.htm");
            String nativeChannels = "";
            // Joins the rewarded network names with commas and no trailing comma; for example,
            // "a", "b", "c" gives "a,b,c".
            for (int index = 0; index < AdNetworkLists.rewardedNetworks.length; index++) {
                nativeChannels += AdNetworkLists.rewardedNetworks[index];
                if (index != (AdNetworkLists.rewardedNetworks.length - 1)) {
                    nativeChannels = StringUtils.concat(nativeChannels, ",");
                }
            }
            param.setChargLockSuportAdChannels(nativeChannels);
            param.isNeedZonecode = 0;   //不开启 普通请求
            param.isNotShuffle = 0;
            // Only the version name is fixed; the version code is read from the installed package.
            param.setAppVerName("3.1.8.0");  //强制使用 3.1.8.0
            int versionCode = DeviceUtil.getVersionCode(VideoEditorApplication.getInstance());
            param.setAppVerCode(versionCode);
            String umentChannle = FileUtils.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY");
            Logger.logDebug("PowerCont", "umentChannle" + umentChannle);
            param.setUmengChannel(umentChannle);

            String packageLabel = DeviceUtil.getPackageLabel(context);
            Logger.logDebug("PowerCont", "packageName" + packageLabel);
            param.setPkgName(packageLabel);
            param.setModule("1");
            VSCommunityRequest.Builder builder = new VSCommunityRequest.Builder();
            // The reply goes to PowerAdConfigCallback with this activity.
            builder.putParam(param, context, new PowerAdConfigCallback (PowerContScreenStatusAdActivity.this)).sendRequest();

        } else {
            // Cached response JSON stored in UserPrefs, despite the variable's name.
            String Gson = UserPrefs.getMaterialProUnlockRequest(context);//缓存数据的存取
            boolean useCachedResponse = false;
            if (!TextUtils.isEmpty(Gson)) {
                SharedPreferences requestTimemsPreference = context.getSharedPreferences("user_info", MODE_PRIVATE);
                long requestTimems = requestTimemsPreference.getLong("power_request_control", 0l);
                // isInterval is true when the last stored request time is under 24 hours old. With
                // the default 0 it is false, so the current time is stored and a fresh request is
                // sent.
                Boolean isInterval = (System.currentTimeMillis() - requestTimems >= 86400000L) ? false : true;
                if (isInterval) {
                    // Parses the cache into adResponse. The message is queued on the main thread,
                    // so the panel is filled after onCreate returns.
                    adResponse = new Gson().fromJson(Gson.toString(), PowerAdResponse.class);
                    handler.sendEmptyMessage(4);
                    useCachedResponse = true;
                } else {
                    SharedPreferences requestTimeSharePreference = context.getSharedPreferences("user_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = requestTimeSharePreference.edit();
                    // A stale cache restarts the 24-hour window from now before the fresh request
                    // below.
                    editor.putLong("power_request_control", System.currentTimeMillis());
                    editor.apply();
                }
            }
            // 24小时内使用缓存数据，不再请求
            if (!useCachedResponse) {
                // Fresh video-list request. Its reply goes to PowerAdCallback with this activity.
                MySelfAdsRequestParam param = new MySelfAdsRequestParam();
                param.setActionId("/content/locker/video.htm");
                String packageLabel = DeviceUtil.getPackageLabel(context);
                param.setPkgName(packageLabel);
                String umentChannle = FileUtils.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY");
                param.setUmengChannel(umentChannle);
                String OsType = "1";
                param.setOsType(OsType);
                String versionName = DeviceUtil.getVersionName(context);
                param.setAppVerName(versionName);
                int versionCode = DeviceUtil.getVersionCode(context);
                param.setAppVerCode(versionCode);
                String lang = VideoEditorApplication.language;
                param.setLang(lang);
                param.setRequesId(UniqueIdGenerator.generateId());
                VSCommunityRequest.Builder builder = new VSCommunityRequest.Builder();
                builder.putParam(param, context, new PowerAdCallback    (PowerContScreenStatusAdActivity.this)).sendRequest();
            }
        }

        getIntent();


        // Sets the clock at once, because TIME_TICK only arrives at minute boundaries.
        long today = System.currentTimeMillis();
        Date date = new Date(today);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(date);
        timeView.setText(time);
        updateDateText();


        // The app wall entry is hidden for either UserPrefs condition. Otherwise it shows, with
        // the unread icon visible until "power_appwall_read" is true.
        if (UserPrefs.isPowerChargLockAd(context) || UserPrefs.getGooglePlaySub(context)) {
            appWallLayout.setVisibility(View.GONE);
            appWallReadIcon.setVisibility(View.GONE);
        } else {
            appWallLayout.setVisibility(View.VISIBLE);
            SharedPreferences sharepreference = context.getSharedPreferences("user_info", MODE_PRIVATE);
            Boolean isGiftRead = sharepreference.getBoolean("power_appwall_read", false);
            if (!isGiftRead) {
                appWallReadIcon.setVisibility(View.VISIBLE);
            } else {
                appWallReadIcon.setVisibility(View.GONE);
            }
        }
        Logger.logDebug("PowerContScreenStatusAdActivity", "onCreate");
    }

    public PowerAdResponse adResponse;


    // 接收系统信息广播，获取时间，电量
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery levels are passed to handleMessage directly, so they are handled at once on
            // the receiver's thread. Time ticks are queued through the handler. Any exception,
            // such as missing extras, is logged and swallowed.
            String action = intent.getAction();
            try {
                if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                    int level = intent.getExtras().getInt("level");
                    Logger.logDebug("PowerCont", level + "");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = level;
                    handler.handleMessage(msg);
                } else if (action.equals("power_ad_updata")) {
                    Logger.logDebug("ScreenStatisReceiver", "广播接收");
                } else if (action.equals("android.intent.action.TIME_TICK")) {
                    handler.sendEmptyMessage(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try so that an unregister failure cannot stop super.onDestroy from
            // running.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Logs the "FAST_CHARGE_OUT" event after teardown.
        DebugLog.log("FAST_CHARGE_OUT");
        Logger.logDebug("PowerContScreenStatusAdActivity", "onDestroy");
    }

    /** The native power ad has no slot on this screen; its load is only logged. */
    @Override
    public void onPowerAdLoaded() {
        Logger.logDebug("PowerContScreenStatusAdActivity", "power ad loaded");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("PowerContScreenStatusAdActivity", "onResume");
        // giftIcon is set in onCreate. The animation runnable is posted on a new main-thread
        // handler 300 ms after each resume.
        if (giftIcon != null) {
            Handler x = new Handler();
            x.postDelayed(new ScreenStatusAdAnimationRunnable (this), 300);
        }
    }

}

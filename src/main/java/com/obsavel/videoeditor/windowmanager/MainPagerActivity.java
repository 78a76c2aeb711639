/*
 * Hosts the home screen of the screen recorder: four tabs (recordings list, image grid, editor
 * tools, settings) share one content container, and a floating start/stop record button sits above
 * them. onCreate sets up the UI state, the first-launch splash logo or splash ad, the exit and
 * material ad preloads, and network monitoring. Tab taps go through switchTab, which may show an
 * interstitial instead of switching. Otherwise it posts an ItemIndex event that onEvent(ItemIndex)
 * turns into showTabFragment plus updateNavigationSelection. skipAdOnSwitch, currentTabIndex and
 * currentFragment tie these paths together. Listeners registered in onCreate (both event buses and
 * the network callback) are released in onDestroy.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.liulishuo.okdownload.OkDownload;
import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.RecordVideoListFragment;
import com.dravelor.recorder.editor.SettingFragment;
import com.dravelor.recorder.editor.VideoEditorToolsFragment;
import com.squareup.picasso.Picasso;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.bean.ReferrerInfoBean;
import com.obsavel.enjoystatisticssdk.bean.ReferrerInfoListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.BaseHomeActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import androidx.core.content.ContextCompat;

import app.ads.channel.AdChannelLoader;
import app.ads.channel.AppSwitchTabAdChannel;
import app.ads.exit.ExitAdHolder;
import app.ads.exit.ExitAdListener;
import app.ads.home.HomeInstAdProvider;
import app.ads4.AdItem;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.editor.listeners.ImageGridFragment;
import app.model.IntHolder;
import app.model.LabelData;
import app.model.SplashAdShownEvent;
import app.model2.ItemIndex;
import app.ads.material2.MaterialAdHolder;
import app.ads.material2.MaterialAdListener;
import app.ad.frequency.AdFrequencyLimiter;
import app.ad.frequency.SuffixUtils;
import app.listeners.BaseHomeAdListener;
import app.listeners.HomeDeferredTask;
import app.state.ActivityUtil;
import app.state.RecordingState;
import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import ads.AdManager;
import ads.AdViewHelper;
import ui.handlers.ClickHandler;
import app.util3.ExitClickListener;
import app.util3.NetworkStateCallback;
import event.RecordStateEvent;
import event.UpdateVipBuyEvent;
import event.EventBus;
import event.EventListener;
import event.Event;

/**
 * Subscribes to the greenrobot bus for UI events and to the app's own EventBus under code 111,
 * which closes the screen.
 */
public class MainPagerActivity extends BaseHomeActivity implements EventListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Fragment currently shown in ll_activity_home_content; showTabFragment hides it when another
     * tab is shown and stays null until the first tab is committed.
     */
    public Fragment currentFragment;
    /** Set when the first-start guide opened the settings tab. */
    public boolean openedFromGuide;
    @BindView(R.id.button4)
    public Button button4;
    @BindView(R.id.ll_activity_home_navigation_video)
    public LinearLayout ll_activity_home_navigation_video;

    @BindView(R.id.ll_activity_home_navigation_photo)
    public LinearLayout ll_activity_home_navigation_photo;
    @BindView(R.id.ll_activity_home_navigation_tools)
    public LinearLayout ll_activity_home_navigation_tools;

    @BindView(R.id.ll_activity_home_navigation_settings)
    public LinearLayout ll_activity_home_navigation_settings;
    @BindView(R.id.rl_audio_record_guide)
    public RelativeLayout rlAudioRecordGuide;
    @BindView(R.id.ll_activity_home_content)
    public LinearLayout ll_activity_home_content;

    @BindView(R.id.tv_activity_home_start)
    public RobotoRegularTextView tv_activity_home_start;
    @BindView(R.id.vipIconIv)
    public ImageView vipIconIv;
    public Handler handler;//主页的handler，用来更新录制按钮的状态
    /**
     * Posted on handler whenever recording state changes, and once 50 ms after onCreate if a
     * recording is already running.
     */
    public Runnable updateRecordRunnable = new ScreenTaskRunnable(this);
    // 是否跳过Tab切换广告
    public boolean skipAdOnSwitch = false;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy so the bound views are no
     * longer referenced.
     */
    public Unbinder unbinder;

    /**
     * Index 0–3 of the tab last committed by showTabFragment; handleIntentTab compares it with the
     * requested tab to decide whether the next switch should skip the ad.
     */
    public int currentTabIndex = 0;

    /**
     * Kept so onDestroy can unregister networkCallback from the same manager it was registered
     * with.
     */
    public ConnectivityManager networkManager;// 网络管理者
    public NetworkStateCallback networkCallback;// 网络状态回调

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditorApplication.activityStates.put("MainActivity", true);
        setContentView(R.layout.activity_home);

        unbinder = ButterKnife.bind(this, getWindow().getDecorView());
        // Registration must happen before switchTab below, because non-initial switches are
        // delivered back to this activity as ItemIndex events on this bus.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        EventBus.getInstance().register(111, this);

        OkDownload.with();
        Picasso.with(this).setIndicatorsEnabled(false);

        handler = new Handler();
        // The record button starts visible; tab taps later recompute it from isRecordListShowing.
        setStartButtonVisible(true);
        if (RecordingState.isRecording()) {
            if (handler != null) {
                // The short delay lets the layout finish before the runnable updates the record
                // button for a recording that is already running.
                handler.postDelayed(updateRecordRunnable, 50);
            }
        }
        // The audio-record guide overlay appears once per install: the flag is written as soon as
        // it is shown, so it stays hidden on later launches even if the user never taps it.
        if (!Boolean.valueOf(getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("audio_record_guide_has_show", false))) {
            rlAudioRecordGuide.setVisibility(View.VISIBLE);
            SharedPreferences.Editor spEditor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
            spEditor.putBoolean("audio_record_guide_has_show", true);
            spEditor.commit();
        }

        updateVipIcon();
        // 默认显示录屏Tab，屏蔽启动广告
        switchTab(0, true);

        // The floating window service is started in the foreground only on first install and only
        // if it is not already running; it receives the screen height in pixels.
        if (!VideoEditorApplication.isServiceRunning(BaseActivity.currentActivityContext, FloatWindowService.class.getName())) {
            if (AppPrefs.isFirstInstall(this)) {
                getWindowManager();
                int heightPixels = getResources().getDisplayMetrics().heightPixels;
                Intent i = new Intent(this, FloatWindowService.class);
                i.putExtra("sreenHeight", heightPixels);
                ContextCompat.startForegroundService(this, i);
            }
        }
        // Tab 0 was committed just above, so currentTabIndex is 0 here, and an intent asking for
        // another tab also arms skipAdOnSwitch.
        Intent intent = getIntent();
        /**
         * 根据获取到的参数来跳转到相应的页面
         */
        handleIntentTab(intent);
        // splashAdShow in the VideoEditor prefs records that the splash step already ran; a read
        // failure leaves it false, so the splash path runs.
        boolean isADsh = false;
        try {
            SharedPreferences preferences = getSharedPreferences("VideoEditor", Context.MODE_PRIVATE);
            isADsh = preferences.getBoolean("splashAdShow", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log("isADsh:" + isADsh);
        if (isADsh) {
            // When the splash already ran, subscribers are only told that it was shown, and
            // nothing is drawn here.
            org.greenrobot.eventbus.EventBus.getDefault().post(new SplashAdShownEvent());
        } else {
            // An open-app ad shown by the splash is consumed here by clearing showingAd. When that happens, no
            // splash ad or splash logo is shown.
            if (VideoEditorApplication.appOpenAdManager != null && VideoEditorApplication.appOpenAdManager.showingAd) {
                // This consumes the open-app ad flag so that it is handled once, and no splash is
                // drawn over it.
                DebugLog.log("isADsh");
                VideoEditorApplication.appOpenAdManager.showingAd = false;
            } else {

                DebugLog.log("isADsh no");
                // Immersive sticky mode hides the status and navigation bars so the splash fills
                // the whole screen.
                getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // Written before the splash is drawn, so later creations of this activity take the
                // SplashAdShownEvent branch instead.
                AppPrefs.putBooleanPref(this, "VideoEditor", "splashAdShow", true);
                //显示splash Ad或者splash logo
                String splashAdData = AppPrefs.getPrefString(this, "splashAd");
                // VIP users, and installs with no stored splash ad data, get the logo, which
                // HomeDeferredTask handles after 3000 ms.
                if (ActivityUtil.isVip(this) || TextUtils.isEmpty(splashAdData)) {
                    mSplashContent.setVisibility(View.GONE);
                    mSplashLogoContent.setVisibility(View.VISIBLE);
                    mSplashLogoContent.postDelayed(new HomeDeferredTask(this, 2), 3000);

                    onSplashLogoShown();
                } else {
                    if (!TextUtils.isEmpty(splashAdData)) {
                        // The ad image fills the screen width, and its height follows from the
                        // fixed ratio: on a 1080-px-wide screen, 1080 / 0.6257242 gives 1726 px.
                        ViewGroup.LayoutParams adIvLayoutParams = mSplashAdIv.getLayoutParams();
                        float adImgRatio = 0.6257242f;
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        adIvLayoutParams.height = (int) (screenWidth / adImgRatio);
                        int screenHeight = dm.heightPixels;
                        // Space left below the image; with a 2340-px-tall screen and a 1726-px
                        // image this is 614 px.
                        int adIvBottom = screenHeight - adIvLayoutParams.height;
                        // 110 dp converted to pixels, e.g. 302.5 px at density 2.75, is the least
                        // space in which the bottom icon strip is stretched to fill the gap.
                        float bottomHeight =
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, dm);
                        DebugLog.log("bottomHeight:" + bottomHeight);
                        DebugLog.log("space:" + adIvBottom);
                        // Three layouts follow: enough room stretches the bottom strip, no room
                        // hides it and moves the badge to the left/start edge, and anything in
                        // between shows the strip at its own layout height.
                        if (adIvBottom >= bottomHeight) {
                            ViewGroup.LayoutParams bottomLayoutParams = mBottomAdIcon.getLayoutParams();
                            int statusBarHeight = 0;
                            int resourceId =
                                getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                            }
                            // The status bar height is added to the gap, so in the 614-px example
                            // on a 63-px status bar the strip becomes 677 px tall.
                            bottomLayoutParams.height = adIvBottom + statusBarHeight;
                            mBottomAdIcon.setLayoutParams(bottomLayoutParams);
                            mBottomAdIcon.setVisibility(View.VISIBLE);
                        } else if (adIvBottom <= 0) {
                            // Here the image reaches or passes the screen bottom, so the strip is
                            // hidden and the ad badge is realigned from right/end to left/start so
                            // it stays on the image.
                            mBottomAdIcon.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams blp =
                                ((RelativeLayout.LayoutParams) mAdBadgeTv.getLayoutParams());
                            blp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            blp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                            blp.addRule(RelativeLayout.ALIGN_PARENT_START);
                            blp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            mAdBadgeTv.setLayoutParams(blp);
                        } else {
                            mBottomAdIcon.setVisibility(View.VISIBLE);
                        }
                        mSplashAdIv.setLayoutParams(adIvLayoutParams);
                        mSplashLogoContent.setVisibility(View.GONE);
                        mSplashContent.setVisibility(View.VISIBLE);

                        onSplashAdShown();

                        // Reserve ads are rotated through splashAdIndex: one is rendered into the
                        // splash view each time this branch runs.
                        if (AdManager.reserveAds != null && !AdManager.reserveAds.isEmpty()) {
                            // The click-state map is created lazily on first use and then shared
                            // through AdManager.
                            if (AdManager.adClickStates == null) {

                                AdManager.adClickStates = new androidx.collection.ArrayMap<>();
                                DebugLog.log("clickArrayMap is null");
                            } else {

                                DebugLog.log("clickArrayMap is not null");
                            }
                            // The splash ad's clicked state is reset to false before a new ad is
                            // bound.
                            AdManager.adClickStates.put(AdManager.splashAdId, false);

                            // splashAdIndex is always below the list size here, because the wrap
                            // below resets it to 0 once it reaches the size.
                            AdItem reserve = AdManager.reserveAds.get(splashAdIndex);

                            AdManager.lastClickedAdId = reserve.packageName;
                            int badgeFlag = reserve.badge;
                            // badge == 1 shows the ad label; any other value hides it but keeps
                            // its space (INVISIBLE).
                            mAdBadgeTv.setVisibility((badgeFlag == 1) ? View.VISIBLE : View.INVISIBLE);
                            reserve.renderer.loadImage(2, mSplashAdIv, reserve);
                            DebugLog.log(reserve.title);
                            // The existing listener is wrapped, not replaced, so the home screen
                            // gets the ad callbacks and the original listener is still passed in.
                            reserve.listener =
                                new BaseHomeAdListener(this, reserve.listener, reserve);
                            reserve.renderer.bindView(reserve, mSplashContent);

                            // Advances the rotation with wrap-around: with three reserve ads,
                            // index 2 becomes 3 and is reset to 0.
                            if (++splashAdIndex >= AdManager.reserveAds.size()) {
                                splashAdIndex = 0;
                            }
                        }
                    }
                }
            }
        }


        button4.setVisibility(View.INVISIBLE);

        requestStoragePermission();

        // Preloads a medium-rectangle banner for the exit dialog; onBackPressed only offers that
        // dialog once ExitAdHolder.instance.loaded is true.
        ExitAdHolder holder = ExitAdHolder.instance;
        Context context = BaseActivity.currentActivityContext;
        String ADMOB = "ADMOB";
        // Both preloads use the current activity context from BaseActivity, and each is skipped
        // when that context is null.
        if (context != null) {
            holder.adView = new AdView(context);
            BaseAdView baseAdView = holder.adView;
            baseAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            baseAdView = holder.adView;
            baseAdView.setAdUnitId("YOUR_EXIT_AD_UNIT_ID");
            baseAdView = holder.adView;
            baseAdView.setAdListener(new ExitAdListener(holder, null, context, ADMOB));
            baseAdView = holder.adView;
            AdRequest request = new AdRequest.Builder().build();
            baseAdView.loadAd(request);
        }
        // Same preload sequence for the material ad holder, with its own unit id and listener.
        MaterialAdHolder materialAdHolder = MaterialAdHolder.INSTANCE;
        Context context2 = BaseActivity.currentActivityContext;
        String ADMOB2 = "ADMOB";
        if (context2 != null) {
            materialAdHolder.adView = new AdView(context2);
            BaseAdView baseAdView = materialAdHolder.adView;
            baseAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            baseAdView = materialAdHolder.adView;
            baseAdView.setAdUnitId("YOUR_MATERIAL_AD_UNIT_ID");
            baseAdView = materialAdHolder.adView;
            baseAdView.setAdListener(new MaterialAdListener(materialAdHolder, null, context2, ADMOB2));
            baseAdView = materialAdHolder.adView;
            AdRequest request = new AdRequest.Builder().build();
            baseAdView.loadAd(request);
        }

        //网络状态监听
        networkCallback = new NetworkStateCallback();
        // A default NetworkRequest; NetworkStateCallback keeps the static connected flag that
        // onBackPressed reads.
        NetworkRequest request = new NetworkRequest.Builder().build();
        networkManager = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE));
        if (networkManager != null) {
            networkManager.registerNetworkCallback(request, networkCallback);
        }

        // Requests install-referrer info from the statistics SDK; the result is ignored here.
        EnjoyStaInternal.getInstance().getReferrerInfo(new ReferrerInfoListener() {
            @Override public void onGetReferrerInfoFinish(ReferrerInfoBean referrerInfoBean) {
            }
        });
    }

    /**
     * One handler for the guide overlay, the record button and the four navigation items,
     * dispatched on the view id.
     */
    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_audio_record_guide) {
            rlAudioRecordGuide.setVisibility(View.GONE);
        } else if (id == R.id.tv_activity_home_start) {
            // The event is logged against the current recording state before acting on it, so a
            // tap while recording is logged as a stop.
            if (RecordingState.isRecording()) {
                AnalyticsTracker.getInstance(this).logEvent("MAIN_CLICK_STOP", "Main");
            } else {
                AnalyticsTracker.getInstance(this).logEvent("MAIN_CLICK_RECORD", "Main");
            }
            if (!RecordingState.isRecording()) {
                // Starting goes through StartRecorderBackgroundActivity; stopping sends the
                // "notifStop" action to StartRecorderService, the same path as a notification
                // stop.
                Intent startIntent = new Intent(this, StartRecorderBackgroundActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
            } else {
                Intent stopIntent = new Intent(this, StartRecorderService.class);
                stopIntent.putExtra("action", "notifStop");
                startService(stopIntent);
            }
        } else {
            switch (id) {
                case R.id.ll_activity_home_navigation_photo:
                    // Each navigation tap goes through switchTab, which may show an ad. The button
                    // check runs afterwards, and sees the new tab when the switch is delivered at
                    // once as a main-thread event.
                    switchTab(1, false);
                    setStartButtonVisible(!isRecordListShowing());
                    break;
                case R.id.ll_activity_home_navigation_settings:
                    switchTab(3, false);
                    setStartButtonVisible(!isRecordListShowing());
                    break;
                case R.id.ll_activity_home_navigation_tools:
                    switchTab(2, false);
                    setStartButtonVisible(!isRecordListShowing());
                    break;
                case R.id.ll_activity_home_navigation_video:
                    // Tab 0 with isInitialShow false is switched directly by switchTab, with no ad
                    // check and no event.
                    switchTab(0, false);
                    setStartButtonVisible(!isRecordListShowing());
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (handler != null) {
            // Dropping all queued messages cancels any pending updateRecordRunnable, and nulling
            // the handler makes later updateRecordBtn calls do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The shared flag is cleared so a flag left over from this screen does not block tab ads
        // or trigger a channel load on the next home screen.
        SuffixUtils.enabled = false;
        EventBus.getInstance().unregister(111, this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        VideoEditorApplication.activityStates.remove("MainActivity");
        // Unregisters the callback registered in onCreate; both were set there only if the
        // connectivity manager was found.
        if (networkManager != null && networkCallback != null) {
            networkManager.unregisterNetworkCallback(networkCallback);
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, not the one that first started the
        // activity.
        setIntent(intent);
        handleIntentTab(intent);
    }

    @Override public void openSettingsTab() {
        // The settings tab is opened by simulating a tap, and the flag set first makes that switch
        // skip the tab ad.
        skipAdOnSwitch = true;
        ll_activity_home_navigation_settings.performClick();
    }

    /**
     * 处理Intent中的Tab切换
     */
    public final void handleIntentTab(Intent intent) {
        if (intent != null) {
            // A missing HomePagerIndex extra means tab 0. Indices outside 0–3 leave every
            // navigation item unchanged in updateNavigationSelection.
            int tabIndex = intent.getIntExtra("HomePagerIndex", 0);
            if (currentTabIndex != tabIndex) {
                // Only a real tab change arms the flag. It is cleared the next time switchTab runs
                // with a nonzero tab that is not an initial show, so that one switch shows no ad.
                skipAdOnSwitch = true;
            }
            // The fragment and navigation state are updated directly here, not through switchTab,
            // so no ad check runs on this path.
            showTabFragment(tabIndex);
            updateNavigationSelection(tabIndex);
        }
    }

    /**
     * True while the recordings list shows its edit bar or the image grid shows its overlay;
     * callers then hide the floating record button so it does not cover them.
     */
    public final boolean isRecordListShowing() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RecordVideoListFragment videoFragment =
            ((RecordVideoListFragment)fragmentManager.findFragmentByTag("recordVideoListFragment"));
        ImageGridFragment imageFragment =
            ((ImageGridFragment)fragmentManager.findFragmentByTag("recordImageListFragment"));
        if ((videoFragment != null) && (videoFragment.editBarLayout != null) &&
            (videoFragment.editBarLayout.getVisibility() == View.VISIBLE)) {
                return true;
        }
        if ((imageFragment != null) && (imageFragment.overlayLayout != null) &&
            (imageFragment.overlayLayout.getVisibility() == View.VISIBLE)) {
                return true;
        }
        return false;
    }

    /**
     * Each tab's fragment is looked up by its tag and created and added only if absent, so
     * fragments are reused across switches, not recreated.
     */
    public void showTabFragment(int tabIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment targetFragment = null;
        switch (tabIndex) {
            case 0:
                if ((targetFragment = fragmentManager.findFragmentByTag("recordVideoListFragment")) == null) {
                    targetFragment = new RecordVideoListFragment();
                    fragmentTransaction.add(R.id.ll_activity_home_content, targetFragment,
                        "recordVideoListFragment");
                }
                break;
            case 1:
                if ((targetFragment = fragmentManager.findFragmentByTag("recordImageListFragment")) == null) {
                    targetFragment = new ImageGridFragment();
                    fragmentTransaction.add(R.id.ll_activity_home_content, targetFragment,
                        "recordImageListFragment");
                }
                break;
            case 2:
                if ((targetFragment = fragmentManager.findFragmentByTag("videoEditorToolsFragment")) == null) {
                    targetFragment = new VideoEditorToolsFragment();
                    fragmentTransaction.add(R.id.ll_activity_home_content, targetFragment,
                        "videoEditorToolsFragment");
                }
                break;
            case 3:
                AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                    "首页_设置页", "首页_设置页");
                if ((targetFragment = fragmentManager.findFragmentByTag("settingFragment")) == null) {
                    targetFragment = new SettingFragment();
                    fragmentTransaction.add(R.id.ll_activity_home_content, targetFragment, "settingFragment");
                }
                break;
        }
        if(currentFragment != null){
            // Asking for the tab already shown returns before committing, so the pending
            // transaction is dropped and nothing changes.
            if(targetFragment == currentFragment){
                return;
            }
            fragmentTransaction.show(targetFragment).hide(currentFragment);
        }
        currentFragment = targetFragment;
        currentTabIndex = tabIndex;
        // commitNow applies the change at once, so findFragmentByTag and isRecordListShowing see
        // the new fragment as soon as this returns.
        fragmentTransaction.commitNow();
    }

    /**
     * Exactly one of the four navigation items is selected for indices 0–3; other values leave the
     * selection unchanged.
     */
    public final void updateNavigationSelection(int tabIndex) {
        switch (tabIndex) {
            case 0:
                ll_activity_home_navigation_video.setSelected(true);
                ll_activity_home_navigation_photo.setSelected(false);
                ll_activity_home_navigation_tools.setSelected(false);
                ll_activity_home_navigation_settings.setSelected(false);
                break;
            case 1:
                ll_activity_home_navigation_video.setSelected(false);
                ll_activity_home_navigation_photo.setSelected(true);
                ll_activity_home_navigation_tools.setSelected(false);
                ll_activity_home_navigation_settings.setSelected(false);
                break;
            case 2:
                ll_activity_home_navigation_video.setSelected(false);
                ll_activity_home_navigation_photo.setSelected(false);
                ll_activity_home_navigation_tools.setSelected(true);
                ll_activity_home_navigation_settings.setSelected(false);
                break;
            case 3:
                ll_activity_home_navigation_video.setSelected(false);
                ll_activity_home_navigation_photo.setSelected(false);
                ll_activity_home_navigation_tools.setSelected(false);
                ll_activity_home_navigation_settings.setSelected(true);
                break;
        }
    }

    /**
     * The button is set to GONE rather than INVISIBLE, and calls made before binding (null view)
     * are ignored.
     */
    public final void setStartButtonVisible(boolean visible) {
        if (tv_activity_home_start != null) {
            if (visible) {
                tv_activity_home_start.setVisibility(View.VISIBLE);
            } else {
                tv_activity_home_start.setVisibility(View.GONE);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void HiddenRecordButtonEvent(LabelData event) {
        Logger.logInfo("MainPagerActivity", event.text);
        // Only the exact text "hidden" hides the record button; any other label shows it.
        if (event.text.equals("hidden")) {
            tv_activity_home_start.setVisibility(View.GONE);
        } else {
            tv_activity_home_start.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onEvent(Event event) {
        // Only code 111, the code this activity registered under, closes the screen.
        if (event.code == 111) {
            this.finish();
            Logger.logInfo("finish =", "ofinish");
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Successful results for request codes 121 and 122 are sent on the bus as IntHolder
            // values 1 and 2 respectively.
            case 121:
                if (resultCode == RESULT_OK) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(1));
                }
                break;
            case 122:
                if (resultCode == RESULT_OK) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(2));
                }

            case 123:
                DebugLog.log("try again");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        // The exit dialog is skipped, and back behaves normally, for VIP users, when offline, or
        // before the exit ad has loaded.
        boolean isVip = ActivityUtil.isVip(this);
        if (isVip || !NetworkStateCallback.connected || !ExitAdHolder.instance.loaded) {
            super.onBackPressed();
            return;
        }
        final ResizableDialog exitDialog = new ResizableDialog(this, R.style.fade_dialog_style);
        View exitView = LayoutInflater.from(this).inflate(R.layout.dialog_admob_exitad, null);
        exitDialog.setContentView(exitView);
        final RelativeLayout adContainer =
            ((RelativeLayout)exitDialog.findViewById(R.id.rl_ad_container));
        TextView cancelTv = ((TextView)exitDialog.findViewById(R.id.tv_cancle));

        cancelTv.setOnClickListener(new ExitClickListener(exitDialog, this));
        // A native ad is tried first, and a banner is used only when the native ad could not be
        // shown.
        boolean nativeShown = AdViewHelper.showNativeAd(this, adContainer,
            11, "exit");
        if(!nativeShown){
            AdViewHelper.showBannerAd(
                this, adContainer,4, "exit");
        }
        Window window = exitDialog.getWindow();
        // The dialog is pinned to the bottom edge at full width, with a popup animation.
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setWindowAnimations(R.style.sticker_popup_animation);
        android.view.WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        exitDialog.getWindow().setAttributes(lp);
        // The dialog can then be closed only through its own controls, not by tapping outside it.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(UpdateVipBuyEvent event) {
        // Rerun on purchase events so the VIP icon follows the new status without reopening the
        // screen.
        updateVipIcon();
    }

    public final void updateVipIcon() {
        if (vipIconIv != null) {
            // VIP users get a visible, clickable icon; for others it is INVISIBLE, so it keeps its
            // layout space.
            if (ActivityUtil.isVip(this)) {
                vipIconIv.setVisibility(View.VISIBLE);
                vipIconIv.setOnClickListener(new ClickHandler(this));
            } else {
                vipIconIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void updateRecordBtn(RecordStateEvent event) {
        if (handler != null) {
            // Removing before posting keeps at most one queued run, so several state changes in a
            // row refresh the button once each time the queue reaches it.
            handler.removeCallbacks(updateRecordRunnable);
            handler.post(updateRecordRunnable);
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Tab切换统一入口（带广告控制）
     */
    public final void switchTab(int tabIndex, boolean isInitialShow) {
        // The initial show and tab 0 bypass the ad logic and switch at once; only later switches
        // to tabs 1–3 can show an ad.
        if(!isInitialShow && tabIndex!=0){

            // A switch requested by intent or by openSettingsTab skips the ad once, and the flag
            // is consumed here.
            if (skipAdOnSwitch) {
                skipAdOnSwitch = false;
            } else {

                boolean isEntryTabAdOpen =
                    RecordingState.getInt(this, "entry_tab_ad_status", 0) == 1;
                HomeInstAdProvider adProvider = HomeInstAdProvider.INSTANCE;

                boolean adLoaded = adProvider.isLoaded;
                AdFrequencyLimiter adLimiter = AdFrequencyLimiter.INSTANCE;
                // The frequency limiter decides from its stored keys whether this tap may show an
                // ad; the tap is counted next whether or not an ad is loaded.
                boolean requestAdThisTime =
                    adLimiter.shouldShowAd(this, 2, 3,
                        "home_ad_date", "click_home_tab_count",
                        "ENTRY_TAB_AD_LIMIT_COUNT",
                        "home_ad_sh_cnt");
                adLimiter.incrementClickCount(requestAdThisTime, adLoaded, this
                    , "home_ad_sh_cnt");
                DebugLog.log(requestAdThisTime);
                // An ad is shown only when it is loaded, switched on, allowed by the limiter and
                // the user is not VIP.
                if (adLoaded &&
                    isEntryTabAdOpen &&
                    requestAdThisTime &&
                    !ActivityUtil.isVip(BaseActivity.currentActivityContext)) {

                    boolean isFinishing = isFinishing();
                    boolean isRecording = RecordingState.isRecording();

                    // The ad is also held back while finishing, while recording, or while
                    // SuffixUtils.enabled is set; onEvent(ItemIndex) clears that flag.
                    if (!isFinishing &&!isRecording&&!SuffixUtils.enabled) {
                        AnalyticsTracker
                            .getInstance(BaseActivity.currentActivityContext).logEvent
                                ("AD_OUTPUT_OPENAPP_SHOW_SUCCESS", "Main");

                        // The provider's per-show state is reset, and the target tab is stored as
                        // its request code before show is called.
                        adProvider.listener2 = null;
                        adProvider.requestCode = tabIndex;
                        adProvider.wasLoaded = false;
                        adProvider.adInfo = null;
                        adProvider.show(this, tabIndex);
                        // The return skips the ItemIndex post below, so this method does not
                        // switch the tab itself when an ad is shown.
                        return;
                    }
                }

            }

            // 不显示广告时，通过事件切换Tab
            org.greenrobot.eventbus.EventBus.getDefault().post(new ItemIndex(tabIndex));
        } else {
            // The navigation selection is updated before the fragment is shown, the reverse of the
            // event path.
            updateNavigationSelection(tabIndex);
            showTabFragment(tabIndex);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(ItemIndex event) {

        DebugLog.log(event);
        int index = event.index;
        // Index 0 is ignored here; switchTab never posts it, because tab 0 is always switched
        // directly.
        if (index > 0) {
            updateNavigationSelection(index);
            showTabFragment(index);
        }
        // When SuffixUtils.enabled was set, it is cleared once here, and the tab ad channel is
        // reloaded only while the shown count is below the limit.
        if (SuffixUtils.enabled) {
            SuffixUtils.enabled = false;
            String PREF_KEY_LIMIT_COUNT = "ENTRY_TAB_AD_LIMIT_COUNT";
            String PREF_KEY_SHOWN_COUNT = "home_ad_sh_cnt";
            int defaultLimit = 3;
            int limitCount = RecordingState.getInt(this, PREF_KEY_LIMIT_COUNT, defaultLimit);
            int defaultCount = 0;
            int shownCount = RecordingState.getInt(this, PREF_KEY_SHOWN_COUNT, defaultCount);
            // For example, the default limit of 3 with 2 ads shown is not reached, so the next
            // channel loads; with 3 shown it does not.
            boolean limitReached = (shownCount >= limitCount?true:false);
            if (!limitReached) {
                AdChannelLoader tabAdChannel = AppSwitchTabAdChannel.INSTANCE;
                // Setting the index to -1 makes loadNextChannel start again from its first
                // channel.
                tabAdChannel.adListIndex = -1;
                tabAdChannel.loadNextChannel(getApplicationContext());
            }
        }

    }
}

/*
 * Runs the home screen's startup flow: the splash ad and its skip countdown, the first-start guide
 * popup, a two-page guide driven by the back key, and the storage, audio and notification
 * permission requests. Storage permission drives the main path: requestStoragePermission asks with
 * code 1, and once granted, onRequestPermissionsResult or onActivityResult (code 2) post a
 * PermissionEvent. onPermissionEvent then creates marker .dat files, checks new-user state and
 * writes version files on a background thread. The end of the splash countdown, a skip press,
 * hiding the splash logo and the guide's last page each post GuideFinishEvent, which may open the
 * VIP purchase page at most once per day of the year. The static fields isShowing,
 * skipFiveStarOnce and splashAdIndex are shared by every home instance.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.base.AppSettings;
import app.export2.UserPrefs;
import app.common.base.control.RemoteSwitch;
import app.common.base.event.CheckNotificationEvent;
import app.common.base.event.FinishAppEvent;
import app.common.base.event.GuideFinishEvent;
import app.common.base.event.PermissionEvent;
import app.common.base.event.VersionEvent;
import app.audio.FileManager;
import app.common.base.tool.ConfigChecker;
import app.capture.ui.Logger;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.AppFirstStartPopupWindow;
import app.common.base.widget.window.WindowCleaner;
import app.support.tool.helper.CommonHelper;
import app.service.registry.ServiceRegistry;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.state.ActivityUtil;
import analytics2.AnalyticsTracker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import build.variant.app.info.ChannelInfo;

import butterknife.BindView;
import butterknife.OnClick;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import engine.media.config.EngineConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public abstract class BaseHomeActivity extends BaseActivity{
    public static final String TAG = BaseHomeActivity.class.getSimpleName();
    public int flag = 0;
    /** True while a home screen is in the foreground. */
    public static boolean isShowing;
    /** Set when a splash was shown on this start, so the rate prompt waits for a later one. */
    public static boolean skipFiveStarOnce;
    /** The reserve ad the next splash shows; it rotates across starts. */
    public static int splashAdIndex;

    /** The home opens the settings tab (the guide's second page points at the save path there). */
    public abstract void openSettingsTab();

    /** The splash ad can be skipped and closes itself when the countdown ends. */
    public void onSplashAdShown() {
        // Marks this start as having shown a splash. The countdown's first tick is posted with no
        // delay because skipCountdown still holds 5.
        skipFiveStarOnce = true;
        startSkipCountdown();
    }

    /**
     * Same flag as the ad path, but no countdown runs; the logo is hidden later through
     * hideSplashLogo.
     */
    public void onSplashLogoShown() {
        skipFiveStarOnce = true;
    }

    /** After the splash: the home asks for the storage (and audio) permission it works with. */
    /** The first-start guide's last page was confirmed. */
    public void onGuideFinished() {
        // The GuideFinishEvent is delivered to onEvent(GuideFinishEvent) on the main thread, which
        // decides whether to show the VIP page.
        EventBus.getDefault().post(new GuideFinishEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and set again in onResume, so the flag is true only between resume and
        // pause.
        isShowing = false;
    }

    /**
     * Returns true only when the runtime permission is granted, and logs the result of every
     * check.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean grant = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        Logger.logInfo("", "permission:" + permission + " grant:" + grant);
        return grant;
    }

    /**
     * Returns the integer stored Base64-encoded on the file's first line. It returns 0 when the
     * file is missing, when there is no line to decode, or when the decoded text is not a number,
     * because every exception is caught. For example, a line holding the Base64 form of the digits
     * 39 returns 39. Callers therefore cannot tell a missing file from a stored 0.
     */
    public static int readVersionFile(String savePath) {
            File verFile = new File(savePath);
            if (!verFile.exists()) {
                return 0;
            }
            try {
                DataInputStream packageDIS = new DataInputStream(
                        new FileInputStream(verFile));
                int version = 0;
                String Ftr = packageDIS.readLine();
                byte[] outputByte;
                outputByte = Base64.decode(Ftr, Base64.DEFAULT);
                String fre = new String(outputByte);
                version = Integer.parseInt(fre);
                Logger.logDebug(TAG, fre + " " + version);
                return version;
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            return 0;

    }

    /**
     * Builds "<root>/<appFolderName>/<fileName>" through CommonHelper.join. From Android Q the
     * root is this app's external files directory; below Q it is the root of shared external
     * storage. For "ver.dat" this gives the ver.dat inside the app folder under whichever root
     * applies.
     */
    public static String getSaveFilePath(Context context, String fileName) {
        // 获取SD卡路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + FileManager.appFolderName + File.separator;
            return CommonHelper.join(path, fileName);
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            Logger.logDebug(TAG, path);
            path = path + File.separator + FileManager.appFolderName + File.separator;
            return CommonHelper.join(path, fileName);
        }
    }

    /**
     * Works in two modes. On a normal install, when the compress flag is missing, it creates an
     * empty compress.dat in the working directory, making the directory first. On a reinstall it
     * creates nothing and copies whether the flag is present into the compress VIP preference. The
     * result in ret is only logged.
     */
    public static void initCompressData(Context context) {
        if (!VideoEditorApplication.isReinstall) {
            if(!FileManager.hasCompressFlag()) {
                String path = FileManager.getWorkingDir();
                String datPath = CommonHelper.join(path, "compress.dat");
                File pathFile = new File(path);
                File datFile = new File(datPath);
                boolean ret = false;
                if (!datFile.exists()) {
                    try {
                        // mkdirs returns false when the directory already exists. The log shows
                        // that, and createNewFile is attempted anyway.
                        Logger.logDebug("FileManager", "mkdirs:" + pathFile.mkdirs());
                        boolean b = datFile.createNewFile();
                        Logger.logDebug("FileManager", "create:" + b);
                        ret = b;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing marker file counts as success, so calling this more than once is
                    // harmless.
                    ret = true;
                }
                CommonHelper.logFlag("has Compress dat:", ret, TAG);
            }
        } else {
            if(FileManager.hasCompressFlag()) {
                UserPrefs.setBuyCompressVip(context, true);
            } else {
                UserPrefs.setBuyCompressVip(context, false);
            }
        }
    }

    /**
     * Follows the same two modes as initCompressData, using mosaic.dat and the mosaic VIP
     * preference.
     */
    public static void initMosaicData(Context context) {
        if (!VideoEditorApplication.isReinstall) {
            if(!FileManager.hasMosaicFlag()) {
                String path = FileManager.getWorkingDir();
                String datPath = CommonHelper.join(path, "mosaic.dat");
                File pathFile = new File(path);
                File datFile = new File(datPath);
                boolean ret = false;
                if (!datFile.exists()) {
                    try {
                        Logger.logDebug("FileManager", "mkdirs:" + pathFile.mkdirs());
                        boolean b = datFile.createNewFile();
                        Logger.logDebug("FileManager", "create:" + b);
                        ret = b;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = true;
                }
                CommonHelper.logFlag("has Compress dat:", ret, TAG);
            }
        } else {
            if(FileManager.hasMosaicFlag()) {
                UserPrefs.setBuyMosaicVip(context, true);
            } else {
                UserPrefs.setBuyMosaicVip(context, false);
            }
        }
    }

    /**
     * Decides whether this is a new user, in this order. First the saved "is_new_user" preference.
     * Otherwise a missing working directory, which is created on the spot. Otherwise an existing
     * newuser.bin marker. For a new user it makes sure the marker exists and saves the preference.
     * For example, on a fresh install with no working directory: the directory is made, the user
     * is new, newuser.bin is created and the preference is set, so the next call stops at the
     * preference check. Nothing runs when the new-user check setting is off.
     */
    public static void checkNewUser(Context context) {
        if (!AppSettings.isNewUserCheckEnabled(context)) {
            return;
        }
        Boolean isNewUser = false;
        String dirPath = FileManager.getWorkingDir();
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        isNewUser = sp.getBoolean("is_new_user", false);
        if(isNewUser) {
            Logger.logInfo("FileManager", "isNewUser-1:"+isNewUser);
        }else {
            boolean exists = FileUtils.fileExists(dirPath);
            if(!exists) {
                FileUtils.makeDirs(dirPath);
                isNewUser = true;
                Logger.logInfo("FileManager", "isNewUser-2:"+isNewUser);
            }else {
                boolean exists2 = FileUtils.fileExists(dirPath+"newuser.bin");
                if(exists2) {
                    isNewUser = true;
                    Logger.logInfo("FileManager", "isNewUser-3:"+isNewUser);
                }
            }
        }
        CommonHelper.logFlagInfo("isNewUser-4:", isNewUser, "FileManager");
        boolean ret = true;
        // The marker is created only when missing, and a failure to create it is only logged.
        if(isNewUser) {
            String exists2path = dirPath+"newuser.bin";
            boolean exists = FileUtils.fileExists(exists2path);
            if(!exists) {
                String nomediaPath = CommonHelper.join(dirPath, "newuser.bin");
                File noMedia = new File(nomediaPath);
                try {
                    ret = noMedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
                CommonHelper.logFlagInfo("isNewUser ret:", ret, "FileManager");
            }
        }
        CommonHelper.logFlagInfo("isNewUser-5:", isNewUser, "FileManager");
        if(isNewUser) {
            // Saving the flag lets later calls skip the file-system checks. The flag is never set
            // back to false here.
            CommonHelper.putBoolean(context, "user_info", Context.MODE_PRIVATE, "is_new_user", true);
        }
    }

    /**
     * Follows the same two modes as initCompressData, using reverse.dat and the reverse VIP
     * preference.
     */
    public static void initReverseData(Context context) {
        if (!VideoEditorApplication.isReinstall) {
            if(!FileManager.hasReverseFlag()) {
                String path = FileManager.getWorkingDir();
                String datPath = CommonHelper.join(path, "reverse.dat");
                File pathFile = new File(path);
                File datFile = new File(datPath);
                boolean ret = false;
                if (!datFile.exists()) {
                    try {
                        Logger.logDebug("FileManager", "mkdirs:" + pathFile.mkdirs());
                        boolean b = datFile.createNewFile();
                        Logger.logDebug("FileManager", "create:" + b);
                        ret = b;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = true;
                }
                CommonHelper.logFlag("has Compress dat:", ret, TAG);
            }
        } else {
            if(FileManager.hasReverseFlag()) {
                UserPrefs.setBuyReverseVip(context, true);
            } else {
                UserPrefs.setBuyReverseVip(context, false);
            }
        }
    }

    /**
     * Follows the same two modes as initCompressData, using speed.dat and the speed VIP
     * preference.
     */
    public static void initSpeedData(Context context) {
        if (!VideoEditorApplication.isReinstall) {
            if(!FileManager.hasSpeedFlag()) {
                String path = FileManager.getWorkingDir();
                String datPath = CommonHelper.join(path, "speed.dat");
                File pathFile = new File(path);
                File datFile = new File(datPath);
                boolean ret = false;
                if (!datFile.exists()) {
                    try {
                        Logger.logDebug("FileManager", "mkdirs:" + pathFile.mkdirs());
                        boolean b = datFile.createNewFile();
                        Logger.logDebug("FileManager", "create:" + b);
                        ret = b;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = true;
                }
                CommonHelper.logFlag("has Compress dat:", ret, TAG);
            }
        } else {
            if(FileManager.hasSpeedFlag()) {
                UserPrefs.setBuySpeedVip(context, true);
            } else {
                UserPrefs.setBuySpeedVip(context, false);
            }
        }
    }

    /**
     * Follows the same two modes as initCompressData, using Video2Mp3.dat and the Video2Mp3 VIP
     * preference.
     */
    public static void initVideo2Mp3Data(Context context) {
        if (!VideoEditorApplication.isReinstall) {
            if(!FileManager.hasVideo2Mp3Flag()) {
                String path = FileManager.getWorkingDir();
                String datPath = CommonHelper.join(path, "Video2Mp3.dat");
                File pathFile = new File(path);
                File datFile = new File(datPath);
                boolean ret = false;
                if (!datFile.exists()) {
                    try {
                        Logger.logDebug("FileManager", "mkdirs:" + pathFile.mkdirs());
                        boolean b = datFile.createNewFile();
                        Logger.logDebug("FileManager", "create:" + b);
                        ret = b;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = true;
                }
                CommonHelper.logFlag("has Compress dat:", ret, TAG);
            }
        } else {
            if(FileManager.hasVideo2Mp3Flag()) {
                UserPrefs.setBuyVideo2Mp3Vip(context, true);
            } else {
                UserPrefs.setBuyVideo2Mp3Vip(context, false);
            }
        }
    }

    /**
     * 初始化d.dat文件
     */
    public static void initDataFlags(Context context) {
        // On a normal install it turns the data-flag setting on, sets EngineConfig.dataFlag to 1,
        // and creates d.dat when the D flag is missing. On a reinstall the setting follows whether
        // the D flag is present. In every branch EngineConfig.dataFlag ends up as 1.
        if (!VideoEditorApplication.isReinstall) {
            AppSettings.setDataFlagEnabled(context, true);
            EngineConfig.dataFlag = 1;
            if(!FileManager.hasDFlag()) {
                String path = FileManager.getWorkingDir();
                String datPath = CommonHelper.join(path, "d.dat");
                File pathFile = new File(path);
                File datFile = new File(datPath);
                boolean ret = false;
                if (!datFile.exists()) {
                    try {
                        Logger.logDebug("FileManager", "mkdirs:" + pathFile.mkdirs());
                        boolean b = datFile.createNewFile();
                        Logger.logDebug("FileManager", "create:" + b);
                        ret = b;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = true;
                }
                CommonHelper.logFlag("has:", ret, TAG);
            }
        } else {
            if(FileManager.hasDFlag()) {
                AppSettings.setDataFlagEnabled(context, true);
                EngineConfig.dataFlag = 1;
            } else {
                EngineConfig.dataFlag = 1;
                AppSettings.setDataFlagEnabled(context, false);
            }
        }
    }


    /**
     * Refreshes the application's data and hands back the given integer unchanged. Because it
     * declares Exception, the caller in requestStoragePermission wraps it in try/catch on the
     * background scheduler.
     */
    public static Integer initApplication(VideoEditorApplication VideoEditorApp, Integer integer) throws Exception {
        VideoEditorApp.refreshData();
        return integer;
    }

    /**
     * The first-run path from checkVersion, taken when ver.dat reads as 0. It writes ftr.dat and
     * posts a sticky VersionEvent, so subscribers that register later still receive it. The
     * argument is only logged. The path comes from currentActivityContext, so that context must
     * already be set.
     */
    public static void onCreateVersion(int current) {
        Logger.logDebug(TAG, "onCreateVersion:" + current);
        String path = getSaveFilePath( currentActivityContext, "ftr.dat");
        writeFeatureVersion(path);
        EventBus.getDefault().postSticky(new VersionEvent());
    }


    /**
     * Does work only when the old version is positive and lower than the new one. On a normal
     * install it rewrites ftr.dat. On a reinstall it reads ftr.dat and stores the number it read
     * in the "ftr" preference; each of the three branches stores that same value (0, 3823 or any
     * other). A non-sticky VersionEvent is posted in every case, even when nothing was written.
     */
    public static void onUpdateVersion(int oldCri, int curCri) {
        Logger.logDebug(TAG, "onUpdateVersion: oldVer"+oldCri+" newVer:"+curCri);
        if(oldCri > 0) {
            if ((curCri > oldCri)) {
                String path = getSaveFilePath( currentActivityContext, "ftr.dat");
                if (!VideoEditorApplication.isReinstall) {
                    writeFeatureVersion(path);
                } else {
                    int oldVersion = readVersionFile(path);
                    if(oldVersion == 0) {
                        AppPrefs.putIntPref(VideoEditorApplication.instance,"ftr",0);
                    } else if (oldVersion != 3823) {
                        AppPrefs.putIntPref(VideoEditorApplication.instance,"ftr",oldVersion);
                    } else {
                        AppPrefs.putIntPref(VideoEditorApplication.instance,"ftr",3823);
                    }
                }
            }
        }
        EventBus.getDefault().post(new VersionEvent());

    }
    /**
     * Does nothing for channel type 1. Otherwise it compares ver.dat with 39. Below 39: 0 goes to
     * onCreateVersion, and any other value, for example 38, goes to onUpdateVersion(38, 39); then
     * ver.dat is rewritten with 39. Exactly 39: only the "ftr" preference is set to 3823. Above
     * 39: nothing happens. Any exception is printed and swallowed, so if ver.dat is not rewritten
     * the same branch runs again on the next start.
     */
    public static void checkVersion(Context context) {
        if (ChannelInfo.channelType.intValue() == 1) {
            return;
        }
        String savePath = getSaveFilePath(context, "ver.dat");
        try {
            int oldVersion = readVersionFile(savePath);
            if(oldVersion < 39) {
                if(oldVersion == 0) {
                    onCreateVersion(39);
                }else {
                    onUpdateVersion(oldVersion, 39);
                }
                // The file is rewritten only after the create or update step has run, so a failure
                // inside those steps leaves the old version in place.
                final byte[] outputByte = Base64.encode(String.valueOf(39).getBytes(), Base64.DEFAULT);
                DataOutputStream verDOS = new DataOutputStream(
                        new FileOutputStream(savePath));
                verDOS.writeChars(new String(outputByte));
                verDOS.close();
            }else if(oldVersion == 39){
                Logger.logDebug(TAG, "current:"+oldVersion);
                AppPrefs.putIntPref(VideoEditorApplication.instance,"ftr",3823);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 写入功能版本号到文件
     * @param savePath  版本号文件路径
     */
    public static void writeFeatureVersion(String savePath) {
        // Writes the Base64 form of 3823 to the given path. Then, outside the try, it sets the
        // "ftr" preference to 3823, so the preference is updated even when the file write fails.
        final byte[] outputByte = Base64.encode(String.valueOf(3823).getBytes(), Base64.DEFAULT);
        try {
            DataOutputStream verDOS = new DataOutputStream(
                    new FileOutputStream(savePath));
            verDOS.writeChars(new String(outputByte));
            verDOS.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPrefs.putIntPref(VideoEditorApplication.instance,"ftr",3823);//更新当前SP的功能版本号
    }
    
    /**
     * ButterKnife binds these views from the layout. They are null until binding runs, which is
     * why the countdown, onDestroy and hideSplashLogo check mSkipBtn, mSplashContent and
     * mSplashLogoContent for null.
     */
    @BindView(R.id.viewSwitcher)
    public ViewSwitcher viewSwitcher;
    @BindView(R.id.skipBtn)
    public TextView mSkipBtn;
    @BindView(R.id.splashContent)
    public RelativeLayout mSplashContent;
    @BindView(R.id.splashLogoContent)
    public View mSplashLogoContent;
    @BindView(R.id.bottomAdIcon)
    public View mBottomAdIcon;
    @BindView(R.id.adBadgeTv)
    public View mAdBadgeTv;
    @BindView(R.id.splashAdIv)
    public ImageView mSplashAdIv;
    @BindView(R.id.featureGuideIv)
    public ImageView featureGuideIv;
    @BindView(R.id.fingerIv)
    public ImageView fingerIv;
    /**
     * Created in onCreate only when the guide has not been shown yet, so it stays null for
     * returning users.
     */
    public AppFirstStartPopupWindow guidePopup;

    /**
     * Holds the guide drawable started on the first back release over the guide, so that the
     * second release can stop the same instance.
     */
    public AtomicReference<AnimationDrawable> guideAnimation = new AtomicReference<>();

    /**
     * Applies the fixed system-UI visibility value to the decor view after a splash closes. It is
     * skipped when the activity is finishing.
     */
    public final void hideSystemUi() {
        if (!isFinishing()) {
            getWindow().getDecorView().setSystemUiVisibility(-5639);
        }
    }

    /**
     * A value of 5 means the countdown has not started. It drives the skip label and the delay of
     * the next tick, and goes back to 5 when the countdown ends.
     */
    public int skipCountdown = 5;
    public Runnable skipCountdownRunnable;

    /**
     * Posts one tick on mSkipBtn, which must already be bound here. A full run from 5: the first
     * tick is posted at once and shows "skip 5", and the value becomes 4. Because 4 >= 0 it
     * reposts with a 1000 ms delay. Ticks continue until "skip 0" is shown and the value becomes
     * -1. At that point the splash is hidden, GuideFinishEvent is posted and the system UI is
     * hidden. That is six labels over about five seconds.
     */
    public final void startSkipCountdown() {
        if (skipCountdownRunnable == null) {
            // The runnable is built once and reused, so removeCallbacks in onViewClick and
            // onDestroy can cancel the pending tick by identity.
            skipCountdownRunnable = () -> {
                String prefix = getString(R.string.guide_skip);
                String content = prefix + " " + (skipCountdown--);
                if (mSkipBtn != null) {
                    mSkipBtn.setText(content);
                }
                if (skipCountdown >= 0) {
                    startSkipCountdown();
                } else {
                    // Resetting to 5 makes any later start begin with an immediate tick again.
                    skipCountdown = 5;
                    if (mSplashContent != null) {
                        mSplashContent.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new GuideFinishEvent());
                    hideSystemUi();
                }
            };
        }
        mSkipBtn.postDelayed(skipCountdownRunnable,
                skipCountdown == 5 ? 0L : 1000L);
    }

    /**
     * Does nothing for VIP users. Otherwise it opens the purchase page only when the saved day
     * differs from today's day of the year. For example, with 41 saved and today being 42, the
     * page opens and 42 is saved, so a second call on the same day does nothing.
     */
    public void showVipBuyIfNeeded() {
        boolean isProVip= ActivityUtil.isVip(this);
        if (isProVip) {
            return;
        }
        // 获取当前是当年的第几天
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastShowDay = AppPrefs.getVipShowDay(this);
        if (lastShowDay == 0 || lastShowDay != dayOfYear) {
            // 显示vip购买页面
            Intent intent = new Intent(this, GoogleVipBuyFirstShowActivity.class);
            intent.putExtra("type_key", "first_in");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppPrefs.putStringPref(this, AppPrefs.KEY_VIP_SHOW_DAY, "" + dayOfYear);
        }
    }

    /**
     * On Android O and later it first creates the silent, low-importance "record_channel_id_mobi"
     * channel if it does not exist yet. Then, on every version, it shows a dialog when the app's
     * notifications are disabled. The dialog's positive button opens openNotificationSettings, and
     * coming back with code 4 runs this check again, so the dialog returns while notifications
     * stay off.
     */
    public void checkNotificationPermission() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (notificationManager != null) {
                NotificationChannel mChannel = notificationManager.getNotificationChannel("record_channel_id_mobi");
                if (mChannel == null) {
                    mChannel = new NotificationChannel("record_channel_id_mobi", "record channel", NotificationManager.IMPORTANCE_LOW);
                    // A null sound keeps notifications on this channel silent.
                    mChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
        }

            NotificationManagerCompat notification = NotificationManagerCompat.from(BaseHomeActivity.this);
            if (!notification .areNotificationsEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseHomeActivity.this, R.style.alert);
                builder.setTitle(R.string.notification_permission);
                builder.setCancelable(true);
                String notificationPermissionHint = getString(R.string.please_open_notification_setting, "record channel");
                builder.setMessage(notificationPermissionHint);
                builder.setPositiveButton(R.string.go_and_set,
                        this::openNotificationSettings);
                builder.show();
            }
    }

    /**
     * Without storage permission it asks with request code 1, and the answer comes back through
     * onRequestPermissionsResult. That handler calls this method again after a grant, so the
     * second pass takes the else branch. That branch initialises paths on the calling thread,
     * refreshes the app data on a background scheduler, asks for audio permission (code 3) when
     * video audio is on, and checks notifications only once the guide has been shown.
     */
    public void requestStoragePermission() {
        if (!hasPermission(BaseHomeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(BaseHomeActivity.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    1);
        } else {
            VideoEditorApplication videoEditorApplication = (VideoEditorApplication) getApplicationContext();
            VideoEditorApplication.initPaths();
            // The two refresh broadcasts are sent only after initApplication returns, so receivers
            // see the refreshed data. A failure is logged and no broadcast is sent.
            ServiceRegistry.secondaryService.scheduleDirect(() -> {
                try {
                    initApplication(videoEditorApplication, 1);
                    sendBroadcast(new Intent("videoDbRefresh"));
                    sendBroadcast(new Intent("imageDbRefresh"));
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            });
            // The answer to request code 3 is written back into this same preference in
            // onRequestPermissionsResult.
            if(AppPrefs.isVideoAudio(BaseHomeActivity.this)) {
                if (!hasPermission(BaseHomeActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(BaseHomeActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            3);
                }
            }
            // Users still in the first-start guide are not asked yet; the notification check can
            // also be started by a CheckNotificationEvent.
            if (AppPrefs.isGuideShown(BaseHomeActivity.this)) {
                checkNotificationPermission();
            }
        }
    }

    /**
     * 跳转到系统通知设置页面 调整通知权限
     */
    public void openNotificationSettings(DialogInterface dialog,
            int which) {
        // Has the DialogInterface.OnClickListener shape, so it can be passed to the dialog as a
        // method reference. On O and later the package goes in the
        // "android.provider.extra.APP_PACKAGE" extra. Older versions get "app_package" and
        // "app_uid" with the same action. Request code 4 makes onActivityResult check the
        // permission again.
        Context context = getApplicationContext();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else  {
            //其他
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        startActivityForResult(intent, 4);
        dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckNotificationEvent(CheckNotificationEvent event) {
        // Lets other screens start the notification check on the main thread by posting this
        // event.
        checkNotificationPermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first line stores a width-to-height ratio once; 0.0 means it was never stored. The
        // width is divided by the value from getScreenWidth(this, false); for example, 1080 / 2340
        // gives about 0.4615. The rest runs only until the guide has been shown. It creates the
        // guide popup using the "sreenHeight" extra, which defaults to 0, and shows it at the
        // bottom of the screen.
        super.onCreate(savedInstanceState);
        //设置宽高比例缓存到sp文件中
        float widthHeightScaler = UserPrefs.getWidthHeightScale(BaseHomeActivity.this);
        if (widthHeightScaler == 0.0f) {
            int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = VideoEditorApplication.getScreenWidth(BaseHomeActivity.this, false);
            widthHeightScaler = (float) widthPixels / (float) heightPixels;
            SharedPreferences.Editor editor = this.getSharedPreferences("user_info", MODE_PRIVATE).edit();
            editor.putFloat("width_height_scale", widthHeightScaler);
            editor.apply();
            Logger.logInfo("test", "======width=" + widthPixels + "===height=" + heightPixels + "==scale=" + widthHeightScaler);
        }
        if(AppPrefs.isGuideShown(this)) {
            return;
        }
        int height = getIntent().getIntExtra("sreenHeight",0);
        guidePopup = new AppFirstStartPopupWindow(this,height);

        if (this.isFinishing()) {
            return;
        }
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Showing the popup is deferred to the decor view's message queue so it runs after
                // onCreate, once the window can host a popup. The null check covers a popup
                // cleared before the post runs.
                decorView.post(() -> {
                    if (guidePopup != null) {
                        guidePopup.showAtLocation(decorView, Gravity.BOTTOM, 0,
                                0);
                    }
                });
            }
        }
        // This is assigned before the posted show runs, so closing the guide popup always reaches
        // the VIP check.
        guidePopup.onCloseAction=()->{
            showVipBuyIfNeeded();
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSkipBtn != null) {
            mSkipBtn.removeCallbacks(skipCountdownRunnable);
        }

        WindowCleaner.release(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideFinishEvent defaultEvent) {
        boolean isFirst = AppPrefs.isFirstInstall(BaseHomeActivity.this);
        if(AppPrefs.isGuideShown(this) && isFirst && RemoteSwitch.isOn("",1)) {
            showVipBuyIfNeeded();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While either splash view is visible, back hides both, hides the system UI and consumes
        // the key, so back dismisses the splash instead of leaving the screen. Both views must
        // already be bound.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSplashContent.getVisibility() == View.VISIBLE
                    || mSplashLogoContent.getVisibility() == View.VISIBLE) {
                mSplashContent.setVisibility(View.GONE);
                mSplashLogoContent.setVisibility(View.GONE);
                hideSystemUi();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back over the guide and consumes the key. On the first page it moves to the
        // second page, marks the home as opened from the guide, and opens the settings tab. The
        // cast needs this instance to be a MainPagerActivity. On the second page it stops the
        // animation, hides the guide and posts GuideFinishEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && viewSwitcher.getVisibility() == View.VISIBLE) {
            if (viewSwitcher.getDisplayedChild() == 0) {
                viewSwitcher.showNext();
                ((MainPagerActivity)this).openedFromGuide = true;
                ((MainPagerActivity)this).ll_activity_home_navigation_settings.performClick();
                // After 1000 ms the settings views are looked up and scrolled to the save-path
                // row. If the scroll view is not found, only a log line is written.
                viewSwitcher.postDelayed(() -> {
                    View savePathLayout = findViewById(R.id.savePathLayout);
                    ScrollView scrollView = findViewById(R.id.settingSrcollView);
                    if (scrollView != null) {
                        Logger.logDebug(TAG, "scrollView");
                        scrollView.smoothScrollTo(0,
                                (int) savePathLayout.getY());
                    } else {
                        Logger.logDebug(TAG, "scrollView null");
                    }
                }, 1000);

                // Assumes the guide image holds an AnimationDrawable; it is stored so that the
                // second back release can stop it.
                guideAnimation.set(
                        (AnimationDrawable) featureGuideIv.getDrawable());
                guideAnimation.get().start();
            } else {
                AnimationDrawable animation = guideAnimation.get();
                if (animation != null) {
                    animation.stop();
                }

                viewSwitcher.setVisibility(View.GONE);
                fingerIv.clearAnimation();
                EventBus.getDefault().post(new GuideFinishEvent());
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * EventBus delivers this off the main thread when it is posted from the main thread. The
     * sequence runs again for every PermissionEvent, and one can be posted from both the
     * permission result and the settings return. The init methods treat existing marker files as
     * success, so a repeat creates nothing new. checkVersion runs only here, after storage access
     * has been granted.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPermissionEvent(PermissionEvent defaultEvent) {
        VideoEditorApplication.initOnPermission(this);

        RemoteSwitch.init(this);

        checkNewUser(this);

        initDataFlags(this);
        initCompressData(this);
        initMosaicData(this);
        initReverseData(this);
        initSpeedData(this);
        initVideo2Mp3Data(this);

        checkVersion(this);

        // Registers the device with the statistics SDK, passing null.
        EnjoyStaInternal.getInstance().eventRegisterDevice(null);
    }

    /**
     * Request code 1 is storage. An empty result array means the request was cancelled and counts
     * as denied. A grant posts PermissionEvent and calls requestStoragePermission again. A denial
     * shows a confirm dialog: confirm asks again or opens settings, and cancel finishes the
     * activity. Request code 3 is audio, and its result is saved as the video-audio preference.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        CommonHelper.logValue("onRequestPermissionsResult requestCode:", requestCode, null);
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new PermissionEvent());
                    requestStoragePermission();

                } else {
                    // The message replaces a fixed name inside the storage string with the
                    // app_name resource.
                    DialogUtils.createPermissionConfirmDialog(BaseHomeActivity.this,
                            getString(R.string.string_needs_storage)
                                    .replace("V Recorder", getResources().getText(
                                    R.string.app_name)),
                            v -> {
                                // When the system will not show the rationale, for example after
                                // "don't ask again", only the app details screen can grant the
                                // permission. That screen returns with code 2.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(this,
                                            new String[] {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            1);
                                } else {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package",
                                            getPackageName(), null));
                                    startActivityForResult(intent, 2);
                                }
                            }, v -> finish(), BaseHomeActivity::ignoreDialogKeyRelease);
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppPrefs.setVideoAudio(BaseHomeActivity.this, true);
                } else {
                    AppPrefs.setVideoAudio(BaseHomeActivity.this, false);
                }
                break;
        }
    }

    /**
     * Code 2 is the return from the app details screen. If storage is now granted, it initialises
     * paths, posts PermissionEvent and resumes requestStoragePermission; otherwise the same
     * confirm dialog is shown again. Code 4 is the return from notification settings. super runs
     * after the switch for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (hasPermission(BaseHomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    VideoEditorApplication.initPaths();
                    EventBus.getDefault().post(new PermissionEvent());
                    requestStoragePermission();
                } else {
                    DialogUtils.createPermissionConfirmDialog(BaseHomeActivity.this,
                            getString(R.string.string_needs_storage)
                                    .replace("V Recorder", getResources().getText(
                                    R.string.app_name)),
                            v -> {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(this,
                                            new String[] {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            1);
                                } else {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package",
                                            getPackageName(), null));
                                    startActivityForResult(intent, 2);
                                }
                            }, v -> finish(), BaseHomeActivity::ignoreDialogKeyPress);
                }
                break;
            case 4:
                checkNotificationPermission();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        // A value of -1 means the video config has not been checked yet. ConfigChecker reports
        // back through saveVideoConfigFlag.
        if (AppPrefs.getVideoConfigFlag(this) == -1) {
            ConfigChecker.check(this::saveVideoConfigFlag);
        }
    }

    /**
     * A skip press hides the splash and cancels the pending countdown tick, so the countdown
     * cannot post a second GuideFinishEvent. It then posts GuideFinishEvent right away.
     */
    @OnClick
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.skipBtn) {
            mSplashContent.setVisibility(View.GONE);
            hideSystemUi();
            mSkipBtn.removeCallbacks(skipCountdownRunnable);
            EventBus.getDefault().post(new GuideFinishEvent());
        }
    }

    /**
     * This runs on every focus change. It goes further only when today's day of the year equals
     * the saved five-star day and the prompt is enabled. It fires on launch counts 1, 4 and 6, and
     * on 10, 15, 20 and so on; for example 15 fires and 12 does not. The analytics event is logged
     * even if the user has already rated. Disabling the prompt afterwards stops it from repeating
     * on later focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean isFirstUse = AppPrefs.getFiveStarDay(this) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        boolean showFiveStarRate = AppPrefs.isFiveStarEnabled(BaseActivity.currentActivityContext);
        if (!(isFirstUse && showFiveStarRate)) {
            return;
        }
        if (AppPrefs.getLaunchCount(this) == 1 || AppPrefs.getLaunchCount(this) == 4
                || AppPrefs.getLaunchCount(this) == 6 || (AppPrefs.getLaunchCount(this) >= 10 && AppPrefs.getLaunchCount(this) % 5 == 0)) {
            AnalyticsTracker.getInstance(this).logEvent("FIVE_STAR_SHOW", "弹出五星好评");
            if (!AppPrefs.isFiveStarRated(this) && !this.isFinishing()) {
                DialogUtils.showRateDialog(BaseActivity.currentActivityContext, false);
            }
            AppPrefs.setFiveStarEnabled(BaseActivity.currentActivityContext, false);
        }
    }

    /**
     * Saves the current EngineConfig config flag as a string under "check_video_config_flag".
     */
    public void saveVideoConfigFlag(int configNum) {
        AppPrefs.putStringPref(this, "check_video_config_flag", EngineConfig.getConfigFlag() + "");
    }

    /**
     * Ends the logo splash the same way the ad countdown ends: by posting GuideFinishEvent.
     */
    public void hideSplashLogo() {
        if (mSplashLogoContent != null) {
            mSplashLogoContent.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new GuideFinishEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishAppEvent event) {
        // Closes this activity and the activities below it in the task that share its affinity.
        finishAffinity();
    }

    /**
     * Returning false leaves key events on the permission dialog to their default handling. This
     * listener is used for the dialog shown on return from settings.
     */
    public static boolean ignoreDialogKeyPress(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        return false;
    }

    /**
     * Behaves the same as ignoreDialogKeyPress; this listener is used for the dialog shown after a
     * denied permission request.
     */
    public static boolean ignoreDialogKeyRelease(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        return false;
    }
}

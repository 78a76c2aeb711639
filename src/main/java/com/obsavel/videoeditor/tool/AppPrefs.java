/*
 * Stores and reads the app's settings through Android SharedPreferences, mostly in the file named
 * by prefsName, with a few in a "user_info" file or a file the caller names. Most getters read the
 * value as text through getPrefString and parse it. They fall back to a default for that setting
 * when the text is empty or parsing throws. Many setters pass the write to BoolPrefHelper or
 * IntPrefHelper. A static block loads a bundled properties file once, when the class is first
 * used, and getProperty serves values from it. Some getters also write: the pop-up checks count
 * their calls and store the count, and getLiteUnlockerProFlag seeds its flag from a marker file.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.state.ActivityUtil;
import app.audio.FileManager;
import app.capture.ui.BoolPrefHelper;
import app.capture.ui.IntPrefHelper;
import app.capture.ui.Logger;
import app.export2.UserPrefs;
import app.util3.FileUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AppPrefs {
    /**
     * Same text as the tag literal that the logging calls in this class pass directly.
     */
    public static final String TAG = "Prefs";
    /** The preference file most settings live in. */
    public static final String prefsName = "VideoEditor";

    /**
     * Built from a fixed primary storage root, the public Movies directory name and the app folder
     * name from FileManager. getSavePath returns it on Build.VERSION_CODES.Q and later when no
     * save path is stored.
     */
    public static final String moviesPath = "/storage/emulated/0" +
            File.separator + Environment.DIRECTORY_MOVIES + File.separator +
            FileManager.appFolderName;

    /**
     * Same layout as moviesPath, but under the public Music directory.
     */
    public static final String musicPath = "/storage/emulated/0" +
            File.separator + Environment.DIRECTORY_MUSIC + File.separator +
            FileManager.appFolderName;

    /**
     * Preference key names. The text of each key is what installed copies have already saved
     * under, so changing the text leaves earlier values unreachable.
     */
    public static String rateControlIdKey = "video_rate_control_id";
    /**
     * Filled once by the static block below. If the bundled file cannot be read it stays empty,
     * and getProperty then returns null for every key.
     */
    public static Properties properties = new Properties();

    public static String firstInstallKey = "is_first_install";
    public static String smallViewHeightKey = "small_view_hight";

    public static String floatGroupViewHeightKey = "float_group_view_hight";
    public static String resolutionKey = "video_resolution";
    public static String resolutionStrKey = "video_resolution_str";
    public static String qualityKey = "video_quality";
    public static String qualityStrKey = "video_quality_str";
    public static String fpsKey = "video_fps";
    public static String fpsStrKey = "video_fps_str";
    public static String videoAudioKey = "is_video_audio";
    public static String floatWindowKey = "is_video_float_window";
    public static String smallLocationKey = "small_location_float_window";
    public static String screenShotLocationKey = "small_screen_shotlocation_float_window";
    public static String orientationKey = "video_orientation";
    public static String mainPagerFirstKey = "is_mainpager_first";
    public static String videoCountFlagKey = "is_video_count";
    public static String showRuteusKey = "is_show_ruteus";
    public static String currentVideoDateKey = "current_video_date";
    public static String firstSystemUiCrashKey = "first_system_ui_crash";
    public static String flagSystemUiCrashKey = "flag_system_ui_crash";
    public static String deviceSupportSystemUiKey = "device_support_system_ui";
    public static String firstQuerySystemUiKey = "first_query_systemui";
    public static String videoCountdownKey = "video_countdown";
    public static String videoCountdownStrKey = "video_countdown_str";
    public static String recordCameraRateKey = "record_camera_rate";
    public static String recordCameraDisplayWhRateKey = "record_camera_display_wh_rate";
    public static String currentVipDateKey = "current_vip_date";
    public static String shakeStopRecordKey = "is_open_shake_stop_record";
    public static String stopByShakeKey = "is_stop_by_shake_phone";
    public static String screenRealWidthKey = "screen_real_width";
    public static String screenRealHeightKey = "screen_real_height";
    public static String floatScreenShotOpenKey = "is_float_sreen_shot_open";
    public static String screenOffContinueRecordingKey = "is_screen_off_continue_recording";
    public static String videoCountKey = "video_count";

    /**
     * Chooses which typed SharedPreferences put method savePref uses.
     */
    public enum DataType {
        DATA_TYPE_STRING, DATA_TYPE_BOOLEAN, DATA_TYPE_INT, DATA_TYPE_LONG, DATA_TYPE_FLOAT
    }

    static {
        // Runs once, when the class is loaded. Any failure is only printed, so the class still
        // loads with an empty properties table.
        try {
            // The resource is looked up on the class path under an assets folder. A missing file
            // gives a null stream, which makes the InputStreamReader constructor throw, so control
            // lands in the catch.
            InputStream resourceAsStream = AppPrefs.class.getResourceAsStream("/assets/videoeditor.properties");
            Logger.logInfo("Prefs", "resourceAsStream: " + resourceAsStream);
            // The reader decodes as UTF-8, so non-ASCII values load intact; Properties.load given
            // a raw InputStream would use ISO-8859-1 instead.
            InputStreamReader inputStreamReader = new InputStreamReader(resourceAsStream, "UTF-8");
            properties.load(inputStreamReader);
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取配置文件中的属性
     */
    public static String getProperty(String key) {
        // Returns null for a key the file lacks, and for every key when loading failed.
        return properties.getProperty(key);
    }

    /**
     * Reads a typed int, the form putIntPref writes, from the VideoEditor file. A missing key
     * gives defaultValue, and so does any exception, such as the ClassCastException raised when
     * the key holds another type.
     */
    public static int getIntPref(Context context, String prefName, int defaultValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            return prefs.getInt(prefName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Writes a typed int, so read it back with getIntPref rather than getPrefString.
     */
    public static boolean putIntPref(Context context, String prefName, int value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt(prefName, value);
            // commit writes synchronously and blocks the calling thread. Its result is only
            // logged; the method returns true whenever no exception was thrown.
            boolean commitResult = prefsEditor.commit();
            Logger.logError("Prefs", commitResult + "");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存 布尔值
     */
    public static boolean putBooleanPref(Context context,
                                         String prefFileName, String prefName, boolean prefValue) {

        // Unlike the other writers this has no try block, so an exception from the context or the
        // editor reaches the caller. The return value is the commit result itself.
        SharedPreferences prefs = context.getSharedPreferences(
                prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(prefName, prefValue);
        return prefsEditor.commit();

    }

    /**
     * 读取 整型
     */
    public static int getIntPrefFile(Context context, String prefFileName, String prefName, int defValue) {
        try {
            // Same as getIntPref, except that the caller chooses the file. A missing key or any
            // exception yields defValue.
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
            return prefs.getInt(prefName, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 保存 字符串
     */
    public static boolean putStringPref(Context context, String key, String value) {
        // Writes text into the VideoEditor file, the form most getters here parse back.
        try {
            SharedPreferences prefSettings = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = prefSettings.edit();
            prefsPrivateEditor.putString(key, value);
            // The commit result is ignored, so true only means no exception was thrown.
            prefsPrivateEditor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared text reader for most getters. An absent key and any exception both come back as empty
     * text, which callers treat as not set. A key holding a non-string type makes getString throw
     * ClassCastException, so it too reads as empty.
     */
    public static String getPrefString(Context context, String key) {
        try {
            SharedPreferences prefSettings = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            String share_Value = prefSettings.getString(key, "");
            return share_Value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFirstInstall(Context context) {
        try {
            String firstInstallStr = getPrefString(context, firstInstallKey);
            // Empty text means never stored and reads as false. Boolean.parseBoolean ignores case
            // and gives true only for "true", so any other text, such as "yes", is also false.
            if ("".equals(firstInstallStr)) {
                return false;
            }
            boolean isFirstInstall = Boolean.parseBoolean(firstInstallStr);
            return isFirstInstall;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getSmallViewHeight(Context context) {
        try {
            String smallViewHeightStr = getPrefString(context, smallViewHeightKey);
            // Integer.valueOf only accepts decimal integer text. Input like "12.5" throws
            // NumberFormatException, and the catch returns 0, the same as unset.
            if (smallViewHeightStr != null && !smallViewHeightStr.equals("")) {
                return Integer.valueOf(smallViewHeightStr);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean setSmallLocation(Context context, boolean smallLocation) {
        // The return value is whatever BoolPrefHelper reports for the write.
        return BoolPrefHelper.save(smallLocation, "", context, smallLocationKey);
    }

    public static boolean setScreenShotLocation(Context context, boolean screenShotLocation) {
        return BoolPrefHelper.save(screenShotLocation, "", context, screenShotLocationKey);
    }

    public static boolean isFloatScreenShotOpen(Context context) {
        try {
            String isFloatScreenShotOpenStr = getPrefString(context, floatScreenShotOpenKey);
            // Unset or unreadable means off.
            if ("".equals(isFloatScreenShotOpenStr)) {
                return false;
            }
            boolean isOpen = Boolean.parseBoolean(isFloatScreenShotOpenStr);
            return isOpen;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setFloatScreenShotOpen(Context context, boolean isOpen) {
        return BoolPrefHelper.save(isOpen, "", context, floatScreenShotOpenKey);
    }

    public static boolean isVideoAudio(Context context) {
        try {
            String videoAudioStr = getPrefString(context, videoAudioKey);
            // Unlike most flags here, both an unset key and a read failure give true.
            if ("".equals(videoAudioStr)) {
                return true;
            }
            boolean isVideoAudio = Boolean.parseBoolean(videoAudioStr);
            return isVideoAudio;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean setVideoAudio(Context context, boolean videoAudio) {
        return BoolPrefHelper.save(videoAudio, "", context, videoAudioKey);
    }

    public static boolean isFloatWindow(Context context) {
        try {
            String floatWindowStr = getPrefString(context, floatWindowKey);
            // Unset or unreadable gives false.
            if ("".equals(floatWindowStr)) {
                return false;
            }
            boolean isFloatWindow = Boolean.parseBoolean(floatWindowStr);
            return isFloatWindow;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isScreenOffContinueRecording(Context context) {
        try {
            String screenOffContinueRecordingStr = getPrefString(context, screenOffContinueRecordingKey);
            // Unset or unreadable gives false, the same as an explicit "false".
            if ("".equals(screenOffContinueRecordingStr)) {
                return false;
            }
            boolean isContinue = Boolean.parseBoolean(screenOffContinueRecordingStr);
            return isContinue;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存摄像头位置和尺寸
     */
    public static void saveCameraPosition(Context context, int xLeft, int yTop, int w, int h, int bottom) {
        try {
            SharedPreferences prefSettings = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefSettings.edit();
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            // Left and top are stored as fractions of the current display size, so the spot keeps
            // its relative place on another display size. For example, xLeft 540 on a display 1080
            // pixels wide stores 0.5. The 1.0f factor forces float division; int division would
            // give 0 for any xLeft smaller than the width.
            float percentW = xLeft * 1.0f / metrics.widthPixels;
            float percentH = yTop * 1.0f / metrics.heightPixels;
            editor.putFloat("posX", percentW);
            editor.putFloat("posY", percentH);
            // Width, height and bottom stay in raw pixels, so unlike the position they do not
            // scale with the display.
            editor.putInt("cameraW", w);
            editor.putInt("cameraH", h);
            editor.putInt("cameraBottom", bottom);
            // apply writes to disk in the background, but the in-memory values change at once, so
            // an immediate getCameraPosition already sees them.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取摄像头位置和尺寸
     */
    public static int[] getCameraPosition(Context context, int defaultWH) {
        // Result layout: [0] left, [1] top, [2] width, [3] height, [4] bottom. If anything throws
        // part-way, the slots not yet filled stay 0 and that partial array is returned.
        int result[] = new int[5];
        try {
            SharedPreferences prefSettings = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            float percentW = prefSettings.getFloat("posX", 0);
            float percentH = prefSettings.getFloat("posY", 0);
            // Fractions are scaled back to the current display and truncated by the cast. For
            // example, 0.5 on a display 720 pixels wide gives 360, and 0.333 on 1080 gives 359
            // rather than 360. An unsaved position reads as fraction 0, the top-left corner.
            int xLeft = (int) (percentW * metrics.widthPixels);
            int yTop = (int) (percentH * metrics.heightPixels);
            result[0] = xLeft;
            result[1] = yTop;
            // Unsaved width and height both fall back to defaultWH.
            result[2] = prefSettings.getInt("cameraW", defaultWH);
            result[3] = prefSettings.getInt("cameraH", defaultWH);
            // An unsaved bottom defaults to the negated result of VideoCodecHelper.readIntSetting,
            // so the default is negative whenever that setting is positive.
            result[4] = prefSettings.getInt("cameraBottom", -VideoCodecHelper.readIntSetting(context, 50));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isShowRuteus(Context context) {
        try {
            String showRuteusStr = getPrefString(context, showRuteusKey);
            // Unset gives false.
            if ("".equals(showRuteusStr)) {
                return false;
            }
            boolean isShow = Boolean.parseBoolean(showRuteusStr);
            return isShow;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setShowRuteus(Context context, boolean showRuteus) {
        return BoolPrefHelper.save(showRuteus, "", context, showRuteusKey);
    }

    public static boolean setVideoCountFlag(Context context, boolean videoCountFlag) {
        return BoolPrefHelper.save(videoCountFlag, "", context, videoCountFlagKey);
    }

    public static boolean isVideoCountFlag(Context context) {
        try {
            String videoCountFlagStr = getPrefString(context, videoCountFlagKey);
            // Unset or unreadable gives false.
            if ("".equals(videoCountFlagStr)) {
                return false;
            }
            boolean videoCountFlag = Boolean.parseBoolean(videoCountFlagStr);
            return videoCountFlag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setMainPagerFirst(Context context, boolean mainPagerFirst) {
        return BoolPrefHelper.save(mainPagerFirst, "", context, mainPagerFirstKey);
    }

    public static boolean setFirstSystemUiCrash(Context context, boolean firstSystemUiCrash) {
        return BoolPrefHelper.save(firstSystemUiCrash, "", context, firstSystemUiCrashKey);
    }

    public static boolean setDeviceSupportSystemUi(Context context, boolean deviceSupportSystemUi) {
        return BoolPrefHelper.save(deviceSupportSystemUi, "", context, deviceSupportSystemUiKey);
    }

    public static boolean setHwEncoderErrTipCounter(Context context, int counter) {
        // The counter is written through IntPrefHelper under a literal key, and
        // getHwEncoderErrTipCounter reads the same key text back.
        return IntPrefHelper.save(counter, "", context, "hw_encoder_err_tip_counter");
    }

    /**
     * Parses the stored text with Integer.parseInt, giving 0 for unset text. Only
     * NumberFormatException is caught here, but getPrefString already turns read failures into
     * empty text, which gives 0.
     */
    public static int getHwEncoderErrTipCounter(Context context) {
        try {
            String prefString = getPrefString(context, "hw_encoder_err_tip_counter");
            if (prefString != null && !prefString.equals("")) {
                return Integer.parseInt(prefString);
            } else {
                return 0;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parsing and 0 default as getHwEncoderErrTipCounter, but for the reset counter key.
     */
    public static int getHwEncoderErrResetCounter(Context context) {
        try {
            String prefString = getPrefString(context, "hw_encoder_err_reset_counter");
            if (prefString != null && !prefString.equals("")) {
                return Integer.parseInt(prefString);
            } else {
                return 0;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean setHwEncoderErr(Context context, boolean setHwEncodecErr) {
        return BoolPrefHelper.save(setHwEncodecErr, "", context, "hw_encoder_err");
    }

    public static boolean setHwEncoderSuccessful(Context context, boolean setHwEncodecSuccess) {
        return BoolPrefHelper.save(setHwEncodecSuccess, "", context, "hw_encoder_successful");
    }

    public static boolean isHwEncoderSuccessful(Context context) {
        try {
            String hwEncodeSuccessStr = getPrefString(context, "hw_encoder_successful");
            // There is no empty check because Boolean.parseBoolean gives false for anything other
            // than "true" in any case, the unset case included.
            boolean isHwEncodeSuccess = Boolean.parseBoolean(hwEncodeSuccessStr);
            return isHwEncodeSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setVideoHwEncodeEnable(Context context, boolean enable) {
        return BoolPrefHelper.save(enable, "", context, "set_video_hw_encode_enable_flag");
    }

    public static int getVideoCount(Context context) {
        try {
            String videoCountStr = getPrefString(context, videoCountKey);
            // Unset or non-numeric text gives 0.
            if (videoCountStr != null && !videoCountStr.equals("")) {
                return Integer.valueOf(videoCountStr);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean setVideoCount(Context context, int videoCount) {
        return IntPrefHelper.save(videoCount, "", context, videoCountKey);
    }

    public static boolean isShakeStopRecord(Context context) {
        try {
            String isShakeStopRecordStr = getPrefString(context, shakeStopRecordKey);
            // Unset gives false.
            if ("".equals(isShakeStopRecordStr)) {
                return false;
            }
            boolean isOpen = Boolean.parseBoolean(isShakeStopRecordStr);
            return isOpen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isStopByShake(Context context) {
        try {
            String stopByShakeStr = getPrefString(context, stopByShakeKey);
            // Unset gives false.
            if ("".equals(stopByShakeStr)) {
                return false;
            }
            boolean isStopByShake = Boolean.parseBoolean(stopByShakeStr);
            return isStopByShake;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean setStopByShake(Context context, boolean stopByShake) {
        return BoolPrefHelper.save(stopByShake, "", context, stopByShakeKey);
    }

    /**
     * 设置路径名
     */
    public static boolean setPathName(Context context, String pathName) {
        return putStringPref(context, "pathName", pathName);
    }

    /**
     * 设置保存路径
     */
    public static boolean setSavePath(Context context, String path) {
        // getSavePath reads this same key, so both places must keep identical key text.
        return putStringPref(context, "savePtah", path);
    }

    public static String getSavePath(Context context) {
        String savePath = getPrefString(context, "savePtah");
        // TextUtils.isEmpty treats null and empty text alike, so a stored empty path also falls
        // back to the default.
        if (TextUtils.isEmpty(savePath)) {
            // On Q and later the fixed Movies path is used. Older versions take the path from a
            // string resource, with one substring replaced by another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savePath = moviesPath;
            } else {
                savePath = context.getResources().getString(R.string.record_video_save_path)
                        .replace("1VRecorder", "MobiRecorder");
            }
        }
        return savePath;
    }

    /**
     * 获取保存图片的路径
     */
    public static String getSaveImagePath(Context context) {
        // Reads its own key, separate from the video save path, with the same rule that empty
        // means use the default.
        String savePath = getPrefString(context, "saveImgPtah");
        if (TextUtils.isEmpty(savePath)) {
            // Q and later get the public Pictures directory plus the app folder; older versions
            // ask FileManager.getStorageRoot with argument 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savePath = "/storage/emulated/0" + File.separator + Environment.DIRECTORY_PICTURES + File.separator +
                        FileManager.appFolderName;
            } else {
                savePath = FileManager.getStorageRoot(3);
            }
        }
        return savePath;
    }

    /**
     * 获取app运行的状态
     */
    public static String getAppRunningFlag(Context context) {
        try {
            String videoCountStr = getPrefString(context, "set_app_runing_flag");
            // getPrefString returns empty text, not null, for an unset key, so an unset flag
            // arrives here as empty text. "false" comes only from the null branch or the catch.
            if (videoCountStr != null) {
                return videoCountStr;
            } else {
                return "false";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
    }

    /**
     * 设置app的运行标识
     */
    public static boolean setAppRunningFlag(Context context, String appRunningFlag) {
        // Stored as free text, and getAppRunningFlag returns it unchanged.
        return putStringPref(context, "set_app_runing_flag", appRunningFlag);
    }

    /**
     * 设置扫描文件通知显示标记
     */
    public static boolean setFileScanNotificationOpen(Context context, int fileScanNotificationOpenFlag) {
        return IntPrefHelper.save(fileScanNotificationOpenFlag, "", context, "file_scan_notification_open_flag");
    }

    public static int getFileScanNotificationOpen(Context context) {
        try {
            String fileScanNotificationOpenFlagStr = getPrefString(context, "file_scan_notification_open_flag");
            // Unset or non-numeric text gives 0.
            if (fileScanNotificationOpenFlagStr != null && !fileScanNotificationOpenFlagStr.equals("")) {
                return Integer.valueOf(fileScanNotificationOpenFlagStr);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getPhotoOption(Context context) {
        try {
            String videoCountStr = getPrefString(context, "set_photo_option");
            // Only NumberFormatException is caught. Unset or non-numeric text gives 0.
            if (videoCountStr != null && !videoCountStr.equals("")) {
                return Integer.parseInt(videoCountStr);
            } else {
                return 0;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置拍照选项
     */
    public static boolean setPhotoOption(Context context, int photoOption) {
        return IntPrefHelper.save(photoOption, "", context, "set_photo_option");
    }

    public static boolean setQualityOption(Context context, int qualityOption) {
        return IntPrefHelper.save(qualityOption, "", context, "set_quality_option");
    }

    public static boolean setFirstRunAppLoginDate(Context context, String data) {
        // Prefixing with empty text turns a null argument into the text "null" instead of failing.
        return putStringPref(context, "first_run_app_login_date_flag", "" + data);
    }

    public static String getVipSubscriptSku(Context context) {
        // Gives empty text when no SKU is stored.
        return getPrefString(context, "VIP_SUBSCRIPT_SKU");
    }

    public static String getContinuousLoginBeginDate(Context context, String data) {
        String result = getPrefString(context, "continuous_login_rewards_begin_date");
        // The stored begin date takes precedence; data is used only when the stored value is
        // missing or empty.
        if (result == null || result.length() == 0) {
            result = data;
        }
        return result;
    }

    public static boolean setContinuousLoginBeginDate(Context context, String data) {
        // A null data is stored as the text "null". getContinuousLoginBeginDate then returns that
        // text rather than falling back to its argument.
        return putStringPref(context, "continuous_login_rewards_begin_date", "" + data);
    }

    public static boolean setContinuousLoginDays(Context context, int svipDays) {
        return IntPrefHelper.save(svipDays, "", context, "continuous_login_rewards_days");
    }

    /**
     * The data argument is returned only when an exception is thrown. An unset key reads as false,
     * not as data.
     */
    public static boolean getContinuousLoginGiveProState(Context context, boolean data) {
        try {
            String continuousLoginGiveProFlag = getPrefString(context, "continuous_login_rewards_close_give_pro_func_state");
            boolean isOpen = Boolean.parseBoolean(continuousLoginGiveProFlag);
            return isOpen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static boolean setContinuousLoginGiveProState(Context context, boolean data) {
        return BoolPrefHelper.save(data, "", context, "continuous_login_rewards_close_give_pro_func_state");
    }

    public static int getTrimVideoWay(Context context) {
        try {
            String videoEditorPath = getPrefString(context, "trim_video_way");
            // Unset or non-numeric text gives 0.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean setTrimVideoWay(Context context, int trimType) {
        return IntPrefHelper.save(trimType, "", context, "trim_video_way");
    }

    public static boolean setEnableCameraFunc(Context context, boolean flag) {
        return BoolPrefHelper.save(flag, "", context, "enable_camera_func_flag");
    }

    /**
     * 设置导出后评分提示标记
     */
    public static boolean setExportEvaluateTips(Context context, int everyTime) {
        return IntPrefHelper.save(everyTime, "", context, "export_evaluate_tips");
    }

    /**
     * 设置是否显示后台导出提示
     */
    public static boolean setBackgroundExportTips(Context context, int everyTime) {
        return IntPrefHelper.save(everyTime, "", context, "background_export_tips");
    }

    public static boolean setPushMessage(Context context, boolean flag) {
        return BoolPrefHelper.save(flag, "", context, "set_push_message_flag");
    }

    public static boolean getWater(Context context, boolean flag) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            // Reads a typed boolean rather than text, so it pairs only with setWater. Catching
            // Throwable also covers a ClassCastException if the key holds another type.
            flag = preferences.getBoolean("water", flag);
            return flag;
        } catch (Throwable e) {
            e.printStackTrace();
            return flag;
        }
    }

    public static void setWater(Context context, boolean flag) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "VideoEditor", Context.MODE_PRIVATE);
            // apply persists in the background, and the in-memory value changes at once.
            preferences.edit().putBoolean("water", flag).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean setHomeMaterialTip(Context context, boolean showTip) {
        return BoolPrefHelper.save(showTip, "", context, "set_home_material_tip_flag");
    }

    /**
     * 是否升级版本
     */
    public static boolean isSettingUpdateVer(Context context, int superVersion) {
        try {
            // Each version number has its own key, built by appending the number; superVersion 12,
            // for example, reads "setting_update_ver_main12". An unset key gives true, so each new
            // number starts out as true.
            String settingUpdateVerStr = getPrefString(context, "setting_update_ver_main" + superVersion);
            if (settingUpdateVerStr != null && !settingUpdateVerStr.equals("")) {
                return Boolean.parseBoolean(settingUpdateVerStr);
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 保存整型偏好设置到指定文件
     *
     * @param workspacePreName 偏好文件名
     * @param key              键
     * @param intData          值
     */
    public static boolean savePref(Context context
            , String workspacePreName, String key, int intData) {
        Object data = intData;
        // Fixed to the int type, so the chain below stores the value with putInt.
        DataType dataType = DataType.DATA_TYPE_INT;
        try {
            // The preferences are opened through the application instance's context. When that
            // instance or its context is null nothing is written, yet the method still returns
            // true.
            if (VideoEditorApplication.getInstance() != null) {
                Context applicationContext = VideoEditorApplication.getInstance().getApplicationContext();
                if (applicationContext != null) {
                    Logger.logInfo("Prefs", "putPref excute-1 dataType:" + dataType);
                    long start = System.currentTimeMillis();
                    SharedPreferences prefs = applicationContext.getSharedPreferences(
                            workspacePreName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    Logger.logInfo("Prefs", "putPref excute-2 prefFileName:" + workspacePreName + " prefName:" + key + " value:" + data);
                    if (dataType == DataType.DATA_TYPE_STRING) {
                        prefsEditor.putString(key, (String) (data));
                    } else if (dataType == DataType.DATA_TYPE_BOOLEAN) {
                        prefsEditor.putBoolean(key, (boolean) data);
                    } else {
                        int value = (int) data;
                        prefsEditor.putInt(key, value);
                    }
                    // commit is synchronous, and the milliseconds spent around it are logged.
                    prefsEditor.commit();
                    long gap = System.currentTimeMillis() - start;
                    Logger.logInfo("Prefs", "putPref excute-3 end~ gapTime:" + gap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A true result does not mean the write happened, since exceptions are printed and
        // swallowed.
        return true;
    }

    /**
     * 设置美颜分辨率类型
     */
    public static boolean setFaceResolutionType(Context context, int type) {
        return IntPrefHelper.save(type, "", context, "face_resolution_type");
    }

    /**
     * 获取美颜分辨率类型
     */
    public static int getFaceResolutionType(Context context, int defaultType) {
        try {
            String prefStr = getPrefString(context, "face_resolution_type");
            // Unset text, or text that is not an integer, returns defaultType.
            if (prefStr != null && !prefStr.equals("")) {
                return Integer.valueOf(prefStr);
            } else {
                return defaultType;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultType;
    }

    public static boolean isNewThemeDownload(Context context) {
        try {
            String flagStr = getPrefString(context, "new_theme_download");
            // Unset gives false.
            if ("".equals(flagStr)) {
                return false;
            }
            boolean isNewThemeDownload = Boolean.parseBoolean(flagStr);
            return isNewThemeDownload;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNewMultiMusic(Context context) {
        try {
            String flagStr = getPrefString(context, "new_multi_music");
            // Unset gives false.
            if ("".equals(flagStr)) {
                return false;
            }
            boolean isNewMultiMusic = Boolean.parseBoolean(flagStr);
            return isNewMultiMusic;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVideoSpeedPreviewTipShown(Context context) {
        // Works as a show-at-most-twice counter: while the stored count is below 2, it returns
        // true and stores the count plus one. Trace: unset reads as 0, so it returns true and
        // stores 1. The next call reads 1, returns true and stores 2. From then on it returns
        // false and writes nothing.
        int flag = 0;
        try {

            String flagStr = getPrefString(context, "editor_clip_show_video_speed_preview_tip_flag");
            if (!flagStr.equals("")) {
                // Non-numeric stored text makes parseInt throw. The empty catch leaves flag at 0,
                // so the tip shows again and the text is overwritten with "1".
                flag = Integer.parseInt(flagStr);
            }
        } catch (Exception e) {

        }

        Logger.logInfo("Prefs", "pop count=" + flag);
        boolean showPop = flag < 2 ? true : false;

        if (showPop) {
            flag = flag + 1;
            // Written as text through putStringPref, the form parsed above.
            putStringPref(context, "editor_clip_show_video_speed_preview_tip_flag", "" + flag);
        }
        return showPop;
    }

    public static boolean setSaveMusicThemeRaw(Context context, boolean flag, int index) {
        // The index is appended to the key, so each index keeps its own flag; index 2, for
        // example, uses "is_save_music_theme_raw_flag2".
        return BoolPrefHelper.save(flag, "", context, "is_save_music_theme_raw_flag" + index);
    }

    public static boolean setSortType(Context context, int sortType) {
        return IntPrefHelper.save(sortType, "", context, "sort_type");
    }

    public static int getSortType(Context context) {
        try {
            String sortTypeStr = getPrefString(context, "sort_type");
            // Unset or non-numeric text gives 0.
            if (sortTypeStr != null && !sortTypeStr.equals("")) {
                return Integer.parseInt(sortTypeStr);
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean setFfSpeed(Context context, int everyTime) {
        return IntPrefHelper.save(everyTime, "", context, "set_ff_speed");
    }

    public static int getFfSpeed(Context context) {
        try {
            String sortTypeStr = getPrefString(context, "set_ff_speed");
            // Only NumberFormatException is caught. Unset text gives 0.
            if (sortTypeStr != null && !sortTypeStr.equals("")) {

                return Integer.parseInt(sortTypeStr);
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean setNewTextV2Tip(Context context, boolean tip) {
        return BoolPrefHelper.save(tip, "", context, "set_new_text_v2_tip_flag");
    }

    public static boolean isNewTextV2Tip(Context context) {
        try {
            String flagStr = getPrefString(context, "set_new_text_v2_tip_flag");
            // Both an unset key and a read failure give true.
            if (flagStr != null && !flagStr.equals("")) {
                boolean isNewTip = Boolean.parseBoolean(flagStr);
                return isNewTip;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean setVoiceV2Tip(Context context, boolean tip) {
        // Stores the boolean as the text "true" or "false", the form isVoiceV2TipShown parses.
        // Returns true without checking the write.
        putStringPref(context, "set_voice_v2_tip_flag", "" + tip);
        return true;
    }

    public static boolean isVoiceV2TipShown(Context context) {
        try {
            String flagStr = getPrefString(context, "set_voice_v2_tip_flag");
            // As in isNewTextV2Tip, an unset key gives true.
            if (flagStr != null && !flagStr.equals("")) {
                boolean isNewTip = Boolean.parseBoolean(flagStr);
                return isNewTip;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean setTrimExportVideoWay(Context context, int trimType) {
        return IntPrefHelper.save(trimType, "", context, "trim_export_video_way");
    }

    public static int getTrimExportVideoWay(Context context) {
        try {
            String videoEditorPath = getPrefString(context, "trim_export_video_way");
            // Unset or non-numeric text gives 0.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same counter scheme as isVideoSpeedPreviewTipShown, but with a limit of one. Only a call
     * that finds the count unset, or unparsable, returns true, and it stores 1.
     */
    public static boolean isGifDrawTextPopShown(Context context) {
        int flag = 0;
        try {

            String flagStr = getPrefString(context, "gif_str_draw_text_popbtn_window_flag");
            if (!flagStr.equals("")) {
                flag = Integer.parseInt(flagStr);
            }
        } catch (Exception e) {

        }

        Logger.logInfo("Prefs", "pop count=" + flag);
        boolean showPop = flag < 1 ? true : false;

        if (showPop) {
            flag = flag + 1;
            putStringPref(context, "gif_str_draw_text_popbtn_window_flag", "" + flag);
        }
        return showPop;
    }

    /**
     * One-time counter with the same scheme as isGifDrawTextPopShown, under its own key.
     */
    public static boolean isVoiceChangePopShown(Context context) {
        int flag = 0;
        try {

            String flagStr = getPrefString(context, "config_voice_change_popbtn_window_fullscreen_flag");
            if (!flagStr.equals("")) {
                flag = Integer.parseInt(flagStr);
            }
        } catch (Exception e) {

        }

        Logger.logInfo("Prefs", "pop count=" + flag);
        boolean showPop = flag < 1 ? true : false;

        if (showPop) {
            flag = flag + 1;
            putStringPref(context, "config_voice_change_popbtn_window_fullscreen_flag", "" + flag);
        }
        return showPop;
    }

    /**
     * One-time counter with the same scheme as isGifDrawTextPopShown, under its own key.
     */
    public static boolean isFastSettingPopShown(Context context) {
        int flag = 0;
        try {

            String flagStr = getPrefString(context, "click_fastSetting_with_flag");
            if (!flagStr.equals("")) {
                flag = Integer.parseInt(flagStr);
            }
        } catch (Exception e) {

        }

        Logger.logInfo("Prefs", "pop count=" + flag);
        boolean showPop = flag < 1 ? true : false;

        if (showPop) {
            flag = flag + 1;
            putStringPref(context, "click_fastSetting_with_flag", "" + flag);
        }
        return showPop;
    }

    public static boolean setForeBgExportCheck(Context context, int flag) {
        return IntPrefHelper.save(flag, "", context, "fore_bg_export_check_flag");
    }

    public static boolean setVideoBackground(Context context, int videoBackground) {
        return IntPrefHelper.save(videoBackground, "", context, "video_background");
    }

    public static int getVideoBackground(Context context, int videoBackground) {
        try {
            String videoEditorPath = getPrefString(context, "video_background");
            // Returns the caller's default when the value is unset or the stored text is not an
            // integer.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return videoBackground;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoBackground;
    }

    public static int getVideoDecRgbCheck(Context context, int flag) {
        try {
            String videoEditorPath = getPrefString(context, "video_dec_rgb24_or_rgb565_check_flag");
            // The flag argument is also the fallback for unset or non-numeric text.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return flag;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean setOutputPathType(Context context, int type) {
        return IntPrefHelper.save(type, "", context, "output_path_type");
    }

    public static int getOutputPathType(Context context, int type) {
        try {
            String videoEditorPath = getPrefString(context, "output_path_type");
            // The type argument doubles as the fallback for unset or non-numeric text.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return type;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static boolean setOutputBackgroundType(Context context, int type) {
        return IntPrefHelper.save(type, "", context, "output_background_type");
    }

    public static int getOutputBackgroundType(Context context, int type) {
        try {
            String videoEditorPath = getPrefString(context, "output_background_type");
            // The type argument doubles as the fallback for unset or non-numeric text.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return type;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static boolean setLiteUnlockerProFlag(Context context, int type) {
        return IntPrefHelper.save(type, "", context, "lite_unlocker_pro_flag");
    }

    /**
     * 获取LiteUnlockerPro版本标识
     */
    public static int getLiteUnlockerProFlag(Context context) {
        try {
            String videoEditorPath = getPrefString(context, "lite_unlocker_pro_flag");
            // When no flag is stored, the marker file is read and a flag is saved: 1 when the file
            // read returns 1, 0 otherwise. This call still returns 0 either way.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.parseInt(videoEditorPath);
            } else {
                // 未保存时根据标记文件内容写入标识
                if (FileUtils.readIntFromFile(FileManager.getDatabaseDir(context) + ".lup.dat") == 1) {
                    setLiteUnlockerProFlag(context, 1);
                } else {
                    setLiteUnlockerProFlag(context, 0);
                }
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean setVideoQuality(Context context, int videoQuality) {
        return IntPrefHelper.save(videoQuality, "", context, qualityKey);
    }

    public static int getVideoQuality(Context context, int videoQuality) {
        try {
            String videoEditorPath = getPrefString(context, qualityKey);
            // Returns the caller's default when the value is unset or not an integer.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return videoQuality;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoQuality;
    }

    public static String getVideoQualityStr(Context context) {
        try {
            String resolutionStr = getPrefString(context, qualityStrKey);
            // An unset value falls back to the label "5 Mbps". Null comes back only when an
            // exception is thrown.
            if (resolutionStr != null && !resolutionStr.isEmpty()) {
                return resolutionStr;
            } else {
                return "5 Mbps";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setVideoFps(Context context, int videoQuality) {
        return IntPrefHelper.save(videoQuality, "", context, fpsKey);
    }

    public static int getVideoFps(Context context, int videoQuality) {
        try {
            String videoEditorPath = getPrefString(context, fpsKey);
            // Returns the caller's default when the value is unset or not an integer.
            if (videoEditorPath != null && !videoEditorPath.equals("")) {
                return Integer.valueOf(videoEditorPath);
            } else {
                return videoQuality;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoQuality;
    }

    public static String getVideoFpsStr(Context context) {
        try {
            String resolutionStr = getPrefString(context, fpsStrKey);
            // An unset value falls back to the label "30 FPS". Null comes back only when an
            // exception is thrown.
            if (resolutionStr != null && !resolutionStr.isEmpty()) {
                return resolutionStr;
            } else {
                return "30 FPS";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getOrientation(Context context, int orientation) {
        try {
            // A null context is replaced by the application instance, so callers without a context
            // can still read the orientation.
            String orientationStr = getPrefString(context == null ? VideoEditorApplication.getInstance() : context, orientationKey);
            if (orientationStr != null && !orientationStr.equals("")) {
                return Integer.valueOf(orientationStr);
            } else {
                return orientation;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    public static boolean setExportType(Context context, int type) {
        return IntPrefHelper.save(type, "", context, "export_type");
    }

    public static int getExportType(Context context, int type) {
        try {
            String export_type = getPrefString(context, "export_type");
            // Returns the caller's default when the value is unset or not an integer.
            if (export_type != null && !export_type.equals("")) {
                return Integer.valueOf(export_type);
            } else {
                return type;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static boolean setSquareModeChoose(Context context, int type) {
        return IntPrefHelper.save(type, "", context, "square_mode_choose_flag");
    }

    public static boolean setVideoResolution(Context context, int videoResolution) {
        return IntPrefHelper.save(videoResolution, "", context, resolutionKey);
    }

    public static int getVideoResolution(Context context, int videoResolution) {
        try {
            String resolutionStr = getPrefString(context, resolutionKey);
            // A stored, parseable value takes precedence. If the stored text does not parse, the
            // catch returns the caller's default, not 3.
            if (resolutionStr != null && !resolutionStr.equals("")) {
                return Integer.valueOf(resolutionStr);
            } else {
                // With no stored value, an ad build for a non-organic user without VIP gets 3; any
                // other case gets the caller's default.
                if (VideoEditorApplication.isAdVersion && UserPrefs.isUserNoneOrganic(context)
                        && !ActivityUtil.isVip(context)) {
                    return 3;
                }
                return videoResolution;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoResolution;
    }


    public static boolean setVideoResolutionStr(Context context, String resolutionStr) {
        // A null string is saved as empty text, which getVideoResolutionStr treats as unset and
        // replaces with its default label.
        return putStringPref(context, resolutionStrKey, resolutionStr == null ? "" : resolutionStr);
    }

    public static String getVideoResolutionStr(Context context) {
        try {
            String resolutionStr = getPrefString(context, resolutionStrKey);
            if (resolutionStr != null && !resolutionStr.isEmpty()) {
                return resolutionStr;
            } else {
                // Uses the same three conditions as getVideoResolution: "480P" when all hold,
                // otherwise "720P". Null comes back only when an exception is thrown.
                if (VideoEditorApplication.isAdVersion && UserPrefs.isUserNoneOrganic(context)
                        && !ActivityUtil.isVip(context)) {
                    return "480P";
                }
                return "720P";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setVideoCountdown(Context context, int videoCountdown) {
        return IntPrefHelper.save(videoCountdown, "", context, videoCountdownKey);
    }

    public static int getVideoCountdown(Context context, int videoCountdown) {
        try {
            String videoCountdownStr = getPrefString(context, videoCountdownKey);
            // Returns the caller's default when the value is unset or not an integer.
            if (videoCountdownStr != null && !videoCountdownStr.equals("")) {
                return Integer.valueOf(videoCountdownStr);
            } else {
                return videoCountdown;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoCountdown;
    }

    public static boolean setVideoCountdownStr(Context context, String countdownStr) {
        // A null string is saved as empty text, which getVideoCountdownStr replaces with its
        // default label.
        return putStringPref(context, videoCountdownStrKey, countdownStr == null ? "" : countdownStr);
    }

    public static boolean setWatermarkTheme3d(Context context, int watermarkTheme3d) {
        return IntPrefHelper.save(watermarkTheme3d, "", context, "watermark_open_theme3d_flag");
    }

    public static int getWatermarkTheme3d(Context context) {
        try {
            String watermarkTheme3dStr = getPrefString(context, "watermark_open_theme3d_flag");
            // Unset or non-numeric text gives 0.
            if (watermarkTheme3dStr != null && !watermarkTheme3dStr.equals("")) {
                return Integer.valueOf(watermarkTheme3dStr);
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVideoCountdownStr(Context context) {
        try {
            String resolutionStr = getPrefString(context, videoCountdownStrKey);
            // An unset value falls back to the label "3s". Null comes back only when an exception
            // is thrown.
            if (resolutionStr != null && !resolutionStr.isEmpty()) {
                return resolutionStr;
            } else {
                return "3s";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setSharedToFacebook(Context context, boolean flag) {
        return BoolPrefHelper.save(flag, "", context, "shared_to_facebook_flag");
    }

    public static int getVideoDate(Context context) {
        try {
            String videoDate = getPrefString(context, currentVideoDateKey);
            // Unset or non-numeric text gives 0.
            if (videoDate != null && !videoDate.equals("")) {
                return Integer.valueOf(videoDate);
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static final String KEY_VIP_SHOW_DAY = "vip_show_day";

    /** The day of the year the VIP page was last shown at start, 0 when never. */
    public static int getVipShowDay(Context context) {
        try {
            String day = getPrefString(context, KEY_VIP_SHOW_DAY);
            // TextUtils.isEmpty maps both null and empty text to 0. Non-numeric text throws, and
            // the catch also returns 0.
            return TextUtils.isEmpty(day) ? 0 : Integer.parseInt(day);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Whether the first-start guide of the recorder home was shown and closed. */
    public static boolean isGuideShown(Context context) {
        // Lives in the separate "user_info" file as a typed boolean, so the VideoEditor-file
        // helpers here cannot see it. Unset means false.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("guide_shown", false);
    }

    public static void setGuideShown(Context context, boolean shown) {
        // apply, so the write completes in the background while the in-memory value updates at
        // once.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("guide_shown", shown).apply();
    }

    /** The stored video config check result, -1 while not checked. */
    public static int getVideoConfigFlag(Context context) {
        try {
            String flag = getPrefString(context, "check_video_config_flag");
            // Returning -1 for unset or unparsable text keeps "not checked" apart from a stored 0.
            return TextUtils.isEmpty(flag) ? -1 : Integer.parseInt(flag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** How many times the app was started; counted by the application at each start. */
    public static int getLaunchCount(Context context) {
        // Stored as a typed int through putIntPref, so getIntPref reads it back directly,
        // defaulting to 0.
        return getIntPref(context, "app_launch_count", 0);
    }

    public static void increaseLaunchCount(Context context) {
        // Reads the count, adds one and writes it back; a stored 4 becomes 5, and the first start
        // writes 1 because the default is 0.
        putIntPref(context, "app_launch_count", getLaunchCount(context) + 1);
        // The rate prompt is offered on the day of the first start.
        if (getFiveStarDay(context) == 0) {
            // DAY_OF_YEAR runs from 1 to 366, so after one successful write the value is never 0
            // and this branch stops running. A first start on day 45, for example, keeps 45 from
            // then on, even in later years.
            putIntPref(context, "five_star_day", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
        }
    }

    /** The day of the year on which the rate prompt may show. */
    public static int getFiveStarDay(Context context) {
        // Stays 0 until increaseLaunchCount has stored a day.
        return getIntPref(context, "five_star_day", 0);
    }

    public static boolean isFiveStarEnabled(Context context) {
        // A null context gives false without touching preferences; otherwise an unset key means
        // enabled.
        return context != null && context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE).getBoolean("five_star_enabled", true);
    }

    public static void setFiveStarEnabled(Context context, boolean enabled) {
        // Written as a typed boolean with commit, matching the getBoolean read in
        // isFiveStarEnabled.
        putBooleanPref(context, "VideoEditor", "five_star_enabled", enabled);
    }

    public static boolean isFiveStarRated(Context context) {
        // Unset means false. A null context throws here, unlike isFiveStarEnabled.
        return context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE).getBoolean("five_star_rated", false);
    }


    /** 1 for a VIP user, 0 otherwise. */
    public static int getVipStatus(Context context) {
        return ActivityUtil.isVip(context) ? 1 : 0;
    }

    /** Ads are turned off after a purchase. */
    public static void setAdsEnabled(Context context, boolean enabled) {
        // Written with commit as a typed boolean into the same file the literal "VideoEditor"
        // opens elsewhere.
        putBooleanPref(context, prefsName, "ads_enabled", enabled);
    }

    /** The VIP offer prompts stop once the user has bought VIP. */
    public static void setVipPromptEnabled(Context context, boolean enabled) {
        // Written with commit as a typed boolean, so read it with getBoolean rather than
        // getPrefString.
        putBooleanPref(context, prefsName, "vip_prompt_enabled", enabled);
    }

    /** The editor setting switch of the settings screen. */
    public static void setSettingChecked(Context context, boolean checked) {
        // Written with commit as a typed boolean into the VideoEditor file.
        putBooleanPref(context, prefsName, "setting_checked", checked);
    }

    /** Which clip edit the trim screen left open (0 none). */
    public static void setClipEditState(Context context, int state) {
        // Stored as a typed int, so read it with getIntPref; getPrefString would hit a type
        // mismatch and return empty text.
        putIntPref(context, "clip_edit_state", state);
    }

    /** Set when the server has newer material lists than the ones stored. */
    public static boolean setNeedUpdateMaterial(Context context, boolean need) {
        // String.valueOf gives "true" or "false", text that Boolean.parseBoolean reads back as the
        // same value.
        return putStringPref(context, "need_update_material", String.valueOf(need));
    }
}

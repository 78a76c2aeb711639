/*
 * Reads and writes single values in the user_info SharedPreferences file, plus one read from
 * imageinfo. Each method opens the file by name, so a setter and a getter meet by using the same
 * key. Reads fall back to a per-key default when the key is absent. Writes use apply for an
 * asynchronous disk write or commit for a synchronous one. Several methods check for a null
 * context and return a fixed value or skip the write, isShowDnsToast falls back to the application
 * context, and the others call through the context unchecked.
 */
package app.export2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.editor.listeners.LogHelper;
import app.util.StringUtils;
import app.export2.ExportConfig;
import com.obsavel.VsCommunity.Api.SharedPrefsUtil;

/** SharedPreferences accessors for the "user_info" preferences. */
public class UserPrefs {

    /**
     * 获取订阅升级用户状态
     */
    public static int getSubscribeUpgradeStatus(Context context) {
        // Returns 0 when no upgrade status has been stored.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("subscribe_upgrade_status", 0);
    }

    /**
     * 获取字幕版本号
     */
    public static int getSubtitleVerCode(Context context) {
        // Returns 0 when no subtitle version code has been stored. The theme, fx, music, sound and
        // sticker version getters follow the same pattern with their own keys.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("subtitleVerCode", 0);
    }

    /**
     * 获取主题版本号
     */
    public static int getThemeVerCode(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("themeVerCode", 0);
    }

    /**
     * Returns an empty string until setV7Md5 commits a value under the same key.
     */
    public static String getV7Md5(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getString("v7_md5", "");

    }

    /**
     * 获取 pro 版下载成功标志
     */
    public static Boolean getVideoshowProDownloadSuccess(Context context) {
        // Reads through SharedPrefsUtil with the same file and mode, giving false when the flag is
        // absent.
        return SharedPrefsUtil.getBoolean(context,
                "user_info",
                Context.MODE_PRIVATE, "videoshow_pro_download_success", false);
    }

    /**
     * 获取宽高比例
     */
    public static float getWidthHeightScale(Context context) {
        // Returns 0f when no ratio is stored, and a caller dividing by that gets infinity or NaN.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getFloat("width_height_scale", 0f);
    }

    /**
     * 获取是否有水印
     */
    public static boolean getWatermarks(Context context) {
        // A null context yields false, the same answer as a stored false. The MULTI_PROCESS mode
        // matches the one setWatermarks writes with.
        if (context != null) {
            return context.getSharedPreferences(
                    "user_info",
                    Context.MODE_MULTI_PROCESS).getBoolean("watermarks", false);
        }
        return false;
    }

    /**
     * 判断是否是最近一天安装的广告
     */

    public static boolean isAdInstalledRecently(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        boolean isAdInstall = sp.getBoolean("isAdInstall", false);
        long adInstallTimemillis = sp.getLong("AdInstallTime", 0);
        // The window is 24*60*60*1000 = 86,400,000 ms, which fits in an int. An install 23 hours
        // ago gives true, and one 25 hours ago gives false. A device clock set earlier than the
        // stored time makes the difference negative, which also gives true.
        if (isAdInstall && (System.currentTimeMillis() - adInstallTimemillis) < 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Compares calendar dates in the default time zone, not a 24-hour span, so 23:50 yesterday and
     * 00:10 today count as different days. A missing key reads as 0, the epoch, so the result is
     * false for any current date.
     */
    public static boolean isSavedTimeToday(Context context, String key) {
        if (context != null) {
            long lastTimemillis = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_MULTI_PROCESS).getLong(key, 0);

            Date lastDate = new Date(lastTimemillis);
            // 上一次记录的日期是否与今天同一天
            boolean isLastDay = true;
            Calendar lastDay = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            lastDay.setTime(lastDate);
            today.setTime(new Date());

            int lastDayOfYear = lastDay.get(Calendar.DAY_OF_YEAR);
            int todayOfYear = today.get(Calendar.DAY_OF_YEAR);
            int lastYear = lastDay.get(Calendar.YEAR);
            int todayYear = today.get(Calendar.YEAR);
            // Year is checked too, since day-of-year alone would match the same date in different
            // years.
            if (lastDayOfYear == todayOfYear && lastYear == todayYear) {
                return isLastDay;
            }
        }
        return false;
    }

    /**
     * Returns the same answer as isSavedTimeToday for the same key: true only when the stored
     * millis fall on today's local date, and false for a null context.
     */
    public static boolean isSavedTimeSameDay(Context context, String key) {
        if (context != null) {
            long lastTimemillis = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_MULTI_PROCESS).getLong(
                    key,
                    0);
            Date lastDate = new Date(lastTimemillis);
            // 上一次记录的日期是否与今天同一天
            boolean isLastDay = true;
            Calendar lastDay = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            lastDay.setTime(lastDate);
            today.setTime(new Date());

            int lastDayOfYear = lastDay.get(Calendar.DAY_OF_YEAR);
            int todayOfYear = today.get(Calendar.DAY_OF_YEAR);
            int lastYear = lastDay.get(Calendar.YEAR);
            int todayYear = today.get(Calendar.YEAR);
            if (lastDayOfYear == todayOfYear && lastYear == todayYear) {
                return isLastDay;
            }
        }
        return false;
    }

    /**
     * True when AdInstallTime is absent or stored as 0; it becomes false once markAdInstalled
     * records the current time.
     */
    public static boolean isAdInstallTimeUnset(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        long adInstallTimemillis = sp.getLong("AdInstallTime", 0);
        if (adInstallTimemillis == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是非自然量用户
     */
    public static boolean isUserNoneOrganic(Context context) {
        // Outside VideoConfig.MODE_DOUBLE the stored flag is never read and the method returns
        // false.
        if (ExportConfig.mode != VideoConfig.MODE_DOUBLE) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sp.getBoolean("user_is_none_organic", false);
    }

    /**
     * 获取压缩设置
     */
    public static boolean getCompressBuy(Context context) {
        // An absent key defaults to true, yet a null context returns false, so the two situations
        // give opposite answers. setBuyCompressVip writes this key.
        if (context != null) {
            return context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE).getBoolean("compressBuy", true);
        }
        return false;
    }

    /**
     * 获取倒放设置
     */
    public static boolean getReverseBuy(Context context) {
        // Same defaults as getCompressBuy: true when reverseBuy is absent, and false for a null
        // context.
        if (context != null) {
            return context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE).getBoolean("reverseBuy", true);
        }
        return false;
    }

    /**
     * 获取变速设置
     */
    public static boolean getSpeedBuy(Context context) {
        // speedBuy follows the same pattern, where absent gives true and a null context gives
        // false. setBuySpeedVip writes it.
        if (context != null) {
            return context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE).getBoolean("speedBuy", true);
        }
        return false;
    }


    /**
     * 获取视频转mp3设置
     */
    public static boolean getVideo2Mp3Buy(Context context) {
        // video2mp3Buy defaults to true when absent; setBuyVideo2Mp3Vip writes the same key.
        if (context != null) {
            return context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE).getBoolean("video2mp3Buy", true);
        }
        return false;
    }


    /**
     * 保存压缩
     */
    public static void setBuyCompressVip(Context context,boolean value) {
        // The log call runs even for a null context; only the write is then skipped.
        LogHelper.logWithFlag("putBuyCompressVip:", value, "Pref");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE);
            // apply updates the in-memory value at once, so getCompressBuy sees it immediately
            // while the disk write finishes in the background.
            sp.edit().putBoolean("compressBuy", value).apply();
        }
    }

    /**
     * 保存马赛克
     */
    public static void setBuyMosaicVip(Context context,boolean value) {
        LogHelper.logWithFlag("putBuyCompressVip:", value, "Pref");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE);
            // Stored under mosaicBuy with apply; a null context skips the write.
            sp.edit().putBoolean("mosaicBuy", value).apply();
        }
    }

    /**
     * 保存倒放
     */
    public static void setBuyReverseVip(Context context,boolean value) {
        LogHelper.logWithFlag("putBuyReverseVip:", value, "Pref");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE);
            // getReverseBuy reads this key back from the same MODE_PRIVATE file.
            sp.edit().putBoolean("reverseBuy", value).apply();
        }
    }

    /**
     * 保存变速
     */
    public static void setBuySpeedVip(Context context,boolean value) {
        LogHelper.logWithFlag("putBuySpeedVip:", value, "Pref");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE);
            sp.edit().putBoolean("speedBuy", value).apply();
        }
    }


    /**
     * 保存视频转mp3
     */
    public static void setBuyVideo2Mp3Vip(Context context,boolean value) {
        LogHelper.logWithFlag("putBuyVideo2Mp3Vip:", value, "Pref");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE);
            sp.edit().putBoolean("video2mp3Buy", value).apply();
        }
    }


    public static String getPCfg(Context context) {

        if (context == null) {
            // A null context and an absent key both yield the empty string, so callers cannot tell
            // them apart.
            return "";
        }
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getString("p_cfg", "");
    }

    public static void setResolution(Context context,int resolution) {
        // There is no null check here, so a null context throws NullPointerException.
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        sp.edit().putInt("resolution", resolution).apply();
    }

    /**
     * 保存是否有水印
     */
    public static void setWatermarks(Context context, boolean hasWatermarks) {
        LogHelper.logWithFlag("putHasWatermarkData:", hasWatermarks, "Pref");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_MULTI_PROCESS);
            // Uses MODE_MULTI_PROCESS, the mode getWatermarks reads with.
            sp.edit().putBoolean("watermarks", hasWatermarks).apply();
        }
    }

    /**
     * 保存Boolean
     */
    public static void setUserBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE);
            // Accepts any key, so it can overwrite keys that the typed accessors in this class
            // use, such as compressBuy or isAdInstall.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 保存long值
     */
    public static void setUserLongValue(Context context, String key, long timestamp) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_MULTI_PROCESS);
            // Writes a long that isSavedTimeToday and isSavedTimeSameDay read under the same key
            // and mode. Storing System.currentTimeMillis() makes them return true until local
            // midnight.
            sp.edit().putLong(key, timestamp).apply();
        }
    }

    /**
     * 保存时间戳
     */
    public static void setUserLongTimestamp(Context context, String key, long timestamp) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_MULTI_PROCESS);
            // Performs the same write as setUserLongValue: a long under a caller-chosen key with
            // MODE_MULTI_PROCESS and apply.
            sp.edit().putLong(key, timestamp).apply();
        }
    }

    /**
     * 获取编辑功能排序列表
     */
    public static List<Integer> getAdvanceEditSortList(Context context) {
        List<Integer> resultList = new ArrayList<>();
        String str = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE).getString("advance_edit_sort_list_new", null);
        // An absent key returns a new, empty, mutable list rather than null.
        if (str == null) {
            return resultList;
        }
        // Gson returns null for a stored JSON null and throws JsonSyntaxException for malformed
        // text, so the result is not always non-null.
        return new Gson().fromJson(str, new TypeToken<List<Integer>>() {
        }.getType());
    }

    public static void setRecordTimes(Context context, int recordTimes) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        // Stores the given total as is; it does not add to the previous value.
        sp.edit().putInt("recordTimes", recordTimes).apply();
    }

    /**
     * 获取广告渠道
     */
    public static String getAppAdChannel(Context context) {
        // Returns an empty string until setAppAdChannel commits a channel.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getString("appAdChannel", "");
    }

    public static void markAdInstalled(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAdInstall", true);
        editor.putLong("AdInstallTime", System.currentTimeMillis());
        // Both fields go into one editor and commit synchronously. As a result,
        // isAdInstalledRecently sees the flag and the timestamp together, and its 24-hour window
        // starts now.
        editor.commit();
    }

    /**
     * 获取 app icon badge 请求是否成功
     */
    public static Boolean getAppIconBadgeRequestSuccess(Context context) {
        // Defaults to true when nothing is stored, unlike is_badge_app_icon, which defaults to
        // false.
        return SharedPrefsUtil.getBoolean(context,
                "user_info",
                Context.MODE_MULTI_PROCESS, "app_icon_badge_request_success", true);
    }

    /**
     * 保存编辑功能排序列表
     */
    public static void setAdvanceEditSortList(Context context, List<Integer> list) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null list serialises to the JSON text null, which getAdvanceEditSortList then returns
        // as null rather than an empty list.
        String str = new Gson().toJson(list);
        editor.putString("advance_edit_sort_list_new", str);
        editor.commit();
    }

    public static long getAppIconBadgeTime(Context context) {
        // Returns 0 until setAppIconBadgeTime commits a value.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS).getLong("app_icon_badge_time", 0);
    }

    /**
     * 保存广告渠道
     */
    public static void setAppAdChannel(Context context, String appAdChannel) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("appAdChannel", appAdChannel);
        editor.commit();
    }

    public static long getAppIconFirstBadgeIntervalTime(Context context) {
        // Returns 0 when no interval has been stored.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS).getLong("app_icon_first_badge_interval_time", 0);
    }

    /**
     * 保存 app icon badge 请求是否成功
     */
    public static void setAppIconBadgeRequestSuccess(Context context, Boolean isSuccess) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // putBoolean takes a primitive, so a null isSuccess is unboxed and throws
        // NullPointerException. Every setter here that takes a Boolean object behaves the same
        // way.
        editor.putBoolean("app_icon_badge_request_success", isSuccess);
        editor.commit();
    }

    /**
     * 是否锁屏广告
     */
    public static boolean isPowerChargLockAd(Context context) {
        // Stored as an int, and an absent key defaults to 1, so this returns true until a
        // different number is saved.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("power_charg_lock_ad", 1) == 1;
    }

    public static void setAppIconBadgeTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("app_icon_badge_time", value);
        editor.commit();
    }

    /**
     * 获取是否是充电锁国家
     */
    public static boolean isCharglockCountry(Context context) {
        // Only a stored 1 gives true; the absent default 0 and every other number give false.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("charglock_country_status", 0) == 1;
    }

    public static void setGooglePlaySub(Context context, Boolean isGooglePlaySub) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("google_play_sub", isGooglePlaySub);
        // Written with apply; getGooglePlaySub reads the same key with a default of false.
        edit.apply();
    }

    public static boolean isEditorMusicFadeEnabled(Context context) {
        // Defaults to true when the flag has never been written.
        return context.getSharedPreferences("user_info",
                Context.MODE_MULTI_PROCESS)
                .getBoolean("edtior_activity_settings_music_fade_flag",
                        true);
    }

    public static void setIsAdUrl(Context context, Boolean isAdUrl) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_ad_url", isAdUrl);
        editor.commit();
    }

    public static int getFxVerCode(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("fxVerCode", 0);
    }

    public static void setIsBadgeAppIcon(Context context, Boolean isBadgeAppIcon) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_badge_app_icon", isBadgeAppIcon);
        editor.commit();
    }

    /**
     * Returns an empty string when no font list is stored.
     */
    public static String getFontList(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getString("font_list", "");
    }

    public static void setIsAdShowName(Context context, Boolean isAdShowName) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_ad_show_name", isAdShowName);
        editor.commit();
    }

    public static Boolean getGooglePlaySub(Context context) {
        // Returns false when setGooglePlaySub has never stored a value.
        return SharedPrefsUtil.getBoolean(context, "user_info",
                Context.MODE_PRIVATE, "google_play_sub", false);
    }

    public static void setShowOperationDialog(Context context, String key, Boolean isShowOperationDialog) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The flag key is is_show_operation_dialog joined with key by StringUtils.concat, so each
        // distinct key keeps its own flag.
        editor.putBoolean(StringUtils.concat("is_show_operation_dialog", key), isShowOperationDialog);
        editor.commit();
    }

    public static int getImageInfo(Context context, String key) {
        // Reads the separate imageinfo file, defaulting to 0. A null key is looked up as the text
        // null.
        return context.getSharedPreferences("imageinfo",
                Context.MODE_PRIVATE).getInt(key + "", 0);
    }

    /**
     * 记录MaterialProUnlockReques
     */
    public static void setMaterialProUnlockRequest(Context context, String MaterialProUnlockReques) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MaterialProUnlockReques", MaterialProUnlockReques);
        // Written with apply under MODE_MULTI_PROCESS. When the key is absent,
        // getMaterialProUnlockRequest returns null rather than an empty string.
        editor.apply();
    }

    /**
     * 获取是否是广告URL
     */
    public static Boolean getIsAdUrl(Context context) {
        if (context != null) {

            // A null context returns false before SharedPrefsUtil is reached.
            return SharedPrefsUtil.getBoolean(context,
                    "user_info",
                    Context.MODE_MULTI_PROCESS, "is_ad_url", false);
        }

        return false;
    }

    public static void incrementStickerClickNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);

        int stickerClickNumber = sp.getInt("sticker_click_number", 0);
        // Reads the count, defaulting to 0, and writes it plus one with apply, so a stored 4
        // becomes 5.
        int stickerClickNumberNew = stickerClickNumber + 1;
        SharedPreferences sp1 = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        sp1.edit().putInt("sticker_click_number", stickerClickNumberNew).apply();
    }

    /**
     * 获取是否显示 app icon badge
     */
    public static Boolean getIsBadgeAppIcon(Context context) {
        // Returns false when setIsBadgeAppIcon has never committed a value.
        return SharedPrefsUtil.getBoolean(context,
                "user_info",
                Context.MODE_MULTI_PROCESS, "is_badge_app_icon", false);
    }

    public static void setStickerClickSupportAdChannelsFlowVal(Context context, double stickersClickSupportAdChannelsFlowVal) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        // The double is narrowed to float before storing, so a value such as 0.1 is kept only to
        // float precision.
        sp.edit().putFloat("sticker_click_support_adchannelsflowval", (float) stickersClickSupportAdChannelsFlowVal).apply();
    }

    public static Boolean getIsClickVideoSetting(Context context) {
        // Returns false when the flag is absent, read with MODE_MULTI_PROCESS.
        return SharedPrefsUtil.getBoolean(context,
                "user_info",
                Context.MODE_MULTI_PROCESS, "is_click_video_setting", false);
    }

    public static void setV7Md5(Context context, String v7Md5) {
        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("v7_md5", v7Md5);
        editor.commit();
    }

    public static Boolean isFirstIntoTrimquickPage(Context context) {
        // Defaults to true, so this reads true until some writer stores false under this key.
        return SharedPrefsUtil.getBoolean(context,
                "user_info", Context.MODE_MULTI_PROCESS,
                "is_first_into_trimquick_page", true);
    }

    public static Boolean isFirstRun60(Context context) {
        // Also defaults to true when the key is absent, but reads with MODE_PRIVATE.
        return SharedPrefsUtil.getBoolean(context,
                "user_info", Context.MODE_PRIVATE,
                "is_first_run60", true);
    }

    public static Boolean getIsAdShowName(Context context) {
        // Returns false until setIsAdShowName commits a value.
        return SharedPrefsUtil.getBoolean(context,
                "user_info", Context.MODE_MULTI_PROCESS,
                "is_ad_show_name", false);
    }

    public static Boolean isShowDnsToast(Context context) {
        if (context == null) {
            // A null context falls back to the application instance's context, so a null argument
            // still reads the stored flag.
            context = VideoEditorApplication.getInstance().getApplicationContext();
        }

        return SharedPrefsUtil.getBoolean(context,
                "user_info", Context.MODE_MULTI_PROCESS,
                "is_show_dns_toast", false);
    }

    /**
     * 获取MaterialProUnlockReques
     */
    public static String getMaterialProUnlockRequest(Context context) {
        // Returns null when no request string has been stored.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_MULTI_PROCESS).getString("MaterialProUnlockReques", null);
    }

    public static Boolean isMaterialLocked(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        boolean isMaterialLocked = sp.getBoolean("material_lock", false);
        long materialUnLockedTimemillis = sp.getLong("MaterialUnLockedTime", 0);
        // True only while material_lock is set and less than 86,400,000 ms have passed since
        // MaterialUnLockedTime. After that it returns false even though the stored flag stays
        // true.
        if (isMaterialLocked
                && (System.currentTimeMillis() - materialUnLockedTimemillis) < 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 获取音乐版本号
     */
    public static int getMusicVerCode(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("musicVerCode", 0);
    }

    /**
     * 获取音效版本号
     */
    public static int getSoundVerCode(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("soundVerCode", 0);
    }


    /**
     * 获取贴纸列表
     */
    public static String getStickerList(Context context) {
        // Returns an empty string when no sticker list has been stored.
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getString("sticker_list", "");
    }

    /**
     * 获取贴纸版本号
     */
    public static int getStickerVerCode(Context context) {
        return context.getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE).getInt("stickerVerCode", 0);
    }
}

/*
 * Defines the preference keys for community login, account details, tip dismissal and shuffle icon
 * click data, plus typed get and put helpers over a single preferences file. Every getter returns
 * a fixed default ("", 0 or false) when the key is absent, and every put commits before returning.
 * The string put writes directly, while the int and boolean puts go through PreferenceIntWriter
 * and PreferenceBooleanWriter with mode 0, which equals Context.MODE_PRIVATE. As a result, all six
 * methods open the same file in the same mode.
 */
package com.obsavel.VsCommunity.Api;

import android.content.Context;
import android.content.SharedPreferences;

public class VsCommunityKeySharedPreferences {
    /**
     * Every key, like the file name below, starts with the xvideoshoweditor_ prefix held in
     * VsCommunityKeyFix.
     */
    public static final String MainActivity_defult_Shuffle_icon = "xvideoshoweditor_maindefulticon";
    public static final String MainActivityLocal_onclick_count_Shuffle_icon = "xvideoshoweditor_mainActivitylocalonclickcount";
    /**
     * These match what the getters return for absent keys, but the getters use literals rather
     * than these constants, so changing these constants alone does not change what the getters
     * return.
     */
    public static final boolean VsCommunityBooleanDefaluteValues = false;
    public static final String VsCommunityDefaluteValues = "";
    public static final int VsCommunityIntDefaluteValues = 0;
    /**
     * Name of the one file that every get and put in this class opens.
     */
    private static final String VsCommunityKeyFileName = "xvideoshoweditor_android123456";
    private static final String VsCommunityKeyFix = "xvideoshoweditor_";
    public static final String VsCommunityKey_FacebookAccountName = "xvideoshoweditor_facebookaccountname";
    public static final String VsCommunityKey_FacebookDisplayName = "xvideoshoweditor_facebookdisplayname";
    public static final String VsCommunityKey_FacebookUserId = "xvideoshoweditor_facebookuserid";
    public static final String VsCommunityKey_GoogleAccountName = "xvideoshoweditor_googleaccountname";
    public static final String VsCommunityKey_GoogleChannelId = "xvideoshoweditor_googlechannelid";
    public static final String VsCommunityKey_GoogleDisplayName = "xvideoshoweditor_googledisplayname";
    public static final String VsCommunityKey_GoogleUserId = "xvideoshoweditor_googleuserid";
    public static final String VsCommunityKey_LoginID = "xvideoshoweditor_LoginID";
    public static final String VsCommunityKey_LoginType = "xvideoshoweditor_logintype";
    public static final String VsCommunityKey_LoginUserID = "xvideoshoweditor_UserId";
    public static final String VsCommunityKey_Loging_UserName = "xvideoshoweditor_username";
    public static final String VsCommunityKey_Loging_UserPassWord = "xvideoshoweditor_password";
    public static final String VsCommunityKey_Loging_User_iconName = "xvideoshoweditor_userIconName";
    public static final String VsCommunityKey_Loging_User_nickName = "xvideoshoweditor_usernickname";
    public static final String VsCommunityKey_Video_ID = "xvideoshoweditor_OriginVideoId";
    public static final String VsCommunityKey_contest_list_tips_is_delete = "xvideoshoweditor_vscontest_list_tips_is_delete";
    public static final String VsCommunityKey_recommendvideos_list_tips_is_delete = "xvideoshoweditor_recommendvideos_list_tips_is_delete";
    public static final String VsCommunityKey_videodetail_award_tips_is_delete = "xvideoshoweditor_videodetail_award_tips_is_delete";
    public static final String SHUFFLE_CHOOSER_ONCLICK_COUNT = "xvideoshoweditor_chooser";
    public static final String SHUFFLE_STICKER_ONCLICK_COUNT = "xvideoshoweditor_sticker";
    public static final String SHUFFLE_SHARE_ONCLICK_COUNT = "xvideoshoweditor_share";
    public static final String SHUFFLE_MAIN_EDITOR_ONCLICK_COUNT = "xvideoshoweditor_maineditor";
    public static final String SHUFFLE_MAIN_ONCLICK_COUNT = "xvideoshoweditor_main";
    public static final String ChooserActivity_defult_Shuffle_icon = "xvideoshoweditor_chooserdefulticon";
    public static final String StickerActivity_defult_Shuffle_icon = "xvideoshoweditor_stickerdefulticon";
    public static final String ShareActivity_defult_Shuffle_icon = "xvideoshoweditor_sharedefulticon";
    public static final String MainEditorActivity_defult_Shuffle_icon = "xvideoshoweditor_maineditordefulticon";
    public static final String ChooserActivityLocal_onclick_count_Shuffle_icon = "xvideoshoweditor_chooserActivitylocalonclickcount";
    public static final String StickerActivityLocal_onclick_count_Shuffle_icon = "xvideoshoweditor_stickerActivitylocalonclickcount";
    public static final String ShareActivityLocal_onclick_count_Shuffle_icon = "xvideoshoweditor_ShareActivitylocalonclickcount";
    public static final String MainEditorActivityLocal_onclick_count_Shuffle_icon = "xvideoshoweditor_maineditorActivitylocalonclickcount";
    public static final String ConfigStickerActivityLocal_onclick_count_Shuffle_icon = "xvideoshoweditor_ConfigstickerActivitylocalonclickcount";
    public static final String ShareActivityLocal_onclick_count_banner = "xvideoshoweditor_ShareActivitylocalonclickbannercount";
    public static final String StickerDetailActivityLocal_onclick_count_banner = "xvideoshoweditor_stickerDetailActivitylocalonclickbannercount";

    /**
     * Returns the stored string or "" when the key is missing. If the key holds a value of another
     * type, for example one written by the int put, getString throws ClassCastException.
     */
    public static String get(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(VsCommunityKeyFileName, Context.MODE_PRIVATE);
        // The contains check and the getString default both yield "", so callers see a missing key
        // and a stored empty string the same way.
        if (settings.contains(key)) {
            return settings.getString(key, "");
        }
        return "";
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(VsCommunityKeyFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a missing key. For example, a click counter that was never stored reads 0, so
     * adding one and putting the result stores 1.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(VsCommunityKeyFileName, Context.MODE_PRIVATE);
        if (settings.contains(key)) {
            return settings.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Java picks among the three put overloads by the static type of value. A key written here
     * should only be read back with getInt, or the read throws.
     */
    public static void put(Context context, String key, int value) {
        PreferenceIntWriter.putInt(context, VsCommunityKeyFileName, 0, key, value);
    }

    /**
     * Returns false for a missing key, so a flag that was never written reads the same as one
     * explicitly set to false.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(VsCommunityKeyFileName, Context.MODE_PRIVATE);
        if (settings.contains(key)) {
            return settings.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Commits through PreferenceBooleanWriter into the same private file that getBoolean reads.
     */
    public static void put(Context context, String key, boolean value) {
        PreferenceBooleanWriter.putBoolean(context, VsCommunityKeyFileName, 0, key, value);
    }
}

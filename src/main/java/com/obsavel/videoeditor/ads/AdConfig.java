/*
 * Constant ad keys and ordered key arrays for each ad slot. The arrays are read by position:
 * HomeWallAdHandle and PowerWallAdHandle turn HOME_APP_WALL and POWER_APP_WALL into default
 * channel lists and pick the entry at their current index. Only the array references are final, so
 * any caller can still replace their elements. incentiveADType is the only field that is neither
 * final nor constant, and it starts with the same text as INCENTIVE_AD_WATER_NAME.
 */
package com.obsavel.videoeditor.ads;

public class AdConfig {
	/**
	 * This is mutable shared state; code that reassigns it changes the value every later reader
	 * sees.
	 */
	public static String incentiveADType = "download_remove_water";

	public final static String AD_DOWNLOAD_TO_GP = "ad_download_to_gp";
	public final static String AD_INSTALL_EXPORT = "ad_install_export";
	public final static String AD_INSTALL_WATERMARK = "ad_install_watermark";
	public final static String AD_INSTALL_MATERIAL = "ad_install_material";
	public final static String AD_INSTALL_PRO = "ad_install_PRO";
	public final static String AD_INSTALL_FACE_PRO = "ad_install_face_pro";
	public final static String AD_FULL_SCREEN_RE = "ad_full_screen_re";
	public final static String AD_UP_LIST_ITEM = "ad_up";

	public final static String AD_TAG="video_show_ad_log";

	public final static String APPWALL_SYSTEM="system";

	public final static String INCENTIVE_AD_MOSAIC_NAME="download_export_mosaic";
	public final static String INCENTIVE_AD_GIF_NAME="download_export_gif";
	public final static String INCENTIVE_AD_PRO_NAME="download_pro_material";
	public final static String INCENTIVE_AD_FACE_PRO_NAME="download_face_pro";
	public final static String INCENTIVE_AD_POWER_NAME="download_power_ad";
	public final static String INCENTIVE_AD_WATER_NAME="download_remove_water";
	public final static String INCENTIVE_AD_1080P_NAME="download_export_1080p";
	public final static String AD_FACEBOOK="FACEBOOK";
	public final static String AD_ADMOB="ADMOB";
	public final static String AD_FACEBOOK_DEF="FACEBOOK_DEF";
	public final static String AD_ADMOB_DEF="ADMOB_DEF";
	public final static String AD_MOBPOWER="";
	/**
	 * Order matters in these slot arrays, because consumers index them by position, so reordering
	 * entries changes which key index 0, 1 and so on resolve to.
	 */
	public static final String[] SHARE_ADS = new String[] {AD_FACEBOOK,AD_ADMOB,AD_ADMOB_DEF,AD_FACEBOOK_DEF};
	public static final String[] EXPORT_SUCCESS_ADS = new String[]{AD_FACEBOOK,AD_ADMOB,AD_ADMOB_DEF,AD_FACEBOOK_DEF};
	public static final String[] TIGER_GAME_ADS = new String[]{AD_FACEBOOK,AD_ADMOB,AD_ADMOB_DEF};
	public static final String[] RECORD_FINISH_ADS = new String[]{AD_FACEBOOK,AD_ADMOB,AD_ADMOB_DEF,AD_ADMOB_DEF};
	public static final String[] MATERIAL_ADS = new String[]{AD_FACEBOOK,AD_FACEBOOK_DEF,AD_ADMOB,AD_ADMOB_DEF};
	public static final String[] WATERMARK_ADS = new String[]{AD_FACEBOOK};
	public static final String[] EXPORT_GIF_CHANNEL_ADS = new String[]{AD_FACEBOOK};
	public static final String[] EXPORT_MOSAIC_CHANNEL_ADS = new String[]{AD_FACEBOOK};
	public static final String[] FACE_PRO_CHANNEL_ADS = new String[]{AD_FACEBOOK};
 	public static final String[] MATERIAL_PRO_ADS = new String[]{AD_FACEBOOK};
	public static final String[] MATERIAL_LIST_ADS = new String[]{AD_FACEBOOK,AD_FACEBOOK_DEF,AD_ADMOB,AD_ADMOB_DEF};
	public static final String[] STICKER_CLICK_ADS = new String[]{""};
	public static final String[] MySTUDIO_ADS = new String[]{AD_FACEBOOK,AD_ADMOB,AD_ADMOB_DEF,AD_FACEBOOK_DEF};
    public static final String[] POWER_ADS = new String[]{AD_ADMOB,AD_ADMOB_DEF};
    /**
     * PowerWallAdHandle uses this array's length as the index bound when no list is set, and each
     * element becomes an AdInfo placement when it builds its defaults.
     */
    public static final String[] POWER_APP_WALL = new String[]{""};
    /**
     * HomeWallAdHandle uses this array's length as its bound and copies each element into a
     * default AdInfo placement, one AdInfo per element.
     */
    public static final String[] HOME_APP_WALL = new String[]{""};
	public static final String[] FULL_SCREEN_ADS = new String[]{AD_ADMOB,AD_ADMOB_DEF,AD_FACEBOOK,AD_FACEBOOK_DEF};
    //工具合集页面加载入口
	public static final String[] TOOLS_TAB_ADS = new String[]{AD_FACEBOOK,AD_FACEBOOK_DEF,AD_ADMOB,AD_ADMOB_DEF};
    public static final String[] RECORD_FINISH_NATIVE_ADS = new String[]{AD_FACEBOOK,AD_ADMOB,AD_ADMOB_DEF,AD_FACEBOOK_DEF};
}

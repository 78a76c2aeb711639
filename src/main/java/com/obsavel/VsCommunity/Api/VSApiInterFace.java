/*
 * Collects the server endpoint paths the community and material client calls, most built by
 * prepending Api_prefix to a relative path under areas such as video, user, theme, face, sound,
 * music, subtitle, fx, shuffle, app and operation. As interface fields they are all implicitly
 * public static final, and any implementing class can use them unqualified. Paths ending in '?'
 * expect a query string appended directly; one value is a complete URL and one is a bare query
 * fragment with no path. Implementers also supply VideoShowActionApiCallBake, which receives a
 * result string together with the action id and parameter JSON it answers.
 */
package com.obsavel.VsCommunity.Api;

/*
 * VideoShow Api Interface 
 */
public interface VSApiInterFace {
	/**
	 * Empty, so every constant built from it is exactly its literal path; because these are
	 * compile-time constants, callers get the values inlined and must be recompiled if the prefix
	 * changes.
	 */
	public static final String Api_prefix = "";
	// 视频详情页客户端操作反馈接口
	public final static String ACTION_ID_VIDEO_PLAY = Api_prefix
			+ "/video/videoOperation.htm";
	// 首页获取接口
	public final static String ACTION_ID_GET_VS_CONTEST_LIST = Api_prefix
			+ "/featrue/getHomepageData.htm";
	// 根据分类同步客户端操作接口
	public final static String ACTION_ID_GET_CATEGORY_INFO = Api_prefix
			+ "/contest/getCategoryInfo.htm";
	// 同步视频客户端操作信息
	public final static String ACTION_ID_GET_VIDEO_INFO = Api_prefix
			+ "/contest/getVideoInfo.htm";
	// 获取主题，贴纸
	public final static String ACTION_ID_GET_MATERIAL_UPDATE_INFO = Api_prefix
			+ "/materialClient/getMaterialVer.htm";
	// 获取单个分类主题列表
	public final static String ACTION_ID_GET_THEME_LIST = Api_prefix
			+ "/themeClient/getThemes.htm";
	// 下载统计
	public final static String ACTION_ID_GET_THEME_DOWN_SUC_REPORT = Api_prefix
			+ "/themeClient/downloadSuccess.htm";
	/**
	 * Material download report under themeClient, a separate path from the theme downloadSuccess
	 * report above it.
	 */
	public final static String ACTION_ID_DOWN_MATERIAL_REPORT = Api_prefix
			+ "/themeClient/downMaterialReport.htm";
	// 主题详情界面对主题进行评价的时候
	public final static String ACTION_ID_GET_THEME_RATING_REPORT = Api_prefix
			+ "/themeClient/themeRatingReport.htm";
	// 根据选择的分辨率和语言
	public final static String ACTION_ID_GET_FONT_LIST_REST_URL = Api_prefix
			+ "/fontClient/getFonts.htm";
	// 获取主题zip包的url
	public static final String ACTION_ID_GET_THEME_ZIP = Api_prefix
			+ "/themeClient/downloadMaterial.htm?";
	/**
	 * Face material list; the matching type list and zip download paths follow it, the zip one
	 * ending in '?' for its query.
	 */
	public static final String ACTION_ID_GET_FACE_MATERIAL_LIST = Api_prefix
			+ "/faceClient/getFaces.htm";

	// 获取表情类型列表
	public static final String ACTION_ID_GET_FACE_TYPE_LIST = Api_prefix
			+ "/faceClient/getFaceTypeList.htm";
	// 获取表情的zip包的url
	public static final String ACTION_ID_GET_FACE_ZIP = Api_prefix
			+ "/faceClient/downloadMaterial.htm?";
	// 反使用效果界面对主题进行评价
	public static final String RATE_US_FEED_BACK = Api_prefix
			+ "/feedbackRateClient/reportRate.html";
	// 五星好评后反馈接口
	public static final String RATE_US_NEW_FEED_BACK = Api_prefix
			+ "/shuffleClient/fivestarsFeedback.htm";
	// 获取facebook accessToken
	public static final String ACTION_ID_GET_FACEEBOOK_ACESS_TOKEN = "https://graph.facebook.com/v2.2/oauth/access_token?client_id=YOUR_FACEBOOK_APP_ID&client_secret=YOUR_FACEBOOK_APP_SECRET&grant_type=client_credentials";

	// 根据配置的畅燃主题有礼页面的操作
	public final static String ACTION_ID_ONCLICK_SHUFFLE_ICON = Api_prefix
			+ "/shuffleClient/clickShuffle.htm";
	/**
	 * Shuffle info fetch, in the same shuffleClient area as the shuffle icon click report above.
	 */
	public final static String ACTION_ID_GET_SHUFFLE_TYPE = Api_prefix
			+ "/shuffleClient/getShuffleInfo.htm";
	// ============广告相关接口=============
	public final static String ACTION_ID_ONCLICK_BANNER = Api_prefix
			+ "/bannerClient/clickBanner.htm";
	/**
	 * Also a shuffleClient path, although it is listed among the banner and app constants.
	 */
	public final static String ACTION_ID_GET_SHUFFLE_TYPE_MY_SELF = Api_prefix
			+ "/shuffleClient/getAppInfo.htm";
	/**
	 * Invite-friend action, the only path here under /message.
	 */
	public final static String ACTION_ID_INVITE_FRIEND = Api_prefix
			+ "/message/inviteFriend.htm";
	/**
	 * Click report for a single app; the appClient group also has the app list, app wall click and
	 * app wall data paths below.
	 */
	public final static String ACTION_ID_ONCLICK_APP = Api_prefix
			+ "/appClient/clickApp.htm";
	/**
	 * App list fetch, the data counterpart of the clickApp report.
	 */
	public final static String ACTION_ID_GET_APPS_INFO = Api_prefix
			+ "/appClient/getApps.htm";
	/**
	 * App wall click report, paired with the app wall data fetch that follows.
	 */
	public final static String ACTION_ID_ONCLICK_APPWALL = Api_prefix
			+ "/appClient/clickAppWall.htm";
	/**
	 * App wall data fetch, the last of the four appClient paths.
	 */
	public final static String ACTION_ID_GET_APP_WALL_TPYE = Api_prefix
			+ "/appClient/getAppWallData.htm";
	/**
	 * Shared-video list under /user, a different path from the user share list under /video on the
	 * next constant.
	 */
	public final static String ACTION_ID_GET_USER_SHAREVIDEO_LIST = Api_prefix
			+ "/user/getShareVideos.htm";
	/**
	 * User share video list under /video; the /user share path above differs from it in both area
	 * and action name, so the two are not interchangeable.
	 */
	public final static String ACTION_ID_USER_SHARE_VIDEO_LIST = Api_prefix
			+ "/video/getUserShareVideoList.htm";
	/**
	 * User liked-video list, in the same /video group as the share list.
	 */
	public final static String ACTION_ID_GET_USER_LIKE_VIDEO_LIST = Api_prefix
			+ "/video/getUserLikeVideoList.htm";
	/**
	 * Category video lists come as three paths that differ only in the ordering word: recommend
	 * here, then recent and hot.
	 */
	public final static String ACTION_ID_GET_CATEGORY_VIDEO_RECOMMENDLIST = Api_prefix
			+ "/video/getCategoryVideoRecommendList.htm";
	/**
	 * Recent variant of the category video list.
	 */
	public final static String ACTION_ID_GET_CATEGORY_VIDEO_RECENTLIST = Api_prefix
			+ "/video/getCategoryVideoRecentList.htm";
	/**
	 * Hot variant of the category video list.
	 */
	public final static String ACTION_ID_GET_CATEGORY_VIDEO_HOTLIST = Api_prefix
			+ "/video/getCategoryVideoHotList.htm";
	/**
	 * Unlike its neighbours this path has no .htm suffix, so it is used exactly as written.
	 */
	public final static String ACTION_ID_AllCATEGORIES = Api_prefix
			+ "/video/getAllCategories";
	/**
	 * Fan list of a user; the next constant is the matching getFocus list.
	 */
	public final static String ACTION_ID_GET_USER_FANS_LIST = Api_prefix
			+ "/user/getFans.htm";
	/**
	 * Follow list, the counterpart of getFans.
	 */
	public final static String ACTION_ID_GET_USER_FOCUS_LIST = Api_prefix
			+ "/user/getFocus.htm";
	/**
	 * User page visit action under /user.
	 */
	public final static String ACTION_ID_SELECT_USER_INFO_PAGE = Api_prefix
			+ "/user/visitUserPage.htm";// 访问流程
	/**
	 * Video report action, sent to the badReview path under /video.
	 */
	public final static String ACTION_ID_VIDEO_REPORT = Api_prefix
			+ "/video/badReview.htm";
	/**
	 * Icon upload for the user info page; the path contains a literal numeric segment after /user/
	 * as written.
	 */
	public final static String ACTION_ID_USER_INFO_PAGE_UPLOADING_HEARD = Api_prefix
			+ "/user/156/uploadIcon.htm";
	/**
	 * User info update, the non-icon counterpart of the upload path above.
	 */
	public final static String ACTION_ID_USER_INFO_PAGE_UPLOADING = Api_prefix
			+ "/user/updateUser.htm";
	/**
	 * Follow action; cancelFocus on the next constant undoes it.
	 */
	public final static String ACTION_ID_USER_ADD_FOCUS = Api_prefix
			+ "/user/focus.htm";
	/**
	 * Undo of the focus action above.
	 */
	public final static String ACTION_ID_USER_CANCEL_FOCUS = Api_prefix
			+ "/user/cancelFocus.htm";
	// 用户加入黑名单
	public final static String ACTION_ID_PUT_INTO_BACK = Api_prefix
			+ "/user/putIntoBlack.htm";
	// 用户发送一条私信
	public final static String ACTION_ID_OPEN_USER_MESSAGE = Api_prefix
			+ "/user/openMessage.htm";
	// 用户与他人的会话列表
	public final static String ACTION_ID_GET_USER_MESSAGE_LIST = Api_prefix
			+ "/user/openMessage.htm";
	/**
	 * Video path under /content/locker, the only constant here in the content area.
	 */
	public final static String ACTION_ID_POWER_CONT_STATUS = Api_prefix
			+ "/content/locker/video.htm";
	// 视频分享时第一个调用接口视频得到id
	public final static String ACTION_ID_GET_UPLOAD_VIDEO_ID = Api_prefix
			+ "/video/preAddVideo.htm";
	/**
	 * Final step of the upload that preAddVideo starts; the two share the /video area and the
	 * pre/after naming.
	 */
	public final static String ACTION_ID_END_UPLOAD_VIDEO = Api_prefix
			+ "/video/afterAddVideo.htm";
	/**
	 * Reports a failed video check under /video.
	 */
	public final static String ACTION_ID_REPORT_VIDEO_CHECK_FAILURE = Api_prefix
			+ "/video/reportVideoCheckFailure.htm";
	/**
	 * Reports video visit time under /video.
	 */
	public final static String ACTION_ID_REPORT_VIDEO_VISITTIME = Api_prefix
			+ "/video/reportVideoVisitTime.htm";

	// 分享视频
	public final static String ACTION_ID_SHARE = Api_prefix
			+ "/video/videoOperation.htm";
	/**
	 * Adds the shared video; its path differs from the videoOperation path used for share
	 * operations.
	 */
	public final static String ACTION_ID_SHARE_RESULT_UPLOADING = Api_prefix
			+ "/video/addVideo.htm";
	// 微信应用宝绑定用户
	public final static String ACTION_ID_bindUser = Api_prefix
			+ "/user/bindUser.htm";
	/**
	 * Bound-user info, the read counterpart of the bindUser action above.
	 */
	public final static String ACTION_ID_BOUND_USER_INFO = Api_prefix
			+ "/user/boundUserInfo.htm";
	// 登录
	public final static String ACTION_ID_LOGIN = Api_prefix + "/user/login.htm";
	// 注册
	public final static String ACTION_ID_REGISTER = Api_prefix
			+ "/user/register.htm";
	// 退出登录
	public final static String ACTION_ID_LOGOUT = Api_prefix
			+ "/user/logout.htm";
	// 忘记密码
	public final static String ACTION_ID_FIND_PASSWORD = Api_prefix
			+ "/user/forgetPswd.htm";
	// 修改密码
	public final static String ACTION_ID_UPDATE_PASSWORD = Api_prefix
			+ "/user/updatePassword.htm";
	// 修改密码
	public final static String ACTION_ID_MODIFY_PASSWORD = Api_prefix
			+ "/user/updatePassword.htm";
	// 初始化获取内存池的地址
	public final static String ACTION_ID_GET_MEMCCODE = Api_prefix
			+ "/cache/getMemcCode.htm";
	// 获取订阅国家价格配置
	public final static String ACTION_ID_GET_PRICE_CONFIG = Api_prefix
			+ "/shuffleClient/getSubscribeCountryConfig.htm";
	// 配乐的配乐类型列表获取
	public final static String ACTION_ID_GET_SOUND_CATEGORY_LIST = Api_prefix
			+ "/soundClient/getSoundTypeList.htm?";
	// 配乐列表获取
	public final static String ACTION_ID_GET_SOUND_LIST = Api_prefix
			+ "/soundClient/getSounds.htm?";
	// 音频zip包的下载地址
	public final static String ACTION_ID_GET_SOUND_ZIP = Api_prefix
			+ "/soundClient/downloadMaterial.htm?";
	// 音频下载统计接口
	public final static String ACTION_ID_GET_AUDIO_DOWN_SUC_REPORT = Api_prefix
			+ "/soundClient/downloadSuccess.htm";
	 
	// 音频zip包的下载地址
	public final static String ACTION_ID_GET_MUSIC_ZIP = Api_prefix
			+ "/musicClient/downloadMaterial.htm?";
	// 音乐列表获取
	public final static String ACTION_ID_GET_MUSIC_LIST = Api_prefix
			+ "/musicClient/getMusics.htm?";

	/*
	 * 音乐标签详情 musics
	 */
	public final static String ACTION_ID_GET_MUSICS_BY_TAG = Api_prefix
			+ "/musicClient/getMusicsByTag.htm?";

	/*
	 * 音乐主题详情 musics
	 */
	public final static String ACTION_ID_GET_MUSIC_CATEGORY_LIST = Api_prefix
			+ "/musicClient/getMusicTypeList.htm?";
	/*
	 * music下载统计
	 */
	public final static String ACTION_ID_GET_MUSIC_DOWN_SUC_REPORT = Api_prefix
			+ "/musicClient/downloadSuccess.htm";
	/*
	 * music详情里面标签列表
	 */
	public final static String ACTION_ID_GET_MUSIC_TAG_LIST = Api_prefix
			+ "/musicClient/getMusicTagList.htm?";
	// 字幕zip包的下载地址
	public final static String ACTION_ID_GET_TEXT_STYLE_ZIP = Api_prefix
			+ "/subtitleClient/downloadMaterial.htm?";
	// 字幕数据
	public final static String ACTION_ID_GET_TEXT_STYLE_LIST = Api_prefix
			+ "/subtitleClient/getSubtitles.htm";
	// 字幕下载成功上报
	public final static String ACTION_ID_GET_TEXT_STYLE_DOWN_SUC_REPORT = Api_prefix
			+ "/subtitleClient/downloadSuccess.htm";

	// 音效zip包的下载地址
	public final static String ACTION_ID_GET_FX_ZIP = Api_prefix
			+ "/fxClient/downloadMaterial.htm?";
	// 音效数据
	public final static String ACTION_ID_GET_FX_LIST = Api_prefix
			+ "/fxClient/getFxs.htm?";
	// 音效类型列表
	public final static String ACTION_ID_GET_FX_CATEGORY_LIST = Api_prefix
			+ "/fxClient/getFxTypeList.htm?";
	// 表情上报
	public final static String ACTION_ID_GET_STICKER_SUC_REPORT = "downMaterialSuccess&downType=sticker";
	// 音效下载成功上报
	public final static String ACTION_ID_GET_FX_DOWN_SUC_REPORT = Api_prefix
			+ "/fxClient/downloadSuccess.htm";
	// 首页获取对应上升下弹框 运营相关数据
	public final static String ACTION_ID_GET_OPERATION_DIALOG = Api_prefix
			+ "/materialOperationClient/getHomeTopAdvert.htm";
	// 运营页素材数据
	public final static String ACTION_ID_GET_OPERATION_MATERIAL_LIST = Api_prefix
			+ "/materialOperationClient/getOperationPageMaterialData.htm";

	// 查询系统UI 设备进行适配
	public final static String ACTION_ID_QUERY_SYSTEM_UI_DEVICE = Api_prefix
			+ "/systemUiSwitch/query.htm";
	// 上报系统UI 设备进行适配
	public final static String ACTION_ID_UP_SYSTEM_UI_DEVICE = Api_prefix
			+ "/systemUiSwitch/report.htm";
	// 获取新标示
	public final static String ACTION_ID_GET_NEWMARK_CONFIG = Api_prefix
			+ "/materialOperationClient/getNewMarkConfig.htm";

	// 分享时生成原视频ID
	public final static String ACTION_ID_Set_OriginVideoId = Api_prefix
			+ "/user/generateStartOriginVideoId.htm";
	// 分享时获取原视频的ID
	public final static String ACTION_ID_Get_OriginVideoId = Api_prefix
			+ "/user/getStartOriginVideoId.htm";

	// google商店购买验证
	public final static String ACTION_ID_GOOGLE_PLAY_VERIFY = Api_prefix
			+ "/googlePay/verifyPurchaseVip.html";
	
	
	
	
	/**
	 * Result callback: an implementer gets the raw result string, the int action id and the
	 * parameter JSON, so one implementer can tell which request a result belongs to.
	 */
	void VideoShowActionApiCallBake(String result, int actionID, String paramjson);

}

/*
 * Handles two kinds of click, chosen by mode. Modes 0 and 1 pick a drawing shape: the clicked view
 * id becomes an index, and the index becomes a shape type. Both values are saved to preferences
 * and logged to analytics, and the shape type is given to the PaintView; the highlight is drawn by
 * PaintBrushActivity in mode 0 or PaintBrushOnRecordActivity in mode 1. Any other mode opens a
 * recorded MediaItem for editing: it checks a length limit, then either shows a home interstitial
 * ad or posts an ItemState on EventBus. The three Object fields hold different types in each mode,
 * set by the matching constructor.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.ad.frequency.AdFrequencyLimiter;
import app.ad.frequency.SuffixUtils;
import app.ads.channel.AppSwitchTabAdChannel;
import app.ads.home.HomeInstAdProvider;
import app.capture.ui.ToastHelper;
import app.editor.listeners.RecordVideoListAdapter;
import app.editor.listeners.ResetHandler;
import app.export2.UserPrefs;
import app.model2.ItemState;
import app.util.EditorUtils;
import app.util3.TimeUtil;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import media.MediaItem;
import com.obsavel.videoeditor.paintviews.PaintView;
import app.state.ActivityUtil;
import app.state.PersonalizeCheck;
import app.state.RecordingState;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.melvetor.danmaku.helper.SystemUtility;

public final class ShapeOrEditClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * In modes 0 and 1, target, context and data hold the shape views, a Context and the
     * PaintView; in the edit path they hold the adapter, the MediaItem and its duration text. The
     * casts in onClick rely on this pairing.
     */
    public final Object target;
    public final Object context;
    public final Object data;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                View[] views=(View[]) target;
                Context context=(Context)this.context;
                 PaintView canvasView=(PaintView) data;

                int shapeType;
                // mbrLayout turns the view id into an index from 0 to 7, and the switch maps that
                // index to a shape type. For example, the square view gives index 3 and shape type
                // 6, and an unmatched id gives index 0 with shape type 1.
                int  paramDate, viewType =  mbrLayout(view.getId());
                String str;
                switch (viewType) {
                    case 1:
                        paramDate = 1;
                        shapeType= 2;
                        str = "直线";
                        break;
                    case 2:
                        paramDate = 2;
                        shapeType=3;
                        str = "矩形";
                        break;
                    case 3:
                        paramDate = 3;
                        shapeType=6;
                        str = "正方形";
                        break;
                    case 4:
                        paramDate = 4;
                        shapeType=4;
                        str ="圆圈";
                        break;
                    case 5:
                        paramDate =5;
                        shapeType=5;
                        str = "椭圆";
                        break;
                    case 6:
                        paramDate = 6;
                        shapeType=7;
                        str = "五角星";
                        break;
                    case 7:
                        paramDate =7;
                        shapeType=8;
                        str = "箭头";
                        break;
                    default:
                        paramDate = 0;
                        shapeType = 1;
                        str = "曲线";
                        break;
                }
                // The index drives the highlight and is saved as shapeType_index, while the shape
                // type goes to the PaintView and to shapeType; the two numbers agree only for
                // indexes 4 and 5.
                PaintBrushActivity.setSelectedIndex(views, paramDate);
                AppPrefs.putIntPref(context, "shapeType_index", paramDate);
                AnalyticsTracker.getInstance(context).logEvent("涂鸦形状点击选择", str);
                AnalyticsTracker.getInstance(context).logEvent("BRUSH_SHAPE_SELECT", str);
                canvasView.setCurrentShapType(shapeType);
                AppPrefs.putIntPref(context, "shapeType", shapeType);
                return;
            // Mode 1 uses the same mapping, preferences and analytics as mode 0; only the
            // highlighting helper differs.
            case 1:
                View[] views2=(View[]) target;
                Context context2=(Context)this.context;

                PaintView canvasView2=(PaintView) data;
                String str2;
                int paramDate2;
                switch (mbrLayout(view.getId())) {
                    case 1:
                        paramDate2 = 1;
                        shapeType = 2;
                        str2 = "直线";
                        break;
                    case 2:
                        paramDate2 = 2;
                        shapeType = 3;
                        str2 = "矩形";
                        break;
                    case 3:
                        paramDate2 = 3;
                        shapeType = 6;
                        str2 = "正方形";
                        break;
                    case 4:
                        paramDate2 = 4;
                        shapeType = 4;
                        str2 = "圆圈";
                        break;
                    case 5:
                        paramDate2 = 5;
                        shapeType = 5;
                        str2 = "椭圆";
                        break;
                    case 6:
                        paramDate2 = 6;
                        shapeType = 7;
                        str2 = "五角星";
                        break;
                    case 7:
                        paramDate2 = 7;
                        shapeType = 8;
                        str2 = "箭头";
                        break;
                    default:
                        str2 = "曲线";
                        shapeType = 1;
                        paramDate2 = 0;
                        break;
                }
                PaintBrushOnRecordActivity.updateShapeSelection(views2, paramDate2);
                AppPrefs.putIntPref(context2, "shapeType_index", paramDate2);
                AnalyticsTracker.getInstance(context2).logEvent("涂鸦形状点击选择", str2);
                AnalyticsTracker.getInstance(context2).logEvent("BRUSH_SHAPE_SELECT", str2);
                canvasView2.setCurrentShapType(shapeType);
                AppPrefs.putIntPref(context2, "shapeType", shapeType);
                return;
                default:
        RecordVideoListAdapter this$0=(RecordVideoListAdapter) target;
        MediaItem mplDetail=(MediaItem)this.context;
        String totalTime=(String)this.data;

        RecordVideoListAdapter helper = RecordVideoListAdapter.instance;
        DebugLog.log("MYVIDEOS_CLICK_EDIT");
          AnalyticsTracker tracker = AnalyticsTracker.AnalyticsHolder.resolveInstance(this$0.activity);
        tracker.logEvent("MYVIDEOS_CLICK_EDIT","RecordVideoListAdapter");

        // canShowAd becomes 1 only for non-VIP users when no recording is active and
        // SuffixUtils.enabled is false.
        int canShowAd = 0;
        // The length limit applies only when isSupVideoFormatPont accepts the path; other files go
        // straight to the ad decision.
        if (SystemUtility.isSupVideoFormatPont(mplDetail.path)) {
            if (TimeUtil.instance == null) {
                TimeUtil.instance = new TimeUtil();
            }
            String timePath = totalTime;

            // Convert "hh:mm:ss" into seconds
            int totalSeconds;
            // Parts are read from the right: the last is seconds, the one before it minutes, the
            // third from last hours, and any earlier part adds 0. For example, "01:02:03" gives 3
            // + 120 + 3600 = 3723, and "45" gives 45. An empty or null string gives 0, and a
            // non-numeric part makes Integer.parseInt throw NumberFormatException out of onClick.
            if (!TextUtils.isEmpty(timePath)) {
                String[] result = timePath.split(":");
                int index = result.length - 1;
                totalSeconds = 0;
                if (index >= 0) {
                    do {
                        int seconds = 0;
                        int current = index;
                        index--;
                        if (current == result.length - 1) {
                            seconds = Integer.parseInt(result[current]);
                        } else {
                            if (current == result.length - 2) {
                                seconds = Integer.parseInt(result[current]) * 60;
                            } else if (current == result.length - 3) {
                                seconds = Integer.parseInt(result[current]) * 60 * 60;
                            }
                        }
                        totalSeconds += seconds;
                    } while (index >= 0);
                }
            } else {
                totalSeconds = 0;
            }

            // The limit blocks only when maxVideoMinutes is positive, the user is non-organic and
            // the user is not VIP. With maxVideoMinutes set to 5 the limit is 300 seconds, so
            // "05:00" is blocked and "04:59" passes. A blocked click shows the formatted tip,
            // opens the VIP purchase screen and returns without posting an ItemState.
            if (totalSeconds >= VideoEditorApplication.maxVideoMinutes * 60 && VideoEditorApplication.maxVideoMinutes > 0 && UserPrefs.isUserNoneOrganic(this$0.activity) && !ActivityUtil.isVip(this$0.activity)) {
                String fmt = this$0.activity.getString(R.string.load_video_over_time_tip);
                String tip = String.format(fmt, Arrays.copyOf(new Object[]{Integer.valueOf(VideoEditorApplication.maxVideoMinutes)}, 1));
                ToastHelper.showText(tip);
                EditorUtils.startVipBuyActivity(this$0.activity, "load_video_over_time", 0);
                return;
            }
        }

        if (!ActivityUtil.isVip(this$0.activity) && !RecordingState.isActive() && !SuffixUtils.enabled) {
        canShowAd = 1;
      }



        // adLoaded is true only when AppSwitchTabAdChannel.INSTANCE exists and the home
        // interstitial provider reports isLoaded.
        boolean adLoaded = AppSwitchTabAdChannel.INSTANCE != null ? HomeInstAdProvider.INSTANCE.isLoaded : false;

        AdFrequencyLimiter INSTANCE2 = AdFrequencyLimiter.INSTANCE;
            Activity mContext = this$0.activity;
        // The frequency check runs on every edit click, and incrementClickCount follows it with
        // the check's result and adLoaded. So the "home_ad_sh_cnt" counter is updated whether or
        // not an ad is shown later.
        boolean isShow= INSTANCE2.shouldShowAd(mContext, 2, 3, "ent_edt_date", "click_edt_cnt", "ENTRY_EDIT_AD_LIMIT_COUNT", "home_ad_sh_cnt");
        INSTANCE2.incrementClickCount(isShow, adLoaded, mContext, "home_ad_sh_cnt");
        DebugLog.log(isShow);
        boolean configShowAd = false;
        if (adLoaded) {
            Activity activitys = this$0.activity;

            AtomicBoolean checked = PersonalizeCheck.checked;
            // configShowAd also needs the stored "entry_edit_ad_status" to equal 1 (it defaults to
            // 0) and the frequency check to pass.
            boolean adDefaultType=RecordingState.getInt(activitys, "entry_edit_ad_status", 0) ==  1 ;

            if (adDefaultType && isShow) {
                configShowAd = true;
            }
        }
        String logMessage = "isAdLoad:" + adLoaded + " isConfigShowAd：" + configShowAd + " shouldEditBtnInterstitialAd" + isShow;
        DebugLog.log(logMessage);
        // An ad is shown only when both the configuration and the user state allow it; in every
        // other case the item is posted directly as ItemState(true, item).
        if (configShowAd  && canShowAd != 0) {
          if (adLoaded) {
            HomeInstAdProvider providerCompat2 = HomeInstAdProvider.INSTANCE;
            Activity activity = this$0.activity;
            ResetHandler handler = new ResetHandler();
            // The provider gets a ResetHandler and the media item before show; this branch posts
            // no ItemState itself.
            providerCompat2.listener2 = handler;
            providerCompat2.requestCode = -1;
            providerCompat2.wasLoaded = true;
            providerCompat2.adInfo = mplDetail;
            providerCompat2.show(activity, -1);
            return;
          }
          EventBus.getDefault().post(new ItemState(true, mplDetail));
          return;
        }

        EventBus.getDefault().post(new ItemState(true, mplDetail));
                return;
        }
    }

    private int mbrLayout(int i) {
        switch (i) {
            case R.id.arrowShape:
                return 7;
            case R.id.circleShape:
                return 4;
            case R.id.lineShape:
                return 1;
            case R.id.ovalShape:
                return 5;
            case R.id.rectangleShape:
                return 2;
            case R.id.squareShape:
                return 3;
            case R.id.starShape:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Shape-picker constructor. mode must be 0 or 1, because any other value sends the click to
     * the edit path, whose casts fail on these argument types.
     */
    public ShapeOrEditClickListener(View[] view, Context context1, PaintView canvasView, int  mode) {
        this.mode = mode;
        this.target = view;
        this.context = context1;
        this.data = canvasView;
    }

    /**
     * Edit-path constructor: it fixes mode to 2 and stores the adapter, the item and the duration
     * text, which onClick parses as "hh:mm:ss".
     */
    public ShapeOrEditClickListener(RecordVideoListAdapter adapter,  MediaItem mediaItem, String  mediaItem1) {
        this.mode=2;
        this.target=adapter;
        this.context=mediaItem;
        this.data=mediaItem1;
    }
}

/*
 * Routes clicks from many screens through one View.OnClickListener. Each constructor stores its
 * argument as target and fixes an integer type code. onClick switches on that code, casts target
 * back to the matching class and runs that screen's action. The actions include closing a screen
 * or dialog, logging analytics, starting a billing purchase flow, gating the paint tools behind a
 * purchase check, and applying a zone crop to media clips. Both fields are final and are set
 * together in the constructors, so type and the runtime class of target always agree and the casts
 * in onClick hold.
 */
package ui.handlers;

import com.obsavel.videoeditor.VideoEditorApplication;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.activity.ThemeDetailActivity;
import com.milelia.theme.activity.ThemeListActivity;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;
import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.activity.ZoneCropActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.AboutUsActivity;
import com.obsavel.videoeditor.windowmanager.AppFirstStartPopupWindow;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import app.util.EditorUtils;

import org.dradelor.videoeditor.database.MediaClip;

import app.listeners.DisclaimerDismissListener;
import app.editor.listeners.RecordVideoListAdapter;

import app.state.ActivityUtil;

import app.listeners.PaintBrushCloseClickListener;
import app.listeners.SubscribeResultListener;
import app.listeners.PurchaseResultListener;
import app.listeners.PaintBrushCloseListener;

import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;

import app.util3.DialogUtils;

import app.billing.BillingManager;

import analytics2.AnalyticsTracker;

import analytics2.StatisticsAgent;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Branch selector for onClick, from 0 to 12; only the constructors below set it.
     */
    public final int type;
    /**
     * Object the branch acts on; onClick casts it to the class that the matching constructor took.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((ThemeDetailActivity) target).finish();
                break;
            case 1:
                ((ThemeListActivity) target).finish();
                break;
            case 2:
                {
                    RecordVideoListAdapter adapter = (RecordVideoListAdapter) target;
                    // Records the "more" click before handing the clicked view to the adapter's
                    // share action.
                    StatisticsAgent.onEvent("MYVIDEOS_CLICK_MORE");
                    adapter.shareVideo(view);
                    break;
                }
            case 3:
                {
                    GoogleVipBuyFirstShowActivity activity = (GoogleVipBuyFirstShowActivity) target;
                    // The billing manager's ready flag is set before any logging or purchase, so
                    // it is set even when productId is empty and no purchase starts.
                    BillingManager.getInstance().ready = true;
                    // Logs the click three ways: a named event, a bundle event built from the
                    // screen name and the activity's typeKey, and a plain report to a second
                    // statistics SDK.
                    AnalyticsTracker.getInstance(activity)
                            .logEvent("\u6bcf\u5929\u7b2c\u4e00\u6b21\u65b0\u8ba2\u9605\u70b9\u51fb",
                            "GoogleVipBuyFirstShowActivity");
                    AnalyticsTracker.getInstance(activity).logBundleEvent("SUB_CLICK",
                            VideoCodecHelper.buildEventBundle("GoogleVipBuyFirstShowActivity", activity.typeKey));
                    EnjoyStaInternal.getInstance().eventReportNormal("SUB_CLICK");
                    // A null or empty productId cannot start a purchase, so a long toast is shown
                    // instead.
                    if (!TextUtils.isEmpty(activity.productId)) {
                        BillingManager.getInstance().launchPurchaseFlow(activity, activity.productId, new SubscribeResultListener(activity));
                    } else {
                        Toast.makeText(VideoEditorApplication.appContext, "Buy Error", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            case 4:
                {
                    PaintBrushActivity activity = (PaintBrushActivity) target;
                    // The VIP guide dialog appears only for users without a purchase who have
                    // drawn something or whose saved shapeType_index is above 0. Otherwise the
                    // shape picker closes at once and the paint layout background is set to color
                    // 0, which is fully transparent.
                    if (!ActivityUtil.isPurchased(activity)
                            && (activity.paintView.hasContent() || AppPrefs.getIntPref(activity, "shapeType_index", 0) > 0)) {
                        DialogUtils.createVipGuideDialog(activity, 3, "tirm_tool", new PaintBrushCloseListener(activity));
                    } else {
                        activity.shapeSelectLayout.setVisibility(View.GONE);
                        activity.paintViewLayout.setBackgroundColor(0);
                    }
                    break;
                }
            case 5:
                {
                    PaintBrushOnRecordActivity activity = (PaintBrushOnRecordActivity) target;
                    // Same rule as the paint brush branch, but it checks hasChanges on the
                    // recording overlay, clears paintContainer, and uses its own close listener.
                    if (!ActivityUtil.isPurchased(activity)
                            && (activity.paintView.hasChanges() || AppPrefs.getIntPref(activity, "shapeType_index", 0) > 0)) {
                        DialogUtils.createVipGuideDialog(activity, 3, "tirm_tool", new PaintBrushCloseClickListener(activity));
                    } else {
                        activity.shapeSelectLayout.setVisibility(View.GONE);
                        activity.paintContainer.setBackgroundColor(0);
                    }
                    break;
                }
            case 6:
                {
                    RecordFinishActivity activity = (RecordFinishActivity) target;
                    AnalyticsTracker.getInstance(activity).logEvent(
                            "\u5f55\u5236\u5b8c\u6210\u70b9\u51fb\u514d\u8d39\u8bd5\u7528", activity.TAG);
                    // The indeterminate progress dialog is shown before the purchase starts and is
                    // handed to the result listener. When price is empty, the dialog is dismissed
                    // right away so it does not stay on screen.
                    ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage(activity.getString(R.string.com_facebook_loading));
                    dialog.setIndeterminate(true);
                    dialog.show();
                    // mPresenter.price is what goes to launchPurchaseFlow as its second argument.
                    if (!TextUtils.isEmpty(activity.mPresenter.price)) {
                        BillingManager.getInstance().launchPurchaseFlow(activity, activity.mPresenter.price,
                                new PurchaseResultListener(dialog, activity));
                    } else {
                        dialog.dismiss();
                        ToastHelper.showToast("Buy Error", 1, 0);
                    }
                    break;
                }
            case 7:
                {
                    ZoneCropActivity activity = (ZoneCropActivity) target;
                    activity.radioGroup.getCheckedRadioButtonId();
                    // Clearing the radio group and hiding the crop button and crop view puts the
                    // editor in its post-crop state before the preview is rebuilt.
                    activity.radioGroup.clearCheck();
                    activity.cropButton.setVisibility(View.INVISIBLE);
                    activity.cropImageView.setVisibility(View.GONE);
                    activity.isNextShown = true;
                    Menu menu = activity.optionsMenu;
                    // optionsMenu is null until the menu exists; in that case only isNextShown
                    // records that the next tick should show.
                    if (menu != null) {
                        menu.findItem(R.id.action_next_tick).setVisible(true);
                    }
                    activity.isCropped = true;
                    // The crop rectangle's float edges are truncated to ints, so edges at 10.7 and
                    // 810.2 give left 10, right 810 and width 800.
                    RectF cropRect = activity.cropImageView.getActualCropRect();
                    int left = (int) cropRect.left;
                    int top = (int) cropRect.top;
                    int right = (int) cropRect.right;
                    int bottom = (int) cropRect.bottom;
                    int width = right - left;
                    int height = bottom - top;
                    Logger.logInfo("ZoneCropActivity",
                            "-------doZoneCrop--doZoneCrop------leftPos:" + left + ",topPos:" + top + ",rightPos:" + right
                            + ",bottomPos:" + bottom);
                    // The crop source clip and the clip being edited get the same origin and size,
                    // so both describe one crop region.
                    MediaClip sourceClip = activity.cropClip;
                    sourceClip.topleftXLoc = left;
                    sourceClip.topleftYLoc = top;
                    sourceClip.adjustWidth = width;
                    sourceClip.adjustHeight = height;
                    MediaClip mediaClip = activity.editingClip;
                    mediaClip.topleftXLoc = left;
                    mediaClip.topleftYLoc = top;
                    mediaClip.adjustWidth = width;
                    mediaClip.adjustHeight = height;
                    Logger.logInfo("ZoneCropActivity",
                            "-------doZoneCrop---doZoneCrop-----topleftXLoc:" + left + ",topleftYLoc:" + top
                            + ",clippedWidth:" + width + ",clippedHeight:" + height);
                    // The pre-crop size is saved on editingClip before clipVideoWidth and
                    // clipVideoHeight are overwritten below.
                    activity.editingClip.clipOldVideoWidth = activity.clipVideoWidth;
                    activity.editingClip.clipOldVideoHeight = activity.clipVideoHeight;
                    // Fit the longer side of the cropped area to the screen width, keeping its aspect ratio
                    if (width >= height) {
                        activity.clipVideoWidth = activity.getResources().getDisplayMetrics().widthPixels;
                        activity.clipVideoHeight = height * activity.clipVideoWidth / width;
                    } else {
                        activity.clipVideoHeight = activity.getResources().getDisplayMetrics().widthPixels;
                        activity.clipVideoWidth = width * activity.clipVideoHeight / height;
                    }
                    // The flag and the new size are copied to editingClip before setupPreview, so
                    // the preview reads the cropped values.
                    activity.editingClip.isOperateZoneClip = true;
                    activity.editingClip.clipVideoWidth = activity.clipVideoWidth;
                    activity.editingClip.clipVideoHeight = activity.clipVideoHeight;
                    Logger.logInfo("ZoneCropActivity",
                            "-------doZoneCrop----doZoneCrop----clipVideoWidth:" + activity.clipVideoWidth
                            + ",clipVideoHeight:" + activity.clipVideoHeight);
                    activity.setupPreview();
                    break;
                }
            case 8:
                ((ResizableDialog) target).dismiss();
                break;
            case 9:
                ((AboutUsActivity) target).onBackPressed();
                break;
            case 10:
                {
                    // The dialog is built from the clicked view's context rather than from target.
                    // Its layout is inflated with no parent because setView attaches it to the
                    // dialog.
                    Context context = view.getContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.disclaimer_layout, null);
                    AlertDialog dialog = builder.setView(dialogView).create();
                    dialogView.findViewById(R.id.gotItBtn).setOnClickListener(new DisclaimerDismissListener(dialog, 2));
                    dialog.show();
                    break;
                }
            case 11:
                // The camera window is removed first, and the running flag is cleared afterwards.
                FloatWindowHelper.removeCameraWindow((Context) target);
                FloatWindowHelper.isRunning = false;
                break;
            // Type 12 is set only by the MainPagerActivity constructor; it has no case of its own,
            // so it lands here.
            default:
                EditorUtils.startVipBuyActivity((MainPagerActivity) target, "home", 0);
                break;
        }
    }

    /**
     * Java picks the most specific overload at compile time, so an activity passed under its own
     * class gets that class's code. Only a reference typed as Context, or a Context subclass with
     * no overload of its own, gets 11.
     */
    public ClickHandler(Context target) { this.type = 11; this.target = target; }

    public ClickHandler(ThemeDetailActivity target) { this.type = 0; this.target = target; }

    public ClickHandler(ThemeListActivity target) { this.type = 1; this.target = target; }

    public ClickHandler(RecordVideoListAdapter target) { this.type = 2; this.target = target; }

    public ClickHandler(GoogleVipBuyFirstShowActivity target) { this.type = 3; this.target = target; }

    public ClickHandler(PaintBrushActivity target) { this.type = 4; this.target = target; }

    public ClickHandler(PaintBrushOnRecordActivity target) { this.type = 5; this.target = target; }

    public ClickHandler(RecordFinishActivity target) { this.type = 6; this.target = target; }

    public ClickHandler(ZoneCropActivity target) { this.type = 7; this.target = target; }

    public ClickHandler(ResizableDialog target) { this.type = 8; this.target = target; }

    public ClickHandler(AboutUsActivity target) { this.type = 9; this.target = target; }

    public ClickHandler(AppFirstStartPopupWindow target) { this.type = 10; this.target = target; }

    public ClickHandler(MainPagerActivity target) { this.type = 12; this.target = target; }
}

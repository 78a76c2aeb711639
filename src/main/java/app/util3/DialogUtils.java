/*
 * Builds, configures and shows the app's dialogs: text and duration input, tips and confirmations,
 * export and speed pickers, single-choice option lists, subscription prompts, a rating and
 * feedback flow, a floating-window permission guide, a debug settings panel and a start/end time
 * editor. Most factories inflate a layout and wrap it with DialogFactory.createDialog, a
 * ResizableDialog, a plain Dialog or an AlertDialog. They find views by id and attach listeners
 * that dismiss the dialog and then forward the click to caller-supplied listeners, and most show
 * the dialog before returning it. Several tips factories chain down to createTipsDialogFull, and
 * the block at the end maps alternate names onto the factories above. Static fields carry state
 * between calls: the cached typeface, the last guide dialog, the chosen subscription description
 * and the float permission animation.
 */
package app.util3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.GBSlideBar.GBSlideBar;
import com.obsavel.videoeditor.view.RippleView;
import com.obsavel.videoeditor.view.RobotoBoldButton;
import com.obsavel.videoeditor.view.RobotoBoldTextView;
import com.obsavel.videoeditor.view.RobotoLightTextView;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.melvetor.danmaku.helper.SystemUtility;

import app.state.ActivityUtil;
import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import androidx.core.content.ContextCompat;
import app.material.update.ConfigUtil;
import analytics3.DebugLog;
import app.listeners.DialogCancelListener;
import app.editor.listeners.DialogFactory;
import app.editor.listeners.MultiActionClickListener;
import event.SubscribeEvent;
import ui.handlers.ClickHandler;
import app.material.LabelTextRunnable;
import app.material.TextUpdateRunnable;
import app.util.EditorUtils;
import app.export2.UserPrefs;
import app.premium.ActionDispatcher;
import billing.model.Product;
import slidebar.SlideBarListener;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;
import app.view.ViewActionRunnable;

/**
 * 对话框的工具类
 */
public class DialogUtils {

    /**
     * Holds the dialog built by the latest createVipGuideDialog call; the next call dismisses it
     * if it is still showing. It is assigned even when the dialog was not shown because the
     * activity was finishing.
     */
    public static Dialog currentDialog;

    /**
     * Roboto Regular typeface loaded from assets on first use by either option dialog and reused
     * afterwards, so the font file is read once unless this field is cleared.
     */
    public static Typeface robotoTypeface;

    // 缓存选中的订阅描述
    public static String selectedDesc;
    public static int dialogType;
    /**
     * Resource id of the subscription description format chosen by selectVipDescription; it starts
     * on the yearly text, so it holds that value until a selection is made.
     */
    public static int vipDescResId = R.string.string_vip_buy_year_des;

    /**
     * 获取输入对话框
     *
     * @param context
     * @param okListener
     * @param cancleListener
     * @return
     */
    public static Dialog createInputDialog(Context context,
                                           View.OnClickListener okListener,
                                           View.OnClickListener cancleListener) {
        // Inflates the input layout into a ResizableDialog that ignores outside touches, focuses
        // the edit field and shows the dialog before returning it. Both buttons below do nothing
        // but dismiss the dialog.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_input, null);
        final Dialog dialog = new ResizableDialog(context, R.style.fade_dialog_style_cancle_outside);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        EditText DialogEdit = (EditText) dialog.findViewById(R.id.dialog_edit);
        // Focus is requested before show(), so the field already holds focus when the window
        // appears.
        DialogEdit.requestFocus();
        Button okButton = dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancleButton = dialog.findViewById(R.id.bt_dialog_cancel);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * 获取带有标题的输入对话框
     *
     * @param context
     * @param okListener
     * @param cancleListener
     * @return
     */
    public static Dialog createInputDialogWithTitle(
            Context context,
            String title, String defaultStr,
            View.OnClickListener okListener,
            View.OnClickListener cancleListener) {
        // Builds a titled input dialog through DialogFactory, puts defaultStr into the field when
        // one is given and shows it. As in createInputDialog, both buttons only dismiss.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_input_with_title, null);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, v);

        TextView tvDialogTitle = dialog.findViewById(R.id.dialog_title);
        tvDialogTitle.setText(title);
        EditText DialogEdit = (EditText) dialog.findViewById(R.id.dialog_edit);
        // A null defaultStr keeps the layout's text. Otherwise the cursor moves past the last
        // character, e.g. "clip" puts the selection at 4, so typing appends rather than inserting
        // at the start.
        if (defaultStr != null) {
            DialogEdit.setText(defaultStr);
            DialogEdit.setSelection(DialogEdit.getText().length());
        }
        DialogEdit.requestFocus();
        Button okButton = dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancleButton = dialog.findViewById(R.id.bt_dialog_cancel);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }


    /**
     * 创建底部弹出的时间设置弹框
     *
     * @param context
     * @param okListener
     * @return
     */
    public static Dialog createDurationSettingDialog(final Context context,
                                                     View.OnClickListener okListener) {
        // Builds a bottom sheet for entering a duration. The window is stretched to full width,
        // wrapped to content height, anchored to the bottom edge and given the sticker popup slide
        // animation. Only the OK button gets a listener here, and it just dismisses.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_input_duration_setting, null);

        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, v);

        // Window attributes are changed after DialogFactory.createDialog and before show(), so the
        // first frame already uses the bottom placement and the animation.
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(params);
        mWindow.setWindowAnimations(R.style.sticker_popup_animation);

        EditText dialogEdit = dialog.findViewById(R.id.dialog_edit);

        Button okButton = dialog.findViewById(R.id.bt_dialog_ok);
        ImageView ivMinus = dialog.findViewById(R.id.iv_minus);
        ImageView ivPlus = dialog.findViewById(R.id.iv_plus);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * 创建一个编辑器Tip对话框方法
     *
     * @param context   上下文
     * @param title     标题
     * @param content   提示内容
     * @param isTipTile 是否显示标题
     * @param isCancel  是否隐藏取消按钮
     * @return Dialog 返回对话框对象
     */
    public static Dialog createEditorTipsDialog(
            final Context context,
            String title,
            String content,
            boolean isTipTile,
            boolean isCancel,
            final View.OnClickListener cancelListener,
            final View.OnClickListener okListener,
            DialogInterface.OnKeyListener keyListener, final boolean isCancleDialog) {
        // Shows a tip with an optional title and two buttons. OK always dismisses before calling
        // okListener. Cancel dismisses only when isCancleDialog is true, so with false the dialog
        // stays open and cancelListener decides what happens. isCancel true hides the cancel
        // button entirely.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, layoutInflater.inflate(R.layout.dialog_editor_tips, null));
        TextView mTvDialogTitle = dialog.findViewById(R.id.dialog_title);
        mTvDialogTitle.setText(title);

        // isTipTile only toggles visibility; the title text is set either way, so a hidden title
        // can be shown later without setting it again.
        if (isTipTile) {
            mTvDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mTvDialogTitle.setVisibility(View.GONE);
        }

        TextView mTvDialogContent = (TextView) dialog.findViewById(R.id.dialog_content_tip);
        mTvDialogContent.setText(content);

        Button mBtDialogOk = dialog.findViewById(R.id.bt_dialog_ok);
        mBtDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        Button mBtDialogCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        if (isCancel) {
            mBtDialogCancel.setVisibility(View.GONE);
        }

        mBtDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isCancleDialog) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // The first back press (repeat count 0) is consumed and forwarded to keyListener, whose
        // return value is ignored. Because true is returned, back never cancels this dialog by
        // itself. Held-down repeats and all other keys fall through to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    if (keyListener != null) {
                        keyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        // context must be an Activity, or this cast throws ClassCastException. When the activity
        // is finishing or destroyed, the dialog is returned without being shown, so callers cannot
        // assume isShowing() is true.
        Activity buyActivity = (Activity) context;
        if (!buyActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(buyActivity)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 分享时选择导出分辨率的对话框
     *
     * @param context         上下文
     * @param exportTypeFirst 导出类型配置
     * @param itemListener    点击监听器
     * @return Dialog
     */
    public static Dialog createExportTypeDialog(final Context context,
                                                String[] exportTypeFirst,
                                                View.OnClickListener itemListener) {
        // Builds the export resolution picker. exportTypeFirst must hold at least three entries:
        // index 0 chooses between the regular and pro 1080p rows, and index 2 enables the HD row.
        // Every row forwards the click to itemListener and then dismisses, so the listener tells
        // the rows apart by the clicked view's id.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share_export_type, null);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, dialogView);

        LinearLayout llFast = (LinearLayout) dialog.findViewById(R.id.ll_fast_mode);
        ImageView ivFast = (ImageView) dialog.findViewById(R.id.iv_1080p_export_pro);
        ImageView ivGps = (ImageView) dialog.findViewById(R.id.iv_gif_export_pro);
        ImageView ivHD = (ImageView) dialog.findViewById(R.id.HdModeIconIv);
        // Subscribers see no pro badges on the fast and GIF rows. The HD badge shows only when the
        // hdModePro flag is set and the user is non-organic and unsubscribed, so a non-organic,
        // unsubscribed user with the flag off still sees no HD badge.
        if (ActivityUtil.isSubscribed(context)) {
            ivFast.setVisibility(View.GONE);
            ivGps.setVisibility(View.GONE);
        }
        if (VideoEditorApplication.hdModePro && UserPrefs.isUserNoneOrganic(context) && !ActivityUtil.isSubscribed(context)) {
            ivHD.setVisibility(View.VISIBLE);
        } else {
            ivHD.setVisibility(View.GONE);
        }
        // A row reacts only when itemListener is non-null; with a null listener, tapping neither
        // calls anything nor dismisses. The isShowing() check avoids dismissing a dialog the
        // listener has already closed.
        llFast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onClick(v);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        LinearLayout llHdMode = (LinearLayout) dialog.findViewById(R.id.ll_HD_mode);
        llHdMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onClick(v);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        LinearLayout llFullhdMode = (LinearLayout) dialog.findViewById(R.id.ll_1080HD_mode);
        llFullhdMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onClick(v);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        LinearLayout llFullhdModePro = (LinearLayout) dialog.findViewById(R.id.ll_1080HD_mode_pro);
        TextView tvFullhdModePro = (TextView) dialog.findViewById(R.id.tv_1080HD_mode_pro);
        llFullhdModePro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onClick(v);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        LinearLayout ll_gif_mode = (LinearLayout) dialog.findViewById(R.id.ll_gif_mode);
        ll_gif_mode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onClick(v);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // Any index-0 value other than "1080_ads" or "1080_pro", compared ignoring case, hides the
        // regular 1080p row and its divider. The pro row keeps the visibility the layout gives it.
        if (!(exportTypeFirst[0].equalsIgnoreCase("1080_ads") || exportTypeFirst[0].equalsIgnoreCase("1080_pro"))) {
            llFullhdMode.setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_dialog_line_hd).setVisibility(View.GONE);
        }

        // For "1080_pro" the regular row is hidden and the pro row is shown with the full HD
        // label. The divider is hidden and then shown again, so it ends visible. Example:
        // {"1080_PRO", x, "sd"} ends with the pro row and the divider visible, and the HD row and
        // the fast divider gone.
        if (exportTypeFirst[0].equalsIgnoreCase("1080_pro")) {
            llFullhdMode.setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_dialog_line_hd).setVisibility(View.GONE);
            llFullhdModePro.setVisibility(View.VISIBLE);
            tvFullhdModePro.setText(context.getString(R.string.export_full_hd_1080));
            dialogView.findViewById(R.id.v_dialog_line_hd).setVisibility(View.VISIBLE);
        }
        // An index-2 value other than "hd" hides the HD row and the divider above the fast row.
        // Index 1 is not read by this method.
        if (!exportTypeFirst[2].equalsIgnoreCase("hd")) {
            llHdMode.setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_dialog_line_fast).setVisibility(View.GONE);
        }

        dialog.show();
        return dialog;
    }

    /**
     * 创建快进速度选择对话框，滑块位置变化时更新速度显示并回调监听器
     *
     * @param context  显示的context上下文
     * @param position 快进数组速度下标
     * @param adapter  快进速度适配器
     * @param listener gbSlideSlider的监听器
     * @return dialog对象
     */
    public static Dialog createFastForwardSpeedDialog(Context context,
                                                      int position, final com.obsavel.videoeditor.view.GBSlideBar.GBSlideBarAdapter adapter,
                                                      SlideBarListener listener,
                                                      View.OnClickListener leftIconClickListener
    ) {
        // Builds a bottom sheet with a slide bar for the fast-forward speed. position must be a
        // valid index into adapter.texts, because it sets both the label and the slider. Moving
        // the slider logs the position, rewrites the label from adapter.texts and forwards the
        // position to listener.
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_export_ff_speed, null);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, v);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(params);
        mWindow.setWindowAnimations(R.style.sticker_popup_animation);
        final RobotoLightTextView speedChoose = (RobotoLightTextView) dialog
                .findViewById(R.id.tv_export_speed_select);
        // The same position indexes adapter.texts and places the slide bar, so it must be in range
        // for both.
        speedChoose.setText(adapter.texts[position]);
        GBSlideBar gbSlideBar = (GBSlideBar) dialog
                .findViewById(R.id.gbslidebar_speed);
        gbSlideBar.setAdapter(adapter);
        gbSlideBar.setPosition(position);
        // A new SlideBarListener wraps the caller's, so the label is updated before the caller
        // sees the new position. A null listener only stops the forwarding; the label still
        // updates.
        gbSlideBar.setOnGbSlideBarListener(new SlideBarListener() {

            @Override
            public void onPositionChanged(int position) {
                Logger.logError("DialogUtils", "gbSlideBarListener position:" + position);
                speedChoose.setText(adapter.texts[position]);
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
            }
        });

        // The volume icon, the preview icon and OK all call the same leftIconClickListener, so it
        // must branch on the clicked view's id. Only OK also dismisses, and it dismisses before
        // the callback runs.
        Button icon_ok = (Button) dialog
                .findViewById(R.id.bt_export_speed_layout_icon_volume);
        icon_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftIconClickListener != null) {
                    leftIconClickListener.onClick(v);
                }

            }
        });

        Button icon_preview = (Button) dialog
                .findViewById(R.id.bt_export_speed_layout_icon_preview);
        icon_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftIconClickListener != null) {
                    leftIconClickListener.onClick(v);
                }

            }
        });

        RobotoBoldButton okButton = (RobotoBoldButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (leftIconClickListener != null) {
                    leftIconClickListener.onClick(v);
                }
            }
        });

        dialog.show();

        return dialog;
    }


    /**
     * 创建一个单选对话框
     *
     * @param options              选项文字，最多8项
     * @param currentCheckedOption 当前选中项
     * @param proShow              是否显示会员标识
     * @param isShowGuideToVip     是否显示引导开通会员的入口
     * @param isNeedShowVipTips    是否请求并显示会员提示
     * @param proType              会员标识的显示类型
     * @return
     */
    public static Dialog createSingleOptionDialog(
            Context context,
            String dialogTitle,
            CharSequence[] options,
            int currentCheckedOption,
            boolean proShow,
            boolean isShowGuideToVip,
            boolean isNeedShowVipTips,
            int proType,
            final OptionCheckListener listener,
            final OptionCallback optionCallback
    ) {
        // Builds an AlertDialog with up to eight radio buttons. Options past the eighth are not
        // displayed and buttons with no option are hidden, e.g. three options show rb_0 to rb_2
        // and hide rb_3 to rb_7. Pro badges, a guide-to-VIP row and an optional subscription tip
        // depend on the flags and on subscription state.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_five_single_option, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        // The dialog is created before its views are configured; the views belong to the inflated
        // tree v, so they can all be set up before show().
        final AlertDialog dialog = builder.create();
        final TextView tvTitle = (TextView) v.findViewById(R.id.dialog_title);
        RadioGroup optionsGroup = (RadioGroup) v.findViewById(R.id.rg_group);
        final ImageView ivProBadge_3p = v.findViewById(R.id.proBadgeIv);
        final ImageView ivProBadge_4p = v.findViewById(R.id.proBadgeIv2);
        final ImageView ivProBadge_5p = v.findViewById(R.id.proBadgeIv3);
        final TextView vipBuyTipsTv = v.findViewById(R.id.vipBuyTipsTv);
        View guideToVipLayout = v.findViewById(R.id.guideToVipLayout);
        // 适配小屏幕分辨率
        if (VideoEditorApplication.screenWidth <= 480 && VideoEditorApplication.screenHeight <= 800) {
            tvTitle.setTextSize(13);
        }

        // The country config request is made only for unsubscribed users when tips are requested.
        // ActionDispatcher receives the tips TextView, and context must be an Activity for both
        // casts.
        if (!ActivityUtil.isSubscribed(context) && isNeedShowVipTips) {
            ConfigUtil.requestSubscribeCountryConfig((Activity) context, new ActionDispatcher(vipBuyTipsTv, (Activity) context));

        }

        // For proType 2 or 3, the first badge shows when proShow is set or the user is non-organic
        // and unsubscribed, and the third follows proShow. For other types, the first follows
        // proShow and the third needs proShow plus a non-organic, unsubscribed user. The second
        // badge follows proShow for every type. Example: proType 1, proShow true and an organic
        // user show only badges one and two.
        if (proType == 2 || proType == 3) {
            ivProBadge_3p.setVisibility(!proShow && !(UserPrefs.isUserNoneOrganic(context) && !ActivityUtil.isSubscribed(context)) ? View.GONE : View.VISIBLE);
        } else {
            ivProBadge_3p.setVisibility(proShow ? View.VISIBLE : View.GONE);
        }

        if (proType == 2 || proType == 3) {
            ivProBadge_4p.setVisibility(proShow ? View.VISIBLE : View.GONE);
        } else {
            ivProBadge_4p.setVisibility(proShow ? View.VISIBLE : View.GONE);
        }

        if (proType == 2 || proType == 3) {
            ivProBadge_5p.setVisibility(proShow ? View.VISIBLE : View.GONE);
        } else {
            ivProBadge_5p.setVisibility((proShow && (UserPrefs.isUserNoneOrganic(context) && !ActivityUtil.isSubscribed(context))) ? View.VISIBLE : View.GONE);
        }

        guideToVipLayout.setVisibility(isShowGuideToVip ? View.VISIBLE : View.GONE);

        // The typeface is created from assets only on the first call. It is stored in the static
        // field and shared with createRadioOptionDialog.
        if (robotoTypeface == null) {
            robotoTypeface = Typeface.createFromAsset(context.getAssets(),
                    "font/Roboto-Regular.ttf");
        }

        int[] rbs = new int[]{R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5,
                R.id.rb_6, R.id.rb_7};
        RadioButton[] rs = new RadioButton[rbs.length];
        for (int i = 0, count = rs.length; i < count; i++) {
            rs[i] = (RadioButton) v.findViewById(rbs[i]);
        }
        // A negative index clears the first button, and the loop below then matches no index, so
        // nothing starts checked.
        if (currentCheckedOption < 0) {
            rs[0].setChecked(false);
        }

        for (int i = 0, count = rs.length; i < count; i++) {
            rs[i].setTypeface(robotoTypeface);
            // The current option is checked only when the guide row is hidden, so with
            // isShowGuideToVip true nothing starts selected.
            if (!isShowGuideToVip && currentCheckedOption == i) {
                optionsGroup.check(rs[i].getId());
            }
            if (i < options.length) {
                rs[i].setVisibility(View.VISIBLE);
                CharSequence chr = options[i];
                rs[i].setText(chr);
            } else {
                rs[i].setVisibility(View.GONE);
            }
        }
        tvTitle.setText(dialogTitle);
        // An empty title hides the title view. A null title fails the equals test, so the view
        // stays visible with no text.
        if ("".equals(dialogTitle)) {
            tvTitle.setVisibility(View.GONE);
        }

        // RadioChoiceListener receives the ids array, the caller's listener and the dialog. It is
        // registered after the initial check above, so building the dialog does not trigger a
        // selection callback.
        optionsGroup
                .setOnCheckedChangeListener(new RadioChoiceListener(rbs, listener,
                        dialog));

        // The guide row's click listener and the dialog's cancel listener both receive
        // optionCallback. The guide listener also gets isShowGuideToVip.
        guideToVipLayout.setOnClickListener(new WatermarkClickListener(isShowGuideToVip, optionCallback));
        dialog
                .setOnCancelListener(new DialogCancelListener(optionCallback));

        dialog.show();
        return dialog;
    }


    /**
     * 单选
     *
     * @param context
     * @param dialogTitle
     * @param options
     * @param currentCheckedOption
     * @param listener
     * @return
     */
    public static Dialog createRadioOptionDialog(Context context,
                                                 String dialogTitle,
                                                 String[] options,
                                                 int currentCheckedOption,
                                                 RadioGroup.OnCheckedChangeListener listener) {
        // Builds a ResizableDialog with up to four radio options. options must hold at least one
        // entry, because options[0] is read unconditionally. Lengths 1 to 4 set labels and
        // visibility below, but a length above four matches no branch, so only option0 gets a
        // label. Cancel dismisses through DialogDismissClickListener2.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_single_option, null);
        ResizableDialog dialog = new ResizableDialog(context, R.style.fade_dialog_style);
        TextView textView = (TextView) v.findViewById(R.id.dialog_title);
        RadioButton option0 = (RadioButton) v.findViewById(R.id.rb_0);
        RadioButton option1 = (RadioButton) v.findViewById(R.id.rb_1);
        RadioButton option2 = (RadioButton) v.findViewById(R.id.rb_2);
        RadioButton option3 = (RadioButton) v.findViewById(R.id.rb_3);

        if (robotoTypeface == null) {
            robotoTypeface = Typeface.createFromAsset(context.getAssets(),
                    "font/Roboto-Regular.ttf");
        }
        option0.setTypeface(robotoTypeface);
        option1.setTypeface(robotoTypeface);
        option2.setTypeface(robotoTypeface);
        option3.setTypeface(robotoTypeface);

        option0.setText(options[0]);
        // option3's visibility changes only in the four-option case; for one to three options it
        // keeps whatever the layout gives it.
        if (options.length == 1) {
            option1.setVisibility(View.GONE);
            option2.setVisibility(View.GONE);
        } else if (options.length == 2) {
            option1.setText(options[1]);
            option2.setVisibility(View.GONE);
        } else if (options.length == 3) {
            option2.setVisibility(View.VISIBLE);
            option1.setText(options[1]);
            option2.setText(options[2]);
        } else if (options.length == 4) {
            option2.setVisibility(View.VISIBLE);
            option3.setVisibility(View.VISIBLE);
            option1.setText(options[1]);
            option2.setText(options[2]);
            option3.setText(options[3]);
        }
        textView.setText(dialogTitle);
        if ("".equals(dialogTitle)) {
            textView.setVisibility(View.GONE);
        }

        // The views above were configured on the detached inflated tree. findViewById on the
        // dialog below only finds them once this call has attached that tree.
        dialog.setContentView(v);

        final Dialog dialogFinal = dialog;
        Button cancleButton = dialog.findViewById(R.id.bt_dialog_cancel);

        cancleButton.setOnClickListener(new DialogDismissClickListener2(dialog));
        RadioGroup optionsGroup = (RadioGroup) dialog.findViewById(R.id.rg_group);
        if (currentCheckedOption < 0) {
            option0.setChecked(false);
        }
        // Only indexes 0 to 3 check a button; any other value leaves the group unchecked. The
        // check runs before DismissCheckedListener is attached, so it does not call the caller's
        // listener.
        switch (currentCheckedOption) {
            case 0:
                optionsGroup.check(R.id.rb_0);
                break;
            case 1:
                optionsGroup.check(R.id.rb_1);
                break;
            case 2:
                optionsGroup.check(R.id.rb_2);
                break;
            case 3:
                optionsGroup.check(R.id.rb_3);
                break;
        }

        optionsGroup
                .setOnCheckedChangeListener(new DismissCheckedListener(listener,
                        dialogFinal));
        dialog.show();
        return dialog;
    }

    /**
     * 选择合适的描述数据以及对应的描述文字（周、月或年订阅）
     *
     * @param descWeek    周订阅描述
     * @param skuDefExist 为true时周订阅改用年订阅描述
     * @param descYear    年订阅描述
     * @param descMonth   月订阅描述
     * @param userSelect  1为周订阅，2为月订阅，其它为年订阅
     */
    public static void selectVipDescription(String descWeek, boolean skuDefExist, String descYear, String descMonth, int userSelect) {
        // Writes the choice into the static selectedDesc and vipDescResId instead of returning it.
        // Example: userSelect 1 with skuDefExist false picks descWeek and the weekly text, and the
        // same call with skuDefExist true picks descYear and the yearly text. userSelect 0 or 3
        // also ends on the yearly pair.
        switch (userSelect) {
            case 1:
                if (!skuDefExist) {
                    selectedDesc = descWeek;
                    vipDescResId = R.string.string_vip_buy_week_des;
                } else {
                    selectedDesc = descYear;
                    vipDescResId = R.string.string_vip_buy_year_des;
                }
                break;
            case 2:
                selectedDesc = descMonth;
                vipDescResId = R.string.string_vip_buy_month_des;
                break;
            default:
                /**
                 * 其它情况使用年订阅描述
                 */
                selectedDesc = descYear;
                vipDescResId = R.string.string_vip_buy_year_des;
                break;
        }
    }

    /**
     * 订阅成功 Toast提示 设置已订阅状态 更新记录列表界面用户订阅状态
     */
    public static void onSubscribeSuccess(Context mContext, String sku) {
        // Marks the user subscribed, queries a fixed yearly sku from BillingManager, logs one of
        // four ROI events and shows a success toast. The event depends on BillingManager's ready
        // flag and organic status. For example, ready with a non-organic user logs
        // ROI_FREETRAIL_PROMOTION, and not ready with an organic user logs ROI_PAYOK_ORGANIC.
        Logger.logDebug("DialogUtils", "========订阅购买成功========");
        ActivityUtil.setSubscribed(mContext, true);
        BillingManager.getInstance().querySku("mobirecorder.year.3");

        if (BillingManager.getInstance().ready) {
            if (UserPrefs.isUserNoneOrganic(mContext)) {
                AnalyticsTracker.getInstance(mContext).logLongEvent("ROI_FREETRAIL_PROMOTION", 0L);
            } else {
                AnalyticsTracker.getInstance(mContext).logLongEvent("ROI_FREETRAIL_ORGANIC", 0L);
            }
        } else {
            if (UserPrefs.isUserNoneOrganic(mContext)) {
                AnalyticsTracker.getInstance(mContext).logLongEvent("ROI_PAYOK_PROMOTION", 0L);
            } else {
                AnalyticsTracker.getInstance(mContext).logLongEvent("ROI_PAYOK_ORGANIC", 0L);
            }

        }

        ToastHelper.showToastRes(R.string.string_vip_buy_success);
        // The broadcast is sent only if the subscribed flag reads back true after setSubscribed
        // above. Its action string "update_record_list" must match the receiver's filter for the
        // record list to refresh.
        if (ActivityUtil.isSubscribed(mContext)) {
            Logger.logDebug("DialogUtils", "AD_UP_LIST_ITEM");
            mContext.sendBroadcast(new Intent("update_record_list"));
        }

    }

    /**
     * 订阅失败
     */
    public static void onSubscribeFailed(Context mContext, String logStr) {
        // Logs the failure text and posts a new SubscribeEvent on the default EventBus.
        // createVipGuideDialog posts the same event when it redirects to the purchase screen.
        Logger.logDebug("DialogUtils", "========订阅购买失败========" + logStr);
        EventBus.getDefault().post(new SubscribeEvent());

    }

    /**
     * 创建切换广告服务器地址对话框
     *
     * @param mContext
     * @return
     */
    public static Dialog createAdServerDialog(final Context mContext) {
        // Builds a debug settings panel with switches for the ad server, a log flag, showing ad
        // names and a DNS toast, plus a numeric field for a sticker value. Labels are fixed
        // Chinese strings rather than resources. Switch changes go to SettingsToggleListener (mode
        // 0 for the log, 1 for ad names), AdServerSwitchListener and an inline listener for the
        // DNS flag.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Dialog dialog = DialogFactory.createDialog(mContext, R.style.fade_dialog_style, inflater.inflate(R.layout.dialog_ad_servers_link, null));
        boolean isChecked = UserPrefs.getIsAdUrl(mContext);
        final TextView tvSelectServersName = (TextView) dialog.findViewById(R.id.tv_select_servers_name);
        // The stored flag drives the label. When the flag is true, the show-ad-name preference is
        // also forced to true before the switch below reads it, so that switch starts checked.
        if (!isChecked) {
            tvSelectServersName.setText("广告服务器为（正式）");
        } else {
            tvSelectServersName.setText("广告服务器为（测试）");
            UserPrefs.setIsAdShowName(mContext, true);
        }

        SwitchCompat btn_select_servers = (SwitchCompat) dialog.findViewById(R.id.btn_select_servers);
        final SwitchCompat btn_is_show_ad_name = (SwitchCompat) dialog.findViewById(R.id.btn_is_show_ad_name);
        SharedPreferences sp = mContext != null ? mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE) : null;


        SwitchCompat showLogSwitch = dialog.findViewById(R.id.showLogSwitch);

        boolean isLogOpen = sp != null ? sp.getBoolean("log", false) : false;
        showLogSwitch.setChecked(isLogOpen);
        showLogSwitch
                .setOnCheckedChangeListener(new SettingsToggleListener(mContext, 0));


        // The server switch is inverted relative to the stored flag: checked means the flag is
        // false. Its initial setChecked runs before the listener is attached, so opening the panel
        // does not trigger a change. The same order holds for the other switches.
        btn_select_servers.setChecked(!isChecked);
        btn_select_servers
                .setOnCheckedChangeListener(new AdServerSwitchListener(mContext, tvSelectServersName, btn_is_show_ad_name));
        btn_is_show_ad_name.setChecked(UserPrefs.getIsAdShowName(mContext));
        btn_is_show_ad_name
                .setOnCheckedChangeListener(new SettingsToggleListener(mContext, 1));

        TextView mTvDnsToastShow = dialog.findViewById(R.id.tv_dns_toast_show);
        if (UserPrefs.isShowDnsToast(mContext)) {
            mTvDnsToastShow.setText("域名显示Toast开关(打开)");
        } else {
            mTvDnsToastShow.setText("域名显示Toast开关(关闭)");
        }
        SwitchCompat btn_is_show_dns_toast = dialog.findViewById(R.id.btn_is_show_dns_toast);
        btn_is_show_dns_toast.setChecked(UserPrefs.isShowDnsToast(mContext));
        btn_is_show_dns_toast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Falls back to the application context when mContext is null. It then writes
                // is_show_dns_toast into user_info with apply(), which saves asynchronously, and
                // updates the label to match the new state.
                SharedPreferences.Editor editor = (mContext == null ? VideoEditorApplication.getInstance().getApplicationContext() : mContext).getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
                editor.putBoolean("is_show_dns_toast", isChecked);
                editor.apply();
                if (isChecked) {
                    mTvDnsToastShow.setText("域名显示Toast开关(打开)");
                } else {
                    mTvDnsToastShow.setText("域名显示Toast开关(关闭)");
                }
            }
        });
        EditText tvStickerAd = dialog.findViewById(R.id.et_sticker_ad);
        // The stored float uses Java's float-to-string conversion, so the default 50f appears as
        // "50.0". MultiActionClickListener receives the field and the context for the confirm
        // button.
        float tvStickerData = sp.getFloat("sticker_click_support_adchannelsflowval", 50f);
        tvStickerAd.setText(new StringBuilder("").append(tvStickerData).toString());
        Button btStickerAdOk = dialog.findViewById(R.id.btn_sticker_ad_ok);
        btStickerAdOk.setOnClickListener(new MultiActionClickListener(tvStickerAd, mContext));

        dialog.show();
        return dialog;
    }

    /**
     * 创建删除确认对话框
     */
    public static Dialog createDeleteConfirmDialog(final Context context,
                                                   String tips,
                                                   View.OnClickListener oKListener,
                                                   View.OnClickListener cancleListener,
                                                   DialogInterface.OnKeyListener keyListener) {

        // Builds an action-sheet style confirmation that ignores outside touches. The confirm
        // label is replaced with a fixed string resource. Confirm and cancel each dismiss first
        // and then call their listener if one was given. Back is consumed on its first press and
        // forwarded to keyListener, so back alone never closes the sheet.
        LayoutInflater inflater = LayoutInflater.from(context);

        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View layout = inflater.inflate(R.layout.dialog_delete_confirm, null);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(layout);

        RobotoRegularTextView tvContent = (RobotoRegularTextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(tips);

        TextView tvDelete = (RobotoRegularTextView) dialog.findViewById(R.id.tv_delete);
        tvDelete.setText(R.string.string_allow_notification_ok_text);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (oKListener != null) {
                    oKListener.onClick(v);
                }
            }
        });
        TextView tvCancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    if (keyListener != null) {
                        keyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        if (context != null) {
            dialog.show();
        }
        return dialog;
    }

    public static String getVipPrivilegeText(Context context, String sku) {

        // Returns the privilege label for sku followed directly by its price, or by "-" when
        // BillingManager has no Product for it. Substrings are checked in the order week, month,
        // year, so "a.week.month" counts as weekly. An empty or null sku, or one with none of
        // those words, uses the yearly label. Example: "vip.month.3" priced "4.99" gives the
        // monthly label followed by "4.99".
        Product product = BillingManager.getInstance().querySku(sku);
        String price = product != null ? product.price : "-";
        int id = R.string.string_vip_privilege_one_year;
        if (!TextUtils.isEmpty(sku)) {
            if (sku.toLowerCase().contains("week")) {
                id = R.string.string_vip_privilege_one_week;
            } else if (sku.toLowerCase().contains("month")) {
                id = R.string.string_vip_privilege_one_month;
            } else if (sku.toLowerCase().contains("year")) {
                id = R.string.string_vip_privilege_one_year;
            }

        }
        String result = context.getString(id);
        result += price;
        return result;
    }


    public static String getVipBuyDesc(Context context, String sku) {
        // Uses the same lookup as getVipPrivilegeText, but passes the price as a format argument
        // to the chosen resource instead of appending it. Where the price appears is decided by
        // that resource's placeholder.
        Product product = BillingManager.getInstance().querySku(sku);
        String price = product != null ? product.price : "-";
        int id = R.string.string_vip_buy_year_des;
        if (!TextUtils.isEmpty(sku)) {
            if (sku.toLowerCase().contains("week")) {
                id = R.string.string_vip_buy_week_des;
            } else if (sku.toLowerCase().contains("month")) {
                id = R.string.string_vip_buy_month_des;
            } else if (sku.toLowerCase().contains("year")) {
                id = R.string.string_vip_buy_year_des;
            }
        }
        String result = context.getString(id, price);
        return result;
    }

    /**
     * 创建一个Dialog
     */
    public static Dialog createMoreCutDialog(final Context context,
                                             String title,
                                             String content,
                                             boolean isTipTile,
                                             boolean isCancel,
                                             final View.OnClickListener okListener,
                                             final View.OnClickListener cancleListener,
                                             DialogInterface.OnKeyListener keyListener, final boolean isClearDialog) {
        // Layout and roles mirror createEditorTipsDialog with the buttons swapped. Cancel always
        // dismisses before calling cancleListener, OK dismisses only when isClearDialog is true,
        // and isCancel hides the OK button. Back handling and the alive check are the same, so
        // context must again be an Activity.
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, LayoutInflater.from(context).inflate(R.layout.dialog_more_cut, null));

        TextView mTvDialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        mTvDialogTitle.setText(title);

        if (isTipTile) {
            mTvDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mTvDialogTitle.setVisibility(View.GONE);
        }

        TextView mTvDialogContent = (TextView) dialog.findViewById(R.id.dialog_content_tip);
        mTvDialogContent.setText(content);

        Button mBtDialogCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);

        mBtDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
            }
        });

        Button mBtDialogOk = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        if (isCancel) {
            mBtDialogOk.setVisibility(View.GONE);
        }
        mBtDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isClearDialog) {
                    dialog.dismiss();
                }
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    if (keyListener != null) {
                        keyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        Activity buyActivity = (Activity) context;
        if (!buyActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(buyActivity)) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * 创建存储空间不足的提示对话框
     *
     * @param mContext 上下文
     * @param msgTips  提示信息
     * @return
     */
    public static Dialog createSdCardNotEnoughDialog(final Context mContext, String msgTips, final View.OnClickListener mClipClickListener) {


        // Shows the low-storage message. OK only dismisses, while the go-to-clip button dismisses
        // and then calls mClipClickListener when it is not null.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Dialog dialog = DialogFactory.createDialog(mContext, R.style.fade_dialog_style, inflater.inflate(R.layout.share_input_sd_card_no_enough, null));
        TextView tv_share_input_txt = (TextView) dialog.findViewById(R.id.tv_share_input);
        TextView tv_share_input_btn = (TextView) dialog.findViewById(R.id.tv_share_input_ok);
        TextView tv_share_input_go_to_clip = (TextView) dialog.findViewById(R.id.tv_share_input_go_to_clip);
        tv_share_input_txt.setText(msgTips);
        tv_share_input_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_share_input_go_to_clip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (mClipClickListener != null) {
                    mClipClickListener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 创建权限申请提示的对话框
     */
    public static Dialog createPermissionConfirmDialog(final Context context,
                                                       String tips,
                                                       View.OnClickListener oKListener,
                                                       View.OnClickListener cancleListener,
                                                       DialogInterface.OnKeyListener keyListener) {

        // Uses the same sheet as createDeleteConfirmDialog, with the same layout, ids, button
        // order and back handling. Only the confirm label differs, set to the allow-permission
        // string.
        LayoutInflater inflater = LayoutInflater.from(context);

        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View layout = inflater.inflate(R.layout.dialog_delete_confirm, null);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(layout);

        RobotoRegularTextView tvContent = (RobotoRegularTextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(tips);

        TextView tvDelete = (RobotoRegularTextView) dialog.findViewById(R.id.tv_delete);
        tvDelete.setText(R.string.text_premission_allow);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (oKListener != null) {
                    oKListener.onClick(v);
                }
            }
        });
        TextView tvCancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    if (keyListener != null) {
                        keyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        if (context != null) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * 设置dialog的显示类型为悬浮窗口
     */
    public static void setOverlayWindowType(AlertDialog dialog) {
        // Sets the dialog's window to an overlay type: API 26 and later must use
        // TYPE_APPLICATION_OVERLAY, and earlier versions use TYPE_SYSTEM_ALERT. Either type needs
        // the draw-over-other-apps permission. The change has to happen before show() to affect
        // the window. Width and height -2 are WRAP_CONTENT.
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = -2;
        params.height = -2;
        params.type = type;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Shows the rating prompt as an overlay AlertDialog when the stored counters allow it, or
     * always when fromMine is true. Before showing, it logs FIVE_STAR_SHOW and clears the video
     * count flag, so the automatic path cannot prompt again until that flag is set again. The two
     * buttons go to RateDialogClickListener with codes 0 and 1.
     */
    public static void showRateDialog(final Context mContext, boolean fromMine) {
        // fromMine bypasses this gate and each later one. Otherwise a set shown flag ends the
        // method at once.
        if (AppPrefs.isShowRuteus(mContext) && !fromMine) {
            return;
        }

        // Passes only when the stored video date equals today's day of the year and the count flag
        // is set. Only the day number is compared, so a stored 45 matches day 45 of any year.
        if (!((AppPrefs.getVideoDate(mContext) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && AppPrefs.isVideoCountFlag(mContext)) || fromMine)) {
            return;
        }

        // The stored video count must be one of the steps StepUtils.isPresetStep accepts; other
        // counts return here.
        if (!(StepUtils.isPresetStep(AppPrefs.getVideoCount(mContext)) || fromMine)) {
            return;
        }
        AnalyticsTracker.getInstance(mContext).logEvent("FIVE_STAR_SHOW", "弹出五星好评");
        // The flag is cleared before the dialog is built, so it stays cleared even if building or
        // showing fails below.
        AppPrefs.setVideoCountFlag(mContext, false);

        // 显示评星对话框
        String msg = mContext.getResources().getString(R.string.like_or_not_msg).replace("V Recorder", "Mobi Recorder");
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialog)
                .setMessage(msg)
                .setPositiveButton(R.string.like_very_much, new RateDialogClickListener(mContext, 0))
                .setNegativeButton(R.string.dont_like, new RateDialogClickListener(mContext, 1))
                .create();
        // The overlay type is applied after create() and before show(), while the window
        // attributes still take effect for the first display.
        setOverlayWindowType(dialog);
        dialog.show();
        AnalyticsTracker.getInstance(mContext).logEvent("WORD_RATE_SHOW", "文字版五星好评界面展示");
    }

    public static void showFeedbackDialog(final Context mContext) {
        // Shows an overlay dialog with a text field. "Not now" goes to RateDialogClickListener
        // with code 2, and submit goes to FeedbackClickListener, which receives the EditText to
        // read.
        View contentView = View.inflate(mContext, R.layout.dialog_feedback_input_layout, null);
        final EditText feedbackEdit = contentView.findViewById(R.id.feedbackEdit);

        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialog)
                .setTitle(R.string.feedback_and_suggestion)
                .setView(contentView)
                .setNegativeButton(R.string.not_now, new RateDialogClickListener(mContext, 2))
                .setPositiveButton(R.string.dialog_rate_us_submit, new FeedbackClickListener(mContext, feedbackEdit))
                .create();
        setOverlayWindowType(dialog);
        dialog.show();

        // 没有建议内容时不可提交
        final Button okay = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // An AlertDialog's buttons exist only after show(), which is why the button is fetched
        // after it. The button starts disabled; the watcher below enables it while the field holds
        // at least one character and disables it again when the field is cleared.
        okay.setEnabled(false);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    okay.setEnabled(false);
                } else {
                    if (!okay.isEnabled()) {
                        okay.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 显示挽留对话框
     */
    public static Dialog createSubscribeKeepDialog(final AppCompatActivity mActivity, final String sku, DialogInterface.OnCancelListener onCancelListener) {
        // Returns null without building anything when the activity is destroyed, so callers must
        // null-check the result.
        if (mActivity.isDestroyed()) {
            return null;
        }

        // setContentView with a layout id inflates directly into the dialog, so findViewById on
        // the dialog works on the following lines.
        Dialog subsDialog = new ResizableDialog(mActivity, R.style.dialog_transparent);
        subsDialog.setContentView(R.layout.dialog_subs_keep_user);
        RelativeLayout rl_upgrade = subsDialog.findViewById(R.id.btn_purchase);
        TextView tv_title = subsDialog.findViewById(R.id.tv_title);
        TextView sale_price = subsDialog.findViewById(R.id.sale_price);
        final TextView price_view = subsDialog.findViewById(R.id.price_view);
        final TextView tv_discount = subsDialog.findViewById(R.id.tv_discount);
        final ImageView iv_discount = subsDialog.findViewById(R.id.iv_discount);
        final ImageView iv_subs = subsDialog.findViewById(R.id.iv_subs);
        TextView quit_btn = subsDialog.findViewById(R.id.quit_btn);
        ImageView close_btn = subsDialog.findViewById(R.id.close_btn);
        // -1 is MATCH_PARENT for both dimensions, so the transparent dialog covers the whole
        // screen.
        subsDialog.getWindow().setLayout(-1, -1);

        // The subscription config is parsed from stored preferences. A null result skips the first
        // two branches and falls into the last one.
        ConfigResponse configResponse = ConfigUtil.parseConfig(UserPrefs.getPCfg(mActivity));

        // isShowtrial 0 shows the quit text instead of the close icon and fills the title, price
        // and sale labels through posted runnables. View.post defers each update to the UI
        // thread's queue, or until the view is attached.
        if (configResponse != null && configResponse.isShowtrial == 0) {

            iv_subs.setImageResource(R.drawable.bg_subs_keep_user);
            quit_btn.setVisibility(View.VISIBLE);
            close_btn.setVisibility(View.GONE);

            String string_vip_privilege1 = getVipPrivilegeText(mActivity, sku);
            tv_title.post(new LabelTextRunnable(tv_title, 1));
            price_view.post(new TextUpdateRunnable(price_view, string_vip_privilege1, 3));

            sale_price.post(new LabelTextRunnable(sale_price, 2));
        } else if (configResponse != null && configResponse.isShowtrial == 2) {
            //购买试用按钮
            String stringAfter = "";
            // guideType picks the after-trial price wording: 1 is weekly, 2 is monthly and any
            // other value is yearly. PriceUpdateRunnable then fills the title, price and discount
            // views.
            switch (configResponse.guideType) {
                case 1:
                    stringAfter = mActivity.getString(R.string.string_vip_price_after_try_week);
                    break;
                case 2:
                    stringAfter = mActivity.getString(R.string.string_vip_price_after_try_month);
                    break;
                default:
                    stringAfter = mActivity.getString(R.string.string_vip_price_after_try_year);
                    break;
            }
            tv_title.post(new PriceUpdateRunnable(tv_title, sku, stringAfter, sale_price, mActivity, price_view, tv_discount, iv_discount));
        } else {
            String string_vip_privilege1 = getVipBuyDesc(mActivity, sku);
            price_view.post(new ViewActionRunnable(price_view, string_vip_privilege1, mActivity, tv_title));

            // The trial-day count defaults to "3" and is otherwise taken from the end of the sku,
            // which must be non-null. The regex removes everything up to the last non-digit that
            // is followed by digits, so "vip.year.7" becomes "7". A sku with no such digit run,
            // e.g. "vipyear", is left unchanged, and trailing text after the digits is kept, so
            // "a_12_x" gives "12_x".
            String newFreeTry = "3";
            if (sku.length() > 0) {
                try {
                    // 取sku末尾的数字作为试用天数
                    newFreeTry = sku.replaceAll(".*[^\\d](?=(\\d+))", "");
                } catch (Exception e) {
                    DebugLog.log(e);
                    newFreeTry = "3";
                }
            }
            String freeFry = mActivity.getString(R.string.string_vip_privilege_free_new_try, newFreeTry);
            sale_price.post(new TextUpdateRunnable(sale_price, freeFry, 4));
        }
        AnalyticsTracker.getInstance(mActivity).logEvent("NEW_DETAINMENT_SHOW", "新挽留弹框展示");

        // SubscribeClickListener receives the activity, the sku and this dialog for the purchase
        // button.
        rl_upgrade.setOnClickListener(new SubscribeClickListener(mActivity, sku, subsDialog));
        // dismiss() does not invoke an OnCancelListener, so the close and quit buttons call
        // onCancelListener.onCancel themselves. Back and other cancels reach it through the
        // setOnCancelListener call below.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subsDialog.dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onCancel(subsDialog);
                }
            }
        });
        quit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subsDialog.dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onCancel(subsDialog);
                }
            }
        });

        // Outside touches are ignored, so tapping outside the dialog never reaches
        // onCancelListener.
        subsDialog.setCanceledOnTouchOutside(false);

        subsDialog.setOnCancelListener(onCancelListener);
        subsDialog.show();
        return subsDialog;
    }

    /**
     * VIP订阅过渡界面
     *
     * @param mActivity
     * @param clickOption
     */
    public static Dialog createVipGuideDialog(final AppCompatActivity mActivity, final int clickOption, final String type, final View.OnClickListener okListener) {

        // Only one guide dialog is tracked. A still-showing dialog from an earlier call is
        // dismissed first, and any exception from that dismiss is printed and ignored, so the new
        // dialog is still built.
        Dialog vipGuideDialog = currentDialog;
        if (vipGuideDialog != null && vipGuideDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With config isShowtrial 0 or 2, no dialog is built: the purchase activity is started for
        // type, a SubscribeEvent is posted and null is returned. currentDialog is not updated on
        // this path, so it may still refer to the dialog just dismissed.
        ConfigResponse configResponse = ConfigUtil.parseConfig(UserPrefs.getPCfg(mActivity));
        if (configResponse != null && (configResponse.isShowtrial == 0
                || configResponse.isShowtrial == 2)) {

            EditorUtils.startVipBuyActivity(mActivity, type, 0);
            EventBus.getDefault().post(new SubscribeEvent());
            return null;
        }

        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_vip_guide, null);

        View loadingProgress = v.findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.VISIBLE);

        RelativeLayout rl_vip_guide_continue = v.findViewById(R.id.rl_vip_guide_continue);
        ImageView iv_vip_guide_icon = v.findViewById(R.id.iv_vip_guide_icon);
        ImageView iv_vip_guide_close = v.findViewById(R.id.iv_vip_guide_close);
        TextView tv_vip_guide_icon_desc = (RobotoBoldTextView) v.findViewById(R.id.tv_vip_guide_icon_desc);
        TextView tv_vip_guide_desc = (RobotoMediumTextView) v.findViewById(R.id.tv_vip_guide_desc);

        TextView selectPriceDesTv = v.findViewById(R.id.selectPriceDesTv);
        TextView selectPriceTv = v.findViewById(R.id.selectPriceTv);
        TextView vipBuyTipsTv = v.findViewById(R.id.vipBuyTipsTv);
        rl_vip_guide_continue.setEnabled(false);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // A Russian default locale gets a smaller 11sp price text.
        if (language.equals("ru")) {
            selectPriceTv.setTextSize(11);
        }
        // The loading indicator starts visible and the continue button starts disabled.
        // VipBannerCallback, handed to the country config request, is the only code here that
        // receives these views afterwards.
        ConfigUtil.requestSubscribeCountryConfig(mActivity, new VipBannerCallback(mActivity, selectPriceDesTv, selectPriceTv, vipBuyTipsTv, rl_vip_guide_continue, loadingProgress));

        // A ResizableDialog with the fade style hosts the inflated view; it is turned into a
        // bottom sheet further down.
        final ResizableDialog subsDialog = new ResizableDialog(mActivity, R.style.fade_dialog_style);
        subsDialog.setContentView(v);


        iv_vip_guide_close.setOnClickListener(new ClickHandler(subsDialog));

        String descStr = "";
        // clickOption 1 to 3 sets the feature icon, title and description for trim, crop or brush.
        // Any other value sets only the compress description and keeps the layout's icon and
        // title.
        switch (clickOption) {
            case 1:
                iv_vip_guide_icon.setImageResource(R.drawable.ic_single_trim);
                tv_vip_guide_icon_desc.setText(mActivity.getResources().getString(R.string.str_vip_unlock_trim));
                descStr = mActivity.getResources().getString(R.string.str_vip_unlock_trim_desc);
                break;
            case 2:
                iv_vip_guide_icon.setImageResource(R.drawable.ic_single_crop);
                tv_vip_guide_icon_desc.setText(mActivity.getString(R.string.str_vip_unlock_crop));
                descStr = mActivity.getResources().getString(R.string.str_vip_unlock_crop_desc);
                break;
            case 3:
                iv_vip_guide_icon.setImageResource(R.drawable.ic_single_draw);
                tv_vip_guide_icon_desc.setText(mActivity.getString(R.string.str_vip_unlock_brush));
                descStr = mActivity.getResources().getString(R.string.str_vip_unlock_brush_desc);
                break;
            default:
                descStr = mActivity.getResources().getString(R.string.str_vip_unlock_compress_desc);
        }

        // 适配480*800分辨率
        int memValue = VideoEditorApplication.getScreenWidth(mActivity, true) * VideoEditorApplication.screenHeight;
        // The product of width and height is compared, so both 480x800 and 800x480 give 384000 and
        // the smaller 16sp title. Every other product gives 18sp.
        if (memValue == 384000) {
            tv_vip_guide_icon_desc.setTextSize(16);
        } else {
            tv_vip_guide_icon_desc.setTextSize(18);
        }

        // The clip text is appended after the description, and only that appended part is
        // clickable. With a 20-character description and a 6-character clip text, the span covers
        // indexes 20 to 26.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(descStr);

        spannableString.append(mActivity.getResources().getString(R.string.str_vip_guide_desc_clip));

        // Tapping the link opens the purchase screen, cancels this dialog and then calls
        // okListener. cancel() also goes through dismiss, so the dismiss listener set below runs
        // too.
        spannableString.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View v) {
                EditorUtils.startVipBuyActivity(mActivity, type, 0);
                subsDialog.cancel();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mActivity, R.color.unable_gray));
            }
        }, descStr.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it, tapping
        // the link text would do nothing.
        tv_vip_guide_desc.setMovementMethod(new LinkMovementMethod());
        tv_vip_guide_desc.setText(spannableString);

        int typeValue;
        // type must not be null, because a switch on a null String throws NullPointerException.
        // type maps to an index and the index to a numeric key that is only written to the debug
        // log. Unknown types give -1 and then 0.
        switch (type) {
            case "tirm_edit":
                typeValue = 0;
                break;
            case "tirm_tool":
                typeValue = 1;
                break;
            case "compress_list":
                typeValue = 2;
                break;
            case "compress_tool":
                typeValue = 3;
                break;
            default:
                typeValue = -1;
                break;
        }
        int keyValue;
        switch (typeValue) {
            case 0:
                keyValue = 40006;
                break;
            case 1:
                keyValue = 40005;
                break;
            case 2:
                keyValue = 40008;
                break;
            case 3:
                keyValue = 40007;
                break;
            default:
                keyValue = 0;
                break;
        }
        DebugLog.log("type:" + type + " " + keyValue);

        // A single AtomicBoolean is shared by the continue button's SubscribeClickListener and the
        // DismissEventListener below, so a value set by one is seen by the other. It starts false.
        final AtomicBoolean cantClickSubscribe = new AtomicBoolean(false);
        rl_vip_guide_continue.setOnClickListener(new SubscribeClickListener(cantClickSubscribe, mActivity, type, clickOption, subsDialog));


        ImageView iv_vip_guide_bg = v.findViewById(R.id.iv_vip_guide_bg);

        //适配界面分辨率
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // The dialog becomes a full-width bottom sheet. In landscape, where the width exceeds the
        // height, the window width is limited to the screen height.
        LayoutParams attr = subsDialog.getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = LayoutParams.MATCH_PARENT;

        int imageWidth = dm.widthPixels;
        if (imageWidth > dm.heightPixels) {
            imageWidth = dm.heightPixels;
            attr.width = imageWidth;
        }
        // The background keeps a 1079:506 aspect ratio. For example, a 1080-pixel width gives
        // 1080*506/1079, which integer division truncates to 506 pixels of height.
        int imageHeigth = imageWidth * 506 / 1079;
        iv_vip_guide_bg.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeigth));
        subsDialog.getWindow().setAttributes(attr);
        subsDialog.getWindow().setWindowAnimations(R.style.push_bottom_animation); //设置窗口弹出动画
        subsDialog.setCanceledOnTouchOutside(false);

        // show() and the SUB_SHOW analytics run only while the activity is alive. The dismiss
        // listener, the SUBSCRIBE_SINGLE_SHOW report and the currentDialog assignment run either
        // way, so a dialog that was never shown still becomes currentDialog.
        if (!mActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(mActivity)) {
            AnalyticsTracker.getInstance(mActivity).logBundleEvent("SUB_SHOW", VideoCodecHelper.buildEventBundle("单项订阅界面", type));
            EnjoyStaInternal.getInstance().eventReportNormal("SUB_SHOW");
            subsDialog.show();
        }


        // The dismiss listener is attached after show(), but on the UI thread this still happens
        // before any dismiss can run.
        subsDialog.setOnDismissListener(new DismissEventListener(cantClickSubscribe));
        SubscribeStatistics.reportSubscribe(mActivity, clickOption, type, "SUBSCRIBE_SINGLE_SHOW");
        currentDialog = subsDialog;
        return subsDialog;
    }

    /**
     * 通用提示
     */
    public static Dialog createTipsDialog(Context context, String tips, DialogInterface.OnKeyListener keyListener) {
        // Delegates to createTipsDialogFull with an empty hidden title, the cancel button hidden,
        // no button listeners and OK dismissing. keyListener still receives the first back press.
        return createTipsDialogFull(context, "", tips, false, true, null, null, keyListener, true);
    }

    /**
     * 简单的提示对话框
     */
    public static Dialog createSimpleTipsDialog(Context context,
                                                String tips,
                                                View.OnClickListener oKListener,
                                                View.OnClickListener cancleListener) {
        // Shows both buttons with no title; each button dismisses before calling its listener.
        return createTipsDialogWithOptions(context, "", tips, false, false, oKListener, cancleListener);
    }

    /**
     * 通用双按钮提示框
     */
    public static Dialog createTwoButtonTipsDialog(Context context,
                                                   String title,
                                                   String tips,
                                                   String leftTxt,
                                                   String rightTxt,
                                                   final View.OnClickListener oKListener,
                                                   final View.OnClickListener cancleListener,
                                                   DialogInterface.OnKeyListener keyListener,
                                                   final boolean isCancleDialog) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Builds the tips layout with the title always hidden, so the title argument is not
        // displayed. null tips hides the content, and a null leftTxt hides the OK button, while an
        // empty leftTxt keeps the layout's label. rightTxt must be non-null because its length is
        // read; an empty value keeps the cancel label.
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, layoutInflater.inflate(R.layout.dialog_tips, null));
        TextView mTvDialogTitle = dialog.findViewById(R.id.dialog_title);
        mTvDialogTitle.setVisibility(View.GONE);

        TextView mTvDialogContent = (TextView) dialog.findViewById(R.id.dialog_content_tip);
        if (tips != null) {
            mTvDialogContent.setText(tips);
            mTvDialogContent.setVisibility(View.VISIBLE);
        } else {
            mTvDialogContent.setVisibility(View.GONE);
        }

        Button mBtDialogOk = dialog.findViewById(R.id.bt_dialog_ok);
        if (leftTxt == null) {
            mBtDialogOk.setVisibility(View.GONE);
        } else {
            mBtDialogOk.setVisibility(View.VISIBLE);
            if (leftTxt.length() > 0) {
                mBtDialogOk.setText(leftTxt);
            }
        }

        // OK dismisses only when isCancleDialog is true and then calls oKListener. The cancel
        // button below always dismisses first.
        mBtDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isCancleDialog) {
                    dialog.dismiss();
                }

                if (oKListener != null) {
                    oKListener.onClick(v);

                }
            }
        });

        Button mBtDialogCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        mBtDialogCancel.setVisibility(View.VISIBLE);
        if (rightTxt.length() > 0) {
            mBtDialogCancel.setText(rightTxt);
        }
        mBtDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                if (cancleListener != null) {
                    cancleListener.onClick(v);
                }

            }
        });
        // The first back press is consumed with no callback, so back never closes this dialog;
        // other keys and repeats get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        // The dialog is shown only for a non-null Activity context that is not finishing or
        // destroyed; otherwise it is returned unshown.
        boolean canShowDialog = false;
        if (context != null) {
            Activity buyActivity = (Activity) context;
            if (!buyActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(buyActivity)) {
                canShowDialog = true;
            }
        }
        if (canShowDialog) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 创建一个带有标题的提示框
     *
     * @param context    上下文
     * @param title      标题
     * @param content    内容
     * @param isTipTile  是否显示标题
     * @param okListener 确认监听器
     * @return Dialog 对象
     */
    public static Dialog createTipsDialogWithTitle(Context context, String title,
                                                   String content,
                                                   boolean isTipTile,
                                                   View.OnClickListener okListener) {
        // Passes isCancel false, so both buttons show; OK dismisses and then calls okListener, and
        // cancel only dismisses.
        return createTipsDialogWithOptions(context, title, content, isTipTile, false, okListener, null);
    }

    /**
     * 创建一个对话框
     *
     * @param context        上下文
     * @param title          标题
     * @param content        内容
     * @param isTipTile      是否显示标题
     * @param isCancel       是否隐藏取消按钮
     * @param okListener     确认按钮监听器
     * @param cancelListener 取消按钮监听器
     * @return Dialog 对象
     */
    public static Dialog createTipsDialogWithOptions(Context context, String title,
                                                     String content,
                                                     boolean isTipTile,
                                                     boolean isCancel,
                                                     View.OnClickListener okListener,
                                                     View.OnClickListener cancelListener) {
        // Passes no keyListener and isCancleDialog true, so OK always closes the dialog, and back
        // is consumed with nothing forwarded.
        return createTipsDialogFull(context, title, content, isTipTile, isCancel, okListener, cancelListener, null, true);
    }

    /**
     * Shared builder for the tips dialogs above. The title text is always set but is visible only
     * with isTipTile, and isCancel hides cancel. OK dismisses only when isCancleDialog is true,
     * cancel always dismisses before its listener, and the first back press goes to keyListener
     * and is consumed. Example: createTipsDialog passes isCancel true and isCancleDialog true,
     * giving a one-button dialog that closes on OK.
     */
    public static Dialog createTipsDialogFull(Context context, String title,
                                              String content,
                                              boolean isTipTile,
                                              boolean isCancel,
                                              final View.OnClickListener okListener,
                                              final View.OnClickListener cancelListener,
                                              DialogInterface.OnKeyListener keyListener,
                                              final boolean isCancleDialog) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, layoutInflater.inflate(R.layout.dialog_tips, null));

        TextView mTvDialogTitle = dialog.findViewById(R.id.dialog_title);
        mTvDialogTitle.setText(title);

        if (isTipTile) {
            mTvDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mTvDialogTitle.setVisibility(View.GONE);
        }

        TextView mTvDialogContent = (TextView) dialog.findViewById(R.id.dialog_content_tip);
        mTvDialogContent.setText(content);

        Button mBtDialogOk = dialog.findViewById(R.id.bt_dialog_ok);
        mBtDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isCancleDialog) {
                    dialog.dismiss();
                }

                if (okListener != null) {
                    okListener.onClick(v);

                }
            }
        });

        Button mBtDialogCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        if (isCancel) {
            mBtDialogCancel.setVisibility(View.GONE);
        }
        mBtDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    if (keyListener != null) {
                        keyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        // A null context skips the Activity cast and leaves the dialog unshown. A non-Activity
        // context throws ClassCastException.
        boolean canShowDialog = false;
        if (context != null) {
            Activity buyActivity = (Activity) context;
            if (!buyActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(buyActivity)) {
                canShowDialog = true;
            }
        }
        if (canShowDialog) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 无标题的简单提示
     */
    public static Dialog createTipsDialogNoTitle(Context context,
                                                 String content,
                                                 boolean isCancel,
                                                 View.OnClickListener oKListener) {
        // isCancel is passed through, so true gives a single OK button that dismisses before
        // calling oKListener.
        return createTipsDialogWithOptions(context, "", content, false, isCancel, oKListener, null);
    }

    /**
     * Shows a full-screen guide with an animated image for granting the floating-window
     * permission. OK stops the animation and calls okListener, which must be non-null. Back or
     * cancel stop the animation, finish the activity and end the process with System.exit(0). The
     * animation starts only if the dialog is actually shown.
     */
    public static Dialog createFloatPermissionDialog(final Context context,
                                                     String type,
                                                     final View.OnClickListener okListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_tips_float_permission, null);

        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, layout);

        //获取屏幕分辨率，
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = LayoutParams.MATCH_PARENT;
        attr.height = LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(attr);

        final ImageView ivPoint = (ImageView) layout.findViewById(R.id.iv_premission_point);
        //设置图片的宽和高，按570*880的比例缩放
        int imageWidth = dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_size) * 2;
        // Worked example: a 1000-pixel image width gives 1000*880/570 = 1543 pixels of height
        // after integer truncation. The width itself is the screen width minus twice
        // dialog_margin_size.
        int imageHeigth = imageWidth * 880 / 570;
        ivPoint.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeigth));

        // type must be non-null. It is lowercased with the default locale and matched against
        // three vendor keys, each selecting its own animation list; any other value uses the
        // generic list.
        type = type.toLowerCase();
        switch (type) {
            case "xiaomi":
                ivPoint.setImageResource(R.drawable.float_anim_list_xiaomi);
                break;
            case "oppo":
                ivPoint.setImageResource(R.drawable.float_anim_list_oppo);
                break;
            case "vivo":
                ivPoint.setImageResource(R.drawable.float_anim_list_vivo);
                break;
            default:
                ivPoint.setImageResource(R.drawable.float_anim_list_nomal);
                break;
        }
        // Each drawable chosen above must be an animation-list, or this cast throws
        // ClassCastException. The result goes into the static field, which the listeners read when
        // clicked, so a later call replaces the animation that an earlier dialog's buttons stop.
        floatAnimation = (AnimationDrawable) ivPoint.getDrawable();

        Button okButton = dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                floatAnimation.stop();
                okListener.onClick(v);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dialog.dismiss();
                    floatAnimation.stop();
                    Activity activity = (Activity) context;
                    activity.finish();
                    // System.exit(0) ends the whole process right after finish(), so nothing
                    // queued after it runs, including this return.
                    System.exit(0);
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        Button cancleButton = dialog.findViewById(R.id.bt_dialog_cancel);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                floatAnimation.stop();
                Activity activity = (Activity) context;
                activity.finish();
                System.exit(0);
            }
        });
        Activity activity = (Activity) context;
        if (!activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(activity)) {
            // The animation starts right after show(), so it runs only while the dialog is on
            // screen; if the activity is gone, neither happens.
            dialog.show();
            floatAnimation.start();
        }

        return dialog;
    }

    /**
     * Animation of the most recent float permission dialog. createFloatPermissionDialog sets it,
     * and that dialog's listeners start and stop it through this field.
     */
    public static AnimationDrawable floatAnimation;


    /**
     * 谷歌登录失败对话框
     */
    public static Dialog createGoogleConnFailDialog(final Context context,
                                                    boolean isGone,
                                                    final View.OnClickListener oKListener,
                                                    final View.OnClickListener cancleListener,
                                                    DialogInterface.OnKeyListener keyListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Returns the dialog without calling show(), so the caller must show it. Both buttons only
        // dismiss, isGone hides cancel, and the first back press is swallowed, so the buttons are
        // the only way out.
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, layoutInflater.inflate(R.layout.dialog_tips_google_conn_fail, null));


        Button mBtDialogOk = dialog.findViewById(R.id.bt_dialog_ok);
        mBtDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button mBtDialogCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        if (isGone) {
            mBtDialogCancel.setVisibility(View.GONE);
        }
        mBtDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        return dialog;
    }

    /**
     * Forwards to createDurationInputDialog with no unchanged-time callback, a minimum start of 0,
     * synchronization off and a zero offset.
     */
    public static Dialog createDurationInputDialogSimple(Context context,
                                                         View.OnClickListener listener,
                                                         View.OnClickListener cancelListener,
                                                         int endMaxTime,
                                                         int sourceTime,
                                                         int startTime,
                                                         int endTime,
                                                         int from) {
        // The arguments follow the full method's order: sourceTime, then 0 as startMinTime, then
        // endMaxTime. cancelListener is not forwarded.
        return DialogUtils.createDurationInputDialog(context, listener, null,
                sourceTime, 0, endMaxTime,
                startTime, endTime,
                false, 0, from);
    }

    /**
     * 创建一个时长输入对话框
     *
     * @param context                上下文
     * @param listener               输入有效时点击确定的回调，tag中带有{开始时间, 结束时间}
     * @param time_listener          时间未修改时点击确定的回调
     * @param sourceTime             调整按钮使用的时间
     * @param startMinTime           最小的开始时间
     * @param endMaxTime             最大的结束时间
     * @param startTime              当前开始时间
     * @param endTime                当前结束时间
     * @param synchronizationEnabled 是否根据开始时间同步结束时间
     * @param durationOffset         同步结束时间时加上的时长
     * @param from                   打开该对话框的入口
     */
    public static Dialog createDurationInputDialog(final Context context,
                                                   final View.OnClickListener listener,
                                                   final View.OnClickListener time_listener,
                                                   int sourceTime,
                                                   int startMinTime,
                                                   int endMaxTime,
                                                   final int startTime,
                                                   final int endTime,
                                                   boolean synchronizationEnabled,
                                                   final int durationOffset,
                                                   final int from) {
        // The values 1 to 12, 14 and 15 are the entry points the logging switches below recognise.
        // 13 or any other value logs no entry-specific event.
        switch (from) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                VideoEditorApplication.getInstance();
                break;
        }
        // Copies of the limits used by the OK handler's range checks: a start below
        // minStartOffsetTime or an end above maxEndOfSetTime is rejected.
        final int minStartOffsetTime = startMinTime;
        final int maxEndOfSetTime = endMaxTime;

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_duration_input, null);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, v);

        Window mWindow = dialog.getWindow();
        // Bottom gravity combined with horizontal fill makes the dialog a full-width sheet along
        // the bottom edge.
        mWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        mWindow.setWindowAnimations(R.style.sticker_popup_animation);
        final EditText mDuration_of_start_minutes = (EditText) dialog.findViewById(R.id.et_duration_input_begin_min);
        final EditText mDuration_of_start_seconds = (EditText) dialog.findViewById(R.id.et_duration_input_begin_sec);
        final EditText mDuration_of_start_milliseconds = (EditText) dialog.findViewById(R.id.et_duration_input_begin_ms);
        final EditText mDuration_of_end_minutes = (EditText) dialog.findViewById(R.id.et_duration_input_end_min);
        final EditText mDuration_of_end_seconds = (EditText) dialog.findViewById(R.id.et_duration_input_end_sec);
        final EditText mDuration_of_end_milliseconds = (EditText) dialog.findViewById(R.id.et_duration_input_end_ms);
        final TextView mTvAdjustHint = dialog.findViewById(R.id.tv_adjust_hint);
        // 提示文字中的图片按资源id加载
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The src value is parsed as a drawable resource id. This works because
                // conResource below embeds R.drawable.ic_duration_adjust_hint as its decimal
                // value. Setting the bounds to the intrinsic size gives the image a size in the
                // text; a drawable without bounds has zero size.
                int id = Integer.parseInt(source);
                Drawable drawable = context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        String conResource = "<img src='" + R.drawable.ic_duration_adjust_hint + "'/>";
        mTvAdjustHint.setText(Html.fromHtml(context.getString(R.string.dialog_duration_adjust_tips, conResource), imageGetter, null));

        final Button mBt_adjust_start_time = dialog.findViewById(R.id.bt_adjust_start_time);
        final Button mBt_adjust_end_time = dialog.findViewById(R.id.bt_adjust_end_time);
        // Each time is formatted by SystemUtility with the "%02d:%02d:%01d" pattern and split on
        // ":" into minutes, seconds and a single digit, which the OK handler multiplies by 100
        // when reading the fields back. The start and end arrays are also the unchanged baseline
        // the OK handler compares against.
        final String[] str_array_source = SystemUtility.getTimeMinSecMsFormt(sourceTime, "%02d:%02d:%01d").split(":");
        String str_start_time = SystemUtility.getTimeMinSecMsFormt(startTime, "%02d:%02d:%01d");
        final String[] str_array_start_time = str_start_time.split(":");

        String str_end_time = SystemUtility.getTimeMinSecMsFormt(endTime, "%02d:%02d:%01d");
        final String[] str_array_end_time = str_end_time.split(":");
        mDuration_of_start_minutes.setText(str_array_start_time[0]);// 分钟
        mDuration_of_start_seconds.setText(str_array_start_time[1]);// 秒
        mDuration_of_start_milliseconds.setText(str_array_start_time[2]);// 毫秒

        mDuration_of_end_minutes.setText(str_array_end_time[0]);// 分钟
        mDuration_of_end_seconds.setText(str_array_end_time[1]);// 秒
        mDuration_of_end_milliseconds.setText(str_array_end_time[2]);// 毫秒

        // The start minutes field gets focus with the cursor at the end of its text, ready for
        // editing.
        mDuration_of_start_minutes.requestFocus();
        mDuration_of_start_minutes.setSelection(mDuration_of_start_minutes.getText().length());

        // 按开始时间加上偏移量同步结束时间
        if (synchronizationEnabled) {
            // With synchronization on, the end minutes and seconds fields are locked and rewritten
            // from the start fields after each key event on the start minutes or seconds. The end
            // tenths field stays editable.
            mDuration_of_end_minutes.setEnabled(false);
            mDuration_of_end_seconds.setEnabled(false);
            View.OnKeyListener keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Empty start fields count as zero. Example: start 01:30 with durationOffset
                    // 5000 gives (60+30)*1000+5000 = 95000 ms; SystemUtility formats it, and the
                    // first two parts fill the end minutes and seconds. A parse failure resets the
                    // seconds to 0 but keeps any minutes already parsed.
                    int str_start_minute = 0;
                    int str_start_second = 0;
                    try {
                        if (!TextUtils.isEmpty(mDuration_of_start_minutes.getText())) {
                            str_start_minute = Integer.valueOf(mDuration_of_start_minutes.getText().toString()) * 60;
                        }
                        if (!TextUtils.isEmpty(mDuration_of_start_seconds.getText())) {
                            str_start_second = Integer.valueOf(mDuration_of_start_seconds.getText().toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        str_start_second = 0;
                    }
                    // 分钟+秒
                    String str_start_minute_second = SystemUtility.getTimeMinSecFormt((str_start_minute + str_start_second) * 1000 + durationOffset);
                    String[] str_array_start_time_min_sec = str_start_minute_second.split(":");
                    mDuration_of_end_minutes.setText(str_array_start_time_min_sec[0]);// 分钟
                    mDuration_of_end_seconds.setText(str_array_start_time_min_sec[1]);// 秒
                    // Returning false leaves the key event for the EditText itself, so typing
                    // still works normally.
                    return false;
                }
            };
            mDuration_of_start_minutes.setOnKeyListener(keyListener);
            mDuration_of_start_seconds.setOnKeyListener(keyListener);
        }

        // Leaving a field empty when focus moves away refills it with "00", or "0" for the tenths
        // fields, so an emptied field is restored as soon as focus leaves it.
        mDuration_of_start_minutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mDuration_of_start_minutes.getText())) {
                    mDuration_of_start_minutes.setText("00");
                }
            }
        });

        mDuration_of_start_seconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mDuration_of_start_seconds.getText())) {
                    mDuration_of_start_seconds.setText("00");
                }
            }
        });

        mDuration_of_start_milliseconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mDuration_of_start_milliseconds.getText())) {
                    mDuration_of_start_milliseconds.setText("0");
                }
            }

        });

        mDuration_of_end_minutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mDuration_of_end_minutes.getText())) {
                    mDuration_of_end_minutes.setText("00");
                }
            }
        });

        mDuration_of_end_seconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mDuration_of_end_seconds.getText())) {
                    mDuration_of_end_seconds.setText("00");
                }
            }
        });

        mDuration_of_end_milliseconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mDuration_of_end_milliseconds.getText())) {
                    mDuration_of_end_milliseconds.setText("0");
                }
            }
        });

        // Adjust start copies the source time into the start fields, unless the end fields already
        // equal the source; then a toast says the times are the same. The from switch only writes
        // an entry-specific debug log line.
        mBt_adjust_start_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.log("CLICK_STRICT_TIME");
                if (mDuration_of_end_minutes.getText().toString().equals(str_array_source[0]) && mDuration_of_end_seconds.getText().toString().equals(str_array_source[1]) && mDuration_of_end_milliseconds.getText().toString().equals(str_array_source[2])) {
                    ToastHelper.showToastRes(R.string.duration_dialog_time_same_tip);
                } else {
                    mDuration_of_start_minutes.setText(str_array_source[0]);// 分钟
                    mDuration_of_start_seconds.setText(str_array_source[1]);// 秒
                    mDuration_of_start_milliseconds.setText(str_array_source[2]);// 毫秒

                    switch (from) {
                        case 1:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_UlTRA_CUT");
                            break;
                        case 2:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_FAST_TRIM");
                            break;
                        case 3:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_COMPRESS_VIDEO");
                            break;
                        case 4:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_VIDEO_TO_MP3");
                            break;
                        case 5: // 裁剪视频
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_EDITOR_CLIP");
                            break;
                        case 6:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_MULTI_MUSIC");
                            break;
                        case 7:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_MUSIC_ADD");
                            break;
                        case 8:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_SUBTITLE");
                            break;
                        case 9:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_STICKER");
                            break;
                        case 10:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_FX");
                            break;
                        case 11:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_DRAW");
                            break;
                        case 12:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_MUSIC_DOWNLOAD_MORE");
                            break;
                        case 14:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_GIF");
                            break;
                        case 15:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTSTART_VIDEO_REVERSE");
                            break;
                    }
                }

            }
        });

        // Adjust end mirrors adjust start: it copies the source time into the end fields unless
        // the start fields already hold it.
        mBt_adjust_end_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.log("CLICK_STRICT_TIME");
                if (mDuration_of_start_minutes.getText().toString().equals(str_array_source[0]) && mDuration_of_start_seconds.getText().toString().equals(str_array_source[1]) && mDuration_of_start_milliseconds.getText().toString().equals(str_array_source[2])) {
                    ToastHelper.showToastRes(R.string.duration_dialog_time_same_tip);
                } else {
                    mDuration_of_end_minutes.setText(str_array_source[0]);// 分钟
                    mDuration_of_end_seconds.setText(str_array_source[1]);// 秒
                    mDuration_of_end_milliseconds.setText(str_array_source[2]);// 毫秒
                    switch (from) {
                        case 1:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_UlTRA_CUT");
                            break;
                        case 2:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_FAST_TRIM");
                            break;
                        case 3:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_COMPRESS_VIDEO");
                            break;
                        case 4:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_VIDEO_TO_MP3");
                            break;
                        case 5: // 裁剪视频
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_EDITOR_CLIP");
                            break;
                        case 6:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_MULTI_MUSIC");
                            break;
                        case 7:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_MUSIC_ADD");
                            break;
                        case 8:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_SUBTITLE");
                            break;
                        case 9:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_STICKER");
                            break;
                        case 10:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_FX");
                            break;
                        case 11:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_DRAW");
                            break;
                        case 12:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_MUSIC_DOWNLOAD_MORE");
                            break;
                        case 14:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_GIF");
                            break;
                        case 15:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_ADJUSTEND_VIDEO_REVERSE");
                            break;
                    }
                }
            }
        });

        // Validates all six fields, converts them to milliseconds and checks the range. On success
        // it dismisses and hands {start, end} to listener through the clicked view's tag.
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 判断用户输入是否有效。
                boolean inputOK = true;
                int inputStartTime = 0;
                int inputEndTime = 0;
                // Each empty field gets its default text, a toast and a focus request. These run
                // in order, so the last empty field ends up focused, and several empty fields show
                // several toasts.
                if (TextUtils.isEmpty(mDuration_of_start_minutes.getText())) {
                    inputOK = false;
                    ToastHelper.showToastRes(R.string.input_cannot_empty);
                    mDuration_of_start_minutes.requestFocus();
                    mDuration_of_start_minutes.setText("00");
                    mDuration_of_start_minutes.setSelection(mDuration_of_start_minutes.getText().length());
                }

                if (TextUtils.isEmpty(mDuration_of_start_seconds.getText())) {
                    inputOK = false;
                    ToastHelper.showToastRes(R.string.input_cannot_empty);
                    mDuration_of_start_seconds.setText("00");
                    mDuration_of_start_seconds.setSelection(mDuration_of_start_seconds.getText().length());
                    mDuration_of_start_seconds.requestFocus();
                }

                if (TextUtils.isEmpty(mDuration_of_start_milliseconds.getText())) {
                    inputOK = false;
                    ToastHelper.showToastRes(R.string.input_cannot_empty);
                    mDuration_of_start_milliseconds.setText("0");
                    mDuration_of_start_milliseconds.setSelection(mDuration_of_start_milliseconds.getText().length());
                    mDuration_of_start_milliseconds.requestFocus();
                }

                if (TextUtils.isEmpty(mDuration_of_end_minutes.getText())) {
                    inputOK = false;
                    ToastHelper.showToastRes(R.string.input_cannot_empty);
                    mDuration_of_end_minutes.setText("00");
                    mDuration_of_end_minutes.setSelection(mDuration_of_end_minutes.getText().length());
                    mDuration_of_end_minutes.requestFocus();
                }

                if (TextUtils.isEmpty(mDuration_of_end_seconds.getText())) {
                    inputOK = false;
                    ToastHelper.showToastRes(R.string.input_cannot_empty);
                    mDuration_of_end_seconds.setText("00");
                    mDuration_of_end_seconds.setSelection(mDuration_of_end_seconds.getText().length());
                    mDuration_of_end_seconds.requestFocus();
                }

                if (TextUtils.isEmpty(mDuration_of_end_milliseconds.getText())) {
                    inputOK = false;
                    ToastHelper.showToastRes(R.string.input_cannot_empty);
                    mDuration_of_end_milliseconds.setText("0");
                    mDuration_of_end_milliseconds.setSelection(mDuration_of_end_milliseconds.getText().length());
                    mDuration_of_end_milliseconds.requestFocus();
                }
                if (inputOK) {
                    try {
                        // When all six fields still match their initial text, the caller's exact
                        // startTime and endTime are reused instead of being recomputed from the
                        // fields, and time_listener is told nothing changed. The range checks and
                        // listener below still run on this path.
                        if (mDuration_of_start_minutes.getText().toString().equals(str_array_start_time[0]) &&
                                mDuration_of_start_seconds.getText().toString().equals(str_array_start_time[1]) &&
                                mDuration_of_start_milliseconds.getText().toString().equals(str_array_start_time[2]) &&

                                mDuration_of_end_minutes.getText().toString().equals(str_array_end_time[0]) &&
                                mDuration_of_end_seconds.getText().toString().equals(str_array_end_time[1]) &&
                                mDuration_of_end_milliseconds.getText().toString().equals(str_array_end_time[2])
                                ) {
                            inputStartTime = startTime;
                            inputEndTime = endTime;
                            if (time_listener != null) {//如果没做变动
                                time_listener.onClick(v);
                            }
                            switch (from) {
                                case 1:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_UlTRA_CUT");
                                    break;
                                case 2:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_FAST_TRIM");
                                    break;
                                case 3:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_COMPRESS_VIDEO");
                                    break;
                                case 4:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_VIDEO_TO_MP3");
                                    break;
                                case 5: // 裁剪视频
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_EDITOR_CLIP");
                                    break;
                                case 6:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_MULTI_MUSIC");
                                    break;
                                case 7:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_MUSIC_ADD");
                                    break;
                                case 8:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_SUBTITLE");
                                    break;
                                case 9:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_STICKER");
                                    break;
                                case 10:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_FX");
                                    break;
                                case 11:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_DRAW");
                                    break;
                                case 12:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_MUSIC_DOWNLOAD_MORE");
                                    break;
                                case 14:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_GIF");
                                    break;
                                case 15:
                                    VideoEditorApplication.getInstance();
                                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_NOT_REVERSE");
                                    break;
                            }
                        } else {
                            /**
                             * 只修改了结束时间
                             */
                            if (mDuration_of_start_minutes.getText().toString().equals(str_array_start_time[0]) &&
                                    mDuration_of_start_seconds.getText().toString().equals(str_array_start_time[1]) &&
                                    mDuration_of_start_milliseconds.getText().toString().equals(str_array_start_time[2])) {
                                // Only the end changed: the start keeps the caller's value and the
                                // end becomes minutes*60000 + seconds*1000 + digit*100. For
                                // example, 01, 05 and 3 give 65300 ms.
                                inputStartTime = startTime;
                                inputEndTime = (Integer.valueOf(mDuration_of_end_minutes.getText().toString())) * 60 * 1000
                                        + (Integer.valueOf(mDuration_of_end_seconds.getText().toString())) * 1000
                                        + (Integer.valueOf(mDuration_of_end_milliseconds.getText().toString())) * 100;
                            } else if (mDuration_of_end_minutes.getText().toString().equals(str_array_end_time[0]) &&
                                    mDuration_of_end_seconds.getText().toString().equals(str_array_end_time[1]) &&
                                    mDuration_of_end_milliseconds.getText().toString().equals(str_array_end_time[2])
                            ) {
                                // Only the start changed: the start is rebuilt the same way and
                                // endTime is kept as passed.
                                inputStartTime = (Integer.valueOf(mDuration_of_start_minutes.getText().toString())) * 60 * 1000
                                        + (Integer.valueOf(mDuration_of_start_seconds.getText().toString())) * 1000
                                        + (Integer.valueOf(mDuration_of_start_milliseconds.getText().toString())) * 100;
                                inputEndTime = endTime;
                            } else {
                                /**
                                 * 开始时间和结束时间都已修改
                                 */
                                inputStartTime = (Integer.valueOf(mDuration_of_start_minutes.getText().toString())) * 60 * 1000
                                        + (Integer.valueOf(mDuration_of_start_seconds.getText().toString())) * 1000
                                        + (Integer.valueOf(mDuration_of_start_milliseconds.getText().toString())) * 100;
                                inputEndTime = (Integer.valueOf(mDuration_of_end_minutes.getText().toString())) * 60 * 1000
                                        + (Integer.valueOf(mDuration_of_end_seconds.getText().toString())) * 1000
                                        + (Integer.valueOf(mDuration_of_end_milliseconds.getText().toString())) * 100;
                            }
                        }

                    } catch (Exception e) {
                        // A NumberFormatException from Integer.valueOf lands here and shows the
                        // invalid-input toast. The range checks below still run, using the values
                        // assigned before the exception.
                        e.printStackTrace();
                        inputOK = false;
                        ToastHelper.showToastRes(R.string.input_invalid);
                    }
                    // All three range checks run independently, so one click can show several
                    // toasts. Example: min 0, max 60000, start 70000 and end 65000 fail both the
                    // end limit and the start-before-end check.
                    if (inputStartTime < minStartOffsetTime) {
                        inputOK = false;
                        ToastHelper.showToastRes(R.string.duration_input_starttimeout_errinfo);
                        mDuration_of_start_minutes.requestFocus();
                        mDuration_of_start_minutes.setSelection(mDuration_of_start_minutes.getText().length());
                    }
                    if (inputEndTime > maxEndOfSetTime) {
                        inputOK = false;
                        ToastHelper.showToastRes(R.string.duration_input_endtimeout_errinfo);
                        mDuration_of_end_minutes.requestFocus();
                        mDuration_of_end_minutes.setSelection(mDuration_of_end_minutes.getText().length());
                    }
                    // Equal times are rejected too, so when both ends come from the fields a valid
                    // range spans at least 100 ms.
                    if (inputStartTime >= inputEndTime) {
                        inputOK = false;
                        ToastHelper.showToastRes(R.string.duration_input_startgtend_errinfo);
                        mDuration_of_start_minutes.requestFocus();
                        mDuration_of_start_minutes.setSelection(mDuration_of_start_minutes.getText().length());
                    }

                }
                if (inputOK) {
                    // 隐藏对话框。
                    dialog.dismiss();
                    // The result travels as an int[]{start, end} in the clicked view's tag, so
                    // listener must read v.getTag() and cast it. The dialog is already dismissed
                    // when listener runs.
                    if (listener != null) {
                        Object obj = new int[]{inputStartTime, inputEndTime};
                        v.setTag(obj);
                        listener.onClick(v);
                    }
                    VideoEditorApplication.getInstance();
                    DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK");

                    // Success and failure each write a debug log line named for the from value;
                    // values outside the listed cases log only the generic OK line above, or
                    // nothing on failure.
                    switch (from) {
                        case 1:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_UlTRA_CUT");
                            break;
                        case 2:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_FAST_TRIM");
                            break;
                        case 3:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_COMPRESS_VIDEO");
                            break;
                        case 4:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_VIDEO_TO_MP3");
                            break;
                        case 5: // 裁剪视频
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_EDITOR_CLIP");
                            break;
                        case 6:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_MULTI_MUSIC");
                            break;
                        case 7:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_MUSIC_ADD");
                            break;
                        case 8:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_SUBTITLE");
                            break;
                        case 9:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_STICKER");
                            break;
                        case 10:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_FX");
                            break;
                        case 11:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_DRAW");
                            break;
                        case 12:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_MUSIC_DOWNLOAD_MORE");
                            break;
                        case 14:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_GIF");
                            break;
                        case 15:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_SUCCESS_REVERSE");
                            break;
                    }
                } else {
                    // 输入无效时的统计
                    switch (from) {
                        case 1:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_UlTRA_CUT");
                            break;
                        case 2:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_FAST_TRIM");
                            break;
                        case 3:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_COMPRESS_VIDEO");
                            break;
                        case 4:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_VIDEO_TO_MP3");
                            break;
                        case 5: // 裁剪视频
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_EDITOR_CLIP");
                            break;
                        case 6:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_MULTI_MUSIC");
                            break;
                        case 7:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_MUSIC_ADD");
                            break;
                        case 8:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_SUBTITLE");
                            break;
                        case 9:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_STICKER");
                            break;
                        case 10:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_FX");
                            break;
                        case 11:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_DRAW");
                            break;
                        case 12:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_MUSIC_DOWNLOAD_MORE");
                            break;
                        case 14:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_GIF");
                            break;
                        case 15:
                            VideoEditorApplication.getInstance();
                            DebugLog.log("CLICK_TRIM_DURATION_INPUT_OK_FAIL_REVERSE");
                            break;
                    }
                }
            }
        });


        dialog.show();

        return dialog;
    }


    /**
     * 编辑页面，更多按钮的选择对话框
     *
     * @param context      Activity上下文
     * @param listener     点击监听器
     */
    public static Dialog createEditClipMoreDialog(Context context,
                                                  final View.OnClickListener listener) {
        // Rotate, fast forward and OK all call the same listener first and then dismiss the dialog
        // if it is still showing. listener must branch on the clicked view's id and may close the
        // dialog itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, inflater.inflate(R.layout.dialog_editor_clip_more, null));

        RippleView rippleViewRotate = dialog.findViewById(R.id.rv_edit_clip_rotate);
        RippleView rippleViewFastForward = dialog.findViewById(R.id.rv_edit_clip_ff);
        Button okButton = dialog.findViewById(R.id.bt_edit_clip_more_ok);

        rippleViewRotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        rippleViewFastForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    // ---- the names the callers use for the dialogs above ----------------------------------

    /** Operation dialogs shown since the editor home opened; it allows one at a time. */
    public static int dialogCount;

    /** A message with only the OK button. */
    public static Dialog showMessageDialog(Context context, String content, View.OnClickListener okListener) {
        // true hides the cancel button, leaving one OK button that dismisses before calling
        // okListener.
        return createTipsDialogNoTitle(context, content, true, okListener);
    }

    public static Dialog createVipDialog(Context context, boolean isGone, View.OnClickListener okListener,
                                         View.OnClickListener cancelListener, DialogInterface.OnKeyListener keyListener) {
        // Alias of createGoogleConnFailDialog, so the returned dialog is not yet shown and the
        // caller must call show().
        return createGoogleConnFailDialog(context, isGone, okListener, cancelListener, keyListener);
    }

    public static Dialog showKeepSubscribeDialog(AppCompatActivity activity, String sku,
                                                 DialogInterface.OnCancelListener onCancelListener) {
        // Alias of createSubscribeKeepDialog, so it returns null when the activity is destroyed.
        return createSubscribeKeepDialog(activity, sku, onCancelListener);
    }

    public static String getPriceDescription(Context context, String sku) {
        // Alias of getVipBuyDesc: the sku's price formatted into the description for its period,
        // or "-" when no Product is known.
        return getVipBuyDesc(context, sku);
    }

    public static Dialog showOptionDialog(Context context, String dialogTitle, CharSequence[] options,
                                          int currentCheckedOption, boolean proShow, boolean isShowGuideToVip,
                                          boolean isNeedShowVipTips, int proType, OptionCheckListener listener,
                                          OptionCallback optionCallback) {
        // Alias of createSingleOptionDialog with the same argument order.
        return createSingleOptionDialog(context, dialogTitle, options, currentCheckedOption, proShow,
                isShowGuideToVip, isNeedShowVipTips, proType, listener, optionCallback);
    }

    /**
     * Selection callback type for createSingleOptionDialog, which hands it to RadioChoiceListener
     * with the radio ids and the dialog.
     */
    public interface OptionCheckListener {
        void onChecked(RadioGroup group, int checkedId, int lastCheckRadio);
    }

    public interface ConfirmCallback {
    }

    /**
     * createSingleOptionDialog passes it to both WatermarkClickListener and DialogCancelListener;
     * it declares no methods of its own.
     */
    public interface OptionCallback {
    }

    public interface CancelCallback {
    }
}

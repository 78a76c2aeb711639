/*
 * Subscription page that shows month and year prices and wires the month, year, purchase and
 * restore buttons to their click listeners. It inflates an RTL or LTR layout by locale, fills the
 * prices from the billing manager's product lookup, and registers a receiver whose broadcasts
 * refresh the prices. Three handlers turn message codes into UI and preference updates: handler
 * only refreshes prices, mHandler reports restore results, and msgHandler reports purchase
 * results. The receiver is registered in onCreateView and unregistered in onDestroy. The price
 * views exist only after onCreateView, so refreshPrices must not run before it.
 */
package app.material;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.Locale;

import app.billing.BillingManager;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.UserPrefs;
import app.util.CommonUtils;
import app.util3.DialogUtils;
import analytics3.DebugLog;
import billing.model.Product;

public class MembershipFragment extends BaseBackHandledFragment {

    public Context context;
    public TextView restoreAdsView;
    public Dialog purchaseDialog;
    public ProgressDialog progressDialog;
    public View rootView;
    public TextView monthPriceView;
    public TextView yearPriceView;
    public TextView purchaseButton;
    public static final int INITIAL_STATE;

    /**
     * Acts only on code 0. Returning false lets the Handler's own handleMessage run as well, which
     * is the default no-op.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                refreshPrices();
            }
            return false;
        }
    });

    /**
     * Funnels price-refresh broadcasts onto handler instead of touching views from onReceive
     * directly.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            try {
                String action = intent.getAction();
                int actionIndex = -1;
                // Switch-on-string form: the hash narrows the candidate, and equals confirms it,
                // since different strings can share a hash. home_google_play_up maps to 0, ad_up
                // maps to 1, and anything else stays -1 and is ignored.
                int hashCode = action.hashCode();
                if (hashCode != -33839392) {
                    if (hashCode == 92655671) {
                        if (action.equals("ad_up")) {
                            actionIndex = 1;
                        }
                    }
                } else if (action.equals("home_google_play_up")) {
                    actionIndex = 0;
                }

                if (actionIndex == 0 || actionIndex == 1) {
                    Logger.logDebug("googletest", "UP_NEW_IMG==AD_UP_LIST_ITEM");
                    // Both actions lead to the same refresh, which then runs as a message on
                    // handler's looper.
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Restore-result codes. 0, 2, 3 and 5 mean success: toast and store the subscription flag (0,
     * 2 and 3 are logged as SUB_PAGE_RESTORE_SUCCESS, 5 as a purchase restore). 1, 6 and 7 toast
     * failure. 4 re-announces an active subscription and refreshes prices. Any other code does
     * nothing.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog is closed first for every code, so neither a success nor a
            // failure leaves it spinning.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    CommonUtils.logPair("SUB_PAGE_RESTORE_SUCCESS", "年，月恢复购买成功");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_succeed),
                            1,
                            0
                    );
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 1:
                    DebugLog.log("SUB_PAGE_RESTORE_FAIL");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_failed),
                            1,
                            0
                    );
                    break;
                case 2:
                    CommonUtils.logPair("SUB_PAGE_RESTORE_SUCCESS", "月恢复购买成功");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_succeed),
                            1,
                            0
                    );
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 3:
                    CommonUtils.logPair("SUB_PAGE_RESTORE_SUCCESS", "年恢复购买成功");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_succeed),
                            1,
                            0
                    );
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 4:
                    // Broadcasts ad_up only when the stored flag already says subscribed; prices
                    // are refreshed either way.
                    if (UserPrefs.getGooglePlaySub(context)) {
                        Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                        Intent intent = new Intent("ad_up");
                        context.sendBroadcast(intent);
                    }
                    refreshPrices();
                    break;
                case 5:
                    CommonUtils.logPair("SUB_PAGE_PURCHASE_RESTORE_SUCCESS", "主订阅页面");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_succeed),
                            1,
                            0
                    );
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 6:
                    CommonUtils.logPair("SUB_PAGE_PURCHASE_RESTORE_FAIL", "主订阅页面");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_failed),
                            1,
                            0
                    );
                    break;
                case 7:
                    DebugLog.log("SUB_PAGE_RESTORE_FAIL");
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_failed),
                            1,
                            0
                    );
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Purchase-result codes, handled like mHandler but without closing a progress dialog. 0, 2, 3,
     * 5 and 6 store the subscription flag, with 2, 3 and 5 also logging a success event. 1 and 7
     * toast failure, and 4 matches mHandler's code 4.
     */
    private Handler msgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 1:
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_failed),
                            1,
                            0
                    );
                    break;
                case 2:
                    CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_SUCCESS", "主订阅页面");
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 3:
                    CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_YEAR_SUCCESS", "主订阅页面");
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 4:
                    if (UserPrefs.getGooglePlaySub(context)) {
                        Logger.logDebug("GoogleMembershipFragment", "AD_UP_LIST_ITEM");
                        Intent intent = new Intent("ad_up");
                        context.sendBroadcast(intent);
                    }
                    refreshPrices();
                    break;
                case 5:
                    CommonUtils.logPair("SUB_PAGE_PURCHASE_SUCCESS", "主订阅页面");
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 6:
                    UserPrefs.setGooglePlaySub(context, Boolean.TRUE);
                    break;
                case 7:
                    ToastHelper.showToastWithOptions(
                            MembershipFragment.this.getString(R.string.remove_ads_checking_failed),
                            1,
                            0
                    );
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 显示购买对话窗口
     * 展示购买弹框
     */
    public static void showPurchaseDialog(MembershipFragment fragment) {
        // Shared by the purchase listeners when the network or Google Play is unavailable; the
        // dialog is built once, cached on the fragment and reused on later calls.
        CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW", "主订阅页面");
        if (fragment.purchaseDialog == null) {
            fragment.purchaseDialog = DialogUtils.createGoogleConnFailDialog(fragment.context, true, null, null, null);
        }
        fragment.purchaseDialog.show();
    }

    /**
     * 更新价格显示
     */
    public final void refreshPrices() {
        // Each price view is updated only when its product is found; otherwise it keeps its
        // current text. For a price of 4.99, the text becomes the month label, a colon, a newline
        // and 4.99.
        Product monthProduct = BillingManager.getInstance().querySku("mobirecorder.month.3");
        if (monthProduct != null) {
            this.monthPriceView.setText(this.getString(R.string.home_premium_month_buy) + ":\n" + monthProduct.price);
        }

        Product yearProduct = BillingManager.getInstance().querySku("mobirecorder.year.3");
        if (yearProduct != null) {
            this.yearPriceView.setText(this.getString(R.string.home_premium_year_buy) + ":\n" + yearProduct.price);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-resolves context after an activity result, falling back to the application instance
        // when the fragment has no activity.
        this.context = this.getActivity();
        if (this.context != null) {
            ;
        } else {
            this.context = VideoEditorApplication.getInstance();
        }
    }

    public MembershipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = this.getActivity();
        // Only Arabic selects the RTL layout; other right-to-left languages get the default
        // layout.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            this.rootView = inflater.inflate(R.layout.fragment_membership_rtl, container, false);
        } else {
            this.rootView = inflater.inflate(R.layout.fragment_membership, container, false);
        }
        this.monthPriceView = (TextView) this.rootView.findViewById(R.id.tv_price_month_btn);
        LinearLayout monthBtnLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_price);
        this.yearPriceView = (TextView) this.rootView.findViewById(R.id.tv_price_year_btn);
        LinearLayout purchaseBtnLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_purchase);
        this.purchaseButton = (TextView) this.rootView.findViewById(R.id.btn_purchase);
        TextView watermarkTipText = (TextView) this.rootView.findViewById(R.id.tv_water_mark);
        // Swaps one brand name in the watermark tip for another before it is shown.
        watermarkTipText.setText(this.getString(R.string.vip_buy_iwatermark).replace("V Recorder", " Mobi Recorder"));

        // Width is half of what remains after subtracting 94.6dp from the screen width, using
        // integer division. If dpToPx returns 284, a 1080px screen gives (1080 - 284) / 2 = 398px.
        // The height of -1 is MATCH_PARENT.
        android.widget.LinearLayout.LayoutParams buyBtnLp = new android.widget.LinearLayout.LayoutParams((VideoEditorApplication.getScreenWidth(this.context, true)
                -
                DisplayUtils.dpToPx(this.context, 94.6F))
                / 2
                , -1);
        // 购买按钮外层布局边距
        buyBtnLp.setMargins(0, DisplayUtils.dpToPx(this.context, 14.0F), 0, DisplayUtils.dpToPx(this.context, 14.0F));
        this.purchaseButton.setLayoutParams(buyBtnLp);
        TextView privacyTipText = (TextView) this.rootView.findViewById(R.id.tv_price_poor);
        this.restoreAdsView = (TextView) this.rootView.findViewById(R.id.tv_ads_restore);
        // 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces every flag, so anti-aliasing has to be
        // switched back on in the next line.
        this.restoreAdsView.getPaint().setFlags(8);
        this.restoreAdsView.getPaint().setAntiAlias(true);
        LinearLayout accountHeaderLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_pro_face);
        accountHeaderLayout.setVisibility(View.VISIBLE);

        this.monthPriceView.setOnClickListener(new MonthPurchaseClickListener(this));
        this.yearPriceView.setOnClickListener(new SubscribeYearClickListener(this));
        this.purchaseButton.setOnClickListener(new PurchaseClickListener(this));
        this.restoreAdsView.setOnClickListener(new RemoveAdsClickListener(this));
        // Fills the prices right away instead of waiting for a broadcast.
        this.refreshPrices();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("home_google_play_up");
        // Paired with unregisterReceiver in onDestroy.
        this.context.registerReceiver(this.adReceiver, intentFilter);

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws when the receiver was never registered, for example if
        // onCreateView did not run, and the catch absorbs that.
        try {
            this.context.unregisterReceiver(this.adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

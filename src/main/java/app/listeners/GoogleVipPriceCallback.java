/*
 * Handles the server's VIP configuration response and SKU-query completion for the first-show VIP
 * purchase screen. VideoShowActionApiCallBake parses the config, fills the activity's SKU and text
 * fields, picks the SKU to display into fromPage, and posts price and button texts to views. It
 * then makes sure BillingManager knows that SKU. When the response code is not 1 or the config
 * does not parse, the year fallback "mobirecorder.year.3" is used instead. onSkuQueryFinished
 * re-renders the description from whatever fromPage holds at that moment.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import app.billing.BillingManager;
import app.export2.UserPrefs;
import app.material.update.ConfigUtil;
import analytics3.DebugLog;
import billing.model.Product;
import app.billing2.SkuQueryListener;

public final class GoogleVipPriceCallback implements VSApiInterFace, SkuQueryListener {

    public final GoogleVipBuyFirstShowActivity activity;

    /**
     * The index argument is not stored.
     */
    public GoogleVipPriceCallback(GoogleVipBuyFirstShowActivity activity, int index) {
        this.activity = activity;
    }

    @Override
    public void VideoShowActionApiCallBake(String requestTag, int responseCode, String responseBody) {
        int defaultIndex = GoogleVipBuyFirstShowActivity.defaultIndex;
        // Only code 1 takes the parsing path; any other code jumps to the year fallback at the
        // end.
        if (responseCode == 1) {
            // The raw body is saved through UserPrefs before parsing, so it is kept even when
            // parsing yields null.
            UserPrefs.setAppAdChannel(activity, responseBody);
            ConfigResponse configResponse = ConfigUtil.parseConfig(responseBody);
            if (configResponse != null) {
                // productId receives ordinaryMonth, currencyCode receives ordinaryWeek and
                // priceText receives ordinaryYear. Later steps read these fields under those
                // names.
                activity.productId = configResponse.ordinaryMonth;
                activity.currencyCode = configResponse.ordinaryWeek;
                activity.priceText = configResponse.ordinaryYear;
                boolean isMonthNull = TextUtils.isEmpty(activity.productId);
                // isYearPlan is true when the ordinaryWeek value is empty. guideType 1 uses it to
                // fall back from the week SKU to the year SKU.
                activity.isYearPlan = TextUtils.isEmpty(activity.currencyCode);
                String yearPricetext = "mobirecorder.year.3";
                if (!TextUtils.isEmpty(activity.priceText)) {
                    yearPricetext = activity.priceText;
                }
                activity.originalPriceText = yearPricetext;
                String monthProductname;
                // Empty SKU strings are replaced by defaults. For example, an empty ordinaryMonth
                // gives a discountText of "mobirecorder.month.3".
                if (isMonthNull) {
                    monthProductname = "mobirecorder.month.3";
                } else {
                    monthProductname = activity.productId;
                }
                activity.discountText = monthProductname;
                // guideType selects the period wording: 1 gives week, 2 gives month, and anything
                // else gives year. An isShowtrial of 2 switches to the "after trial" variant of
                // each string.
                switch (configResponse.guideType) {
                case 1: // '\001'
                    if (configResponse.isShowtrial == 2) {
                        activity.subscriptionPeriod = activity.getString(R.string.string_vip_price_after_try_week);
                    } else {
                        activity.subscriptionPeriod = activity.getString(R.string.string_vip_buy_week_des);
                    }
                    break;

                case 2: // '\002'
                    if (configResponse.isShowtrial == 2) {
                        activity.subscriptionPeriod = activity.getString(R.string.string_vip_price_after_try_month);
                    } else {
                        activity.subscriptionPeriod = activity.getString(R.string.string_vip_buy_month_des);
                    }
                    break;

                default:
                    if (configResponse.isShowtrial == 2) {
                        activity.subscriptionPeriod = activity.getString(R.string.string_vip_price_after_try_year);
                    } else {
                        activity.subscriptionPeriod = activity.getString(R.string.string_vip_buy_year_des);
                    }
                    break;
                }

                String productNameobject = activity.currencyCode;
                final String mProductName = activity.originalPriceText;
                String pruductAverageName = activity.discountText;
                final boolean isMonthProductID = activity.isYearPlan;
                // Picks the SKU to display. A guideType of 0 or an unknown value gives the year
                // SKU, 2 gives the month SKU, and 1 gives the week SKU unless it is empty. For
                // example, guideType 1 with an empty ordinaryWeek and ordinaryYear "x.year.1" sets
                // fromPage to "x.year.1".
                switch (configResponse.guideType) {
                case 0: // '\0'
                default:
                    activity.fromPage = mProductName;
                    activity.yearDesResId = R.string.string_vip_buy_year_des;
                    break;

                case 1: // '\001'
                    if (isMonthProductID) {
                        activity.fromPage = mProductName;
                        activity.yearDesResId = R.string.string_vip_buy_year_des;
                    } else {
                        activity.fromPage = productNameobject;
                        activity.yearDesResId = R.string.string_vip_buy_week_des;
                    }
                    break;

                case 2: // '\002'
                    activity.fromPage = pruductAverageName;
                    activity.yearDesResId = R.string.string_vip_buy_month_des;
                    break;

                }

                activity.updatePriceDescription(activity.fromPage);
                // Once the activity is finishing, no price or button text is posted.
                if (!activity.isFinishing()) {
                    int trial;
                    String productName;
                    String productID;
                    Product sku;
                    String value;
                    // isShowtrial 0 shows the privilege label plus the price. 1 shows the
                    // formatted buy text and a free-trial button text. Other values post nothing
                    // here.
                    switch (configResponse.isShowtrial) {
                    case 0: // '\0'
                        productID = activity.fromPage;
                        // querySku returns null while the SKU's details are unknown, and the price
                        // is then shown as "-".
                        sku = BillingManager.getInstance().querySku(productID);
                        value = "-";
                        if (sku != null) {
                            value = sku.price;
                        }
                        trial = R.string.string_vip_privilege_one_year;
                        // The label comes from a lowercased substring test in the order week,
                        // month, year, with year as the default. For example,
                        // "mobirecorder.month.3" gives string_vip_privilege_one_month.
                        if (!TextUtils.isEmpty(productID)) {
                            if (productID.toLowerCase().contains("week")) {
                                trial = R.string.string_vip_privilege_one_week;
                            } else if (productID.toLowerCase().contains("month")) {
                                trial = R.string.string_vip_privilege_one_month;
                            } else if (productID.toLowerCase().contains("year")) {
                                trial = R.string.string_vip_privilege_one_year;
                            }
                        }
                        productName = activity.getString(trial) + value;
                        // Both updates are posted through views so they run on the UI thread.
                        activity.selectPriceDesTv.post(new PriceTextUpdater(activity, productName, 0));
                        activity.continueBtn.post(new GoogleVipTask(activity, 3));
                        break;

                    case 1: // '\001'
                        // "3" is the default trial figure used whenever no number can be taken
                        // from fromPage.
                        productID = "3";
                        value = activity.fromPage;
                        sku = BillingManager.getInstance().querySku(value);
                        String price = "-";
                        if (sku != null) {
                            price = sku.price;
                        }
                        trial = R.string.string_vip_buy_year_des;
                        productName = price;
                        if (!TextUtils.isEmpty(value)) {
                            if (value.toLowerCase().contains("week")) {
                                trial = R.string.string_vip_buy_week_des;
                                productName = price;
                            } else if (value.toLowerCase().contains("month")) {
                                trial = R.string.string_vip_buy_month_des;
                                productName = price;
                            } else if (value.toLowerCase().contains("year")) {
                                trial = R.string.string_vip_buy_year_des;
                                productName = price;
                            }
                        }
                        value = activity.getString(trial, productName);
                        activity.selectPriceDesTv.post(new PriceTextUpdater(activity, value, 1));
                        // price is reused to hold the trial figure. It stays "3" if fromPage is
                        // null, empty, or extraction throws.
                        price = productID;
                        if (activity.fromPage != null) {
                            price = productID;
                            if (activity.fromPage.length() > 0) {
                                try {
                                    price = VideoCodecHelper.extractTrailingNumber(activity.fromPage);
                                } catch (Exception exception1) {
                                    DebugLog.log(exception1);
                                    price = productID;
                                }
                            }
                        }
                        value = activity.getString(R.string.string_vip_privilege_free_new_try, new Object[] { price });
                        activity.continueBtn.post(new PriceTextUpdater(activity, value, 2));
                        break;
                    }
                }

            } else {
                activity.fromPage = "mobirecorder.year.3";
                activity.updatePriceDescription("mobirecorder.year.3");
            }
            // An unknown SKU is added to BillingManager's list and registered before GoogleVipTask
            // 1 is posted to the main looper. A known SKU only gets its description refreshed.
            if (BillingManager.getInstance().querySku(activity.fromPage) == null) {
                BillingManager.getInstance().skus.add(activity.fromPage);
                BillingManager.addConfigSkus(BaseActivity.currentActivityContext, BillingManager.getInstance().skus);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new GoogleVipTask(activity, 1));
            } else {
                activity.updatePriceDescription(activity.fromPage);
            }
            DebugLog.log(activity.fromPage);
        } else {
            activity.fromPage = "mobirecorder.year.3";
            activity.updatePriceDescription("mobirecorder.year.3");
        }
        // GoogleVipTask 2 is posted on every path, success or fallback, as long as the progress
        // view exists.
        if (activity.loadingProgress != null) {
            activity.loadingProgress.post(new GoogleVipTask(activity, 2));
        }
    }

    /**
     * Uses the current fromPage, so it shows the fallback or configured SKU depending on whether
     * the config callback has already run.
     */
    @Override
    public void onSkuQueryFinished() {
        activity.updatePriceDescription(activity.fromPage);
    }

}

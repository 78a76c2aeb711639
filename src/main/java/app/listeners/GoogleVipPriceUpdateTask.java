/*
 * Fills in the price text on the subscription offer screen once product details are available. The
 * runnable carries the product, remote config, a price description string and a title resource.
 * When the config asks for trial display mode 2, it builds a per-period price text and a per-day
 * button label, shows a discount badge and passes the description to the terms text. Otherwise it
 * shows a plain titled price and hides the badge.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;
import com.obsavel.videoeditor.bean.ConfigResponse;

import java.util.Locale;

import billing.model.Product;
import app.util.Utils;

public final class GoogleVipPriceUpdateTask implements Runnable
{
    public final GoogleVipBuyFirstShowActivity activity;
    public final Product priceInfo;
    public final ConfigResponse config;
    public final String priceText;
    public final int titleRes;

    public GoogleVipPriceUpdateTask(GoogleVipBuyFirstShowActivity a,
                                    Product productInfo,
                                    ConfigResponse configResponse,
                                    String priceText,
                                    int titleRes)
    {
        this.activity = a;
        priceInfo = productInfo;
        config = configResponse;
        this.priceText = priceText;
        this.titleRes = titleRes;
    }

    @Override
    public final void run()
    {
        // The fields are copied into locals so the body reads them once.
        GoogleVipBuyFirstShowActivity activity = this.activity;
        Product priceInfo = this.priceInfo;
        ConfigResponse config = this.config;
        String priceText = this.priceText;
        int titleRes = this.titleRes;

        String price = priceInfo.price;
        // A null config takes the else branch, just like any isShowtrial value other than 2.
        if (config != null && config.isShowtrial == 2)
        {
            // subscriptionPeriod is used as the format string, filled with the price and the
            // digits pulled from priceText. The regex removes everything up to the last non-digit
            // that comes before a run of digits, so "per 30" becomes "30".
            String priceDes = String.format(Locale.getDefault(),
                    activity.subscriptionPeriod, price,
                    priceText.replaceAll(".*[^\\d](?=(\\d+))", ""));
            activity.continueBtn.setText(String.format(Locale.getDefault(),
                    activity.getString(R.string.string_vip_price_per_day),
                    priceText.replaceAll(".*[^\\d](?=(\\d+))", ""),
                    priceInfo.price));
            activity.selectPriceDesTv.setText(priceDes);

            long priceMicros = priceInfo.priceAmountMicros;
            double discountRate =
                    ((double) (priceMicros - priceMicros)) / priceMicros;
            String discount = Utils
                    .formatPercent(discountRate, 0) + "\nOFF";
            // The button's right padding is set to the badge's current width, and its other
            // padding values are kept as they are.
            int paddingRightContinue = activity.tvDiscount
                    .getWidth();
            activity.continueBtn.setPadding(activity.continueBtn
                            .getPaddingLeft(),
                    activity.continueBtn.getPaddingTop(),
                    paddingRightContinue,
                    activity.continueBtn.getPaddingBottom());
            activity.tvDiscount.setText(discount);
            activity.tvDiscount.setVisibility(View.VISIBLE);
            // The same description shown in selectPriceDesTv is passed on to build the terms text.
            activity.setupTermsText(priceDes);
        }
        else if (activity.subscriptionPeriod != null)
        {
            // titleRes must be a format string that takes the price as its single argument.
            String priceVip = activity.getString(titleRes, price);
            activity.selectPriceDesTv.setText(priceVip);
            activity.tvDiscount.setVisibility(View.GONE);
        }
    }

}

/*
 * Fills a sale banner for one product id and must run on the UI thread, because it changes views.
 * It sets the title and looks the product up in BillingManager. Only when the product is found
 * does it fill the price, offer and discount views, show the discount text and badge, and give the
 * price view right padding equal to their combined width.
 */
package app.util3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics3.DebugLog;
import app.billing.BillingManager;
import app.util.Utils;
import billing.model.Product;
import com.milelia.screenrecorder.capture.R;

import java.util.Locale;

public final class PriceUpdateRunnable implements Runnable {
    public final Context context;
    public final ImageView badge;
    public final String productId;
    public final String priceFormat;
    public final TextView titleView;
    public final TextView priceView;
    public final TextView offerView;
    public final TextView discountText;

    @Override
    public final void run() {
        TextView titleView = this.titleView;
        String productId = this.productId;
        String priceFormat = this.priceFormat;
        TextView priceView = this.priceView;
        Context context = this.context;
        TextView offerView = this.offerView;
        TextView discountText = this.discountText;
        ImageView badge = this.badge;
        titleView.setText(R.string.on_sale_now);
        Product product = BillingManager.getInstance().querySku(productId);
        if (product != null) {
            String price = product.price;
            // The part of the id after its last dot is the second format argument, after the
            // price; for "vip.week" it is "week", and an id with no dot is used whole because
            // lastIndexOf returns -1.
            String offer = String.format(Locale.getDefault(), priceFormat, price,
                    productId.substring(productId.lastIndexOf(".") + 1));
            // The per-day string takes the suffix first and the price second, the reverse of the
            // order used for priceFormat.
            priceView
                    .setText(String.format(Locale.getDefault(), context.getString(R.string.string_vip_price_per_day),
                            productId.substring(productId.lastIndexOf(".") + 1),
                            product.price));
            offerView.setText(offer);
            long micros = product.priceAmountMicros;
            discountText.setText(Utils.formatPercent((double) (micros - micros) / micros, 0) + "\nOFF");
            discountText.setVisibility(View.VISIBLE);
            badge.setVisibility(View.VISIBLE);
            // Widths are read as they are at this moment, so a view not yet laid out contributes
            // 0.
            int paddingRight = discountText.getWidth() + badge.getWidth();
            DebugLog.log("width:" + paddingRight);
            priceView.setPadding(priceView.getPaddingLeft(), priceView.getPaddingTop(), paddingRight,
                    priceView.getPaddingBottom());
        }
    }

    public PriceUpdateRunnable(TextView titleView, String productId, String priceFormat, TextView priceView,
            Context context, TextView offerView, TextView discountText, ImageView badge) {
        this.titleView = titleView;
        this.productId = productId;
        this.priceFormat = priceFormat;
        this.priceView = priceView;
        this.context = context;
        this.offerView = offerView;
        this.discountText = discountText;
        this.badge = badge;
    }
}

package app.util3;

import android.content.Context;
import android.widget.TextView;

import app.billing.BillingManager;
import billing.model.Product;

public final class PriceTextUpdater implements Runnable {
    public final Context context;
    public final int stringRes;
    public final TextView textView;

    @Override
    public final void run() {
        TextView textView = this.textView;
        Context context = this.context;
        int stringRes = this.stringRes;
        // The id is read at run time, not at construction, so the latest
        // DialogUtils.selectedDesc is used; an unknown product leaves the text unchanged.
        Product product = BillingManager.getInstance().querySku(DialogUtils.selectedDesc);
        if (product != null) {
            textView.setText(context.getString(stringRes, product.price));
        }
    }

    public PriceTextUpdater(TextView textView, Context context, int stringRes) {
        this.context = context;
        this.stringRes = stringRes;
        this.textView = textView;
    }
}

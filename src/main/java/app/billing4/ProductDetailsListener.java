/*
 * Collects billing query answers into a caller's list while a shared IntRef records progress. For
 * product details, the IntRef holds the latest response code and every returned detail is appended
 * whatever the code. For purchases, results are appended only on a successful, non-empty answer,
 * and the IntRef is incremented on every answer, so it counts replies.
 */
package app.billing4;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;

public final class ProductDetailsListener implements PurchasesResponseListener, ProductDetailsResponseListener {
    public final int kind;
    public final Ref.IntRef code;
    public final ArrayList productDetails;

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        // Both branches behave the same, so kind does not change how product details are handled.
        switch (this.kind) {
            case 1:
                Ref.IntRef intRef = this.code;
                ArrayList arrayList = this.productDetails;
                intRef.element = billingResult.getResponseCode();
                arrayList.addAll(list);
                return;
            default:
                Ref.IntRef intRef2 = this.code;
                ArrayList arrayList2 = this.productDetails;
                intRef2.element = billingResult.getResponseCode();
                arrayList2.addAll(list);
                return;
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        ArrayList arrayList = this.productDetails;
        Ref.IntRef intRef = this.code;
        if (billingResult.getResponseCode() == 0 && !list.isEmpty()) {
            arrayList.addAll(list);
        }
        intRef.element++;
    }

    public ProductDetailsListener(Ref.IntRef intRef, ArrayList arrayList, int i) {
        this.kind = i;
        this.code = intRef;
        this.productDetails = arrayList;
    }

    /**
     * Sets kind 0. This constructor takes the list before the counter.
     */
    public ProductDetailsListener(ArrayList arrayList, Ref.IntRef intRef) {
        this.kind = 0;
        this.productDetails = arrayList;
        this.code = intRef;
    }
}

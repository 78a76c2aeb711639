package app.billing4;

import ref.IntHolder;

import java.util.ArrayList;
import java.util.List;

import store.BillingCallback;
import store.BillingListener;
import store.BillingResponse;

public final class ProductDetailsListener implements BillingCallback, BillingListener {
    public final int kind;
    public final IntHolder code;
    public final ArrayList productDetails;

    @Override
    public void onProductDetailsResponse(BillingResponse billingResult, List list) {
        switch (this.kind) {
            case 1:
                IntHolder intRef = this.code;
                ArrayList arrayList = this.productDetails;
                intRef.element = billingResult.responseCode;
                arrayList.addAll(list);
                return;
            default:
                IntHolder intRef2 = this.code;
                ArrayList arrayList2 = this.productDetails;
                intRef2.element = billingResult.responseCode;
                arrayList2.addAll(list);
                return;
        }
    }

    @Override
    public void onPurchasesResponse(BillingResponse billingResult, List list) {
        ArrayList arrayList = this.productDetails;
        IntHolder intRef = this.code;
        if (billingResult.responseCode == 0 && !list.isEmpty()) {
            arrayList.addAll(list);
        }
        intRef.element++;
    }

    public ProductDetailsListener(IntHolder intRef, ArrayList arrayList, int i) {
        this.kind = i;
        this.code = intRef;
        this.productDetails = arrayList;
    }

    public ProductDetailsListener(ArrayList arrayList, IntHolder intRef) {
        this.kind = 0;
        this.productDetails = arrayList;
        this.code = intRef;
    }
}

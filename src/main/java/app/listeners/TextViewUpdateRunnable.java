/*
 * Runnable that sets the presenter's badge text view to the given string, and skips the call when
 * no badge view exists. Both switch branches run identical code, so the what value does not change
 * the result.
 */
package app.listeners;

import android.widget.TextView;

public final class TextViewUpdateRunnable implements Runnable {
    private final String text;

    private final int what;

    private final VipPurchasePresenter owner;



    public TextViewUpdateRunnable(VipPurchasePresenter owner, String text, int what) {
        this.what = what;
        this.owner = owner;
        this.text = text;
    }

    public final void run() {
        switch (what) {
            case 0: {
                VipPurchasePresenter this$0 = owner;
                String finalString = text;
                // These Kotlin checks throw if the presenter or the text is null, before the badge
                // view is looked up.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((this$0), "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((finalString), "$finalString");
                TextView badgeView = this$0.getBadgeView();
                // getBadgeView may return null, in which case nothing is set.
                if (badgeView != null) {
                    badgeView.setText(finalString);
                }
                break;
            }
            default: {
                VipPurchasePresenter this$0 = owner;
                String finalString = text;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((this$0), "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((finalString), "$finalString");
                TextView badgeView = this$0.getBadgeView();
                if (badgeView != null) {
                    badgeView.setText(finalString);
                }
                break;
            }
        }
    }
}

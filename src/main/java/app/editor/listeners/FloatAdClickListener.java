/*
 * Sends a click on a floating ad to the VIP purchase screen with source float_ad for every kind.
 * The two shared instances use kinds 1 and 2, which make the same call.
 */
package app.editor.listeners;

import android.view.View;

import app.material2.MaterialFxAdapter;
import app.util.EditorUtils;

public final class FloatAdClickListener implements View.OnClickListener {

    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Kind 0 also rejects a null view through the Kotlin null check, which throws
                // before the purchase screen can open.
                RecordVideoListAdapter instance = RecordVideoListAdapter.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
                EditorUtils.startVipBuyActivity(view.getContext(), "float_ad", 0);
                break;
            case 1:
                int i2 = MaterialFxAdapter.DEFAULT_MODE;
                EditorUtils.startVipBuyActivity(view.getContext(), "float_ad", 0);
                break;
            default:
                EditorUtils.startVipBuyActivity(view.getContext(), "float_ad", 0);
        }
    }

    public FloatAdClickListener(int i) {
        this.kind = i;
    }

    public static final FloatAdClickListener firstInstance = new FloatAdClickListener(1);
    public static final FloatAdClickListener secondInstance = new FloatAdClickListener(2);
}

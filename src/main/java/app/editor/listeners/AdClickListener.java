/*
 * Handles clicks on a floating ad view according to the kind fixed at construction, with two
 * shared instances for kinds 0 and 1.
 */
package app.editor.listeners;

import android.view.View;

import app.util.EditorUtils;

import com.dravelor.recorder.editor.RecordVideoListFragment;

public final class AdClickListener implements View.OnClickListener {
    public final int kind;

    @Override
    public final void onClick(View view) {
        // Kind 0 starts no screen; every other kind, such as 1 for secondInstance, opens the VIP
        // purchase screen with source float_ad.
        switch (kind) {
            case 0:
                String str = RecordVideoListFragment.TAG;
                break;
            default:
                EditorUtils.startVipBuyActivity(view.getContext(), "float_ad", 0);
        }
    }

    public AdClickListener(int i) {
        this.kind = i;
    }
    public static final AdClickListener firstInstance = new AdClickListener(0);
    public static final AdClickListener secondInstance = new AdClickListener(1);
}

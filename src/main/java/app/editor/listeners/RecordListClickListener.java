/*
 * Handles two clicks on the recorded video list fragment. Action 0 opens the VIP purchase screen
 * with source home. Any other action passes a RecordListRunnable, built from the fragment and 0,
 * to the executor that Utils.createExecutor(1) returns.
 */
package app.editor.listeners;

import android.view.View;

import app.util.EditorUtils;
import app.util.Utils;

import com.dravelor.recorder.editor.RecordVideoListFragment;

public final class RecordListClickListener implements View.OnClickListener {

    public final int action;

    public final RecordVideoListFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                RecordVideoListFragment owner = fragment;
                String TAG = RecordVideoListFragment.TAG;
                // Both branches reject a null fragment through the Kotlin check before using it.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                EditorUtils.startVipBuyActivity(owner.getActivity(), "home", 0);
                break;
            default:
                RecordVideoListFragment current = fragment;
                String tag = RecordVideoListFragment.TAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(current, "this$0");
                Utils.createExecutor(1).execute(new RecordListRunnable(current, 0));
        }
    }

    public RecordListClickListener(RecordVideoListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}

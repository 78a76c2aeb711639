package app.editor.listeners;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import model.MediaItem;

/**
 * Starts background work for the item at position, but only while that position is still inside
 * the owner's data set.
 */
public final class ItemLoadClickListener implements View.OnClickListener {
    public final int position;
    public final RecordVideoListAdapter owner;
    public final RecordVideoListAdapter adapter;
    public final Context context;

    @Override
    public final void onClick(View view) {
        int position = this.position;
        RecordVideoListAdapter owner = this.owner;
        RecordVideoListAdapter adapter = this.adapter;
        Context context = this.context;
        f3.f_2.g(owner, "this$0");
        f3.f_2.g(adapter, "$adapter");
        f3.f_2.g(context, "$context");
        ArrayList<MediaItem> arrayList = owner.dataSet;
        f3.f_2.d(arrayList);
        // A position equal to or beyond the current size is ignored, so a stale position never
        // indexes the list.
        if (position < arrayList.size()) {
            fa.b_2.a(0).b(new com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2(adapter, position, context))
                    .h(ta.a_2.b).c(ga.a_2.a())
                    .e(new com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2(adapter, position, owner),
                            h1.g_2.k,
                            la.a_2.b,
                            la.a_2.c);
        }
    }

    public ItemLoadClickListener(int position, RecordVideoListAdapter owner, RecordVideoListAdapter adapter, Context context) {
        this.position = position;
        this.owner = owner;
        this.adapter = adapter;
        this.context = context;
    }
}

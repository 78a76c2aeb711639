/*
 * Starts an asynchronous task for one list item on click, provided the index fixed at construction
 * still lies inside the adapter's data set. A DeleteVideoFileTask built from the adapter, position
 * and context runs as the map step on an io thread. Its result goes to a second
 * DeleteVideoFileTask, built from the owner, on the main thread.
 */
package app.editor.listeners;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import media.MediaItem;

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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "$adapter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
        ArrayList<MediaItem> arrayList = owner.dataSet;
        kotlin.jvm.internal.Intrinsics.checkNotNull(arrayList);
        // The bound is checked against the size at click time, so a click does nothing if items
        // were removed and the index now falls past the end.
        if (position < arrayList.size()) {
            // The just(0) value only triggers the map step, and errors from either step are only
            // printed.
            io.reactivex.Observable.just(0).map(new DeleteVideoFileTask(adapter, position, context))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DeleteVideoFileTask(adapter, position, owner),
                            (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace,
                            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                            io.reactivex.internal.functions.Functions.emptyConsumer());
        }
    }

    public ItemLoadClickListener(int position, RecordVideoListAdapter owner, RecordVideoListAdapter adapter, Context context) {
        this.position = position;
        this.owner = owner;
        this.adapter = adapter;
        this.context = context;
    }
}

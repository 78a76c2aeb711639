/*
 * Applies the name typed in the rename dialog to one list item. Empty text, text with special
 * symbols, or text equal to the original name only shows a toast. Any other name goes to
 * RenameVideoFileFunction on an io thread, and its result goes to RenameVideoFileConsumer on the
 * main thread. The dialog is dismissed in every case, without waiting for the rename to finish.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.util3.FileUtils;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import media.MediaItem;

import java.io.File;
import java.util.ArrayList;

public final class RenameClickListener implements View.OnClickListener {
    public final EditText editText;
    public final Context context;
    public final String originalName;
    public final RecordVideoListAdapter owner;
    public final int position;
    public final Dialog dialog;
    public final VideoDetailsDao videoDetailsDb;
    public final RecordVideoListAdapter adapter;

    @Override
    public final void onClick(View view) {
        EditText editText = this.editText;
        Context context = this.context;
        String originalName = this.originalName;
        RecordVideoListAdapter owner = this.owner;
        int position = this.position;
        Dialog dialog = this.dialog;
        VideoDetailsDao videoDetailsDb = this.videoDetailsDb;
        RecordVideoListAdapter adapter = this.adapter;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "$edit");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoDetailsDb, "$videoDetailsDB");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "$adapter");
        // The name is taken as typed, without trimming, so a name made only of spaces passes the
        // empty check.
        String newName = editText.getText().toString();
        if (!TextUtils.isEmpty(newName)) {
            if (FileUtils.hasSpecialSymbols(newName)) {
                ToastHelper.showToast(context, R.string.special_symbols_not_supported);

            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(originalName, newName)) {
                ArrayList<MediaItem> dataSet = owner.dataSet;
                kotlin.jvm.internal.Intrinsics.checkNotNull(dataSet);
                // position must index the owner's data set at click time; the item fetched here is
                // the same object that the function later updates with the new path and name.
                Object o = dataSet.get(position);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(o, "dataSet!![position]");
                MediaItem item = (MediaItem)o;
                String oldPath = item.path;
                // The File is built from the old path before the rename and handed to the
                // consumer, so it still points at the original location.
                File file = new File(oldPath);
                // The "1" value only triggers the map step; errors are printed and no failure
                // toast is shown from here.
                io.reactivex.Observable.just("1")
                        .map(new RenameVideoFileFunction(videoDetailsDb, newName, oldPath, item, context))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new RenameVideoFileConsumer(adapter, position, newName, context, file),
                                (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()
                        );
            } else {
                ToastHelper.showToast(context, R.string.rename_used_before);
            }
        } else {
            ToastHelper.showToast(context, R.string.rename_no_text);
        }
        // Dismissal happens as soon as subscribe returns, before the io work finishes, for valid
        // and rejected names alike.
        dialog.dismiss();
    }

    public RenameClickListener(EditText editText, Context context, String originalName, RecordVideoListAdapter owner, int position, Dialog dialog, VideoDetailsDao videoDetailsDb, RecordVideoListAdapter adapter) {
        this.editText = editText;
        this.context = context;
        this.originalName = originalName;
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
        this.videoDetailsDb = videoDetailsDb;
        this.adapter = adapter;
    }
}

/*
 * Serves as an RxJava map step for the recorded-video list, passing its Integer input through. The
 * registering branch listens for "videoDbRefresh" and "update_record_list", the first of which
 * RecordListRunnable broadcasts after a delete. The pruning branch deletes database rows whose
 * files no longer exist, queries the table again and hands the fresh list to the fragment's
 * handler as message 2.
 */
package app.editor.listeners;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Message;

import com.dravelor.recorder.editor.RecordVideoListFragment;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.io.File;
import java.util.List;

import media.MediaItem;

/**
 * One Rx Function with two behaviours picked by switchIndex. Index 0 registers the fragment's
 * refresh receiver; any other value prunes stale rows and posts the list. Both return the Integer
 * input unchanged.
 */
public final class RecordListRxFunction implements io.reactivex.functions.Function {

    /**
     * 0 selects registration, and any other value selects the prune-and-post work.
     */
    public final int switchIndex;
    public final RecordVideoListFragment listFragment;


    @Override
    public final Object apply(Object obj) {


        switch (switchIndex) {
            case 0: {

                final RecordVideoListFragment fragment = this.listFragment;
                final Integer num = (Integer) obj;
                String str = RecordVideoListFragment.TAG;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("videoDbRefresh");
                intentFilter.addAction("update_record_list");
                // Without an attached activity, the receiver is not registered, but the value
                // still passes through.
                if (fragment.getActivity() != null) {
                    Activity activity = fragment.getActivity();
                    activity.registerReceiver(fragment.receiver, intentFilter);
                }
                return num;
            }

            default: {
                final RecordVideoListFragment fragment = this.listFragment;
                final Integer num = (Integer) obj;
                String str = RecordVideoListFragment.TAG;
                VideoDetailsDao videoDetailsDao = new VideoDetailsDao(fragment.getActivity());
                List<MediaItem> queryAll = videoDetailsDao.queryAll();
                // A null or empty result skips pruning, but the second query below still runs.
                if (queryAll != null && queryAll.size() > 0) {
                    int size = queryAll.size();
                    for (int i = 0; i < size; i++) {
                        MediaItem mediaItem = queryAll.get(i);
                        String path = mediaItem.path;
                        // Rows with a null path are kept, and only paths that point at no existing
                        // file are deleted. For example, a row whose file was removed outside the
                        // app is dropped here.
                        if (path != null) {
                            if (!new File(path).exists()) {
                                videoDetailsDao.deleteByVideoPath(path);
                            }
                        }
                    }
                }
                // Queried again so that the posted list leaves out the rows just deleted.
                List<MediaItem> queryAll2 = videoDetailsDao.queryAll();
                // The message is sent only while the activity is attached and not finishing and
                // the handler exists. Otherwise the fresh list is discarded.
                if (fragment.getActivity() != null) {
                    Activity activity2 = fragment.getActivity();
                    if (!activity2.isFinishing()) {
                        if (fragment.handler != null) {
                            Message obtainMessage = fragment.handler.obtainMessage();
                            // 2 is the what code the fragment's handler has to match to receive
                            // the list in obj.
                            obtainMessage.what = 2;
                            obtainMessage.obj = queryAll2;
                            fragment.handler.sendMessage(obtainMessage);
                        }
                    }
                }
                return num;
            }

        }

    }

    public RecordListRxFunction(RecordVideoListFragment fragment, int switchIndex) {
        this.switchIndex = switchIndex;
        this.listFragment = fragment;
    }
}

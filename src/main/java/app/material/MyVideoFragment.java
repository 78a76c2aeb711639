/*
 * Lists the user's saved videos in a paged ListView backed by the draft store, with a multi-select
 * mode for deleting them. A VideoLoadTask loads the first page once the view exists and the page
 * is visible. Later pages are fetched on worker threads when the list is scrolled to its end, then
 * handed to uiHandler, which appends them to items. Selection lives in selectedItems and
 * selectMode and is cleared by exitSelectMode; deletion goes through a confirm dialog that removes
 * store rows, files and list entries. Events 26 and 27 from the event bus trigger delete and exit,
 * and event 25 is posted when selection ends.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util3.DeviceUtil;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.material.update.MediaScanNotifier;
import app.material.update.ResultCallback;
import app.material2.MyStudioAdapter2;
import app.premium.DraftNameChecker;
import app.video.VideoInfo;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.Tools;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

@SuppressLint("ValidFragment")
public class MyVideoFragment extends Fragment implements View.OnClickListener {
    public ListView listView;
    public ProgressBar loadingBar;
    public LinearLayout
            emptyLayout;
    public TextView emptyCreateText;
    public DraftNameChecker videoRepository;
    public Activity activity;
    public int position = -1;
    /**
     * Set once the visibility path has started a load, and reset in onAttach and onDestroy so that
     * a later visible hint loads again.
     */
    public boolean attached;
    public View footerView;

    public MyStudioAdapter2 adapter;

    /**
     * Offset added to list positions when querying the store; at 0, a list with 20 rows asks for
     * rows starting at offset 20.
     */
    public final static int BASE_INDEX = 0;
    public int pageSize = 10;
    /**
     * Number of pages in the store, computed by VideoLoadTask or loadMore; while it is 1, scroll
     * paging is off.
     */
    public int pageCount = 1;
    /**
     * Stops a second page query from starting while one is running; it is cleared when a query
     * starts and set again only by uiHandler.
     */
    public boolean canLoadMore = true;
    public boolean viewReady = false;//界面是否初始化完成
    public boolean visibleToUser = false;//界面是否对用户可见

    public boolean selectMode = false;//多选模式
    public int pendingCount;
    /**
     * Videos ticked in select mode; exitSelectMode resets each one's isSelect to 0 before clearing
     * this list.
     */
    public final List<VideoInfo> selectedItems = new ArrayList<>();


    /**
     * Backing list of rows: uiHandler appends pages to it, and loadVideos replaces it with the
     * first page.
     */
    public List<VideoInfo> items = new ArrayList<>();
    public EventHandler eventListener = new EventHandler();

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment; worker threads send page results here so the list and adapter are only
     * touched on that thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 追加分页加载的数据
            List<VideoInfo> data = (List<VideoInfo>) msg.obj;
            items.addAll(data);
            adapter.items = items;
            adapter.notifyDataSetChanged();
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
            // Only this handler turns paging back on; if a page query throws, no message arrives
            // and canLoadMore stays false.
            canLoadMore = true;
        }
    };


    public final class ScrollLoadListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (pageCount <= 1) return;
            // Runs once the last row is visible. With pageSize 10, a count of 20 gives pindex 2;
            // with pageCount 3, the check 2 + 1 <= 3 passes and rows from offset 20 are requested.
            // A count of 25 gives 25 / 10 + 1 = 3, and 3 + 1 <= 3 fails, so nothing loads.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount){
                int all = totalItemCount + BASE_INDEX;
                if (all > 0) {
                    int count = BASE_INDEX + totalItemCount;
                    int pindex = (count % pageSize == 0) ? (count / pageSize)
                            : (count / pageSize + 1);
                    if (pindex + 1 <= pageCount) {
                        if (canLoadMore) {
                            canLoadMore = false;
                            // The footer stays visible while the page is fetched, and uiHandler
                            // removes it when the rows arrive.
                            listView.addFooterView(footerView);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Runs off the UI thread and uses the totalItemCount from
                                        // this scroll call as the query offset.
                                        List<VideoInfo> list = videoRepository.queryPage(totalItemCount + BASE_INDEX, pageSize);
                                        Message message = uiHandler.obtainMessage(100, list);
                                        uiHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    }
                }

            }
        }
    }

    public boolean hintShown = false;

    /**
     * 退出多选模式
     */
    public void exitSelectMode() {
        // State is only cleared when select mode is on, but event 25 is posted in every case.
        if (selectMode) {
            for (VideoInfo selectedItem : selectedItems) {
                selectedItem.isSelect = 0;
            }
            selectedItems.clear();
            selectMode = false;

            adapter.showSelect = false;
            adapter.notifyDataSetChanged();
            // Shows the empty state when no rows remain, for example after every row was deleted.
            if (adapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        EventBus.getInstance().post(25, null);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Needs adapter to be set already; the empty state is shown up front when it has no rows.
        if (adapter.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int nextIndex = adapter.getCount() + 1;
                    int IDrang = nextIndex + 0;
                    // With pageSize 10 and 9 rows, nextIndex is 10, so only pageCount is
                    // recomputed from count(). With 5 rows, a page is queried from offset 6 and
                    // sent to uiHandler only if it has rows.
                    if (IDrang >= (0 + pageSize)) {
                        int total = videoRepository.count();
                        // Rounds up: 23 stored videos with pageSize 10 give 2 + 1 = 3 pages.
                        pageCount = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                    } else {
                        List<VideoInfo> list = videoRepository.queryPage(adapter.getCount() + 1 + BASE_INDEX, pageSize);
                        if (list.size() > 0) {
                            Message message = uiHandler.obtainMessage(100, list);
                            uiHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Walks a directory tree and inserts each non-empty video file that passes the format and
     * device checks into videoRepository. The listFiles result is discarded, so the filter is used
     * only for its side effects. It runs on the caller's thread, which is VideoLoadTask's worker.
     */
    public final void scanVideos(File file) {
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                int pos = fileName.indexOf('.');
                // A name without a dot is descended into if it is a directory; a directory whose
                // name contains a dot is handled like a file and not descended.
                if (pos == -1) {
                    if (pathname.isDirectory()) {
                        scanVideos(pathname);
                    }
                } else {
                    String ext = FileUtils.getExtension(fileName);
                    if (SystemUtility.isSupVideoFormat(ext)) {
                        long fileSize = pathname.length();
                        // Empty and unsupported files are accepted by the filter but never
                        // inserted.
                        if (fileSize == 0) return true;
                        String path = pathname.getAbsolutePath();
                        if (!DeviceUtil.isVideoSupported(path)) return true;
                        VideoInfo temp = new VideoInfo();
                        temp.filePath = path;
                        DecimalFormat format = new DecimalFormat("#.00");
                        // Size text with two decimals: 1536 bytes is below 1048576, so it becomes
                        // 1536 / 1024.0 = 1.5, formatted as "1.50K".
                        temp.fileSize = fileSize < 1024L ? format.format((double) fileSize) + "B"
                                : fileSize < 1048576L ? format.format(fileSize / 1024.0) + "K"
                                : fileSize < 1073741824L ? format.format(fileSize / 1048576.0) + "M"
                                : format.format(fileSize / 1073741824.0) + "G";
                        temp.videoName = pathname.getName();
                        temp.showTime = pathname.lastModified();
                        try {
                            Tools.loadFfmpegLibrary();

                            // Index 3 of the array returned by Tools.getVideoInfo is formatted as
                            // the duration. If both attempts throw, videoDuration keeps its
                            // default and the video is still inserted.
                            temp.videoDuration = SystemUtility.getTimeMinSecNoMilliFormt(Tools.getVideoInfo(pathname.getAbsolutePath())[3]);
                        } catch (Exception e) {
                            e.printStackTrace();

                            try {
                                //如果FFmpeg方式失败则使用另一种方式获取视频播放时长
                                temp.videoDuration = SystemUtility.getTimeMinSecNoMilliFormt(Tools.getVideoInfo(pathname.getAbsolutePath())[3]);
                            } catch (final Exception e2) {
                                e.printStackTrace();
                            }

                        }

                        temp.isShowName = 0;
                        String newName = FileUtils.getSafeName(pathname.getName());
                        temp.newName = newName;
                        videoRepository.insert(temp);
                        return true;
                    }

                }
                return false;
            }

        });
    }

    public final void loadVideos() {
        // onCreateView sets viewReady and setUserVisibleHint sets visibleToUser, and both call
        // this method, so the load starts once both flags are true.
        if (viewReady && visibleToUser) {
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailed(String msg) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the empty state appears only if no rows were shown
                            // before; rows already on screen stay visible.
                            if (items == null || items.size() == 0) {
                                loadingBar.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(Object obj) {
                    List<VideoInfo> data = (List<VideoInfo>) obj;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The first page replaces items, and a new adapter is built with the
                            // current selectMode, so rows that paging appended earlier are
                            // dropped.
                            items = data;
                            if (items == null || items.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            adapter =
                                    new MyStudioAdapter2(activity, items, MyVideoFragment.this, 2, selectMode, videoRepository);
                            listView.setAdapter(adapter);

                            // Removes the footer added in onCreateView now that data has arrived.
                            listView.removeFooterView(footerView);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });

                }
            };
            // VideoLoadTask calls onSuccess or onFailed from its worker thread, which is why both
            // callbacks post to uiHandler.
            Thread loadTask = new Thread(new VideoLoadTask(MyVideoFragment.this, activity, callback));
            loadTask.start();

        }


    }

    public void deleteSelected() {
        // Nothing is deleted until the user confirms in the dialog.
        DialogUtils.createTipsDialogWithTitle(activity, activity.getString(R.string.sure_delete), activity.getString(R.string.sure_delete_file), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store rows are deleted first, then each file and list entry; a PageCountUpdater
                // thread is started for each deleted item.
                videoRepository.dao.deleteByIds(selectedItems);
                for (VideoInfo selectedItem : selectedItems) {
                    String path = selectedItem.filePath;
                    FileUtils.deleteFile(path);
                    items.remove(selectedItem);
                    new Thread(new PageCountUpdater(MyVideoFragment.this)).start();
                    MediaScanNotifier mn = new MediaScanNotifier(activity, new File(path));
                }
                adapter.items = items;
                adapter.notifyDataSetChanged();
                MainActivity.dataCache = "";
                // Ends select mode, which also shows the empty state if the list is now empty and
                // posts event 25.
                exitSelectMode();
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // Cleared here so that the next time the page becomes visible, setUserVisibleHint loads
        // the videos again.
        attached = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shots, null);
        // Events 26 and 27 trigger delete and exit of select mode from elsewhere; both are
        // unregistered in onDestroy.
        EventBus.getInstance().register(26, eventListener);
        EventBus.getInstance().register(27, eventListener);
        listView = view.findViewById(R.id.draftbox_listview);
        listView.setOnScrollListener(new ScrollLoadListener());
        emptyLayout = view.findViewById(R.id.layout_my_studio_null);
        emptyCreateText = view.findViewById(R.id.tv_create_one);
        loadingBar = view.findViewById(R.id.pb_load_videos);
        footerView = inflater.inflate(
                R.layout.draftbox_listview_footer, null);
        // The footer starts out attached and stays until the first page arrives in loadVideos.
        listView.addFooterView(footerView);
        if (activity == null) {
            activity = this.getActivity();
        }
        viewReady = true;
        // The repository must be set before loadVideos, because VideoLoadTask and the paging
        // threads query it.
        videoRepository = VideoEditorApplication.getInstance().getDraftNameChecker();

        loadVideos();

        listView.setOnItemClickListener(new StudioItemClickListener(this));
        listView.setOnItemLongClickListener(new StudioItemLongClickListener(this));
        emptyCreateText.setOnClickListener(new StartEditorClickListener(this));
        return view;
    }

    /**
     * 多选取消和删除
     */
    @Override
    public void onClick(View v) {
        // Same actions as events 26 and 27 in EventHandler.
        switch (v.getId()) {
            case R.id.btn_cancel:
                exitSelectMode();
                break;
            case R.id.btn_delete:
                deleteSelected();
                break;
            default:
                break;
        }
    }


    @Override
    @SuppressWarnings("deprecation")
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(26, eventListener);
        EventBus.getInstance().unregister(27, eventListener);
        attached = false;
        if (adapter != null) {
            if (adapter.imageLoader != null) {
                // Releases the adapter's image loader cache when the fragment is destroyed.
                adapter.imageLoader.clearAll();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//界面可见
            visibleToUser = true;
            // attached makes this load run once per attach, and later visibility changes only
            // update visibleToUser; the load itself still waits for viewReady.
            if (!attached && activity != null) {
                attached = true;
                if (activity == null) {
                    if (this.getActivity() == null) {
                        return;
                    }
                    activity = this.getActivity();
                }
                loadVideos();
            }
        } else {
            visibleToUser = false;
        }
        if (isVisibleToUser && !hintShown) {
            hintShown = true;

        }
    }

    public class EventHandler implements EventListener {

        @Override
        public void onEvent(Event event) {
            switch (event.code) {
                case 26:
                    deleteSelected();
                    break;
                case 27:
                    exitSelectMode();
                    break;
            }
        }
    }

}

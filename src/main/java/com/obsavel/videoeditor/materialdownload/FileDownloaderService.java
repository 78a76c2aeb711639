/*
 * Queues material downloads, one at a time, from start intents that each carry a serialized
 * SiteInfoBean. onStart makes this service the bean's callback and builds a SiteFileFetch. Unless
 * that fetch reports itself already completed, onStart runs it on a single-thread executor and
 * records the bean in the application's task map and downloading-id list. Both are keyed by
 * materialID when materialCategory is 0 and by materialGiphyId otherwise, and only category-0
 * beans are saved through MaterialDao. Errors are handed from a worker thread to the main-thread
 * handler, which shows a toast, and onFinish decrements the static activeCount.
 */
package com.obsavel.videoeditor.materialdownload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.MaterialDao;
import app.download.DownloadCallback;
import app.download.SiteFileFetch;
import app.export2.StringLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderService extends Service implements DownloadCallback {
    /**
     * Static, so it is shared across instances. It starts at -1, and onFinish lowers it by one for
     * each finished download.
     */
    public static int activeCount = -1;
    /**
     * With a single worker thread, queued SiteFileFetch jobs run one after another in submission
     * order rather than in parallel.
     */
    public ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);

    /**
     * Built with the no-argument constructor, it binds to the looper of the thread creating the
     * service, the main thread, so the toast runs on the UI thread even though onError2 sends from
     * a worker.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    String msstr = msg.getData().getString("msg");
                    String mname = msg.getData().getString("materialName");
                    // A missing or empty message skips the toast entirely. The shown text is the
                    // material name immediately followed by the message.
                    if (msstr != null && !msstr.equals("")) {
                        ToastHelper.showToastWithOptions(mname + msstr, -1, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public synchronized void onError2(final Exception ex, final String msg, final Object obj) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The cast requires the callback object to be a SiteInfoBean. Its state is set to
                // 6 off the UI thread before the toast message is queued.
                SiteInfoBean item = (SiteInfoBean) obj;
                item.state = 6;
                android.os.Message m = new android.os.Message();
                m.what = 3;
                // materialName
                m.getData().putString("materialName", item.materialName);
                // materialID
                m.getData().putInt("materialID", item.materialCategory == 0 ? Integer.parseInt(item.materialID) : 0);
                m.getData().putString("msg", msg);
                handler.sendMessage(m);
            }
        }).start();
    }


    @Override
    public void onFinish(Object obj) {
        Logger.logInfo("FileDownloaderService", "updateFinish");

        activeCount--;
    }

    @Override
    public void onProgress(Object obj) {

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {

            SiteInfoBean bean = (SiteInfoBean) intent.getSerializableExtra("download_bean");
            StringLogger.logString(new StringBuilder("bean").append(bean.state)
                    .append(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId)
                    .append(bean.materialIcon).append(bean.materialName).append(bean.downloadLength).append("  ")
                    .append(bean.downloadstateHeader).append("  ").append(bean.fileSize).append("  ")
                    .append(bean.nSplitter).append("  ").append(bean.place).append("  ")
                    .append(bean.sFileName).append("  "), bean.sFilePath, "FileDownloaderService");

            // The callback and state -1 are set before SiteFileFetch is built from the bean. The
            // application-wide listener is copied only when one exists, so otherwise the bean
            // keeps whatever listener it arrived with.
            bean.notification = this;
            bean.state = -1;
            if (VideoEditorApplication.getInstance().downloadListener != null) {
                bean.listener = VideoEditorApplication.getInstance().downloadListener;
            }
            SiteFileFetch fileFecth = new SiteFileFetch(bean);
            // A fetch that reports completed at construction is neither queued nor saved, and it
            // is not added to the task map or the downloading list.
            if (fileFecth.completed) {

                return;
            }
            bean.siteFileFecth = fileFecth;
            downloadExecutor.execute(fileFecth);
            // 插入数据库
            if (bean.materialCategory == 0) {
                ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).saveMaterial(bean);
            }
            // 现将bean加入到集合中
            VideoEditorApplication.getInstance().getTaskList().put(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId, bean);

            // The contains check keeps each id in the list at most once, while the map put above
            // replaces any earlier bean stored for the same id.
            if (!VideoEditorApplication.getInstance().getDownloadingIdList()
                    .contains(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId)) {
                VideoEditorApplication.getInstance().getDownloadingIdList()
                        .add(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId);
            }
        }
        super.onStart(intent, startId);
    }


}

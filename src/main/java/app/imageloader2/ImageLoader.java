/*
 * Loads thumbnails for ImageViews off the calling thread and keeps them in memory under a key made
 * of url followed by startTime. displayImageAction first shows a GIF file already saved for the
 * url, then a cached bitmap; otherwise it records the view's expected key in imageViews, queues a
 * DecodeTask on a five-thread pool and shows the placeholder. The task decodes through
 * getBitmapOnly according to the type string, stores the result in the MemoryCache and posts a
 * ShowBitmapTask to the view. Each stage checks imageViews first, so a view that was rebound to
 * another key in the meantime is not overwritten. A gif_guru download is saved to disk instead and
 * reaches its view through the static handler.
 */
package app.imageloader2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.view.CustomImageView;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.material.update.MediaLoader;
import app.util.DownloadUtils;
import app.util.Utils;
import app.util3.FileUtils;
import app.util3.ThumbnailUtil;
import app.util3.UrlEncoder;

import cache.Matrix4;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

/**
 * The static handler compares keys only against the instance held by getInstance, so views served
 * by other instances are shown without that check.
 */
public class ImageLoader {

    /**
     * Keys are url + startTime. DecodeTask writes this cache's fields directly and then calls
     * trimToSize.
     */
    public MemoryCache memoryCache=new MemoryCache();
    /**
     * Only its cacheDir is used in this class, by clearAll.
     */
    public Matrix4 fileCache;
    /**
     * Maps each view to the key of its latest pending request; imageViewReused compares against
     * it. Weak keys let a discarded view drop out, and the synchronized wrapper lets pool threads
     * read it while callers update it.
     */
    public Map<ImageView, String> imageViews= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Five fixed threads, so at most five downloads or decodes run at once and later requests wait
     * in the queue.
     */
    public ExecutorService executorService;

    /**
     * Computed once at class load from the screen width at that moment. For example,
     * screenWidthPixels = 1440 gives 480 * 1440 / 1080 = 640 wide and 320 * 1440 / 1080 = 426 high;
     * any screenWidthPixels up to 1080 gives 480 x 320.
     */
    public static int thumbWidth = VideoEditorApplication.screenWidthPixels > 1080 ? 480 * VideoEditorApplication.screenWidthPixels / 1080 : 480;    //请求所有的thumnail的大小
    public static int thumbHeight = VideoEditorApplication.screenWidthPixels > 1080 ? 320 * VideoEditorApplication.screenWidthPixels / 1080 : 320;
    public HashMap<String, ArrayList<ImageView>> loadMap = new HashMap<>();
    /**
     * Placeholder shown while a request is pending, and by ShowBitmapTask when its bitmap is
     * missing or recycled.
     */
    public int stub_id = R.drawable.empty_photo;                           //默认显示的图片所指向的resid
    public Context mAppContext;
    /**
     * The context is kept for toasts, resources and the content resolver used while decoding.
     */
    public ImageLoader(Context context){
        mAppContext=context;
        fileCache=new Matrix4(context);
        executorService= Executors.newFixedThreadPool(5);
    }


    public static ImageLoader instance=null;
    /**
     * Creates the shared instance with the first context passed; contexts passed on later calls
     * are ignored.
     */
    public static ImageLoader getInstance(Context context){
        if(instance==null)
            instance=new ImageLoader(context);
        return instance;
    }

    /**
     * Uses startTime 0 and forceRefreshUI true, so the cache key is the url followed by "0".
     */
    public void displayImage(final String url,final ImageView imageView,String type){
        displayImageAction(url, 0, imageView, type,true);
    }

    /**
     *
     * @param url
     * @param startTime  开始时间，只视频用到
     * @param imageView  显示图像的View
     * @param type  类型，决定图像的获取和解码方式
     * @param forceRefreshUI  是否需要强制刷新UI
     */
    public void displayImageAction(final String url,final  int startTime,final ImageView imageView,String type,boolean forceRefreshUI){
        Logger.logInfo(null, "Optimize imgcache ImageLoader.DisplayImageAction url:"+url+" type:"+type+" forceFefreshUI:"+forceRefreshUI);
        // A CustomImageView also receives this loader and every request parameter, stored on the
        // view itself.
        if(imageView instanceof CustomImageView){
            CustomImageView customImageView = (CustomImageView) imageView;
            customImageView.setImageLoader(this);
            customImageView.setImagePath(url);
            customImageView.setImageUriExt(Uri.parse(url));
            customImageView.setStartTime(startTime);
            customImageView.setType(type);
            customImageView.setForceRefreshUI(forceRefreshUI);
        }
        if(type.equals("adv_http")){
            stub_id = R.drawable.empty_photo;
        }else{
            stub_id = R.drawable.empty_photo;
        }
        // For example, url "/sdcard/a.mp4" with startTime 1500 gives the key "/sdcard/a.mp41500".
        // The same string is used by imageViews, the cache and the GIF message.
        Bitmap bitmap=memoryCache.get(url+startTime);
        Logger.logInfo("forceRefreshUI", "============"+forceRefreshUI);
        // The GIF path depends on the url alone, not startTime, and matches the path getBitmapOnly
        // writes for gif_guru. Once that file exists, every call for that url shows the file,
        // whatever its type.
        File file=new File(FileManager.getGifPreviewDir()+ UrlEncoder.encode(url, "UTF-8")+".gif");

        if(file.exists()){
            // Removing the view makes any pending task for it see the view as reused, so a later
            // bitmap cannot replace what is shown here.
            imageViews.remove(imageView);
            imageView.setImageURI(Uri.fromFile(file));
            return;
        }
            // A cached bitmap that has been recycled counts as a miss and is decoded again.
            if(bitmap!=null&&!bitmap.isRecycled()){
                Logger.logInfo(null, "Optimize imgcache ImageLoader.DisplayImageAction show image directly");
                imageViews.remove(imageView);
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                // The key is registered before the task is queued, so the task's first
                // imageViewReused check finds it.
                imageViews.put(imageView, url+startTime);
                Logger.logInfo(null, "Optimize imgcache ImageLoader.DisplayImageAction show image prepare to decode");
                try {
                    // Adds a reference count for the key. DecodeTask removes that count when the
                    // decode finishes.
                    memoryCache.acquire(url+startTime, false);
                    queuePhotoOnly(url, startTime, imageView, type);
                    // When this runs on the view's UI thread, a posted result can only run after
                    // this method returns, so the placeholder cannot overwrite it.
                    imageView.setImageResource(stub_id);
                }catch(OutOfMemoryError ex){
                    VsCommunityToast.showToast(mAppContext, R.string.export_outofmemory, -1, 1);
                }
            }
    }
    /**
     * Recycles and drops every cached bitmap, including ones views are still showing, deletes the
     * files directly inside the cache directory and empties loadMap.
     */
    public void clearAll(){
        if(memoryCache!=null)
            memoryCache.clear();
        if(fileCache!=null) {
            File[] files = fileCache.cacheDir.listFiles();
            if (files != null) {
                for (File f : files)
                    f.delete();
            }
        }
        if(loadMap!=null)
            loadMap.clear();
        System.gc();
    }

    /**
     * True when the view has no pending key or a different one. That happens after a newer
     * request, a direct cache or file hit, or a finished ShowBitmapTask; callers then drop their
     * result.
     */
    public boolean imageViewReused(LoadRequest photoToLoad){
        String tag=imageViews.get(photoToLoad.target);
        if(tag==null||!tag.equals(photoToLoad.url+photoToLoad.startTime))
            return true;
        return false;
    }


    /**
     * Unlike displayImageAction, checks no cache and registers no key. The task does work only if
     * imageViews already maps the view to url + startTime.
     */
    public final void queuePhotoOnly(String url,int startTime, ImageView imageView,String type)
    {
        LoadRequest p=new LoadRequest(url, startTime, imageView,type);
        executorService.submit(new DecodeTask(p));
    }

    //task for the queue
    public class LoadRequest {
        public String url;
        public ImageView target;
        public String type;
        public int startTime;
        public LoadRequest(String url,int startTime, ImageView target,String type){
            this.url=url;
            this.target=target;
            this.type=type;
            this.startTime=startTime;
        }
    }

    /**
     * Runs on a pool thread and hands any result to the UI through the view's post.
     */
    public class DecodeTask implements Runnable{
        public LoadRequest request;
        public DecodeTask(LoadRequest request){
            this.request=request;
        }
        @Override
        public void run() {
            // Checked before decoding, so a rebound view skips the network or decode work
            // entirely.
            if(imageViewReused(request))
                return;
            Bitmap bmp = null;
            try
            {
                // Any Exception, such as a NumberFormatException for a non-numeric id, ends the
                // task and leaves the placeholder. Errors are not caught here.
                bmp=getBitmapOnly(request.url, request.startTime, mAppContext,request.type,request.target);
            }
            catch (Exception ex)
            {
                Logger.logInfo("xxw", "ImageLoader GetBitmap currsor:" + ex);
                ex.printStackTrace();
                return;
            }
            // A null result, for example gif_guru (which returns null after saving) or a non-200
            // response, leaves the placeholder in place.
            if(bmp!=null&&!bmp.isRecycled()) {
                MemoryCache cache = memoryCache;
                String id = request.url+request.startTime;
                Logger.logInfo("MemoryCache", "put id=" + id + " before size:" + Utils.roundDouble(cache.currentSize / 1024.0 / 1024.0, 4, 4) + "MB");
                DownloadUtils.logMemoryInfo("MemoryCache put before:");
                //放入内存缓存，已缓存或已回收时跳过
                putToCache:
                {
                    // The labelled block lets break jump past storing when the key is already
                    // cached or the bitmap was recycled. Such a duplicate bitmap is not cached but
                    // is still shown.
                    try {
                        try {
                            // The reference taken by acquire is dropped once the decode finishes,
                            // whether or not the bitmap is stored.
                            if (cache.refCounts.containsKey(id))
                                cache.refCounts.remove(id);
                        } catch (NullPointerException npe) {
                        }
                        if (cache.bitmaps.containsKey(id) || bmp.isRecycled())
                            break putToCache;
                        cache.bitmaps.put(id, bmp);
                        if (bmp.isRecycled())
                            break putToCache;
                        // Bytes are rows times bytes per row; for example a 480x480 ARGB_8888
                        // bitmap gives 480 * 1920 = 921,600. The size is added only for a newly
                        // stored entry, so currentSize stays in step with the map.
                        cache.currentSize += bmp.getHeight() * bmp.getRowBytes();
                        Logger.logInfo("MemoryCache", "put after size:" + Utils.roundDouble(cache.currentSize / 1024.0 / 1024.0, 4, 4) + "MB");
                        // May recycle older entries. If freeing them is not enough, it can recycle
                        // this new one as well.
                        cache.trimToSize();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    DownloadUtils.logMemoryInfo("MemoryCache put after:");
                }

                // Checked again because the view may have been rebound during the decode.
                if(imageViewReused(request))
                    return;
                // trimToSize may just have recycled this bitmap, and showing a recycled bitmap is
                // not allowed.
                if(bmp.isRecycled())
                    return;
                ShowBitmapTask bd=new ShowBitmapTask(bmp,request);
                // The task runs later on the view's UI thread, not on this pool thread.
                request.target.post(bd);
                Logger.logInfo("ImageLoader", "ImageLoader decode success! path:" + request.url);
            }
        }
    }
    /**
     * Rechecks the key on the UI thread, because another request may have arrived between post and
     * run.
     */
    public class ShowBitmapTask implements Runnable{
        public Bitmap bitmap;
        public LoadRequest request;
        public ShowBitmapTask(Bitmap bmp,LoadRequest request){
            bitmap=bmp;
            this.request=request;
        }
        @Override
        public void run() {
            if(imageViewReused(request)) {
                return;
            }

            if(bitmap!=null&&!bitmap.isRecycled())
                request.target.setImageBitmap(bitmap);
            else
                request.target.setImageResource(stub_id);
            try {
                // Clearing the entry marks this request as done. Any later task for the same view
                // is then treated as reused until a new request registers it.
                imageViews.remove(request.target);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Picks source and size by type like getBitmapOnly, but decodes network images without
     * subsampling, saves no GIF file and has no record_item_video case.
     */
    public static Bitmap getBitmap(String url,int startTime,Context context,String type){
        Bitmap bitmap = null;
        // Gives min(thumbWidth, VideoEditorApplication.screenWidthPixels). It is 0 while the screen
        // width is still unknown.
        int thumnailWidth = thumbWidth;
        if(VideoEditorApplication.screenWidthPixels>thumnailWidth ){
            thumnailWidth = thumnailWidth;
        }else{
            thumnailWidth = VideoEditorApplication.screenWidthPixels;
        }

        // Reads and decodes the whole response. A non-200 status, a malformed url or an IO failure
        // yields null.
        if (type.equals("http") || type.equals("adv_http")||type.equals("gif_guru")) {
            try {
                //从网络获取图片
                URL urlO = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlO.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inStream = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                }
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
        } else if (type.equals("hsview") ||type.equals("sortclip")) {
            // A square a quarter of the capped width; on a 1080-wide screen this is 480 / 4 = 120
            // pixels a side.
            int thumnailHeight = thumnailWidth/4;
            // A zero width means the screen size was never recorded. It is read from the display
            // here and written back to VideoEditorApplication.screenWidthPixels and
            // screenHeightPixels for everyone.
            if (thumnailHeight == 0) {
                DisplayMetrics dm;
                dm = context.getResources().getDisplayMetrics();
                VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                    thumnailHeight = thumbWidth / 4;
                } else {
                    thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                }
            }
            // Video files, as judged by MediaLoader from the path, use the frame at startTime. The
            // two image types differ only in the final flag.
            if (MediaLoader.isVideoFile(url)) {
                bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                        thumnailHeight, thumnailHeight);
            } else if (type.equals("sortclip")) {
                bitmap = ThumbnailUtil.createImageThumbnail(url, thumnailHeight, thumnailHeight, false);
            } else {
                bitmap = ThumbnailUtil.createImageThumbnail(url, thumnailHeight, thumnailHeight, true);
            }
            return bitmap;
        } else if (type.equals("hsview_big")) {
            // Here it is the width itself, not a quarter of it, that is zero while the screen
            // width is unknown.
            if (thumnailWidth == 0) {
                DisplayMetrics dm;
                dm = context.getResources().getDisplayMetrics();
                VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                    thumnailWidth = thumbWidth;
                } else {
                    thumnailWidth = VideoEditorApplication.screenWidthPixels;
                }
            }
            // Keeps the thumbWidth:thumbHeight ratio; a 360-wide screen gives width 360 and height
            // 320 * 360 / 480 = 240. Video frames use a square of the width instead.
            int thumnailHeight = thumbHeight * thumnailWidth
                    / thumbWidth;
            if (MediaLoader.isVideoFile(url)) {
                bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                        thumnailWidth, thumnailWidth);
            } else {
                bitmap = ThumbnailUtil.createImageThumbnail(url,
                        thumnailWidth, thumnailHeight, true);
            }
            return bitmap;
        } else if (type.equals("editor_choose_image")) {
            // url must be a MediaStore image id written as decimal text; otherwise Integer.valueOf
            // throws NumberFormatException.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(),
                    Integer.valueOf(url).intValue(),
                    MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
            return bitmap;
        }  else if (type.equals("editor_choose_video")) {
            bitmap = ThumbnailUtils.createVideoThumbnail(url,
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            return bitmap;
        }else if(type.equals("sticker_small")){
            // Decodes at up to 256 a side, then crops and scales to 150x150. OPTIONS_RECYCLE_INPUT
            // recycles temp once the crop has been made.
            Bitmap temp=ThumbnailUtil.createImageThumbnail(url, 256,
                    256, false);
            bitmap=ThumbnailUtils.extractThumbnail(temp, 150,
                    150, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return bitmap;
        }else if(type.equals("sticker_small_inner")){
            // Here url names a drawable resource, which the application resolves to a resource id.
            Bitmap temp =
                    BitmapFactory.decodeResource(context.getResources(),VideoEditorApplication.getDrawableResId(url));
            bitmap=ThumbnailUtils.extractThumbnail(temp, 150,
                    150, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return bitmap;
        }
        else if(type.equals("editor_choose_detail_image")){
            int thumnailHeight = thumnailWidth/4;
            if (thumnailHeight == 0) {
                DisplayMetrics dm;
                dm = context.getResources().getDisplayMetrics();
                VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                    thumnailHeight = thumbWidth / 4;
                } else {
                    thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                }
            }
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), Integer.valueOf(url)
                            .intValue(), MediaStore.Images.Thumbnails.MINI_KIND,
                    new BitmapFactory.Options());
            // Crops the MINI_KIND thumbnail to a square a quarter of the capped width and recycles
            // the larger original.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumnailHeight,
                    thumnailHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            return bitmap;
        }
        else if(type.equals("editor_choose_detail_video")){
            int thumnailHeight = thumnailWidth/4;
            if (thumnailHeight == 0) {
                DisplayMetrics dm;
                dm = context.getResources().getDisplayMetrics();
                VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                    thumnailHeight = thumbWidth / 4;
                } else {
                    thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                }
            }
            bitmap= ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                    thumnailHeight, thumnailHeight );
            return bitmap;
        }
        else {
            // Covers any other type: "image" means url is an image id, and anything else is
            // treated as a video path.
            int thumnailHeight = thumnailWidth/4;
            if (thumnailHeight == 0) {
                DisplayMetrics dm;
                dm = context.getResources().getDisplayMetrics();
                VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                    thumnailHeight = thumbWidth / 4;
                } else {
                    thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                }
            }

            if(type.equals("image")){

                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(), Integer.valueOf(url)
                                .intValue(), MediaStore.Images.Thumbnails.MINI_KIND,
                        new BitmapFactory.Options());
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumnailHeight,
                        thumnailHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            else{
                bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                        thumnailHeight, thumnailHeight );
            }
            return bitmap;
        }
    }

    //下载完成的GIF在主线程中显示
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message contract: what 0, obj a GifImageView, the saved file path under the
            // "path" key and the request's url + startTime under "key". Any other view is
            // ignored, and so is a view that no longer waits for that key. The no-argument
            // Handler runs these on the Looper of the thread that first loaded this class.
            if (msg.what == 0) {
                Object object = msg.obj;
                if(object instanceof GifImageView) {
                    GifImageView gifView = (GifImageView) object;
                    // A message without a shared instance is shown without this check. A view
                    // whose pending key differs is left alone.
                    if (instance != null && !msg.getData().getString("key").equals(instance.imageViews.get(gifView)))
                        return;
                    String path = (String) msg.getData().get("path");
                    // GifImageView is given the saved file by URI, and invalidate forces it to
                    // redraw.
                    gifView.setImageURI(Uri.fromFile(new File(path)));
                    gifView.invalidate();
                }
            }
        }
    };

    /**
     * Runs on a pool thread and chooses source and size by type. img is used only for gif_guru, as
     * the handler's target. Returns null when nothing was decoded, and DecodeTask then caches and
     * shows nothing.
     */
    public static Bitmap getBitmapOnly(String url, int startTime, Context context, String type, final ImageView img) {
        Bitmap bitmap = null;
        int thumnailWidth = thumbWidth;

        if (VideoEditorApplication.screenWidthPixels > thumnailWidth) {
            thumnailWidth = thumnailWidth;
        } else {
            thumnailWidth = VideoEditorApplication.screenWidthPixels;
        }
        int thumnailHeight;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, a sixteenth of the pixels; a 1600x1200 download
        // becomes 400x300. The same options go to the MediaStore thumbnail calls.
        opts.inSampleSize = 4;

        switch (type) {
            case "http":
            case "adv_http":
            case "gif_guru":
                try {
                    //从网络获取图片
                    URL urlO = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlO.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = conn.getInputStream();
                        // The body is saved as it arrives instead of being decoded. The file name
                        // matches the one displayImageAction checks, so later calls for this url
                        // show the file directly.
                        if(type.equals("gif_guru")){
                            Logger.logInfo("gif_guru", inStream + "=========" + url);
                            String path = FileManager.getGifPreviewDir() + UrlEncoder.encode(url, "UTF-8") + ".gif";
                            Logger.logInfo("path","    " +path);
                            FileUtils.saveStreamToFile(inStream, new File(path));
                            Message message = new Message();
                            Bundle bundle =  new Bundle();
                            bundle.putString("path", path);
                            bundle.putString("key", url + startTime);
                            message.obj =  img;
                            message.setData(bundle);
                            message.what = 0;
                            // The handler delivers on its own Looper and compares the key again
                            // before showing the file.
                            handler.sendMessage(message);
                            // Returning null stops DecodeTask from caching or posting anything for
                            // this request.
                            return null;
                        }
                        bitmap = BitmapFactory.decodeStream(inStream, new Rect(), opts);
                        inStream.close();
                    }
                    return bitmap;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    return bitmap;
                }
            case "hsview":
            case "sortclip":
                // Same quarter-width square as in getBitmap: 480 / 4 = 120 when the screen is at
                // least 480 wide.
                thumnailHeight = thumnailWidth / 4;
                if (thumnailHeight == 0) {
                    DisplayMetrics dm;
                    dm = context.getResources().getDisplayMetrics();
                    VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                    VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                    if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                        thumnailHeight = thumbWidth / 4;
                    } else {
                        thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                    }
                }
                if (MediaLoader.isVideoFile(url)) {
                    bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                            thumnailHeight, thumnailHeight);
                } else if (type.equals("sortclip")) {
                    bitmap = ThumbnailUtil.createImageThumbnail(url, thumnailHeight, thumnailHeight, false);
                } else {
                    bitmap = ThumbnailUtil.createImageThumbnail(url, thumnailHeight, thumnailHeight, true);
                }
                return bitmap;
            case "hsview_big":
                if (thumnailWidth == 0) {
                    DisplayMetrics dm;
                    dm = context.getResources().getDisplayMetrics();
                    VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                    VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                    if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                        thumnailWidth = thumbWidth;
                    } else {
                        thumnailWidth = VideoEditorApplication.screenWidthPixels;
                    }
                }
                // For example, with thumnailWidth 360 this gives 320 * 360 / 480 = 240.
                thumnailHeight = thumbHeight * thumnailWidth
                        / thumbWidth;
                if (MediaLoader.isVideoFile(url)) {
                    bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                            thumnailWidth, thumnailWidth);
                } else {
                    bitmap = ThumbnailUtil.createImageThumbnail(url,
                            thumnailWidth, thumnailHeight, true);
                }
                return bitmap;
            case "editor_choose_image":
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(),
                        Integer.valueOf(url),
                        MediaStore.Images.Thumbnails.MICRO_KIND, opts);
                return bitmap;
            case "editor_choose_video":
                bitmap = ThumbnailUtils.createVideoThumbnail(url,
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                return bitmap;
            case "sticker_small":
                bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtil.createImageThumbnail(url, 256,
                        256, false), 150, 150, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                return bitmap;
            case "sticker_small_inner":
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(), VideoEditorApplication.getDrawableResId(url)),
                        150, 150, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                return bitmap;
            case "editor_choose_detail_image":
                thumnailHeight = thumnailWidth / 4;
                if (thumnailHeight == 0) {
                    DisplayMetrics dm;
                    dm = context.getResources().getDisplayMetrics();
                    VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                    VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                    if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                        thumnailHeight = thumbWidth / 4;
                    } else {
                        thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                    }
                }
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(), Integer.valueOf(url)
                                .intValue(), MediaStore.Images.Thumbnails.MINI_KIND, opts);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumnailHeight,
                        thumnailHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                return bitmap;
            case "editor_choose_detail_video":
                thumnailHeight = thumnailWidth / 4;
                if (thumnailHeight == 0) {
                    DisplayMetrics dm;
                    dm = context.getResources().getDisplayMetrics();
                    VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                    VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                    if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                        thumnailHeight = thumbWidth / 4;
                    } else {
                        thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                    }
                }
                bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                        thumnailHeight, thumnailHeight);
                return bitmap;
            // Only getBitmapOnly knows this type. It crops a fixed 140x80 frame, while getBitmap
            // sends the type to its default video branch.
            case "record_item_video":
                bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 140, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                return bitmap;
            default:
                thumnailHeight = thumnailWidth / 4;
                if (thumnailHeight == 0) {
                    DisplayMetrics dm;
                    dm = context.getResources().getDisplayMetrics();
                    VideoEditorApplication.screenWidthPixels = dm.widthPixels;
                    VideoEditorApplication.screenHeightPixels = dm.heightPixels;
                    if (VideoEditorApplication.screenWidthPixels > thumbWidth) {
                        thumnailHeight = thumbWidth / 4;
                    } else {
                        thumnailHeight = VideoEditorApplication.screenWidthPixels / 4;
                    }
                }

                // Only "image" is read as a MediaStore id. Every other unknown type is decoded as
                // a video path at startTime.
                if (type.equals("image")) {

                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            context.getContentResolver(), Integer.valueOf(url)
                                    .intValue(), MediaStore.Images.Thumbnails.MINI_KIND, opts);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumnailHeight,
                            thumnailHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                } else {
                    bitmap = ThumbnailUtil.createVideoThumbnailAtTime(url, startTime,
                            thumnailHeight, thumnailHeight);
                }
                return bitmap;
        }
    }
}

/*
 * Holds decoded bitmaps in an access-ordered map and tracks their total byte size against a cap.
 * Callers add entries by writing bitmaps and currentSize directly and then calling trimToSize,
 * which recycles the least recently used unprotected entries. get reads an entry, clear recycles
 * everything, and refCounts holds per-key counts set by acquire.
 */
package app.imageloader2;

import android.graphics.Bitmap;

import app.capture.ui.Logger;
import app.util.DownloadUtils;
import app.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryCache {

    /**
     * With access order on, get and put move a key to the end, so iteration starts at the least
     * recently used entry. Iteration must hold the map's lock, as trimToSize and clear do.
     */
    public Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new LinkedHashMap<java.lang.String, Bitmap>(10, 1.5f, true));
    /**
     * acquire increments a count; ImageLoader's DecodeTask removes the key when its decode
     * finishes.
     */
    public HashMap<String,Integer> refCounts=new HashMap<>();//各图像的引用计数
    /**
     * Sum of rowBytes * height over the stored bitmaps.
     */
    public long currentSize = 0;//current allocated size bytes
    public long maxSize = 1000000;//max memory in bytes
    /**
     * When null, nothing is protected. Listed keys are skipped by trimToSize even if that keeps
     * the total above maxSize.
     */
    public List<String> protectedKeys;//不会被清理的key
    public Boolean lock=false;

    public MemoryCache(){
        //use 1/10 of available heap size, at most 30 thumbnails
        clear();
        long limitMemory=Runtime.getRuntime().maxMemory()/10;
        // For 480x320 thumbnails this is 480 * 320 * 4 * 30 = 18,432,000 bytes. A 256 MB heap
        // gives a tenth of about 26.8 MB, so the 18.4 MB figure becomes the cap.
        long maxMemroy=ImageLoader.thumbWidth*ImageLoader.thumbHeight*4*30;
        if(limitMemory>maxMemroy)
            limitMemory=maxMemroy;

        maxSize = limitMemory;
        DownloadUtils.logMemoryInfo("MemoryCache setLimit:");
        Logger.logInfo("MemoryCache", "MemoryCache limitMemory: " + Utils.roundDouble(maxSize / 1024.0 / 1024.0, 4, 4) + "MB");
    }

    public final void trimToSize() {
        Logger.logInfo("MemoryCache", "checkSize size=" + Utils.roundDouble(currentSize / 1024.0 / 1024.0, 4, 4) + "MB length=" + bitmaps.size());
        synchronized (lock) {
        synchronized (bitmaps) {
            if (currentSize > maxSize) {
                //超出上限时，从最久未使用的图像开始回收
                Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet().iterator();
                // Once under the cap, removal continues until this many removals have happened
                // while under it. With 25 entries that is 1 + 25 / 10 = 3.
                int reduce = 1 + bitmaps.size() / 10;
                while (iter.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iter.next();
                    if (protectedKeys != null && protectedKeys.contains(entry.getKey()))
                        continue;
                    Bitmap bitmap = entry.getValue();
                    // The size is subtracted before recycle, while the bitmap's dimensions can
                    // still be read.
                    currentSize -= ((bitmap == null) ? 0 : (bitmap.getRowBytes() * bitmap.getHeight()));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        Logger.logInfo("MemoryCache", "checkSize-2 bitmap recycle~");
                    }

                    iter.remove();
                    if (currentSize <= maxSize) {
                        if (--reduce <= 0)
                            break;
                    }
                    Logger.logInfo("MemoryCache", "checkSize-3 Clean cache. New size " + bitmaps.size() + " remove counter:" + reduce);
                }
            }
            Logger.logInfo("MemoryCache", "checkSize-4");
        }
        }
        Logger.logInfo("MemoryCache", "checkSize-5 size=" + Utils.roundDouble(currentSize / 1024.0 / 1024.0, 4, 4) + "MB length=" + bitmaps.size());
    }

    //保留引用一个对象
    public void acquire(String id,boolean is_big){
        // A first acquire sets the count to 1, and later calls add 1 unless is_big resets it to 1.
        // Three plain calls give 3.
        try {
            if(!refCounts.containsKey(id)) {
                refCounts.put(id, 1);
            }
            else {
                int n=(is_big)?1:refCounts.get(id)+1;
                refCounts.put(id, n);
            }
        }catch(NullPointerException npe){

        }
    }

    /**
     * Recycles every bitmap under the map lock before emptying the map, then zeroes the size and
     * counts. Exceptions are logged and swallowed.
     */
    public void clear() {
        Logger.logInfo("MemoryCache", "clear all~");
        DownloadUtils.logMemoryInfo("MemoryCache clear before:");
        try {
            if(bitmaps!=null&&bitmaps.size()!=0) {
                synchronized (bitmaps) {
                for (Bitmap bitmap : bitmaps.values()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                }
                bitmaps.clear();
            }
            currentSize=0;
            refCounts.clear();
            System.gc();
        } catch (Exception e) {
            Logger.logError("MemoryCache", "清理内存出错 NullPointer");
            e.printStackTrace();
        }
        DownloadUtils.logMemoryInfo("MemoryCache clear after:");
    }

    public Bitmap get(String id){
        try{
            // containsKey leaves access order alone, but the get that follows marks the entry as
            // most recently used for trimToSize.
            if(!bitmaps.containsKey(id)) {
                return null;

            }
            Bitmap bitmap= bitmaps.get(id);
            return bitmap;
        }catch(NullPointerException npe){}
        return null;
    }
}

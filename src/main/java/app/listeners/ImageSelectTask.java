/*
 * Records one more pick of an image: raises its selectCount, reloads the clip adapter from the
 * media database's clip array, and logs a repeated-clip event for image editing once the count
 * reaches two.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.tool.ImageDetailInfo;

import analytics3.DebugLog;


public class ImageSelectTask implements Runnable {
    public final ImageDetailInfo info;
    public final EditorChooseActivityTab tab;

    public ImageSelectTask(EditorChooseActivityTab tab, final ImageDetailInfo imageDetailInfo) {
        this.tab = tab;
        info = imageDetailInfo;
    }
    @Override
    public void run() {
        this.info.selectCount++;
        // A positive time is replaced by the last clip's duration, which needs a non-empty clip
        // array.
        if (this.info.time > 0)
            this.info.time = this.tab.mediaDatabase.getClipArray().get(this.tab.mediaDatabase.getClipArray().size() - 1).duration;
        this.tab.clipAdapter.setData(this.tab.mediaDatabase.getClipArray());
        if(this.info.selectCount>=2){
            if("image".equals(this.tab.editorType)){
                DebugLog.log("SLIDESHOW_CHOOSE_REPEATED_CLIP");
            }
        }
    }
}

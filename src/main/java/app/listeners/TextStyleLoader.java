/*
 * Applies a text style chosen from the effect store to the text editor. All the work runs in one
 * task posted to the activity's handler. That task rebuilds the effect list and finds the
 * material's path through MaterialDao and PathBuilder to select it. If a text is being edited, it
 * copies that text's settings into the activity, deletes the text and adds it again with the new
 * style path.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import java.io.File;
import java.util.List;

import app.actions.PathBuilder;
import app.data.MaterialDao;
import app.export2.IntLogger;

/**
 * This thread only posts a task to the handler; nothing happens unless the effect store was opened
 * from the list (openedEffectStore) and handler is non-null.
 */
public class TextStyleLoader extends Thread {

    public final int index;
    public final ConfigTextActivity activity;

    public TextStyleLoader(ConfigTextActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        if (activity.openedEffectStore) {
            if (activity.handler != null) {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops if the effect list UI is not built yet, before any state changes.
                        if (activity.effectAdapter == null || activity.effectRecycler == null) {
                            return;
                        }
                        List<SimpleInf> list3 = activity.buildEffectItems();

                        // The adapter gets a freshly built list each time, so the selection below
                        // refers to the new items.
                        activity.effectAdapter.replaceItems(list3);

                        // The material is looked up by the index given to the constructor, and its
                        // path is sFilePath + separator + materialID + "material" + separator.
                        SiteInfoBean info = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(index);
                        String separator = File.separator;
                        String text_path = PathBuilder.joinPath(new StringBuilder().append(info.sFilePath).append(separator), info.materialID, "material", separator);
                        activity.hasDragged = true;
                        if (text_path != null) {
                            // indexOf returns -1 when the path is not in exportPaths, and that -1
                            // is passed on as the selected position.
                            activity.effectAdapter.selectPosition(activity.exportPaths.indexOf(text_path));
                        } else {
                            activity.effectAdapter.selectPosition(1);
                        }

                        // Without a current text only the list and selection are updated.
                        if (activity.currentText == null) {
                            return;
                        }

                        activity.hasDragged = true;
                        String filepath = activity.currentText.title;
                        activity.offsetX = activity.currentText.offset_x;
                        activity.offsetY = activity.currentText.offset_y;
                        activity.seekStartX = activity.currentText.startTime;
                        activity.endTime = activity.currentText.endTime;
                        activity.isBoldText = activity.currentText.isBold;
                        activity.isItalicText = activity.currentText.isShadow;
                        activity.isFocused = activity.currentText.isSkew;
                        // minAlpha holds the alignment only when it differs from its initial value
                        // and is 0 otherwise.
                        if(activity.currentText.subtitleTextAlign != activity.currentText.subtitleTextAlignInit) {
                            activity.minAlpha = activity.currentText.subtitleTextAlign;
                        }else {
                            activity.minAlpha = 0;
                        }

                        IntLogger.logInt(new StringBuilder(" loadTextStyleEffectOnActivityResult textAlign: "), activity.minAlpha, "xxw");
                        activity.maxAlpha = activity.currentText.textAlpha;
                        // The old text is removed before addOrUpdateText, so the restyled text
                        // replaces it instead of being added next to it.
                        ConfigTextActivity.deleteSelectedText(activity, false, true);
                        activity.addOrUpdateText(false, index, text_path, filepath);
                    }
                });
            }
        }
    }
}

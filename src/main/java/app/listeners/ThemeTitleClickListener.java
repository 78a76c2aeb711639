/*
 * Applies edits from a theme title view whose tag is {start title, end title, start flag, end
 * flag}, compared against the entries and flags given at construction. A changed title is written
 * to its entry, re-rendered as a bitmap under the theme path and stored as
 * mediaDatabase.themeTitle or themeTail. A changed flag is set on the database's theme entity.
 * After any change, clip titles are rebuilt if a flag changed, the player returns to clip 0's trim
 * start, and message code 47 is sent.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorActivity;

import app.timeline.entity.FxThemeU3DEffectEntity;
import analytics3.DebugLog;
import media.util.BitmapUtils;

import org.dradelor.videoeditor.database.MediaClip;

public class ThemeTitleClickListener implements View.OnClickListener {

    public final EditorActivity activity;
    public final FxThemeU3DEffectEntity startEntry;
    /**
     * The start and end flags are fixed at construction, so each click compares against these
     * original values, not against flags set by an earlier click.
     */
    public final boolean startFlag;
    public final FxThemeU3DEffectEntity endEntry;
    public final boolean endFlag;

    public ThemeTitleClickListener(final EditorActivity activity, final FxThemeU3DEffectEntity startEntry,
                                   final boolean startFlag, final FxThemeU3DEffectEntity endEntry, final boolean endFlag) {
        this.activity = activity;
        this.startEntry = startEntry;
        this.startFlag = startFlag;
        this.endEntry = endEntry;
        this.endFlag = endFlag;
    }

    @Override
    public void onClick(View v) {
        Object[] obj = (Object[])v.getTag();
        String startTitle;
        String endTitle;
        boolean isTitleChanged = false;
        boolean isTitleFlagChanged = false;
        if(startEntry != null) {
            // The tag must be an Object[] with Booleans at slots 2 and 3. Each slot is read only
            // when its matching entry is non-null.
            boolean clipStartFlag = (Boolean)obj[2];
            if(startFlag != clipStartFlag) {
                activity.mediaDatabase.getFxThemeU3DEntity().clipStartFlag = clipStartFlag;
                isTitleFlagChanged = true;
            }
            startTitle = obj[0].toString();
            // Because equals is called on the new title, a null textTitle always counts as
            // changed.
            if (!startTitle.equals(startEntry.textTitle)) {
                startEntry.textTitle = startTitle;
                BitmapUtils.saveTextBitmap(activity.mediaDatabase.getFxThemeU3DEntity().u3dThemePath, startEntry);
                activity.mediaDatabase.themeTitle = startTitle;
                isTitleChanged = true;
            }
        }
        if(endEntry != null) {
            boolean clipEndFlag = (Boolean)obj[3];
            if(endFlag != clipEndFlag) {
                activity.mediaDatabase.getFxThemeU3DEntity().clipEndFlag = clipEndFlag;
                isTitleFlagChanged = true;
            }
            endTitle = obj[1].toString();
            if (!endTitle.equals(endEntry.textTitle)) {
                endEntry.textTitle = endTitle;
                BitmapUtils.saveTextBitmap(activity.mediaDatabase.getFxThemeU3DEntity().u3dThemePath, endEntry);
                activity.mediaDatabase.themeTail = endTitle;
                isTitleChanged = true;
            }
        }
        if (isTitleChanged || isTitleFlagChanged) {
            if(isTitleFlagChanged) {
                // Runs only on a flag change, passing whether any title changed as well.
                activity.mediaDatabase.initThemeU3DClipTitle(activity.mediaDatabase.getFxThemeU3DEntity(), isTitleChanged);
            }
            activity.isLoadingPreview = true;
            // Seeks to 0 and then to clip 0's trim start. With no clip, the player stays at 0.
            activity.videoPlayer.seekTo(0.0F);
            final MediaClip clip = activity.mediaDatabase.getClip(0);
            if(clip != null) {
                activity.videoPlayer.seekTo(clip.getTrimStartTime());
            }
            if(activity.messageHandler != null) {
                activity.messageHandler.sendEmptyMessage(47);
            }

            DebugLog.log("THEME_TITLE_CHANGED");
        }
    }
}

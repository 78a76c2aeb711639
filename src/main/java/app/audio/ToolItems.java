/*
 * Maps toolbox indices 0 to 13 to SimpleInf entries, each holding an id, a drawable, a localized
 * label and an event name. ids and orders both list those fourteen indices in ascending order.
 * Each getToolInfo call builds a new object, and an index outside 0 to 13 gives null.
 */
package app.audio;

import android.content.Context;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.SimpleInf;

public class ToolItems {
    /**
     * Public, static and mutable; as initialized, each value matches a case in getToolInfo, so
     * passing every entry to it returns a non-null item.
     */
    public static int[] ids = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * Starts as the same ascending sequence as ids; getToolInfo reads neither array.
     */
    public static int[] orders = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    /**
     * The result's id always equals idx. Labels come from ctx's resources, so they follow the
     * current configuration's locale. An idx outside 0 to 13 matches no case and returns null, so
     * callers must check.
     */
    public static SimpleInf getToolInfo(Context ctx, int idx) {
        SimpleInf info = null;
        switch (idx) {
            case 0:
                info = new SimpleInf();
                info.id = 0;
                info.drawable = R.drawable.ic_proeditor_clipedit;
                info.text = ctx.getResources().getString(R.string.toolbox_clip_edit);
                // Event names are returned exactly as written. Case 2 uses the CLICK_ADVANCE_
                // prefix, while the other cases use CLICK_ADVACNE_.
                info.eventName = "CLICK_ADVACNE_EDIT";
                break;
            case 1:
                info = new SimpleInf();
                info.id = 1;
                info.drawable = R.drawable.ic_proeditor_subtitle;
                info.text = ctx.getResources().getString(R.string.toolbox_text);
                info.eventName = "CLICK_ADVACNE_TEXT";
                break;
            case 2:
                info = new SimpleInf();
                info.id = 2;
                info.drawable = R.drawable.edit_btn_mosaics;
                info.text = ctx.getResources().getString(R.string.mosaic);
                info.eventName = "CLICK_ADVANCE_MOSAICS";
                break;
            case 3:
                info = new SimpleInf();
                info.id = 3;
                info.drawable = R.drawable.ic_proeditor_effects;
                info.text = ctx.getResources().getString(R.string.editor_fx);
                // Case 3 pairs the editor_fx label with an FX_SOUND event, while case 7 pairs
                // toolbox_fx with FX_FILTER. These fields are what tell the two fx entries apart.
                info.eventName = "CLICK_ADVACNE_FX_SOUND";
                break;
            case 4:
                info = new SimpleInf();
                info.id = 4;
                info.drawable = R.drawable.ic_proeditor_sticker;
                info.text = ctx.getResources().getString(R.string.editor_sticker);
                info.eventName = "CLICK_ADVACNE_STICKER";
                break;
            case 5:
                info = new SimpleInf();
                info.id = 5;
                info.drawable = R.drawable.ic_proeditor_draw;
                info.text = ctx.getResources().getString(R.string.editor_draw);
                info.eventName = "CLICK_ADVACNE_DRAW";
                break;
            case 6:
                info = new SimpleInf();
                info.id = 6;
                info.drawable = R.drawable.ic_proeditor_gif;
                info.text = ctx.getResources().getString(R.string.editor_gif);
                info.eventName = "CLICK_ADVACNE_GIF";
                break;
            case 7:
                info = new SimpleInf();
                info.id = 7;
                info.drawable = R.drawable.ic_proeditor_fliter;
                info.text = ctx.getResources().getString(R.string.toolbox_fx);
                info.eventName = "CLICK_ADVACNE_FX_FILTER";
                break;
            case 8:
                info = new SimpleInf();
                info.id = 8;
                info.drawable = R.drawable.ic_proeditor_addclip;
                info.text = ctx.getResources().getString(R.string.editor_addclip);
                info.eventName = "CLICK_ADVACNE_ADDCLIP";
                break;
            case 9:
                info = new SimpleInf();
                info.id = 9;
                info.drawable = R.drawable.ic_proeditor_sound;
                info.text = ctx.getResources().getString(R.string.toolbox_sound);
                // Case 9, sound, reports VOICE, and case 10, sound_effect, reports SOUND; the
                // event names do not mirror the label names.
                info.eventName = "CLICK_ADVACNE_VOICE";
                break;
            case 10:
                info = new SimpleInf();
                info.id = 10;
                info.drawable = R.drawable.ic_proeditor_sound_effect;
                info.text = ctx.getResources().getString(R.string.toolbox_sound_effect);
                info.eventName = "CLICK_ADVACNE_SOUND";
                break;
            case 11:
                info = new SimpleInf();
                info.id = 11;
                info.drawable = R.drawable.ic_proeditor_transition;
                info.text = ctx.getResources().getString(R.string.editor_title_trans);
                info.eventName = "CLICK_ADVACNE_TRANS";
                break;
            case 12:
                info = new SimpleInf();
                info.id = 12;
                info.drawable = R.drawable.ic_proeditor_multimusic;
                info.text = ctx.getResources().getString(R.string.toolbox_multi_music);
                info.eventName = "CLICK_ADVACNE_MUSIC";
                break;
            case 13:
                info = new SimpleInf();
                info.id = 13;
                // The last case; a new tool needs its own case here as well as new entries in ids
                // and orders.
                info.drawable = R.drawable.edit_btn_sorting;
                info.text = ctx.getResources().getString(R.string.tool_bar_sort_title);
                info.eventName = "CLICK_ADVACNE_SORTING";
                break;
        }
        // Still null when no case matched.
        return info;
    }

}

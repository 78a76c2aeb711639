/*
 * Runnable that applies a chosen font type to the subtitle currently being edited. It saves the
 * title again and moves the font list's selection to the chosen font.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class FontChangeTask implements Runnable{
  public final ConfigTextActivity activity;
  public final String fontType;

  public FontChangeTask(ConfigTextActivity activity, String fontType) {
    this.activity = activity;
    this.fontType = fontType;
  }

  @Override public void run() {
    if (activity.fontAdapter != null && activity.fontRecycler != null) {
      // hasDragged is set whenever the adapter and list exist, even when the font turns out to be
      // unchanged.
      activity.hasDragged = true;
      // 选中字体表示字幕有改变
      if (activity.currentText != null && fontType != activity.currentText.font_type) {
        activity.currentText.font_type = fontType;
        // The title is saved again so the new font_type is kept with it.
        activity.saveTextTitle(activity.currentText.title);
        // The selected position comes from indexOfFont, and notifyDataSetChanged redraws every row
        // so the highlight moves.
        activity.fontAdapter.selectedPosition = activity.indexOfFont(fontType);
        activity.fontAdapter.notifyDataSetChanged();
      }

    }
  }
}

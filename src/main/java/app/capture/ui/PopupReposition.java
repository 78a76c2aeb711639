/*
 * Runnable that checks whether a TextView's line count has changed and, if so, replaces the popup
 * with one sized for the new count. The replacement is placed with showAtLocation at coordinates
 * from PopupTipsHelper.computePopupLocation. Any exception is caught and printed, so a failure
 * inside run does not reach the code that runs it.
 */
package app.capture.ui;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupReposition implements Runnable {
    public final TextView textView;
    public final int lastLineCount;
    public final PopupWindow popup;
    public final float lineHeight;
    public final int baseX;
    public final float scale;
    public final View anchorView;
    public final int anchorX;
    public final int offsetX;
    public final int offsetY;
    public final View contentView;

    public PopupReposition(TextView textView, int lastLineCount, PopupWindow popup, float lineHeight, int baseX, float scale, View anchorView, int anchorX, int offsetX, int offsetY, View contentView) {
        this.textView = textView;
        this.lastLineCount = lastLineCount;
        this.popup = popup;
        this.lineHeight = lineHeight;
        this.baseX = baseX;
        this.scale = scale;
        this.anchorView = anchorView;
        this.anchorX = anchorX;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        try {
            int lineCount = textView.getLineCount();
            Logger.logInfo("PopupWindowHelper", "new lines:" + lineCount);
            // If the count is unchanged, nothing happens beyond the log line above.
            if (lastLineCount != lineCount) {
                popup.dismiss();
                int height = PopupTipsHelper.computePopupHeight(lineCount, lineHeight, 0.0f);
                // The padding is 20 and 35 scaled by scale / 1.5, e.g. +20 px width and +35 px
                // height at scale 1.5. The height gets its padding before the location is
                // computed, so placement uses the final size.
                int width = baseX + (int) (((scale * 20.0f) / 1.5f));
                height += (int) (((scale * 35.0f) / 1.5f));
                int[] location = PopupTipsHelper.computePopupLocation(anchorView, anchorX, width, height, offsetX, offsetY);
                PopupWindow newPopup = PopupTipsHelper.createPopupWindow(contentView, width, height, null);
                // Gravity 0 is Gravity.NO_GRAVITY; location[0] is x and location[1] is y.
                newPopup.showAtLocation(anchorView, 0, location[0], location[1]);
                Logger.logInfo("PopupWindowHelper", "new runs" + width + "   " + height + "   " + location[0] + "   " + location[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

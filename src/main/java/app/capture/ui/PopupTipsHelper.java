/*
 * Shows short HTML tip text from a string resource in a PopupWindow placed beside an anchor view.
 * Each show method loads the text, estimates its line count and width against the
 * pop_tip_max_width dimension, and derives the popup height from one line's font height plus
 * density-scaled padding. It then creates the window and places it using the anchor's on-screen
 * bounds and a direction code. Both show methods post a task on the anchor 10 ms later; in
 * showTipsWithRelayout that task reopens the window at the TextView's real line count when it
 * differs from the estimate.
 */
package app.capture.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.capture.ui.Logger;
import com.milelia.screenrecorder.capture.R;

public class PopupTipsHelper {

    /**
     * Sets the text size of the paint the TextView itself uses to pop_tips_text_size, then returns
     * the font's full line height rounded up: ascent -30.2 and descent 7.9 give 38.1, returned as
     * 39.
     */
    public static float measureTextHeight(TextView tv) {

        TextPaint paint = tv.getPaint();
        paint.setTextSize(tv.getResources().getDimensionPixelSize(R.dimen.pop_tips_text_size));

        Paint.FontMetrics fm = paint.getFontMetrics();
        float defHeight = fm.descent - fm.ascent;

        defHeight = (float) (Math.ceil(defHeight));
        return defHeight;
    }

    /**
     * Returns {x, y} for the popup's top-left corner relative to the anchor's on-screen position:
     * direction 1 places it below, 0 above, 2 to the left and 3 to the right; any other value
     * yields {0, 0}.
     */
    public static int[] computePopupLocation(View parentView, int direction,
                                             int popWidth, int popupHeight, int offsetX, int offsetY) {
        int[] loc_ints = new int[2];

        int anchorHeight = parentView.getHeight();

        int anchorWidth = parentView.getWidth();

        int[] anchorLoc = new int[2];

        // 获取锚点View在屏幕上的左上角坐标位置
        parentView.getLocationOnScreen(anchorLoc);
        int anchorX = anchorLoc[0];
        int anchorY = anchorLoc[1];

        int x = 0, y = 0;
        switch (direction) {
            case 1:
                // Centres the popup horizontally on the anchor: an anchor at x 50 that is 100
                // wide, with a 200-wide popup, gives 50 - (100 - 50) = 0.
                x = anchorX - (popWidth / 2 - anchorWidth / 2) + offsetX;
                y = anchorY + anchorHeight + offsetY;
                break;
            case 0:
                x = anchorX - (popWidth / 2 - anchorWidth / 2) + offsetX;
                // The top edge sits popupHeight above the anchor's top, so the popup's bottom
                // meets the anchor.
                y = anchorY - popupHeight + offsetY;
                break;
            case 2:
                // The popup ends at the anchor's left edge, and a positive offsetX moves it
                // further left. The result is clamped at 0 so it never starts left of the screen.
                x = anchorX - popWidth - offsetX;
                if (x < 0) {
                    x = 0;
                }
                // Cases 2 and 3 align the popup's top with the anchor's top and subtract offsetY,
                // so a positive offset raises the popup.
                y = anchorY - offsetY;
                break;
            case 3:
                // Starts just past the anchor's right edge, shifted right by offsetX.
                x = anchorX + anchorWidth + offsetX;
                y = anchorY - offsetY;
                break;

            default:
                break;
        }
        loc_ints[0] = x;
        loc_ints[1] = y;
        return loc_ints;
    }

    /**
     * Returns the height of lineCount lines plus addPadding between each adjacent pair, rounded
     * up: 3 lines of 20.4 with padding 2 give 61.2 + 4 = 65.2, returned as 66.
     */
    public static int computePopupHeight(int lineCount, float oneLine, float addPadding) {
        return (int) (Math.ceil(oneLine * lineCount + addPadding * (lineCount - 1)));
    }

    /**
     * 按最大宽度估算文本的行数
     *
     * @return int 行数
     */
    public static int computeLineCount(String str, TextView tv) {
        // Divides the unwrapped text width by the maximum popup width and rounds up: 450 px
        // against a 200 px maximum gives ceil(2.25) = 3, and empty text gives 0. Word wrapping can
        // need more lines than this.
        int linecount = 0, tw;
        int max = tv.getResources().getDimensionPixelSize(R.dimen.pop_tip_max_width);
        tw = (int) tv.getPaint().measureText(str);

        linecount = (int) (Math.ceil((float) tw / (float) max));
        return linecount;
    }


    /**
     * 弹出框文本的宽度，不超过最大宽度
     */
    public static int computeTextWidth(String str, TextView tv) {
        // Returns the unwrapped text width capped at pop_tip_max_width: 150 px under a 200 px cap
        // stays 150, and 450 px becomes 200.
        int tw;
        int max = tv.getResources().getDimensionPixelSize(R.dimen.pop_tip_max_width);
        tw = (int) tv.getPaint().measureText(str);
        tw = (int) Math.ceil(tw);
        if (tw < max) {
            return tw;
        } else {
            return max;
        }
    }

    /**
     * Builds a focusable window that is not touchable but is outside-touchable, sized as given and
     * using popup_animation. Its transparent background leaves the content's own background
     * visible, and the dismiss listener is attached last.
     */
    public static PopupWindow createPopupWindow(View popContentView, int floweredWidth, int floweredHeight,
                                                  PopupWindow.OnDismissListener dismissListener) {
        PopupWindow popupWindow = new PopupWindow(popContentView, floweredWidth, floweredHeight);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        popupWindow.setOnDismissListener(dismissListener);
        return popupWindow;
    }
    /**
     * Returns the string resource parsed as HTML, or null if the lookup or parsing throws; both
     * show methods then return without showing anything.
     */
    public static Spanned loadHtmlText(Context ctx, int popStrId) {
        String popStr = null;
        Spanned peakSp = null;
        try {
            popStr = ctx.getResources().getString(popStrId);
            peakSp =  Html.fromHtml(popStr);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return peakSp;

    }

    /**
     * Shows the tip anchored to v in direction position. About 10 ms later it compares the
     * TextView's real line count with the estimate and, if they differ, replaces the window with
     * one sized to the real count.
     */
    public static void showTipsWithRelayout(final Context ctx, final View v, final int popStrId, final int position, final PopupWindow.OnDismissListener dismissListener) {

        // Does nothing unless the anchor exists, is attached to a window, is visible and has been
        // laid out with a non-zero size.
        if (v != null && v.getWindowToken() != null && v.getVisibility() == View.VISIBLE && v.getWidth() != 0 && v.getHeight() != 0) {

            final float ds = v.getResources().getDisplayMetrics().density;
            //加载弹窗布局
            final LayoutInflater inflaterDl = LayoutInflater.from(ctx);
            final View popContentView = inflaterDl.inflate(R.layout.popup_tips_center, null);
            final TextView textView = (TextView) popContentView.findViewById(R.id.textView_poptipscenter);
            // The bottom-left background is the default; position 3 switches to the right-hand
            // variant.
            textView.setBackgroundResource(R.drawable.pop_bottom_left);
            v.getResources().getDimensionPixelSize(R.dimen.pop_tips_lay_padding);
            if (position == 2) {
                textView.setBackgroundResource(R.drawable.pop_bottom_left);
            } else if (position == 3) {
                textView.setBackgroundResource(R.drawable.pop_bottom_right);
            }

            //弹窗文本
            Spanned html = loadHtmlText(ctx,popStrId);
            if(html==null){
                return;
            }
            textView.setText(html);
            // Line count and width are measured before measureTextHeight changes the paint's text
            // size, so they use whatever size the paint had before.
            final int lines = computeLineCount(html.toString(), textView);
            final int width = computeTextWidth(html.toString(), textView);
            final float oneLine = measureTextHeight(textView);
            int textHeight = computePopupHeight(lines, oneLine, 0);
            // Padding is scaled relative to density 1.5: at density 3.0 this adds 40 px to the
            // width and 70 px to the height.
            int extLenght = (int) (20.0f * ds / 1.5f);
            int popH = textHeight + (int) (35.0f * ds / 1.5f);
            final int popW = width + extLenght;
            final PopupWindow popWindow = createPopupWindow(popContentView, popW, popH, dismissListener);
            // Offsets are zero here, so the popup sits flush against the anchor.
            int[] loc = computePopupLocation(v, position, popW, popH, 0, 0);
            popWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc[0], loc[1]);

            final int extPadding = v.getWidth() / 2;


            //按实际行数重新计算
            v.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  // getLineCount reports the lines of the TextView's current
                                  // wrapped layout, which can differ from the width-based
                                  // estimate.
                                  int newlines = textView.getLineCount();
                                  if (lines != newlines) {
                                      // The listener is cleared first so that dismissing the old
                                      // window does not notify the caller; the replacement window
                                      // gets the same listener.
                                      popWindow.setOnDismissListener(null);
                                      popWindow.dismiss();
                                      int popH = computePopupHeight(newlines, oneLine, 0);
                                      int newH = popH + (int) (ds * 35.0f / 1.5f);
                                      PopupWindow newWindow = createPopupWindow(popContentView, width + (int) (20.0f * ds / 1.5f),
                                              newH, dismissListener);
                                      // The original popW is reused and only the height changes,
                                      // so for position 0 the replacement moves up to keep its
                                      // bottom at the anchor.
                                      int[] newLoc = computePopupLocation(v, position, popW, newH, 0, 0);
                                      newWindow.showAtLocation(v, Gravity.NO_GRAVITY, newLoc[0], newLoc[1]);
                                  }
                                  // Logged on every run, whether or not the window was replaced.
                                  Logger.logError("PopupWindowHelper", "new lines:" + newlines);
                              }
                          },
                    10);
        }
    }

    /**
     * Follows the same estimate-and-show sequence as showTipsWithRelayout, but applies the
     * caller's offsets and sets no dismiss listener. The recheck is handed to PopupReposition
     * together with the estimate, the window, the measurements and the anchor.
     */
    @SuppressLint("NewApi") public static void showTipsAtLocation(final Context ctx, final View v, final int popStrId, final int offsetX, final int offsetY, final int position) {
        // ctx must be an Activity, because the cast is what lets a finishing Activity be skipped;
        // any other Context type throws ClassCastException here.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        // Returns early if the anchor is missing, hidden or not yet measured.
        if (v == null || v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        //计算位移因子
        float dp = v.getResources().getDisplayMetrics().density;

        //加载弹窗布局
        final LayoutInflater inflaterDl = LayoutInflater.from(ctx);
        final View popContentView = inflaterDl.inflate(R.layout.popup_tips_center, null);
        final TextView textView = (TextView) popContentView.findViewById(R.id.textView_poptipscenter);

        v.getResources().getDimensionPixelSize(R.dimen.pop_tips_lay_padding);

        // Only position 1 (below) changes the background, to pop_up_center; other positions keep
        // the layout's own background.
        if (position == 1) {
            textView.setBackgroundResource(R.drawable.pop_up_center);
        }
        //弹窗文本
        Spanned html = loadHtmlText(ctx,popStrId);
        if(html==null){
            return;
        }
        textView.setText(html);
        final int lines = computeLineCount(html.toString(), textView);
        final int width = computeTextWidth(html.toString(), textView);
        final float oneLine = measureTextHeight(textView);
        int textHeight = computePopupHeight(lines, oneLine, 0);
        final int popW = width + (int) (20.0f * dp / 1.5f);
        int popH = textHeight + (int) (35.0f * dp / 1.5f);
        // Failures while creating, placing or showing the window are printed and swallowed. The 10
        // ms recheck is posted only after showAtLocation returns normally.
        try {
            final PopupWindow popWindow = createPopupWindow(popContentView, popW, popH, null);
            int[] loc_int = computePopupLocation(v, position, popW, popH, offsetX, offsetY);
            popWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc_int[0] , loc_int[1]);
            Logger.logDebug("PopupWindowHelper", "pop高宽：" + "textHeight" + textHeight + " popW:" +popW + " popH:"+popH + " lines:"+ lines +"--"+loc_int[0]+"---"+loc_int[1]);

            //按实际行数重新计算
            v.postDelayed(new PopupReposition(textView, lines, popWindow, oneLine, width, dp, v, position, offsetX, offsetY,popContentView),
                    10);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}

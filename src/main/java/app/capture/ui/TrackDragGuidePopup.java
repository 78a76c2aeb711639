/*
 * A full-screen guide popup that loops a fifteen-frame animation and closes when its OK area is
 * tapped. The animation is built and started in the constructor, so it is already running when the
 * popup is shown. The window setup matches ThemeGuidePopup: focusable, no outside touch, no
 * clipping and an empty background.
 */
package app.capture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.milelia.screenrecorder.capture.R;

//轨道拖动引导弹窗
public class TrackDragGuidePopup extends PopupWindow {
    public View rootView;
    /**
     * Kept for loading the animation frames from resources.
     */
    public Context context;
    public TrackDragGuidePopup(Context context){
        super(context);
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView= inflater.inflate(R.layout.pop_track_drag_guide,null);

        AnimationDrawable ad = new AnimationDrawable();
        // Frames 1 to 14 show for 80 ms each and frame 15 holds for 480 ms, so one loop lasts 14 ×
        // 80 + 480 = 1600 ms.
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_001), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_002), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_003), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_004), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_005), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_006), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_007), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_008), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_009), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_010), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_011), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_012), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_013), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_014), 80);
        ad.addFrame(this.context.getResources().getDrawable(R.drawable.track_drag_guide_popwindow_015), 480);
        // Not one-shot, so the sequence starts again from frame 1 after the last frame, until it
        // is stopped.
        ad.setOneShot(false);


        final ImageView img_video_edit_icon = rootView.findViewById(R.id.img_video_edit_icon);
        img_video_edit_icon.setImageDrawable(ad);
        // Started right away; the drawable is attached to the ImageView first, so its frames are
        // drawn there.
        ad.start();
        RelativeLayout rl_ok_pop_tips = rootView.findViewById(R.id.rl_ok_pop_tips);
        rl_ok_pop_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against dismissing a popup that is not showing.
                if(isShowing()){
                    dismiss();
                }
            }
        });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(false);
        // Focusable, so the popup takes input focus; taps outside it do not close it.
        setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setClippingEnabled(false);
        // The empty BitmapDrawable sets a background that draws nothing, leaving the popup
        // transparent outside its layout.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }
}

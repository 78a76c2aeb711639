/*
 * A full-screen guide popup that shows an image and a message, both given as resource ids, and
 * closes when its OK area is tapped.
 */
package app.capture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

//主题标题引导弹窗
public class ThemeGuidePopup extends PopupWindow {
    public View rootView;
    public ThemeGuidePopup(Context context, int img, int msgText){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView= inflater.inflate(R.layout.pop_theme_title_guide,null);
        RelativeLayout rl_ok_pop_tips = rootView.findViewById(R.id.rl_ok_pop_tips);
        rl_ok_pop_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a tap from calling dismiss on a popup that is already
                // closed.
                if(isShowing()){
                    dismiss();
                }
            }
        });

        ImageView iv_guide_icon = rootView.findViewById(R.id.iv_guide_icon);
        TextView tv_pop_btn_tips = rootView.findViewById(R.id.tv_pop_btn_tips);
        iv_guide_icon.setImageResource(img);

        // msgText is a string resource id, so the setText(int) overload resolves it.
        tv_pop_btn_tips.setText(msgText);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(false);
        // The popup and its content view are focusable, so the popup takes input focus from the
        // screen behind it while it shows.
        setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setClippingEnabled(false);
        // An empty BitmapDrawable gives the popup a background that draws nothing, so the layout's
        // own look shows through.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }
}

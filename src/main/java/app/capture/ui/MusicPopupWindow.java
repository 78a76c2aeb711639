/*
 * Full-screen popup with two music actions: convert a video to MP3, or open the list of MP3s
 * already made. The constructor inflates the layout, configures the window and sends clicks from
 * three views to this object's onClick. Each action logs analytics events, starts an activity and
 * then dismisses the popup. A tap on the content area only closes it.
 */
package app.capture.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MyNewMp3Activity;

import analytics3.DebugLog;

public class MusicPopupWindow extends PopupWindow implements View.OnClickListener {

    public Context context;
    public View musicView;
    public View root;
    public LinearLayout newButton;
    public LinearLayout viewButton;

    public MusicPopupWindow(Context context) {
        super(context);
        this.context = context;
        
        root = LayoutInflater.from(context).inflate(R.layout.pop_app_main_music, null);
        musicView = root.findViewById(R.id.view_content_music);
        newButton = root.findViewById(R.id.btn_music_new);
        viewButton = root.findViewById(R.id.btn_music_view);
        
        setContentView(root);
        // MATCH_PARENT both ways and clipping turned off let the popup cover the whole window;
        // focusable plus outside touches lets Back or an outside tap dismiss it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setClippingEnabled(false);
        // A drawable with no bitmap gives a non-null background that draws nothing.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        musicView.setOnClickListener(this);
        newButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Convert option: logs two events, then opens the chooser for video input with "false"
            // for bottom_show and the editor type "mp3"; all extras are strings.
            case R.id.btn_music_new: {
                DebugLog.log("UBA_HOMEPAGE_CLICK_VIDEO2MP3");
                DebugLog.log("CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3");
                
                Intent intent = new Intent();
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "mp3");
                context.startActivity(intent);
                dismiss();
                break;
            }
            // List option: opens MyNewMp3Activity directly with no extras.
            case R.id.btn_music_view: {
                DebugLog.log("CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3_LIST");
                Intent intent = new Intent(context, MyNewMp3Activity.class);
                context.startActivity(intent);
                dismiss();
                break;
            }
            case R.id.view_content_music: {
                // The isShowing check keeps a repeated tap from dismissing an already closed
                // popup.
                if (isShowing()) {
                    dismiss();
                }
                break;
            }
        }
    }
}

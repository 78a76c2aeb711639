/*
 * Full-screen popup that offers two ways to start a GIF: from a video or from photos. The
 * constructor inflates the layout, configures the window and sends clicks from three views to this
 * object's onClick. Each option logs an analytics event, opens EditorChooseActivityTab with string
 * extras that pick video or image input, and then dismisses the popup. A tap on the content area
 * only closes it.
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

import analytics3.DebugLog;

public class GifPopupWindow extends PopupWindow implements View.OnClickListener {
    public Context context;
    public View musicView;
    public View root;
    public LinearLayout newButton;
    public LinearLayout viewButton;

    public GifPopupWindow(Context context) {
        super(context);
        this.context = context;

        root = LayoutInflater.from(context).inflate(R.layout.pop_app_main_gif, null);
        musicView = root.findViewById(R.id.view_content_music);
        newButton = root.findViewById(R.id.btn_music_new);
        viewButton = root.findViewById(R.id.btn_music_view);

        setContentView(root);
        // MATCH_PARENT in both directions, together with clipping turned off below, lets the popup
        // cover the whole window and even extend past the screen edges.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        // Focusable with outside touches enabled, so the popup takes key events and can be
        // dismissed by Back or by a tap outside it.
        setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setClippingEnabled(false);
        // A drawable with no bitmap gives the popup a background that is non-null but draws
        // nothing.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        musicView.setOnClickListener(this);
        newButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Video option: the chooser gets video input, "false" for bottom_show and the editor
            // type gif_video. All the extras are strings, so the receiving activity must read them
            // as strings.
            case R.id.btn_music_new: {
                DebugLog.log("GIF_FROM_VIDEO_CLICK");
                Intent intent = new Intent();
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "gif_video");
                context.startActivity(intent);
                dismiss();
                break;
            }
            // Photo option: the same chooser, but with image input, "true" for bottom_show and the
            // editor type gif_photo.
            case R.id.btn_music_view: {
                DebugLog.log("GIF_FROM_PHOTO_CLICK");
                Intent intent = new Intent();
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "image");
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "gif_photo");
                context.startActivity(intent);
                dismiss();
                break;
            }
            case R.id.view_content_music: {
                // The isShowing check keeps a repeated tap from dismissing a popup that is already
                // closed.
                if (isShowing()) {
                    dismiss();
                }
                break;
            }
        }
    }
}

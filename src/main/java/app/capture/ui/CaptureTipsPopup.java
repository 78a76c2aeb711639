/*
 * Builds the popup shown after a screenshot: it inflates the tips layout, shows a thumbnail of the
 * capture, and wires the preview, share, edit and delete buttons to listeners. Each listener gets
 * this popup, so it can read public fields such as context and imagePath.
 */
package app.capture.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.CustomShapeImageView;
import com.obsavel.videoeditor.view.RobotoBoldTextView;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.windowmanager.ImageDetails;

//截图完成提示弹窗
public class CaptureTipsPopup extends PopupWindow{
    public RobotoBoldTextView titleText;
    public View root;
    public LinearLayout shareButton;
    public RobotoMediumTextView lookButton;
    public LinearLayout editButton;
    public LinearLayout deleteButton;
    public CustomShapeImageView thumbnail;
    public Context context;
    public ImageDetails captureInfo;

    /**
     * Copied from the ImageDetails once in the constructor, so later changes to captureInfo do not
     * reach it.
     */
    public String imagePath;

    public CaptureTipsPopup(Context context, ImageDetails imageDetail){
        this.context=context;
        captureInfo = imageDetail;
        imagePath= imageDetail.imagePath;
        LayoutInflater inflater = LayoutInflater.from(context);
        root= inflater.inflate(R.layout.popup_screen_captured_tips,null);
        thumbnail=root.findViewById(R.id.iv_screen_captured_pic);
        lookButton=root.findViewById(R.id.rbt_look);
        shareButton=root.findViewById(R.id.ll_screen_shot_share);
        editButton=root.findViewById(R.id.ll_screen_shot_edit);
        deleteButton=root.findViewById(R.id.ll_screen_shot_del);
        titleText=root.findViewById(R.id.tv_screen_suc);
        // The context must be an Activity or this cast throws; the screen height and width are
        // read from it below.
        Activity activity = (Activity)context;
        int screenHeight=activity==null ? 0 : activity.getResources().getDisplayMetrics().heightPixels;
        // Only a screen 480 pixels wide and 800 high matches; the same screen in landscape
        // (800x480) does not, since the width is checked for 480.
        if(DisplayUtils.getScreenWidth((Activity) context) == 480){
            if(screenHeight==800){//分辨率480x800时缩小标题字号
                titleText.setTextSize(12);
            }
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);
        // Not focusable, so the window underneath keeps key and input focus while the popup shows.
        setFocusable(false);
        // With clipping off, the popup can be placed partly outside the screen bounds.
        setClippingEnabled(false);
        setAnimationStyle(R.style.screen_captured_popup_animation);
        // On API 29 and later the thumbnail comes from the content URI through loadThumbnail,
        // requested at 400x400; a failure is only printed and leaves the image empty.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            try {
                ContentResolver resolver = context.getContentResolver();
                Bitmap thumbBitmap = resolver.loadThumbnail(Uri.parse(captureInfo.uri), new Size(400, 400), null);
                thumbnail.setImageBitmap(thumbBitmap);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else {
            // Older versions load the file path with Glide instead of the URI.
            Glide.with(context).load(captureInfo.imagePath).into(thumbnail);
        }


        //文件预览
        lookButton.setOnClickListener(new ScreenshotLookListener(this));

        //文件分享
        shareButton.setOnClickListener(new ScreenshotShareListener(this));

        //文件编辑
        editButton.setOnClickListener(new SaveImageEditListener(this));

        //文件删除
        deleteButton.setOnClickListener(new DeleteFileListener(this));
    }
}

/*
 * Wraps one theme picture on disk with a display time and a FrameRenderer, and loads the decoded
 * image into that frame on demand. The constructor creates the frame. renderPrepare decodes the
 * file, initializes the frame if it is not ready, uploads the bitmap and then recycles it. The
 * isModified flag keeps a picture that has loaded from being loaded again.
 */
package org.dradelor.videoeditor.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

import app.fx.FrameRenderer;

import app.util3.DeviceUtil;

/**
 * 特效中的图片实体类
 *
 */
public class FxPictureEntity
{
    public static final String DEBUG_TAG = "FxPictureEntity";

    private Bitmap bitmap = null;
    private FrameRenderer frame = null;
    /**
     * Starts true and is cleared only after a successful loadBitmap, so renderPrepare does its
     * work at most once per entity.
     */
    private boolean isModified = true;

    private float time = 0;
    private String path = "";
    private String name = "";

    /**
     * Static, so every instance shares it: only the first failed decode in the process updates the
     * preference below.
     */
    private static boolean isThemeRawFlag = false;

    /**
     *
     * @param path 图片地址
     * @param time 时间
     * @param name 名称
     */
    public FxPictureEntity(String path,float time,String name) {
        this.path = path;
        this.name = name;
        this.time = time;
        frame = new FrameRenderer();
    }

    public FrameRenderer getFrame() {
        return frame;
    }

    public String getName() {
        return name;
    }

    public float getTime() {

        return time;
    }

    /**
     * 解码图片并加载到帧中，加载成功返回true
     */
    public boolean renderPrepare() {

        // Once a load has succeeded, this block is skipped and the method returns false without
        // touching the frame.
        if( this.isModified ) {
            if( this.bitmap == null ) {
                Bitmap decoded;
                try {
                    // Decoding runs only while no bitmap is held, so a bitmap kept from an earlier
                    // failed upload is reused instead of decoded again. An OutOfMemoryError is
                    // handled like a decode that returns null.
                    decoded = BitmapFactory.decodeFile(this.path, null);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    decoded = null;
                }
                this.bitmap = decoded;
                if(this.bitmap == null && isThemeRawFlag == false)
                {
                	isThemeRawFlag = true;
                	AppPrefs.setSaveMusicThemeRaw(VideoEditorApplication.getAppContext(), false, DeviceUtil.getVersionCode(VideoEditorApplication.getAppContext()));
                }
            }
            if( this.bitmap != null ) {
                // A frame that is not ready is first set up with init(); both branches then upload
                // the bitmap the same way.
                if(this.frame.ready) {
                    if( this.frame.loadBitmap(this.bitmap,false) )  {
                        this.isModified = false;
                        Logger.logInfo(DEBUG_TAG, "ThemeEffect FxPictureEntity Load Picture success.");
                        // After a successful upload the bitmap is recycled and cleared, since the
                        // frame now holds the picture; after a failed upload it is kept for the
                        // next call.
                        if( !this.bitmap.isRecycled() ) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    } else {
                        Logger.logError(DEBUG_TAG, "ThemeEffect FxPictureEntity Load Picture Failed.");
                        return false;
                    }
                }
                else
                {

                    this.frame.init();
                    if( this.frame.loadBitmap(this.bitmap,false) )  {
                        this.isModified = false;
                        Logger.logInfo(DEBUG_TAG, "ThemeEffect FxPictureEntity Load Picture success.");
                        if( !this.bitmap.isRecycled() ) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    } else {
                        Logger.logError(DEBUG_TAG, "ThemeEffect FxPictureEntity Load Picture Failed.");
                        return false;
                    }
                }

                if( !this.isModified ) {
                    return true;
                }
            }
            Logger.logError(DEBUG_TAG, "ThemeEffect FxPictureEntity Load Picture Failed.");
        }
        return false;
    }

    /**
     * Replacing the frame leaves isModified as it is, so a picture that has already loaded is not
     * uploaded to the new frame by renderPrepare.
     */
    public void setFrame(FrameRenderer frame) {
        this.frame = frame;
    }


    public void setTime(float time) {
        this.time = time;
    }

}

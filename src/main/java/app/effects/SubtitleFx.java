/*
 * Draws a subtitle through a theme effect that FxManager returns for the u3dPath parameter.
 * setParams parses incoming strings into fields and fetches a new theme when the path changes.
 * apply copies those fields into the theme and draws it at the playback time, or at the editor
 * time while previewing a fading subtitle. canvasWidth and canvasHeight are static, so the most
 * recently constructed instance sets them for every instance.
 */
package app.effects;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

import app.audio.FxManager;
import app.capture.ui.Logger;
import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.zalderia.ZaldeRia;

/**
 * Draws a subtitle through a ZaldeRia chosen by u3dPath. Each frame it copies this node's
 * position, rotation, scale and canvas size into the theme before the theme draws.
 */
public class SubtitleFx extends FxEffectNode {

    public FrameRenderer texture = null;
    public boolean dirty = false;

    public String u3dPath;

    //subtitle
    public float textX = 0.0f;
    public float textY = 0.0f;
    public float rotation = 0.0f;
    public float scale = 0.0f;

    //when need to fade show subtitle in playing, flag
    public int fadeShow = 0; //0 = false ,1 = true
    public float startTime = 0.0f; //need show subtitle start time or fade view start time;
    public float editorTime;
    public ZaldeRia theme = null;

    //canvas dimensions
    public static int canvasWidth;
    public static int canvasHeight;

    public SubtitleFx(int width_, int height_){

        // Static fields, so constructing another instance changes the canvas size that every
        // existing instance passes to its theme.
        SubtitleFx.canvasWidth = width_;
        SubtitleFx.canvasHeight = height_;

        texture = new FrameRenderer();
    }

    @Override
    public void apply(float time){

        // The theme exists only after setParams has received u3dPath; until then each frame just
        // logs and draws nothing.
        if(this.theme == null){
            Logger.logInfo("SubtitleByStyle", "getSubtitleFxFromU3dPath() theme==null");
            return;
        }

        //SUBTITLE MODE 3
        theme.subtitleMode = 3;
        theme.screenWidth = SubtitleFx.canvasWidth;
        theme.screenHeight = SubtitleFx.canvasHeight;

        theme.duration = this.duration;
        // Rotation and the y position are negated before they reach the theme, so a textPosY of
        // 0.3 becomes position.valueY -0.3.
        theme.rotation = -rotation;

        theme.position.valueX = textX;
        theme.position.valueY = -textY;

        // One value sets both axes; scale starts at 0 until a scale parameter arrives.
        theme.scale.valueX = theme.scale.valueY = scale;

        theme.setInput(0,texture);

        if(dirty) {
            dirty= false;
        }
        //play fade view code on preview
        if(ConfigFxActivity.previewActive &&
                fadeShow == 1){
            // The preview fade path marks the theme mirrored and draws at editorTime; every other
            // case draws unmirrored at the frame time.
            theme.mirrored = true;
            theme.apply(editorTime);
        }
        //play real time
        else {
            theme.mirrored = false;
            theme.apply(time);
        }
    }

    // receive parameters in format "ParameterName"="Value"
    @Override
    public void setParams(String key, String value) {

        if ("u3dPath".equals(key)) {
            if(this.u3dPath != value){
                this.u3dPath = value;
                dirty = true;

                // Replaces any previous theme; the new one is used from the next apply.
                theme = FxManager.getU3dFx(this.u3dPath,3);
            }
        }
        //preview time
        else if("editorTime".equals(key)) {
            // Float.parseFloat throws NumberFormatException on malformed text and
            // NullPointerException on null, and the exception leaves setParams; the same applies
            // to each numeric key below.
            if(this.editorTime != Float.parseFloat(value)){
                this.editorTime = Float.parseFloat(value);
                dirty = true;
            }
        }
        else if("rotation".equals(key)) {
            if(this.rotation != Float.parseFloat(value)) {
                this.rotation = Float.parseFloat(value);
                dirty = true;
            }
        }
        else if("textPosX".equals(key)) {
            if(this.textX!= Float.parseFloat(value)) {
                this.textX = Float.parseFloat(value);
                dirty = true;
            }
        }
        else if("textPosY".equals(key)) {
            if (this.textY != Float.parseFloat(value)) {
                this.textY = Float.parseFloat(value);
                dirty = true;
            }
        }
        else if("scale".equals(key)){
            if (this.scale != Float.parseFloat(value)){
                this.scale = Float.parseFloat(value);
                dirty = true;
            }
        }
        else if("isFadeShow".equals(key)){
            // Only the value 1 enables the preview fade path in apply.
            if (this.fadeShow != Integer.parseInt(value)){
                this.fadeShow = Integer.parseInt(value);
                dirty = true;
            }
        }
        else if ("startTime".equals(key)){
            if(this.startTime != Float.parseFloat(value)){
                this.startTime = Float.parseFloat(value);
                dirty = true;
            }
        }
    }
}

/*
 * An offscreen colour target: a framebuffer with a texture attached, whose storage size (frame)
 * can differ from the size callers want to see (view). setSize or setSizePowerOfTwo choose the
 * frame size and mark the target dirty. bindTarget then sets the viewport, publishes it and the
 * scale into GlState, binds the framebuffer and reallocates the texture if it is dirty. init must
 * run once on the GL thread before binding, and unbind returns drawing to framebuffer 0.
 */
package app.fx;

import android.opengl.GLES20;

import app.export2.IntLogger;

public class RenderTarget implements Renderable {
    public int frameWidth = 0;     //FBO 的实际宽度
    public int frameHeight = 0;
    public int viewWidth = 0;      //用户想看到的宽度
    public int viewHeight = 0;
    public int framebufferId = -1;   //FBO id
    public int renderbufferId = -1;   //Render Buffer Id
    public int textureId = -1;         //Texture Id
    public float scaleX = 1.0F;           //view的宽度/frame的宽度
    public float scaleY = 1.0F;           //view的高度/frame的高度
    public int[] viewport = new int[4];
    public FrameRenderer textureInfo = null;
    /**
     * Set when the frame size changes. bindTarget reallocates the texture storage and then clears
     * this flag.
     */
    public boolean dirty = false;


    public RenderTarget() {
        this.frameWidth = 128;
        this.frameHeight = 128;
        // Every RenderTarget is passed to FxShaderRegistry on construction, before any GL object
        // exists.
        FxShaderRegistry.register(this);
    }

    /**
     * Creates the GL objects at the current frame size. A later size change is applied through the
     * dirty flag in bindTarget, not here.
     */
    public void init() {

        int width = this.frameWidth;
        int height = this.frameHeight;
        int[] handles = new int[]{-1};
        GLES20.glGenFramebuffers(1, handles, 0);
        this.framebufferId = handles[0];
        GLES20.glBindFramebuffer(36160, this.framebufferId);

        handles[0] = -1;
        GLES20.glGenRenderbuffers(1, handles, 0);
        this.renderbufferId = handles[0];

        GLES20.glBindRenderbuffer(36161, this.renderbufferId);

        GLES20.glBindRenderbuffer(36161, this.renderbufferId);

        int[] texture_ids = new int[1];
        GLES20.glGenTextures(1, texture_ids, 0);
        this.textureId = texture_ids[0];
        GLES20.glBindTexture(3553, this.textureId);
        GLES20.glTexImage2D(3553, 0, 6407, width, height, 0, 6407, 5121, null);
        GLES20.glTexParameterf(3553, 10241, 9729.0F);
        GLES20.glTexParameterf(3553, 10240, 9729.0F);
        GLES20.glTexParameterf(3553, 10242, 33071.0F);
        GLES20.glTexParameterf(3553, 10243, 33071.0F);

        // The texture is bound and sized before it is attached to the framebuffer.
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
        this.unbind();
    }

    public boolean isReady() {
        return this.textureId >= 0 && this.framebufferId >= 0;
    }

    /**
     * With resize true, drawing covers only the view-sized corner of the frame, and
     * GlState.scaleX/Y carry the view/frame ratio. With false, the whole frame is used at scale 1.
     */
    public void bindTarget(boolean resize) {
        if (resize) {
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
            GlState.updateViewport();
            GlState.scaleX = this.scaleX;
            GlState.scaleY = this.scaleY;
        } else {
            GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
            GlState.updateViewport();
            GlState.scaleX = 1.0F;
            GlState.scaleY = 1.0F;
        }

        int texId = this.textureId;
        GLES20.glGetIntegerv(2978, this.viewport, 0);
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        GLES20.glBindTexture(3553, texId);
        if (this.dirty) {
            if (!FxConfig.useRgbTexture) {
                // Reallocation happens with this framebuffer and texture bound. The format comes
                // from FrameRenderer unless FxConfig.useRgbTexture selects the fixed format that
                // init uses.
                GLES20.glTexImage2D(3553, 0, FrameRenderer.readFormat, this.frameWidth, this.frameHeight, 0, FrameRenderer.readFormat, FrameRenderer.readType, null);
            } else {
                GLES20.glTexImage2D(3553, 0, 6407, this.frameWidth, this.frameHeight, 0, 6407, 5121, null);
            }

            this.dirty = false;
        }

    }

    public void unbind() {
        GLES20.glBindFramebuffer(36160, 0);
    }

    public FrameRenderer getTextureInfo() {
        // Created once and cached. Its size fields keep the frame size from the first call and are
        // not updated by later resizes.
        if (this.textureInfo == null) {
            this.textureInfo = new FrameRenderer();
            this.textureInfo.textureId = this.textureId;
            this.textureInfo.inputWidth = this.frameWidth;
            this.textureInfo.inputHeight = this.frameHeight;
            this.textureInfo.ready = true;
        }

        return this.textureInfo;
    }


    /**
     * Rounds each side up to a power of two: 300x200 gives frame 512x256 and scale 300/512 ≈ 0.586
     * by 200/256 ≈ 0.781. Nothing changes when the view size is unchanged.
     */
    public void setSizePowerOfTwo(int w, int h) {
        if (this.viewWidth != w || this.viewHeight != h) {
            this.viewWidth = w;
            this.viewHeight = h;
            this.frameWidth = 1;

            while (this.frameWidth < w) {
                this.frameWidth *= 2;
            }

            this.frameHeight = 1;

            while (this.frameHeight < h) {
                this.frameHeight *= 2;
            }

            this.dirty = true;
            this.scaleX = (float) this.viewWidth / (float) this.frameWidth;
            this.scaleY = (float) this.viewHeight / (float) this.frameHeight;
        }
    }

    public void setSize(int w, int h) {
        if (this.viewWidth != w || this.viewHeight != h) {
            // Snapping picks the nearest power of two, with ties going to the smaller one. It then
            // raises any side with more than 256 view pixels to at least 512.
            if (FxConfig.snapToPowerOfTwo) {
                this.viewWidth = w;
                this.viewHeight = h;
                IntLogger.logInt(new StringBuilder("resize:").append(this.viewWidth).append("x"), this.viewHeight, "RenderTarget");
                this.scaleX = 1.0F;
                this.scaleY = 1.0F;
                this.frameWidth = 1;
                float distWidth = 10000.0F;

                float distHeight;
                // The loop doubles until the gap stops shrinking, then halves once. For view 400,
                // at 512 the gap 112 beats 144 from 256, so it doubles to 1024, stops and halves
                // to 512. For view 300 it stops at 512 and halves to 256, which the 512 floor
                // lifts back.
                for (distHeight = 10000.0F; (float) this.frameWidth - (float) this.viewWidth < distWidth; this.frameWidth *= 2) {
                    distWidth = Math.abs((float) this.frameWidth - (float) this.viewWidth);
                }

                this.frameWidth /= 2;
                this.frameHeight = 1;

                while ((float) this.frameHeight - (float) this.viewHeight < distHeight) {
                    distHeight = Math.abs((float) this.frameHeight - (float) this.viewHeight);
                    this.frameHeight *= 2;
                }

                this.frameHeight /= 2;
                if (this.viewHeight > 256 && this.frameHeight < 512) {
                    this.frameHeight = 512;
                }

                if (this.viewWidth > 256 && this.frameWidth < 512) {
                    this.frameWidth = 512;
                }

                IntLogger.logInt(new StringBuilder("setSize2  adjust resize: frame_height = ").append(this.frameHeight).append("frame_width ="), this.frameWidth, "JNIMsg");
                this.scaleX = (float) this.viewWidth / (float) this.frameWidth;
                this.scaleY = (float) this.viewHeight / (float) this.frameHeight;
                this.dirty = true;
            } else {
                // Without snapping, the frame matches the view exactly, so both scales are 1.
                this.viewWidth = w;
                this.viewHeight = h;
                this.frameWidth = w;
                this.frameHeight = h;
                IntLogger.logInt(new StringBuilder("setSize2  adjust resize: frame_height = ").append(this.frameHeight).append("frame_width ="), this.frameWidth, "JNIMsg");
                this.scaleX = (float) this.viewWidth / (float) this.frameWidth;
                this.scaleY = (float) this.viewHeight / (float) this.frameHeight;
                this.dirty = true;
            }
        }

    }

}

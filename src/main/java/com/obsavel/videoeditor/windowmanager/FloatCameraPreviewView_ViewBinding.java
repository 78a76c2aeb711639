/*
 * Supplies the view lookups that ButterKnife.bind in FloatCameraPreviewView uses. The constructor
 * looks up each annotated id in the inflated hierarchy and assigns it, cast to its declared type,
 * to the target's fields. unbind reverses this by clearing the same fields once.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;
import butterknife.internal.Utils;

public class FloatCameraPreviewView_ViewBinding implements Unbinder {
    public FloatCameraPreviewView target;

    /**
     * findRequiredView throws when an id is missing from the layout, and castView throws when the
     * found view has the wrong class. The description strings appear only in those error messages.
     */
    public FloatCameraPreviewView_ViewBinding(FloatCameraPreviewView view, View view2) {
        this.target = view;
        view.mIvSwitchCamera = Utils.castView(Utils.findRequiredView(view2, R.id.iv_switch_camera, "field 'mIvSwitchCamera'"), R.id.iv_switch_camera, "field 'mIvSwitchCamera'", ImageView.class);
        view.mScaleBtn = Utils.castView(Utils.findRequiredView(view2, R.id.scaleBtn, "field 'mScaleBtn'"), R.id.scaleBtn, "field 'mScaleBtn'", ImageView.class);
        view.mCloseBtn = Utils.castView(Utils.findRequiredView(view2, R.id.closeBtn, "field 'mCloseBtn'"), R.id.closeBtn, "field 'mCloseBtn'", ImageView.class);
        view.mCameraControlLayout = Utils.castView(Utils.findRequiredView(view2, R.id.cameraControlLayout, "field 'mCameraControlLayout'"), R.id.cameraControlLayout, "field 'mCameraControlLayout'", RelativeLayout.class);
        view.plus = Utils.castView(Utils.findRequiredView(view2, R.id.button2, "field 'plus'"), R.id.button2, "field 'plus'", Button.class);
        view.minus = Utils.castView(Utils.findRequiredView(view2, R.id.button3, "field 'minus'"), R.id.button3, "field 'minus'", Button.class);
        view.mTextureView = Utils.castView(Utils.findRequiredView(view2, R.id.textureView, "field 'mTextureView'"), R.id.textureView, "field 'mTextureView'", TextureView.class);
    }

    @Override
    public void unbind() {
        // target is nulled on the first call, so a second unbind reaches the exception below
        // instead of clearing fields again.
        FloatCameraPreviewView fCPView = this.target;
        if (fCPView != null) {
            this.target = null;
            fCPView.mIvSwitchCamera = null;
            fCPView.mScaleBtn = null;
            fCPView.mCloseBtn = null;
            fCPView.mCameraControlLayout = null;
            fCPView.plus = null;
            fCPView.minus = null;
            fCPView.mTextureView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Connects a settings screen's views to its fragment in the ButterKnife generated-binding style.
 * The constructor looks up each required view in the inflated layout, casts it to the fragment
 * field's type and stores it. It then attaches debounced click listeners to six clickable
 * containers. All six route to the fragment's single onViewClicked handler, which must tell them
 * apart by view id. The binding keeps its own references to those six views so that unbind can
 * detach their listeners. Unbind nulls the fragment's fields and may run only once.
 */
package com.dravelor.recorder.editor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Unbind uses null here to detect a second call.
     */
    public SettingFragment target;
    /**
     * This and the five view fields below are held only so unbind can remove their click
     * listeners. They are set in the constructor and nulled in unbind.
     */
    public View termsRestoreView;
    public View savePathView;
    public View rateUsView;
    public View customWatermarksView;
    public View settingThemeView;
    public View youtubeTipsView;

    /**
     * If source lacks any of these ids, findRequiredView throws. If a view is of the wrong class,
     * castView throws. The layout must therefore contain every id used here; the message strings
     * name the field or method for that error.
     */
    public SettingFragment_ViewBinding(final SettingFragment fragment, View source) {
        this.target = fragment;
        fragment.mSavePathTv = Utils.castView(Utils.findRequiredView(source, R.id.savePathTv, "field 'mSavePathTv'"), R.id.savePathTv, "field 'mSavePathTv'", RobotoRegularTextView.class);
        fragment.mSavePathNameTv = Utils.castView(Utils.findRequiredView(source, R.id.savePathNameTv, "field 'mSavePathNameTv'"), R.id.savePathNameTv, "field 'mSavePathNameTv'", RobotoRegularTextView.class);
        fragment.mWaterMarkSwitchCompat = Utils.castView(Utils.findRequiredView(source, R.id.waterMarkSwitcher, "field 'mWaterMarkSwitchCompat'"), R.id.waterMarkSwitcher, "field 'mWaterMarkSwitchCompat'", SwitchCompat.class);
        fragment.sc_screen_off_continue_recording = Utils.castView(Utils.findRequiredView(source, R.id.sc_screen_off_continue_recording, "field 'sc_screen_off_continue_recording'"), R.id.sc_screen_off_continue_recording, "field 'sc_screen_off_continue_recording'", SwitchCompat.class);
        // Assigned without a cast, so these two fragment fields take the view as a plain View.
        fragment.mProBadgeIv = Utils.findRequiredView(source, R.id.proBadgeIv, "field 'mProBadgeIv'");
        fragment.tvSettingTheme = Utils.castView(Utils.findRequiredView(source, R.id.tv_setting_theme, "field 'tvSettingTheme'"), R.id.tv_setting_theme, "field 'tvSettingTheme'", RobotoRegularTextView.class);
        fragment.mCustomProBadgeIv = Utils.findRequiredView(source, R.id.customProBadgeIv, "field 'mCustomProBadgeIv'");
        fragment.customWatermarkCheckStateTv = Utils.castView(Utils.findRequiredView(source, R.id.customWatermarkCheckStateTv, "field 'customWatermarkCheckStateTv'"), R.id.customWatermarkCheckStateTv, "field 'customWatermarkCheckStateTv'", TextView.class);
        // One lookup serves two uses: the bound field llVideoTermsRestore and a click target. That
        // is why the message names both the field and the method.
        View view = Utils.findRequiredView(source, R.id.ll_video_terms_restore, "field 'llVideoTermsRestore' and method 'onViewClicked'");
        fragment.llVideoTermsRestore = Utils.castView(view, R.id.ll_video_terms_restore, "field 'llVideoTermsRestore'", LinearLayout.class);
        this.termsRestoreView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself on the main thread, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        fragment.mAudioSourceRG = Utils.castView(Utils.findRequiredView(source, R.id.audioSourceRG, "field 'mAudioSourceRG'"), R.id.audioSourceRG, "field 'mAudioSourceRG'", RadioGroup.class);
        // From here on the views are click targets only; no fragment field receives them.
        View view2 = Utils.findRequiredView(source, R.id.savePathLayout, "method 'onViewClicked'");
        this.savePathView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.rateUsLl, "method 'onViewClicked'");
        this.rateUsView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.customWatermarksRL, "method 'onViewClicked'");
        this.customWatermarksView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.ll_setting_theme, "method 'onViewClicked'");
        this.settingThemeView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.youtubeTipsLayout, "method 'onViewClicked'");
        this.youtubeTipsView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are, so a repeated unbind call throws instead of
        // running the clearing a second time.
        this.target = null;
        // Nulling these drops the fragment's references to views that belong to a hierarchy being
        // torn down.
        fragment.mSavePathTv = null;
        fragment.mSavePathNameTv = null;
        fragment.mWaterMarkSwitchCompat = null;
        fragment.sc_screen_off_continue_recording = null;
        fragment.mProBadgeIv = null;
        fragment.tvSettingTheme = null;
        fragment.mCustomProBadgeIv = null;
        fragment.customWatermarkCheckStateTv = null;
        fragment.llVideoTermsRestore = null;
        fragment.mAudioSourceRG = null;
        // Each listener is removed before its reference is dropped. The anonymous listeners
        // capture the fragment, so leaving them on views that outlive this binding would keep the
        // fragment reachable.
        this.termsRestoreView.setOnClickListener(null);
        this.termsRestoreView = null;
        this.savePathView.setOnClickListener(null);
        this.savePathView = null;
        this.rateUsView.setOnClickListener(null);
        this.rateUsView = null;
        this.customWatermarksView.setOnClickListener(null);
        this.customWatermarksView = null;
        this.settingThemeView.setOnClickListener(null);
        this.settingThemeView = null;
        this.youtubeTipsView.setOnClickListener(null);
        this.youtubeTipsView = null;
    }
}

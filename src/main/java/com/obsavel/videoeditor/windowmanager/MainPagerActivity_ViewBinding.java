/*
 * Connects the pager activity's fields and click handling to its inflated layout. The constructor
 * lets the base binding run first, then finds each required view under the source root, casts it
 * into the matching activity field, and, for the six clickable views, installs a debouncing
 * listener that forwards to the activity's onClick. The clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners. Calls must run bind then unbind
 * exactly once, because a second unbind throws.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.BaseHomeActivity_ViewBinding;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainPagerActivity_ViewBinding extends BaseHomeActivity_ViewBinding {
  /**
   * Holds the activity whose fields this binding filled; unbind sets it to null, so a null value
   * means the bindings are already cleared.
   */
  public MainPagerActivity activity;
  
  public MainPagerActivity_ViewBinding(final MainPagerActivity target, View source) {
    // Lets the base binding fill its own fields before this class fills the pager-specific ones.
    super(target, source);
    activity = target;
    
    View view;
    // Throws if the id is missing from the layout, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ll_activity_home_navigation_video, "field 'll_activity_home_navigation_video' and method 'onClick'");
    target.ll_activity_home_navigation_video = Utils.castView(view, R.id.ll_activity_home_navigation_video, "field 'll_activity_home_navigation_video'", LinearLayout.class);
    // Kept so unbind can remove the listener; the activity field alone is typed as LinearLayout
    // and is set to null first.
    navigationVideoView = view;
    // DebouncingOnClickListener ignores clicks that follow each other too quickly, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_activity_home_navigation_photo, "field 'll_activity_home_navigation_photo' and method 'onClick'");
    target.ll_activity_home_navigation_photo = Utils.castView(view, R.id.ll_activity_home_navigation_photo, "field 'll_activity_home_navigation_photo'", LinearLayout.class);
    navigationPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_activity_home_navigation_tools, "field 'll_activity_home_navigation_tools' and method 'onClick'");
    target.ll_activity_home_navigation_tools = Utils.castView(view, R.id.ll_activity_home_navigation_tools, "field 'll_activity_home_navigation_tools'", LinearLayout.class);
    navigationToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_activity_home_navigation_settings, "field 'll_activity_home_navigation_settings' and method 'onClick'");
    target.ll_activity_home_navigation_settings = Utils.castView(view, R.id.ll_activity_home_navigation_settings, "field 'll_activity_home_navigation_settings'", LinearLayout.class);
    navigationSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The content container gets no click handler, so it has no matching view field here.
    view = Utils.findRequiredView(source, R.id.ll_activity_home_content, "field 'll_activity_home_content'");
    target.ll_activity_home_content = Utils.castView(view, R.id.ll_activity_home_content, "field 'll_activity_home_content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_activity_home_start, "field 'tv_activity_home_start' and method 'onClick'");
    target.tv_activity_home_start = Utils.castView(view, R.id.tv_activity_home_start, "field 'tv_activity_home_start'", RobotoRegularTextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The VIP icon is only stored on the activity and does not respond to clicks through this
    // binding.
    view = Utils.findRequiredView(source, R.id.vipIconIv, "field 'vipIconIv'");
    target.vipIconIv = Utils.castView(view, R.id.vipIconIv, "field 'vipIconIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_audio_record_guide, "field 'rlAudioRecordGuide' and method 'onClick'");
    target.rlAudioRecordGuide = Utils.castView(view, R.id.rl_audio_record_guide, "field 'rlAudioRecordGuide'", RelativeLayout.class);
    audioRecordGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The button4 field is bound without a listener, so any click behaviour must be set up by the
    // activity itself.
    view = Utils.findRequiredView(source, R.id.button4, "field 'button4'");
    target.button4 = Utils.castView(view, R.id.button4, "field 'button4'", Button.class);
  }

  /**
   * Each of these view fields is set only for a view with a forwarding listener, and unbind clears
   * each one after detaching that listener.
   */
  public View navigationVideoView;

  public View navigationPhotoView;
  public View navigationToolsView;
  public View navigationSettingsView;
  public View startView;
  public View audioRecordGuideView;

  @Override
  public void unbind() {
    MainPagerActivity target = this.activity;
    // Guards against a repeated unbind, since the activity reference is already null after the
    // first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;
    // Nulling the activity's view fields keeps them from pointing at views that belong to a layout
    // that is going away.
    target.ll_activity_home_navigation_video = null;
    target.ll_activity_home_navigation_photo = null;
    target.ll_activity_home_navigation_tools = null;
    target.ll_activity_home_navigation_settings = null;
    target.ll_activity_home_content = null;
    target.tv_activity_home_start = null;
    target.vipIconIv = null;
    target.rlAudioRecordGuide = null;
    target.button4 = null;
    // Detaching listeners breaks the link from each view back to the activity held by the
    // anonymous listener.
    navigationVideoView.setOnClickListener(null);
    navigationVideoView = null;
    navigationPhotoView.setOnClickListener(null);
    navigationPhotoView = null;
    navigationToolsView.setOnClickListener(null);
    navigationToolsView = null;
    navigationSettingsView.setOnClickListener(null);
    navigationSettingsView = null;
    startView.setOnClickListener(null);
    startView = null;
    audioRecordGuideView.setOnClickListener(null);
    audioRecordGuideView = null;
    // The base class clears its own bindings last, mirroring the constructor's order in reverse.
    super.unbind();
  }
}

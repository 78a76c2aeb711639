/*
 * Builds the floating tools panel: watermark, camera and screenshot switches, links to the custom
 * watermark and theme screens, and a close icon. The constructor sizes the panel from the screen
 * dimensions, sets each switch from stored preferences or runtime state before attaching its
 * ToolSwitchListener, and makes itself the one panel registered on the EventBus. Every click, and
 * every back or settings key press, first calls FloatWindowHelper.removeLowerWindow. A VIP
 * purchase event turns the watermark off, and a personal watermark event from this window opens
 * the VIP purchase screen.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.activity.ThemeListActivity;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.state.ActivityUtil;
import event.PersonalWatermarkEvent;
import app.util.EditorUtils;
import analytics2.AnalyticsTracker;
import event.UpdateVipBuyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatToolsView extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Used for inflation, resources, preferences and starting activities; the activity launches
     * add NEW_TASK so it need not be an Activity.
     */
    public final Context context;
    
    public LinearLayout toolsLayout;
    public ImageView vipIcon;
    /**
     * Short screen side minus the margin setting, kept so onConfigurationChanged can centre the
     * panel again without recomputing.
     */
    public int dialogWidth;
    /**
     * Long screen side at construction, the span over which landscape margins are split.
     */
    public int maxScreenSide;
    
    public View rootView;
    public SwitchCompat cameraSwitch;
    public SwitchCompat captureSwitch;
    public SwitchCompat watermarkSwitch;
    /** The last panel built, the one panel on the event bus. */
    private static FloatToolsView subscribed;
    
    public FloatToolsView(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_vertical_button_tips_float_tools, this);
        
        ImageView closeIcon = rootView.findViewById(R.id.iv_tools_close);
        cameraSwitch = rootView.findViewById(R.id.sc_tools_camera);
        watermarkSwitch = rootView.findViewById(R.id.sc_tools_watermark);
        captureSwitch = rootView.findViewById(R.id.sc_tools_capture);
        vipIcon = rootView.findViewById(R.id.iv_tools_vip);
        RelativeLayout personalWatermark = rootView.findViewById(R.id.rl_personal_watermark);
        RelativeLayout themeLayout = rootView.findViewById(R.id.rl_tools_theme);
        toolsLayout = rootView.findViewById(R.id.ll_dialog_float_tools);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Short and long sides are taken regardless of the current orientation, so dialogWidth is
        // the same whether the panel is built in portrait or landscape.
        int minWidth = width < height ? width : height;
        maxScreenSide = width > height ? width : height;
        
        int margin = VideoCodecHelper.readIntSetting(context, 50);
        // The value read with argument 50 is subtracted from the short side; a 1080 px short side
        // and a value of 100 give dialogWidth 980.
        dialogWidth = minWidth - margin;
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams docsWidget = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Equal side margins centre the panel on the long side; with a long side of 2340 and
            // dialogWidth 980 each margin is (2340 - 980) / 2 = 680.
            int marginWidth = (maxScreenSide - dialogWidth) / 2;
            docsWidget.setMargins(marginWidth, 0, marginWidth, 0);
            toolsLayout.setLayoutParams(docsWidget);
        }
        
        boolean notVip = !ActivityUtil.isVip(getContext());
        if (vipIcon != null) {
            vipIcon.setVisibility(notVip ? View.VISIBLE : View.GONE);
        }
        boolean b = AppPrefs.getWater(getContext(), notVip);
        // Non-VIP users always see the watermark switch on; for VIP users it follows the stored
        // watermark preference.
        boolean on = notVip || b;
        if (watermarkSwitch != null) {
            watermarkSwitch.setChecked(on);
        }
        // Reflects whether the floating camera is currently running.
        cameraSwitch.setChecked(FloatWindowHelper.isRunning);
        
        closeIcon.setOnClickListener(this);
        personalWatermark.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        // Registered here so the onEvent handlers below receive VIP purchase and personal
        // watermark events. A closed panel keeps them for the custom watermark screen it opened
        // until the next panel is built.
        if (subscribed != null) {
            EventBus.getDefault().unregister(subscribed);
        }
        subscribed = this;
        EventBus.getDefault().register(this);
        // Each switch gets its checked state before its listener is attached, so the initial state
        // fires no ToolSwitchListener; the last argument tells the listener which switch it
        // serves: 0 watermark, 1 camera, 2 screenshot.
        watermarkSwitch.setOnCheckedChangeListener(new ToolSwitchListener(this, context, 0));
        cameraSwitch.setOnCheckedChangeListener(new ToolSwitchListener(this, context, 1));
        captureSwitch.setChecked(AppPrefs.isFloatScreenShotOpen(context));
        captureSwitch.setOnCheckedChangeListener(new ToolSwitchListener(this, context, 2));
    }
    
    @Override
    public void onClick(View v) {
        // Runs for every click before the switch, so the close icon, which has no case below, only
        // removes the window.
        FloatWindowHelper.removeLowerWindow(context);
        switch (v.getId()) {
            case R.id.rl_personal_watermark:
                //自定义水印界面
                Intent customIntent = new Intent();
                customIntent.setClass(context, CustomWatermarkActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                customIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells the opened screen that it was launched from this panel.
                customIntent.putExtra("isFromToolsWindowView", true);
                context.startActivity(customIntent);
                AnalyticsTracker.getInstance(getContext()).logEvent("MORE_TOOL_CLICK_PERSONALIZED_WATERMARK", "工具页点击自定义水印");
                break;
            case R.id.rl_tools_theme:
                Intent themeIntent = new Intent(context, ThemeListActivity.class);
                themeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                themeIntent.putExtra("isFromToolsWindowView", true);
                context.startActivity(themeIntent);
                AnalyticsTracker.getInstance(getContext()).logEvent("MORE_TOOL_CLICK_THEME", "工具页点击主题皮肤");
                break;
        }
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向手机 水平方向 居中
            FrameLayout.LayoutParams docsWidget = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Reuses the sizes measured at construction; they are not recomputed for the new
            // configuration.
            int margin = (maxScreenSide - dialogWidth) / 2;
            docsWidget.setMargins(margin, 0, margin, 0);
            toolsLayout.setLayoutParams(docsWidget);
            
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams docsWidget = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 45 dp on each side converted to pixels with rounding; at density 3.0 that is
            // (int)(135 + 0.5) = 135 px.
            docsWidget.setMargins((int) (context.getResources().getDisplayMetrics().density * 45.0F + 0.5F), 0,
                    (int) (context.getResources().getDisplayMetrics().density * 45.0F + 0.5F), 0);
            toolsLayout.setLayoutParams(docsWidget);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN acts, so one press removes the window once rather than again on key up;
        // the event still goes on to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) && event.getAction() == KeyEvent.ACTION_DOWN) {
            FloatWindowHelper.removeLowerWindow(context);
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVipBuyEvent updateVipBuyEvent) {
        if (vipIcon != null) {
            vipIcon.setVisibility(View.GONE);
        }
        // Persists the watermark as off, then unchecks the switch; since its listener is attached,
        // setChecked(false) fires ToolSwitchListener 0 when the switch was on.
        AppPrefs.setWater(getContext(), false);
        if (watermarkSwitch != null) {
            watermarkSwitch.setChecked(false);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalWatermarkEvent event) {
        // Only requests raised from the tools window open the purchase screen; the string is the
        // source label handed to it.
        if (event.fromToolsWindow) {
            EditorUtils.startVipBuyActivity(getContext(), "tools_click_personalized_watermark", 0);
        }
    }
}

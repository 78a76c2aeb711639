/*
 * Screen for choosing the editor's aspect mode, background fill and music fade. onCreate reads the
 * project and the preview size from the launching intent. It highlights the mode tile that matches
 * the preview shape, greys out modes that the first clip or the applied theme cannot use, and
 * checks the radio button for the stored background. It then attaches the helper listeners, each
 * of which is given this activity. Mode and background choices take effect only in onBackPressed.
 * That method copies selectedMode into videoMode, writes the background to AppPrefs and to the
 * shared static FxConfig fields, and returns the project and preview size to the caller with
 * RESULT_OK.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.dradelor.videoeditor.database.MediaDatabase;

import analytics3.DebugLog;
import app.export2.UserPrefs;
import app.fx.FxConfig;
import app.listeners.RadioGroupListenerWrapper;
import app.listeners.SettingsItemClickListener;
import app.listeners.SettingsModeChangeListener;
import app.listeners.SettingsModeClickListener;
import app.listeners.MusicFadeCheckedListener;
import app.material2.BackgroundSelectAdapter;
import app.timeline.entity.FxGeometryEntity;

/**
 * 编辑界面-设置
 */
public class EditorSettingsActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; the background adapter is built with it, and onBackPressed
     * passes it to AppPrefs.
     */
    public Context context;
    public LinearLayout wideModeLayout;
    public LinearLayout squareModeLayout;
    public LinearLayout verticalModeLayout;
    public SwitchCompat musicFadeSwitch;
    public Toolbar toolbar;
    /**
     * 选中的模式：0 宽屏，1 方形，2 竖屏，-1 未选择
     */
    public int selectedMode = -1;
    /**
     * glview宽度
     */
    public int glViewWidth;
    /**
     * glview高度
     */
    public int glViewHeight;
    /**
     * 媒体数据库
     */
    public MediaDatabase mediaDatabase;
    /**
     * 背景颜色列表适配器
     */
    public BackgroundSelectAdapter bgColorAdapter = null;

    public boolean backgroundChanged;

    /**
     * Found in onCreate; onBackPressed reads its checked id to pick the background, so it must be
     * set before back is handled.
     */
    public RadioGroup backgroundRadioGroup = null;

    /**
     * Used only when no radio button is checked. onBackPressed fills it from the application for
     * the current FxConfig.levelY if it is still null, then takes its layerType as the background
     * level and its layerIndex as a color resource.
     */
    public FxGeometryEntity themeColorEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.editor_activity_new_settings);
        Intent intent = getIntent();
        // A missing extra gives 0, so if both sizes are absent the equal-size test below
        // highlights the square tile.
        glViewWidth = intent.getIntExtra("glViewWidth", 0);
        glViewHeight = intent.getIntExtra("glViewHeight", 0);

        if (mediaDatabase == null) {
            // The project must arrive as this serializable extra, because the code below calls
            // getClipType and reads background_color on it without a null check.
            mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        wideModeLayout = findViewById(R.id.ll_settings_wide_mode);
        squareModeLayout = findViewById(R.id.ll_settings_square_mode);
        verticalModeLayout = findViewById(R.id.ll_settings_vertical_mode);
        ImageView squareModeIcon = findViewById(R.id.iv_settings_square_mode);
        TextView squareModeText = findViewById(R.id.tv_settings_square_mode);

        ImageView verticalModeIcon = findViewById(R.id.iv_settings_vertical_mode);
        TextView verticalModeText = findViewById(R.id.tv_settings_vertical_mode);

        // Highlight a tile from the preview shape: 1920x1080 (width greater) selects wide,
        // 1080x1920 selects vertical. selectedMode is reset to -1 below, so this highlight alone
        // does not change videoMode on exit.
        if (glViewHeight == glViewWidth) {
            squareModeLayout.setSelected(true);
        } else if (glViewHeight > glViewWidth) {
            verticalModeLayout.setSelected(true);
        } else if (glViewHeight < glViewWidth) {
            wideModeLayout.setSelected(true);
        }

        // Only the first element of the clip type array, cast to int, decides whether vertical
        // mode is offered.
        int mClipType = (int) mediaDatabase.getClipType()[0];

        // A theme with an id above 1 that does not support size 3 locks the project to wide. Wide
        // is highlighted, and the other two tiles are disabled and drawn with the greyed icon and
        // text color.
        if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 &&
                !mediaDatabase.getIsThemeSupportSize(3)) {
            wideModeLayout.setSelected(true);
            squareModeLayout.setEnabled(false);
            squareModeIcon.setImageResource(R.drawable.resolution_btn_squaremode_unable);
            squareModeText.setTextColor(getResources().getColor(R.color.unable_gray));
            verticalModeLayout.setEnabled(false);
            verticalModeIcon.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            verticalModeText.setTextColor(getResources().getColor(R.color.unable_gray));
        } else if (mClipType != 2) {
            verticalModeIcon.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            verticalModeText.setTextColor(getResources().getColor(R.color.unable_gray));
            verticalModeLayout.setEnabled(false);
        } else if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 &&
                mediaDatabase.getIsThemeSupportSize(3)) {
            verticalModeIcon.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            verticalModeText.setTextColor(getResources().getColor(R.color.unable_gray));
            verticalModeLayout.setEnabled(false);

        }

        //设置模式UI监听
        selectedMode = -1;
        // One listener object, built with this activity, is shared by all three tiles.
        SettingsModeClickListener settingsModeClickListener = new SettingsModeClickListener(this);
        wideModeLayout.setOnClickListener(settingsModeClickListener);
        squareModeLayout.setOnClickListener(settingsModeClickListener);
        verticalModeLayout.setOnClickListener(settingsModeClickListener);

        //当前背景色相关
        int mCurColorPosition = -1;
        // Map the stored background to a radio position: 3 (blur) to 0, 1 (white) to 1, 2 (black)
        // to 2. Any other value, such as a layerType stored by the theme-color branch of
        // onBackPressed, leaves -1 and no button checked.
        int mCurColorVal = mediaDatabase.background_color;
        if (mCurColorVal == 1) {
            mCurColorPosition = 1;
        } else if (mCurColorVal == 2) {
            mCurColorPosition = 2;
        } else if (mCurColorVal == 3) {
            mCurColorPosition = 0;
        }

        // The stored value is passed on even when it maps to no radio button, before the color
        // list for the adapter is fetched.
        VideoEditorApplication.getInstance().applyBackground(mCurColorVal);

        //设置背景颜色列表和监听
        bgColorAdapter = new BackgroundSelectAdapter(context,
                VideoEditorApplication.getInstance().getBackgroundColors());
        SettingsItemClickListener settingsItemClickListener = new SettingsItemClickListener(this);
        SettingsModeChangeListener settingsModeChangeListener = new SettingsModeChangeListener(this);

        // The font is loaded from the app's assets on every create and applied only to the three
        // background buttons.
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
        RadioButton rbRadioButton0 = (RadioButton) findViewById(R.id.rb_0);
        RadioButton rbRadioButton1 = (RadioButton) findViewById(R.id.rb_1);
        RadioButton rbRadioButton2 = (RadioButton) findViewById(R.id.rb_2);

        rbRadioButton0.setTypeface(mFont);
        rbRadioButton1.setTypeface(mFont);
        rbRadioButton2.setTypeface(mFont);
        backgroundRadioGroup = (RadioGroup) findViewById(R.id.rg_group);

        // The saved choice is checked before any checked-change listener is attached, so restoring
        // it fires no callback.
        switch (mCurColorPosition) {
            case 0:
                backgroundRadioGroup.check(R.id.rb_0);
                break;
            case 1:
                backgroundRadioGroup.check(R.id.rb_1);
                break;
            case 2:
                backgroundRadioGroup.check(R.id.rb_2);
                break;
            default:
                break;
        }

        backgroundRadioGroup.setOnCheckedChangeListener(new RadioGroupListenerWrapper(this, settingsModeChangeListener));

        // The grid shows the application's background color list, and its item clicks go to a
        // listener built with this activity.
        GridView gvBgColorSelect = findViewById(R.id.gv_bg_color_select);
        gvBgColorSelect.setOnItemClickListener(settingsItemClickListener);
        gvBgColorSelect.setAdapter(bgColorAdapter);
        backgroundRadioGroup.setOnCheckedChangeListener(settingsModeChangeListener);

        //音乐淡入淡出
        musicFadeSwitch = (SwitchCompat) findViewById(R.id.sb_setting_music_fade);
        // The switch starts from the saved preference. Its listener is attached after setChecked,
        // so the initial state triggers no callback.
        boolean on = UserPrefs.isEditorMusicFadeEnabled(EditorSettingsActivity.this);
        musicFadeSwitch.setChecked(on);
        musicFadeSwitch.setOnCheckedChangeListener(new MusicFadeCheckedListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the tick action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_editor_activity_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The up arrow and the tick both route through onBackPressed, so each one commits the
        // settings and returns the result exactly like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.action_next_tick) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Apply the tile choice: 0 wide, 1 square, 2 vertical. Each case logs and writes only when
        // videoMode differs. A value of -1 (no tile chosen) leaves videoMode unchanged.
        switch (selectedMode) {
            case 0:
                if (mediaDatabase.videoMode != 0) {
                    DebugLog.log("CLICK_VIDEO_SETTING_MODE_WIDESCREEN");
                    mediaDatabase.videoMode = 0;
                }
                break;
            case 1:
                if (mediaDatabase.videoMode != 1) {
                    DebugLog.log("CLICK_VIDEO_SETTING_MODE_SQUARE");
                    mediaDatabase.videoMode = 1;
                }
                break;
            case 2:
                if (mediaDatabase.videoMode != 2) {
                    DebugLog.log("CLICK_VIDEO_SETTING_MODE_VERTICAL");
                    mediaDatabase.videoMode = 2;
                }
                break;
            default:
                break;
        }

        // Set on every exit, before the background branch and independent of it.
        FxConfig.disableFlagJ = true;

        // Turn the checked button into the shared level: rb_0 gives 3 with enableFlagF on, rb_1
        // gives 1 and rb_2 gives 2 with it off. Each case writes AppPrefs and FxConfig only when
        // the level changes; for example, levelY already 2 with rb_2 checked writes nothing.
        switch (backgroundRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_0://模糊
                if (FxConfig.levelY != 3) {
                    DebugLog.log("CLICK_VIDEO_SETTING_BACKGROUND_COLOR_GAUSE");
                    AppPrefs.setVideoBackground(context, 3);
                    FxConfig.enableFlagF = true;
                    FxConfig.levelY = 3;
                }
                break;
            case R.id.rb_1://白色
                if (FxConfig.levelY != 1) {
                    DebugLog.log("CLICK_VIDEO_SETTING_BACKGROUND_COLOR_WHITE");
                    AppPrefs.setVideoBackground(context, 1);
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = 1;
                }
                break;
            case R.id.rb_2://黑色
                if (FxConfig.levelY != 2) {
                    DebugLog.log("CLICK_VIDEO_SETTING_BACKGROUND_COLOR_BLACK");
                    AppPrefs.setVideoBackground(context, 2);
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = 2;
                }
                break;
            default:
                // No button is checked (id -1), so the background comes from the theme color
                // entity, fetched for the current levelY if none is held yet.
                if (themeColorEntity == null) {
                    themeColorEntity = VideoEditorApplication.getInstance().getThemeColorEntity(FxConfig.levelY);
                }
                if (FxConfig.levelY != themeColorEntity.layerType) {
                    AppPrefs.setVideoBackground(context, themeColorEntity.layerType);
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = themeColorEntity.layerType;
                }
                break;
        }

        // The project always leaves with the final level, whether or not it changed.
        mediaDatabase.background_color = FxConfig.levelY;
        // Derive the default fill from the level: 1 gives -1, which is the ARGB int for opaque
        // white, while 2 and 3 both give black.
        if (FxConfig.levelY == 1) {
            //自定义颜色:默认为白色
            FxConfig.defaultIdD = -1;
        } else if (FxConfig.levelY == 2) {
            //自定义颜色:默认为黑色
            FxConfig.defaultIdD = Color.BLACK;
        } else if (FxConfig.levelY == 3) {//模糊
            FxConfig.defaultIdD = Color.BLACK;
        } else {
            // Reached only after the default branch above, because every radio case leaves levelY
            // at 1, 2 or 3. That branch assigned themeColorEntity, whose layerIndex is read here
            // as a color resource id.
            FxConfig.defaultIdD = getResources().getColor(themeColorEntity.layerIndex);
        }

        // The result carries the edited project plus the preview size exactly as it came in the
        // launch intent.
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glViewWidth", glViewWidth);
        intent.putExtra("glViewHeight", glViewHeight);
        // setResult must come before super.onBackPressed, which finishes the activity; a result
        // set after finishing is not delivered.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}

package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.f0_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.material2.EffectListAdapter;
import app.material2.FontAdapter;
import analytics3.DebugLog;
import app.data.MaterialDao;
import app.download.DownloadCallback;
import download.MaterialUtils;
import editor.LogUtil;
import app.export2.TimelineDataLoader;
import app.util.EditorUtils;
import hl.productor.fxlib.MediaPreviewRenderer;
import app.listeners.ConfigTextAlphaSeekListener;
import app.listeners.ConfigTextApplyListener;
import app.listeners.ConfigTextEmptyClickListener;
import app.listeners.DialogKeyListener;
import app.listeners.FontChangeTask;
import app.listeners.TextClickListener;
import app.listeners.TextClickListener2;
import app.listeners.TextColorSeekBarListener;
import app.listeners.TextDialogKeyListener;
import app.listeners.TextStyleLoader;
import app.export.VideoRenderController;
import app.audio.FxManager;
import app.util3.DialogUtils;
import app.util3.FileUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;
import com.obsavel.videoeditor.tool.EditorToolHelper;
import com.obsavel.videoeditor.tool.TextTimelineView;
import com.obsavel.videoeditor.view.RobotoBoldButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;

/**
 * This is the screen for editing text on the timeline. It also receives download callbacks for
 * effect materials.
 */
public class ConfigTextActivity extends BaseActivity
        implements TextTimelineView.TimelineListener, DownloadCallback {

    /**
     * These statics are shared by all instances of this activity.
     */
    public static boolean hasSelectedText;
    public static int glWidthConfig;
    public static int glHeightConfig;
    public static int popupBaseHeight;
    public FontAdapter fontAdapter;
    public String currentFontName;
    public boolean isEditing;
    public RelativeLayout editorLayout;
    public VideoRenderController player;
    public TimelineDataLoader clipManager;
    public Handler handler;
    public ConfigTextActivity activityContext;
    public EditorToolHelper toolHelper;
    public RobotoBoldButton boldButton;
    public RecyclerView effectRecycler;
    public EffectListAdapter effectAdapter;
    public ColorPickerSeekBar colorSeekBar;
    public ColorPickerOvalView colorPanel;
    public ImageView boldButton2;
    public ImageView skewButton;
    public TextEntity currentText;
    public ImageView shadowButton;
    public ImageView alignLeftButton;
    public ImageView alignCenterButton;
    public ImageView alignRightButton;
    public SeekBar alphaSeekBar;
    public PopupWindow popupWindow;
    public TextView alphaText;
    public ImageView backIcon;
    public List<String> fontIdList;
    public MediaClip currentClip;
    public MediaClip lastClip;
    public List<View> pageViews;
    public RadioGroup radioGroup;
    public ViewPager viewPager;
    public MediaDatabase mediaDatabase;
    public List<String> extraFontIds;
    public RecyclerView fontRecycler;
    public ArrayList<String> exportPaths = new ArrayList<String>();
    public int colorIndex = -1;
    public String defaultStyle = "9";
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    public String lastSubtitlePath = null;
    public int selectedFontIndex = -1;
    public float defaultPositionX = 50.0F;
    public int selectedIndex = 0;
    public Boolean hasDragged = Boolean.FALSE;
    public boolean isDirty = false;
    public boolean isItalic = false;
    public boolean exportInProgress = false;
    public boolean isTimelineEnabled = true;
    public boolean isBoldText = false;
    public boolean isItalicText = false;
    public boolean isFocused = false;
    public int maxAlpha = 255;
    public int minAlpha = 0;

    public final void showPopup(final View anchorView) {
        // Nothing is shown without a player, a clip manager and a selected text, and nothing is
        // shown while playback is running.
        if (player == null || clipManager == null || currentText == null) {
            return;
        }

        if (player.isPlaying()) {
            return;
        }

        // The views are built only when no popup exists. After a dismiss, this block runs again.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout popupView = (LinearLayout) inflater.inflate(R.layout.popwindow_config_text, null);

            radioGroup = (RadioGroup) popupView.findViewById(R.id.toolbox_group_config_text);
            boldButton = (RobotoBoldButton) popupView.findViewById(R.id.btn_config_text_ok);

            backIcon = (ImageView) popupView.findViewById(R.id.editor_nav_indicator);
            // A quarter of the screen width, so the slider indicator spans one of the four tabs.
            int screenWidth = getResources().getDisplayMetrics().widthPixels / 4;
            int iconHeight = getResources().getDimensionPixelSize(R.dimen.slider_height);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(screenWidth, iconHeight);
            backIcon.setLayoutParams(iconParams);

            viewPager = (ViewPager) popupView.findViewById(R.id.emojis_pager);
            pageViews = new ArrayList<>();

            View effectPage = inflater.inflate(R.layout.layout_config_text_effect, null);
            View colorPage = inflater.inflate(R.layout.layout_config_text_color, null);
            View fontPage = inflater.inflate(R.layout.layout_config_text_my_font, null);
            View settingPage = inflater.inflate(R.layout.layout_config_text_setting, null);

            LinearLayout effectContent = (LinearLayout) effectPage.findViewById(R.id.layout_config_text_effect);
            effectRecycler = (RecyclerView) effectPage.findViewById(R.id.rv_effect);
            effectRecycler.setLayoutManager(new GridLayoutManager(activityContext, 5));
            effectAdapter = new EffectListAdapter(activityContext, buildEffectItems(), true, 6);
            effectRecycler.setAdapter(effectAdapter);

            LinearLayout colorContent = (LinearLayout) colorPage.findViewById(R.id.layout_config_text_color);
            colorSeekBar = (ColorPickerSeekBar) colorPage.findViewById(R.id.cpsb_color_picker_seekbar);
            colorPanel = (ColorPickerOvalView) colorPage.findViewById(R.id.color_panel);
            colorSeekBar.setOnColorSeekbarChangeListener(new TextColorSeekBarListener(this));
            // The saved color position is read from the "user_info" preferences. It falls back to
            // 1791 when nothing has been stored.
            int colorProgress = activityContext.getSharedPreferences("user_info", MODE_PRIVATE).getInt("fontColorProgress", 1791);
            colorSeekBar.setProgress(colorProgress);
            if (currentText != null) {
                colorPanel.setColor(currentText.color);
            }

            LinearLayout fontContent = (LinearLayout) fontPage.findViewById(R.id.layout_config_text_my_font);
            fontRecycler = (RecyclerView) fontPage.findViewById(R.id.rv_effect_text_font);
            fontRecycler.setLayoutManager(new GridLayoutManager(activityContext, 3));

            int itemSize = getResources().getDisplayMetrics().widthPixels / 5;
            fontAdapter = new FontAdapter(activityContext, popupWindow);
            fontRecycler.setAdapter(fontAdapter);

            RelativeLayout settingContent = (RelativeLayout) settingPage.findViewById(R.id.layout_config_setting_text);
            boldButton2 = (ImageView) settingPage.findViewById(R.id.iv_text_bold);
            skewButton = (ImageView) settingPage.findViewById(R.id.iv_text_skew);
            shadowButton = (ImageView) settingPage.findViewById(R.id.iv_text_shadow);
            alignLeftButton = (ImageView) settingPage.findViewById(R.id.iv_text_align_left);
            alignCenterButton = (ImageView) settingPage.findViewById(R.id.iv_text_align_center);
            alignRightButton = (ImageView) settingPage.findViewById(R.id.iv_text_align_right);
            alphaSeekBar = (SeekBar) settingPage.findViewById(R.id.seekbar_text_alpha);
            alphaText = (TextView) settingPage.findViewById(R.id.tv_text_alpha);
            boldButton2.setOnClickListener(new TextStyleClickListener());
            skewButton.setOnClickListener(new TextStyleClickListener());
            shadowButton.setOnClickListener(new TextStyleClickListener());
            alignLeftButton.setOnClickListener(new TextStyleClickListener());
            alignCenterButton.setOnClickListener(new TextStyleClickListener());
            alignRightButton.setOnClickListener(new TextStyleClickListener());

            // The range 0 to 255 matches the textAlpha values that copyTextValue reads from a
            // TextEntity.
            alphaSeekBar.setMax(255);
            alphaSeekBar.setOnSeekBarChangeListener(new ConfigTextAlphaSeekListener(this));

            // The page order (effect, color, font, setting) must match the indexes 0 to 3 used by
            // onPageSelected and the radio listener.
            pageViews.add(effectPage);
            pageViews.add(colorPage);
            pageViews.add(fontPage);
            pageViews.add(settingPage);
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(pageViews.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }
            };
            viewPager.setAdapter(pagerAdapter);
            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    animateSlider(ConfigTextActivity.this, index);
                    // radioGroup.check below fires the checked-change listener, which sets the
                    // same page again. The pager and the tab group stay in sync in both
                    // directions.
                    viewPager.setCurrentItem(index);
                    switch (index) {
                        case 0:
                            radioGroup.check(R.id.toolbox_effect);
                            break;

                        case 1:
                            radioGroup.check(R.id.toolbox_color);
                            break;

                        case 2:
                            radioGroup.check(R.id.toolbox_font);
                            break;

                        case 3:
                            radioGroup.check(R.id.toolbox_setting);
                            break;
                    }
                }
            };
            viewPager.setOnPageChangeListener(pageChangeListener);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.toolbox_effect:
                            animateSlider(ConfigTextActivity.this, 0);
                            applyToolPanel(0, true);
                            viewPager.setCurrentItem(0);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_PRECISE_TIME");
                            break;

                        case R.id.toolbox_color:
                            animateSlider(ConfigTextActivity.this, 1);
                            applyToolPanel(1, true);
                            viewPager.setCurrentItem(1);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_COLOR");
                            break;

                        case R.id.toolbox_font:
                            animateSlider(ConfigTextActivity.this, 2);
                            applyToolPanel(2, true);
                            viewPager.setCurrentItem(2);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_DEFAULT_FONT");
                            break;

                        case R.id.toolbox_setting:
                            animateSlider(ConfigTextActivity.this, 3);
                            applyToolPanel(3, true);
                            viewPager.setCurrentItem(3);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SETTING");
                            break;
                    }
                }
            });

            // The popup height is half of popupBaseHeight plus the tab strip height. For example,
            // a base of 1200 px and a 48 px tab gives 600 + 48 = 648 px.
            int popupHeight = popupBaseHeight / 2 + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference means the next showPopup call inflates and wires a
                    // new popup, so none of the page views or adapters are reused after a dismiss.
                    popupWindow = null;
                    showPopupTip();
                    // This undoes the delayed disable posted after showAtLocation, so the timeline
                    // and options menu come back whenever the popup closes.
                    isTimelineEnabled = true;
                    invalidateOptionsMenu();
                }
            });
            popupWindow.setAnimationStyle(R.style.sticker_popup_animation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background drawable is set so that outside touches can dismiss the
            // popup.
            ColorDrawable background = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(background);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        applyToolPanel(0, true);
        // The timeline is disabled 400 ms after the popup appears, not at once. Dismissal sets it
        // back to true, so the two changes must stay paired.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTimelineEnabled = false;
                invalidateOptionsMenu();
            }
        }, 400);
    }

    /**
     * A null argument leaves every field unchanged.
     */
    public final void copyTextValue(TextEntity text) {
        if (text != null) {
            offsetX = text.offset_x;
            offsetY = text.offset_y;
            defaultStyle = text.font_type;
            colorIndex = text.color;
            // The size is copied only for effect mode 0. For other modes defaultPositionX keeps
            // its previous value.
            if (text.effectMode == 0) {
                defaultPositionX = text.size;
            }
            lastSubtitlePath = text.subtitleU3dPath;
            selectedFontIndex = text.TextId;
            isBoldText = text.isBold;
            isFocused = text.isSkew;
            isItalicText = text.isShadow;
            maxAlpha = text.textAlpha;
            int align = text.subtitleTextAlign;
            // minAlpha takes the alignment only when it differs from the initial alignment.
            // Otherwise it is reset to 0.
            if (align != text.subtitleTextAlignInit) {
                minAlpha = align;
            } else {
                minAlpha = 0;
            }
            LogUtil.logInt(new StringBuilder(" copyTextValue textAlign: "), minAlpha, "xxw");
        }
    }

    /**
     * The list is rebuilt on every call, and exportPaths is rebuilt alongside it. Entry i of
     * exportPaths always belongs to entry i of the returned list, so both lists must be appended
     * together.
     */
    public final List<SimpleInf> buildEffectItems() {
        ArrayList<SimpleInf> effects = new ArrayList<SimpleInf>();
        exportPaths = new ArrayList<String>();
        SimpleInf noneEffect = new SimpleInf();
        noneEffect.drawable = R.drawable.theme_down;
        noneEffect.text = getResources().getString(R.string.download_so_ok);
        // The first entry uses id -2 and the download drawable rather than a real effect.
        noneEffect.id = -2;
        effects.add(noneEffect);
        exportPaths.add(EditorUtils.getSubtitleEffectString(0, 6));

        SimpleInf defaultEffect = new SimpleInf();
        int defaultIndex = 0;
        defaultEffect.drawable = EditorUtils.getSubtitleEffectInt(defaultIndex, 1);
        defaultEffect.text = getResources().getString(FxManager.getThemeIntValue(defaultIndex, 2).intValue());
        effects.add(defaultEffect);
        // The default entry reuses the same path as the first entry.
        exportPaths.add(EditorUtils.getSubtitleEffectString(0, 6));

        // Only materials of type 8 are listed here. They come after the two fixed entries and
        // before the built-in ones.
        List<Material> downloadedConfigTextEffects = (ArrayList<Material>) ((MaterialDao) VideoEditorApplication.getInstance().getDatabaseHelper().dao).getMaterialsByType(8);
        for (int index = 0, size = downloadedConfigTextEffects.size(); index < size; ++index) {
            Material materialItem = downloadedConfigTextEffects.get(index);
            SimpleInf effectItem = new SimpleInf();
            effectItem.id = materialItem.getId();
            effectItem.drawable = 0;
            effectItem.path = materialItem.getSave_path();
            // A trailing separator is added when missing, so "/a/b" becomes "/a/b/". Callers can
            // then append file names directly.
            if (!effectItem.path.endsWith(File.separator)) {
                effectItem.path += File.separator;
            }
            effectItem.text = materialItem.getMaterial_name();
            effects.add(effectItem);
            exportPaths.add(effectItem.path);
        }

        // built-in subtitle effects 800001..800023
        List<Material> missingEffects = new ArrayList<Material>();
        // The switch maps index 0 to 22 onto ids 800001 to 800023. For example, index 4 gives
        // theme 5, which becomes 800005.
        for (int index = 0; index < 23; index++) {
            SimpleInf effectItem = new SimpleInf();
            int themeId = index + 1;
            switch (themeId) {
                case 1:
                    themeId = 800001;
                    break;
                case 2:
                    themeId = 800002;
                    break;
                case 3:
                    themeId = 800003;
                    break;
                case 4:
                    themeId = 800004;
                    break;
                case 5:
                    themeId = 800005;
                    break;
                case 6:
                    themeId = 800006;
                    break;
                case 7:
                    themeId = 800007;
                    break;
                case 8:
                    themeId = 800008;
                    break;
                case 9:
                    themeId = 800009;
                    break;
                case 10:
                    themeId = 800010;
                    break;
                case 11:
                    themeId = 800011;
                    break;
                case 12:
                    themeId = 800012;
                    break;
                case 13:
                    themeId = 800013;
                    break;
                case 14:
                    themeId = 800014;
                    break;
                case 15:
                    themeId = 800015;
                    break;
                case 16:
                    themeId = 800016;
                    break;
                case 17:
                    themeId = 800017;
                    break;
                case 18:
                    themeId = 800018;
                    break;
                case 19:
                    themeId = 800019;
                    break;
                case 20:
                    themeId = 800020;
                    break;
                case 21:
                    themeId = 800021;
                    break;
                case 22:
                    themeId = 800022;
                    break;
                case 23:
                    themeId = 800023;
                    break;
            }

            effectItem.id = themeId;
            effectItem.drawable = EditorUtils.getSubtitleEffectInt(themeId, 1);
            effectItem.text = getResources().getString(
                    EditorUtils.getSubtitleEffectInt(themeId, 2).intValue());
            String path = EditorUtils.getSubtitleEffectString(themeId, 6);
            int state = EditorUtils.getSubtitleEffectInt(themeId, 5);
            // State 1 is treated as 0 when config.json is already present under the effect path.
            // Only effects without that file go through the missing branch.
            if (state == 1 && FileUtils.fileExists(path + "config.json")) {
                state = 0;
            }
            // Each effect still in state 1 gets a Material of type 11. It is collected for the
            // state refresh below and also attached to the item.
            if (state == 1) {
                Material missingMaterial = new Material();
                missingMaterial.setId(effectItem.id);
                missingMaterial.setMaterial_name(effectItem.text);
                missingMaterial.setMaterial_type(11);
                missingMaterial.setMusic_id(effectItem.musicId);
                missingEffects.add(missingMaterial);
                effectItem.material = missingMaterial;
            }

            effectItem.progress = 0;
            effectItem.downloadState = state;
            effectItem.path = path;
            effects.add(effectItem);
            exportPaths.add(path);
        }

        // The refresh runs once for all collected entries and may be passed an empty list.
        MaterialUtils.refreshMaterialStates(missingEffects);
        return effects;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        f0_2.a("xxw onActivityResult>> resultCode:", resultCode, "ConfigTextActivity");
        // Result 11 carries an int material id (0 when absent) and loads the style. Result 12
        // carries a string id and refreshes the font list. Both are ignored without a player or
        // data.
        if (resultCode == 11) {
            if (player == null || data == null) {
                return;
            }

            isItalic = true;
            int appliedFontId = data.getIntExtra("apply_new_material_id", 0);
            new TextStyleLoader(this, appliedFontId).start();
        } else if (resultCode == 12) {
            if (player == null || data == null) {
                return;
            }

            isItalic = true;
            String appliedFontId = data.getStringExtra("apply_new_material_id");
            fontAdapter.needsRefresh = true;
            // The font list is reloaded only when it exists and holds fewer than 100 ids. The font
            // change is posted 500 ms later, and is skipped when there is no handler.
            if (fontIdList != null && fontIdList.size() < 100) {
                loadFontList();
                Handler handlerRef = handler;
                if (handlerRef != null) {
                    handlerRef.postDelayed(new FontChangeTask(this, appliedFontId), 500);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The "gif_video_activity" path stops the preview and offline render first. It then clears
        // the editor layout and releases resources before returning result 2.
        if (currentFontName != null && currentFontName.equals("gif_video_activity")) {
            if (player != null) {
                MediaPreviewRenderer.stopPreview();
                player.stopOfflineRender();
            }

            editorLayout.removeAllViews();
            releaseResources();
            Intent openGifIntent = new Intent(ConfigTextActivity.this, GifTrimActivity.class);
            // The result carries the media database and the GL dimensions. It enables the sticker
            // and draw editors and disables the text editor.
            openGifIntent.putExtra("serializableImgData", mediaDatabase);
            openGifIntent.putExtra("glWidthConfig", glWidthConfig);
            openGifIntent.putExtra("glHeightConfig", glHeightConfig);
            openGifIntent.putExtra("isConfigTextEditor", false);
            openGifIntent.putExtra("isConfigStickerEditor", true);
            openGifIntent.putExtra("isConfigDrawEditor", true);
            setResult(2, openGifIntent);
            // This static flag is shared across instances, so it is reset before finishing.
            ConfigTextActivity.hasSelectedText = false;
            finish();
            return;
        }

        // The "gif_photo_activity" path only shows the save dialog. Its listeners decide whether
        // and how the activity finishes.
        if (currentFontName != null && currentFontName.equals("gif_photo_activity")) {
            String saveOperation = getString(R.string.save_operation);
            DialogUtils.createMoreCutDialog(
                    ConfigTextActivity.this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new TextClickListener2(this),
                    new ConfigTextEmptyClickListener(this),
                    new TextDialogKeyListener(this),
                    true
            );
            return;
        }

        // After a drag, leaving asks the user first. With no drag, it saves and finishes straight
        // away with false.
        if (hasDragged) {
            DialogUtils.createEditorTipsDialog(
                    ConfigTextActivity.this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new ConfigTextApplyListener(this),
                    new TextClickListener(this),
                    new DialogKeyListener(this),
                    true
            );
            return;
        }

        saveAndFinish(false);
    }
}

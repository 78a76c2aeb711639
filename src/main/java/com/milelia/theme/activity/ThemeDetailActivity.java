/*
 * Shows one theme from ThemeManager's list, picked by the themePos intent extra, with a wrapping
 * preview pager and an apply button. onCreate styles the toolbar, background and labels from the
 * ThemeItem. It marks the button as in use when that position matches the saved themeIndex
 * preference. onClick applies the theme through ThemeManager, saves its position, and posts
 * ThemeChangedEvent. For a non-default theme without the google_play_sub_1001 flag in user_info,
 * it first checks choose_theme: unless that equals 1, it posts ContextConfig and returns without
 * applying.
 */
package com.milelia.theme.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.material2.ViewPagerAdapter;
import app.model.ThemeChangedEvent;
import app.settings.ContextConfig;
import app.theme.ThemeItem;
import app.theme.ThemeManager;
import ui.handlers.ClickHandler;
import ui.handlers.ThemePageListener;
import com.obsavel.videoeditor.tool.AppPrefs;

import com.milelia.screenrecorder.capture.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ThemeDetailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Position treated as in use when no themeIndex has been saved yet.
     */
    public static final int DEFAULT_POS = 0;
    public Toolbar toolbar;
    /**
     * Index into ThemeManager's themes; -1 when the extra is absent.
     */
    public int themePos;
    public String savedThemeIndex;
    public int savedIndex;
    public ThemeItem theme;
    public TextView applyButton,nameTv,kindTv;
    public ConstraintLayout rootLayout;
    /**
     * Read from the isFromToolsWindowView extra and passed along in the ContextConfig event.
     */
    public boolean fromToolsWindow = false;


    /**
     * Builds a pager page that fills its parent and shows the given drawable resource.
     */
    public final ImageView createImageView(int id) {
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(id);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_theme_detail_choose) {
            if (theme != null){
                int styleRes=theme.style;
                if(!theme.isDefault&&!Boolean.valueOf(getSharedPreferences("user_info", 0).getBoolean("google_play_sub_1001", false))) {
                    int oldThemeState = 0;
                    try {
                        // A read failure leaves the value at 0, which leads into the
                        // post-and-return branch below.
                        oldThemeState = getSharedPreferences("VideoEditor" , Context.MODE_PRIVATE).getInt("choose_theme", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(oldThemeState!=1) {
                        EventBus.getDefault().post(new ContextConfig(this,fromToolsWindow));
                        return;
                    }
                    // Stores choose_theme as 0 and the style id under themeId before applying.
                    AppPrefs.putIntPref(this, "choose_theme", 0);
                    AppPrefs.putIntPref(this, "themeId", styleRes);
                }
                // applyTheme needs the manager's context, which nothing else may have set yet.
                ThemeManager.getInstance().ensureContext(this);
                ThemeManager.getInstance().applyTheme(theme.style);
                // The position, not the style id, is saved as themeIndex. onCreate later compares
                // it with themePos.
                String themeIndex = String.valueOf(themePos);
                try {
                    SharedPreferences.Editor editor = getSharedPreferences("VideoEditor", Context.MODE_PRIVATE).edit();   //存入数据
                    editor.putString("themeIndex", themeIndex);
                    editor.commit();           //提交修改
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The applied theme's button is disabled so it cannot be reapplied from this
                // screen.
                applyButton.setEnabled(false);
                applyButton.setText(R.string.using);
                Toast.makeText(this, R.string.theme_apply_success, Toast.LENGTH_SHORT).show();
                // ThemeListActivity redraws its grid on this event.
                EventBus.getDefault().post(new ThemeChangedEvent());
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        try{
            // If any step throws, the later steps are skipped and the exception is only logged.
            // theme then stays null, which makes onCreate skip all theme-dependent styling.
            themePos=getIntent().getIntExtra("themePos",-1);
            fromToolsWindow = getIntent().getBooleanExtra("isFromToolsWindowView", false);
            theme = ThemeManager.getInstance().themes.get(themePos);
            savedThemeIndex = AppPrefs.getPrefString(this, "themeIndex");
        }catch (Exception e){
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if(theme!=null){
            toolbar.setTitle(theme.title);
            toolbar.setNavigationIcon(theme.backIcon);
            toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, theme.titleColor));
        }
        toolbar.setNavigationOnClickListener(new ClickHandler(this));
        rootLayout= (ConstraintLayout) findViewById(R.id.cl_theme_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_theme_detail);

        applyButton = (TextView) findViewById(R.id.tv_theme_detail_choose);
        applyButton.setOnClickListener(this);
        nameTv=(TextView)findViewById(R.id.tv_theme_detail_name);
        kindTv=(TextView)findViewById(R.id.tv_theme_detail_kind);
        if(theme!=null) {
            rootLayout.setBackgroundResource(theme.previewColor);
            applyButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, theme.titleColor));
            GradientDrawable applyButtonBackground= (GradientDrawable)applyButton.getBackground();
            // Assumes the button's background is a GradientDrawable and recolours its stroke, 1dp
            // wide, to the title colour. On a screen with density 2.0, applyDimension gives 2.0,
            // which becomes 2 px.
            applyButtonBackground.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),androidx.core.content.ContextCompat.getColor(this, theme.titleColor));
            nameTv.setTextColor(androidx.core.content.ContextCompat.getColor(this, theme.titleColor));
            nameTv.setText(theme.title);
            kindTv.setTextColor(androidx.core.content.ContextCompat.getColor(this, theme.titleColor));
            kindTv.setText(theme.isDefault ? getText(R.string.free) : "vip");
            ArrayList<View> views = new ArrayList<>();
            if (theme.previews.size() > 0) {
                // Pad both ends with the neighbouring previews so the pager can wrap around
                if (theme.previews.size() > 1) {
                    views.add(createImageView(theme.previews.get(theme.previews.size() - 2)));
                }
                views.add(createImageView(theme.previews.get(theme.previews.size() - 1)));

                // With previews A, B, C, the pages become B, C, A, B, C, A, B: two leading pads,
                // the real set, then two trailing pads. With only A they become A, A, A.
                for (int i = 0; i < theme.previews.size(); i++) {
                    views.add(createImageView(theme.previews.get(i)));
                }
                views.add(createImageView(theme.previews.get(0)));
                if (theme.previews.size() > 1) {
                    views.add(createImageView(theme.previews.get(1)));
                }
                // 1 with several previews and 0 with one, so setCurrentItem(itemCount + 1) lands
                // on the first real preview. That is page 2 in B, C, A, B, C, A, B and page 1 in
                // A, A, A.
                int itemCount = theme.previews.size() > 1 ? 1 : 0;
                viewPager.addOnPageChangeListener(new ThemePageListener(this, itemCount, views));
                mAdapter = new ViewPagerAdapter(views);
                // The true flag makes the pager draw pages in reverse order; this transformer's
                // transformPage leaves pages unchanged.
                viewPager.setPageTransformer(true, new PageChangeListener());
                viewPager.setAdapter(mAdapter);
                // false jumps to the page without a scroll animation.
                viewPager.setCurrentItem(itemCount+ 1, false);
            }
            // Expects "themeIndex" to hold a decimal integer, as written in onClick; before any
            // choice it is empty and the default position is the one in use.
            if (themePos==(savedThemeIndex.isEmpty() ? DEFAULT_POS : Integer.parseInt(savedThemeIndex))) {
                applyButton.setEnabled(false);
                applyButton.setText(R.string.using);
            } else {
                applyButton.setEnabled(true);
                applyButton.setText(R.string.apply);
            }
        }
    }

    public ViewPager viewPager;
    /**
     * Created only when the theme has at least one preview.
     */
    public ViewPagerAdapter mAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passed to setPageTransformer in onCreate.
     */
    public class PageChangeListener implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }

}

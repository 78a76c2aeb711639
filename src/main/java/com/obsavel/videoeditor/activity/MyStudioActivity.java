/*
 * Hosts a two-page studio screen: a ViewPager with a video fragment and a draft fragment, a
 * RadioGroup tab bar, and an indicator image that slides under the checked tab. onPageSelected and
 * onCheckedChanged keep the pager and tab bar in step with each other. Batch-delete mode comes in
 * over the EventBus: ids 24 and 25 are registered in onCreate and unregistered in onDestroy, and
 * they flip normalMode and redraw the options menu. The back key, toolbar home and delete item
 * then post ids 26 to 29, chosen by the batch type. The static needRefresh flag lets onStart or
 * onResume relaunch the screen, and onCreate uses intent extras and preference counters to decide
 * on a one-time dialog or a rating prompt.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.capture.ui.Logger;
import app.material.DraftBoxFragment;
import app.material.MyVideoFragment;
import app.listeners.GifDialogNoListener;
import app.listeners.GifGuruClickListener;
import app.capture.ui.ResizableDialog;
import app.editor.listeners.DialogFactory;
import app.util.CommonUtils;

import analytics3.DebugLog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;

import app.util3.DeviceUtil;
import app.util3.DialogDismissClickListener;
import app.util3.DismissClickListener;
import app.util3.DismissClickListener2;
import app.util3.DismissListener;
import app.util3.FileUtils;

import event.Event;
import event.EventBus;
import event.EventListener;

import java.util.ArrayList;

public class MyStudioActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	public String[] tabTitles; // 页卡标题
	public ViewPager viewPager; // 页卡内容
	public RadioGroup navBar;
	public RadioButton myVideoButton, draftButton;
	public Toolbar toolbar;

	// 批量删除模式时为false
	public boolean normalMode = true;

	/**
	 * Set true in onCreate and cleared by the first onCheckedChanged call; when the screen opened
	 * on page 1, that first call zeroes the leftMargin that onCreate applied, so the indicator is
	 * not shifted by both the margin and the animation.
	 */
	public boolean indicatorNeedsReset;

	public ImageView indicator;
	/**
	 * Updated after each tab change to the left edge of the newly checked tab, and used as the
	 * start x of the next slide.
	 */
	public int indicatorLeft = 0; // 滚动条初始左侧偏移量
	public ViewGroup.MarginLayoutParams indicatorLayoutParams;
	/**
	 * Read from the REQUEST_CODE extra, keeping 0 as the default; 1 opens page 1 with the draft
	 * button checked and the indicator moved one tab width right.
	 */
	public int requestCode = 0;

	public static boolean needRefresh = false;

	public String gifVideoActivity;
	public String gifPhotoActivity;

	/**
	 * Registered for ids 24 and 25 in onCreate; the three fields after it are filled from each id
	 * 24 payload.
	 */
	public MyStudioActivity.BatchModeListener batchListener = new MyStudioActivity.BatchModeListener();
	/**
	 * True from an id 24 event until the delete item is chosen or the tab changes; while true, a
	 * tab change posts the matching cancel-side event.
	 */
	public boolean batchPending = false;
	public int batchType = 0;
	public boolean hasBatchSelection = false;

	public MyStudioActivity() {
		new Handler();
		new WindowManager.LayoutParams();
	}

	/**
	 * Both branches call invalidateOptionsMenu, so onPrepareOptionsMenu redraws the toolbar title,
	 * icon and item visibility for the new mode.
	 */
	public class BatchModeListener implements EventListener {
		@Override
		public void onEvent(Event event) {
			switch (event.id) {
			case 24:
				batchInfo = (MyStudioBatchDeleteInfo) event.data;
				batchPending = true;
				batchType = batchInfo.getType();
				normalMode = false;
				// A size of 0 keeps the delete item visible but disabled; any positive size
				// enables it.
				if (batchInfo.getSize() > 0) {
					hasBatchSelection = true;
				} else {
					hasBatchSelection = false;
				}

				invalidateOptionsMenu();
				break;
			case 25:
				normalMode = true;
				invalidateOptionsMenu();
				break;
			}
		}
	}

	/**
	 * Set only by id 24, which is also the only place normalMode becomes false, so the batch-mode
	 * paths that read its type without a null check find it set.
	 */
	public MyStudioBatchDeleteInfo batchInfo;


	/**
	 * Points at the most recently created instance; onCreate assigns it.
	 */
	public static MyStudioActivity activityInstance;
    public Context dialogContext;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the two register calls at the end of onCreate, so the listener stops receiving
		// events once the screen is destroyed.
		EventBus.getInstance().unregister(24, this.batchListener);
		EventBus.getInstance().unregister(25, this.batchListener);
	}

	public Context launchContext;

	@Override
	public void onStart() {
        restartIfNeeded();
	    super.onStart();

    }

	@Override
	public void onResume() {
        restartIfNeeded();
		super.onResume();
    }

	public final void restartIfNeeded() {
        // needRefresh is static, so any instance can be told to restart. The check runs before the
        // super call; this instance starts a new MyStudioActivity and finishes itself. The flag is
        // cleared only when launchContext is set, which onCreate always does.
        if(!needRefresh) {
            return;
        }

        if(launchContext != null) {
            Intent intent = new Intent();
            Context context = launchContext;
            intent.setClass(context, MyStudioActivity.class);
            intent.putExtra("type", "input");
            intent.putExtra("load_type", "image/video");
            intent.putExtra("bottom_show","true");
            intent.putExtra("editortype", "editor");
            context.startActivity(intent);
            finish();
            needRefresh = false;
        }
    }


	@Override
	public void onCreate(final Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		VideoEditorApplication.getInstance().cachedState = null;
		setContentView(R.layout.act_mystudio);

		launchContext = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// An extra of 1 also checks the draft button below, before the checked-change listener is
		// attached, so setup does not run onCheckedChanged.
		requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);
		gifVideoActivity = getIntent().getStringExtra("gif_video_activity");
		gifPhotoActivity = getIntent().getStringExtra("gif_photo_activity");
		String pushType = getIntent().getStringExtra("pushType");
		tabTitles = getResources().getStringArray(R.array.studio_tab_title);
		new ArrayList<Fragment>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.home_my_studio));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_black);
		indicator = ((ImageView) findViewById(R.id.studio_nav_indicator));
		navBar = (RadioGroup) findViewById(R.id.studio_nav_bar);
		myVideoButton = (RadioButton) findViewById(R.id.studio_nav_myvideo);
		draftButton = (RadioButton) findViewById(R.id.studio_nav_draft);
		// The buttons take the titles in swapped order: the video button shows entry 1 and the
		// draft button entry 0. The page count is the length of this same array.
		myVideoButton.setText(tabTitles[1]);
		draftButton.setText(tabTitles[0]);

		if (requestCode == 1) {
			draftButton.setChecked(true );
		}
		navBar.setOnCheckedChangeListener(this);

		// getTextSize returns pixels while setTextSize(float) takes scaled units, so the enlarged
		// size is divided by density; for example 42px at density 3 becomes 50.4 and then 16.8.
		// The indicator height grows by 1.5 instead of 1.2.
		if (DeviceUtil.isTablet(this)) {
			 LinearLayout.LayoutParams navBarLayoutParams =
			 (LinearLayout.LayoutParams) navBar
			 .getLayoutParams();
			 navBarLayoutParams.height = (int) (navBarLayoutParams.height *
			 1.2f);
			 navBar.setLayoutParams(navBarLayoutParams);
			
			 float text_size = myVideoButton.getTextSize();
			 text_size = text_size * 1.2f;
			 text_size = text_size/getResources()
			 .getDisplayMetrics().density;
			 myVideoButton.setTextSize(text_size);
			 draftButton.setTextSize(text_size);
			 
			 LinearLayout.LayoutParams indicatorLayoutParams =
			 (LinearLayout.LayoutParams) indicator
			 .getLayoutParams();
			 indicatorLayoutParams.height = (int)
			 (indicatorLayoutParams.height * 1.5f);
			 indicator.setLayoutParams(indicatorLayoutParams);
		}
		// Each tab gets an equal share of the first value from getScreenSize; for example 1080
		// over two radio children gives an indicator 540 wide.
		int w000 = (int) Tools.getScreenSize(this)[0];
		int w0 = w000 / navBar.getChildCount();

		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
		indicatorLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		indicatorLayoutParams.width = w0;
		StudioPagerAdapter studioPagerAdapter;

		studioPagerAdapter = new StudioPagerAdapter(getSupportFragmentManager());

		new ArrayList<Fragment>();

		viewPager.setAdapter(studioPagerAdapter);
		// With requestCode 1 the leftMargin of one tab width puts the indicator under the second
		// tab without an animation. Values other than 0 and 1 leave the pager on its default page.
		if (requestCode == 0) {
			viewPager.setCurrentItem(0);
		} else if (requestCode == 1){
			viewPager.setCurrentItem(1);
			indicatorLayoutParams.leftMargin=indicatorLayoutParams.width;
		}
		indicator.setLayoutParams(indicatorLayoutParams);

		// Attached after setCurrentItem, so the initial page choice does not reach onPageSelected.
		viewPager.setOnPageChangeListener(this);
		EventBus.getInstance().register(24, this.batchListener);
		EventBus.getInstance().register(25, this.batchListener);

        // Cleared on every creation, so a relaunch started by restartIfNeeded does not restart
        // again.
        needRefresh = false;
		dialogContext = this;
        activityInstance = this;
        indicatorNeedsReset = true;
        DeviceUtil.getLocaleTagFor( this );

		final int shareType=getIntent().getIntExtra("shareChannel", 0);


        // Only runs when either gif extra is non-empty. An empty "export_evaluate_tips" sets count
        // to -1 and takes the rating path. A stored -1 is mapped to 0 and takes the dialog path. A
        // parse failure leaves count at its initial 0.
        if(! TextUtils.isEmpty(gifVideoActivity)|| !TextUtils.isEmpty(gifPhotoActivity)) {
            String exportPath = AppPrefs.moviesPath;
            int count=0;
            try {
            	String exportTips=AppPrefs.getPrefString(MyStudioActivity.this,"export_evaluate_tips");
            	if("".equals(exportTips))
            	{
					count=-1;
				}else{
					count=Integer.parseInt(exportTips);
					if(count==-1)
						count=0;
				}
            }catch (Exception e){
            	e.printStackTrace();
            }


            // "show_gifguru_mystudio" counts how often the dialog has shown. An empty or
            // unparsable value counts as 0, so the dialog shows and "1" is stored; on the next
            // visit the stored 1 blocks it.
            if(count>=0) {
   				String showPA = "";
                int showPCount = 0;

                try {
                    showPA = AppPrefs.getPrefString(MyStudioActivity.this, "show_gifguru_mystudio");
                    if (!showPA.equals("")) {
                        showPCount = Integer.parseInt(showPA);
                    }
                }catch (Exception e) {
                }
                boolean bCanPopup = false;
                Logger.logError("Prefs", "pop count=" + showPCount);
                if (showPCount < 1) {

                    bCanPopup = true;

                } else {
                    bCanPopup = false;
                }
                if (bCanPopup) {
                    showPCount++;
                    AppPrefs.putStringPref(MyStudioActivity.this, "show_gifguru_mystudio", showPCount+"");
                }
                if(bCanPopup) {
                    //popup show
                    GifDialogNoListener lin = new GifDialogNoListener(MyStudioActivity.this);
					GifGuruClickListener lin2= new GifGuruClickListener(MyStudioActivity.this);
                    LayoutInflater inflater1 = LayoutInflater.from(MyStudioActivity.this);
                    View textEntryView = inflater1.inflate(R.layout.dialog_vertical_button_tips_gifguru,null);
                    LinearLayout lnone = (LinearLayout)textEntryView.findViewById(R.id.ln_dialog_rete_us);

                    // The dialog cannot be dismissed by an outside tap, so it closes only through
                    // the two buttons, each wired to its own dismiss listener.
                    final ResizableDialog dialog = new ResizableDialog(MyStudioActivity.this, R.style.fade_dialog_style);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.setContentView(textEntryView);


                    TextView b_ok = (TextView) dialog.findViewById(R.id.bt_dialog_ok);
                    b_ok.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    b_ok.setOnClickListener(new DismissClickListener2(dialog, lin));
                    TextView b_cancel = (TextView) dialog.findViewById(R.id.bt_dialog_cancel);

					b_cancel.setOnClickListener(new DialogDismissClickListener(dialog,lin2));
                    dialog.show();
                }else{
                    // Here and in the two later else branches, the rating prompt runs only when
                    // the export2share extra is true; the path extra is read but not passed on.
                    boolean b3 = getIntent().getBooleanExtra("export2share",false);
                    String gifPath = getIntent().getStringExtra("path");
                    if(b3) {
                        try {
                            showRatingPrompt(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
				boolean b3 = getIntent().getBooleanExtra("export2share",false);
				String gifPath = getIntent().getStringExtra("path");
				if(b3) {
					try {
						showRatingPrompt(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        }else {
			boolean b3 = getIntent().getBooleanExtra("export2share",false);
			String videoPath = getIntent().getStringExtra("path");
			if(b3) {
				try {
					showRatingPrompt(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		VideoEditorApplication.refreshStatus();
	}
	
	/**
	 * Skipped when the flag is false, when the UMENG_CHANNEL config (default GOOGLEPLAY) equals
	 * SAMSUNG in any case, or when "evaluate" is true. With "evaluate_tiplater" set, each call
	 * adds one to a stored counter and shows the dialog only when it reaches 5, then resets it.
	 * For example, a stored 3 becomes 4 with no dialog, and a stored 4 becomes 5, resets to 0 and
	 * shows. Without that flag, every call shows the dialog.
	 */
	public final void  showRatingPrompt(Boolean b3) {
		if (b3 && !FileUtils.getConfigString(
						VideoEditorApplication.appContext,
						"UMENG_CHANNEL", "GOOGLEPLAY").equalsIgnoreCase("SAMSUNG")) {
			SharedPreferences sp = VideoEditorApplication.getAppPreferences();
			boolean bEvaluate = sp.getBoolean("evaluate", false);
			if (!bEvaluate) {
				if (sp.getBoolean("evaluate_tiplater", false)) {
					int count = sp.getInt("evaluate_tiplater_count", 0) + 1;
					boolean bTipNow = count >= 5;
					if (bTipNow) {
						count = 0;
						sp.edit().putInt("evaluate_tiplater_count", count)
								.commit();
						showRatingDialog();
						//commit
					} else {
						sp.edit().putInt("evaluate_tiplater_count", count)
								.commit();
						//commit
					}
				}else{
					showRatingDialog();
				}
			}

		}

	}
	
	/**
	 * Uses the same "export_evaluate_tips" key that onCreate reads. Empty stores 0 and shows. A
	 * stored -1 never shows. Any other number is incremented and stored, showing only on multiples
	 * of 5, so 4 becomes 5 and shows while 5 becomes 6 and does not. A parse failure leaves the
	 * flag true, so the dialog shows.
	 */
	public final void showRatingDialog() {
		DebugLog.log("EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG");
		String exportPath = AppPrefs.moviesPath;
		boolean hasShowEvaluate = true;
		try {
			String showEvaluate = AppPrefs
					.getPrefString(this, "export_evaluate_tips");
            if("".equals(showEvaluate)){
            	AppPrefs.setExportEvaluateTips(this,0);
            }else{
            	int showNum = Integer.parseInt(showEvaluate);
				if(showNum!=-1){
	            	showNum+=1;
	            	AppPrefs.setExportEvaluateTips(this,showNum);
	            	if (showNum % 5 != 0) {
						hasShowEvaluate = false;
	            	}
				}else{
					hasShowEvaluate = false;
				}
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (hasShowEvaluate) {
			FloatWindowHelper.showRatingOrAd(dialogContext, false);
		}
	}
	
	/**
	 * getItem builds a new video fragment for position 0 and a draft fragment for position 1.
	 * getItemPosition returns -1, which is PagerAdapter.POSITION_UNCHANGED, so existing fragments
	 * stay in place when the data set changes.
	 */
	public class StudioPagerAdapter extends FragmentPagerAdapter {

		public StudioPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new MyVideoFragment();
				break;
			case 1:
				fragment = new DraftBoxFragment();
				break;
			default:
				break;
			}
			return fragment;
		}
		@Override
        public int getItemPosition(Object object) {
            return -1;
        }
	}

	@Override
	public void onBackPressed() {

		// In batch mode, back posts id 27 for type 0 or id 29 for type 1 and does not finish or
		// touch normalMode; only normal mode closes the screen.
		if (!normalMode) {
			if (batchInfo.getType() == 0) {
				EventBus.getInstance().post(27, null);
			} else if (batchInfo.getType() == 1) {
				EventBus.getInstance()
						.post(29, null);
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mystudio_activity, menu);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Normal mode hides the delete item and shows the help item with a back icon. Batch mode
		// swaps them, shows a cross icon and enables delete only while hasBatchSelection is true.
		if (normalMode) {
			menu.findItem(R.id.action_batch_delte).setVisible(false);
			menu.findItem(R.id.action_download_ad_des).setVisible(true);

			toolbar.setNavigationIcon(R.drawable.ic_back_black);
			toolbar.setTitle(getResources().getText(R.string.home_my_studio));
		} else {
			toolbar.setTitle(getResources().getText(R.string.mystudio_batch_delete));
			menu.findItem(R.id.action_batch_delte).setVisible(true);
			menu.findItem(R.id.action_download_ad_des).setVisible(false);
			toolbar.setNavigationIcon(R.drawable.ic_cross_black);
			if (hasBatchSelection) {
				menu.findItem(R.id.action_batch_delte).setEnabled(true);
			} else {
				menu.findItem(R.id.action_batch_delte).setEnabled(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// In normal mode, home goes through onBackPressed, which finishes the activity. In
			// batch mode it posts the same ids as back, guarded by a null check, and redraws the
			// menu.
			if (normalMode) {
				onBackPressed();
			} else {
				if (batchInfo != null) {
					if (batchInfo.getType() == 0) {
						EventBus.getInstance().post(27, null);
					} else if (batchInfo.getType() == 1) {
						EventBus.getInstance()
								.post(29, null);
					}

				}
				invalidateOptionsMenu();

			}
			return true;
		} else if (item.getItemId() == R.id.action_batch_delte) {
			// Cleared first, so a later tab change does not post the cancel-side events for a
			// batch whose delete has already been requested.
			batchPending = false;
			if (batchInfo.getType() == 0) {
				EventBus.getInstance().post(26, null);
			} else if (batchInfo.getType() == 1) {
				EventBus.getInstance().post(28, null);
			}
			return true;

		} else if (item.getItemId() == R.id.action_download_ad_des) {
			Context context = dialogContext;
			String title = getString(R.string.question_studio_title);
			String str = getResources().getString(R.string.question_attention);
			str = str.replace("V Recorder", " Mobi Recorder");
			String tip1 = getString(R.string.question_studio_step);
			LayoutInflater inflater = LayoutInflater.from(context);
			View textEntryView = inflater.inflate(R.layout.dialog_mystudio_tips, null);
			final Dialog dialog = DialogFactory.createDialog(context, R.style.fade_dialog_style, textEntryView);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
			tvTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
			TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_content_tip);
			tvContent.setText(str);
			TextView tvContent1 = (TextView) dialog.findViewById(R.id.dialog_content_tip1);
			tvContent1.setText(tip1);
			Button btYes = (Button) dialog.findViewById(R.id.bt_dialog_ok);
			btYes.setOnClickListener(new DismissClickListener(dialog));
			Button btNo = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
			btNo.setVisibility(View.GONE);
			dialog.setOnDismissListener(new DismissListener(context, "click_show"));
			// dialogContext is this activity, so the help dialog is shown, and its display logged,
			// only while the activity is neither finishing nor destroyed.
			if (!((Activity)  context).isFinishing() && !VideoEditorApplication.isActivityDestroyed((Activity) context)) {
				dialog.show();
				CommonUtils.logPair("ADS_PAGE_DIALOG_SHOW", "click_show");
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// check fires onCheckedChanged, which slides the indicator. Its setCurrentItem call
		// targets the page that is already current, so ViewPager does not call onPageSelected
		// again.
		switch (position) {
		case 0:
			navBar.check(R.id.studio_nav_myvideo);
			break;
		case 1:
			navBar.check(R.id.studio_nav_draft);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = 0;
        if (checkedId == R.id.studio_nav_draft) {
            index = 1;
        }
        // Changing tabs during batch mode returns to normal mode here and posts id 27 or 29, using
        // the batchType saved from the last id 24 event.
        if (batchPending) {
        	batchPending = false;
			normalMode = true;
			invalidateOptionsMenu();
			if (batchType == 0) {
				EventBus.getInstance().post(27, null);
			} else if (batchType == 1) {
				EventBus.getInstance()
						.post(29, null);
			}
        }
		
		viewPager.setCurrentItem(index, true);
		// The slide goes from the previous tab's left edge to the target tab's left edge.
		// setFillAfter keeps the indicator at the end position after the animation, and the
		// duration comes from the slider_anim_duration resource.
		TranslateAnimation animation = new TranslateAnimation(indicatorLeft,
				navBar.getChildAt(index).getLeft(), 0, 0f);
		animation.setInterpolator(new LinearInterpolator());
		int indicatorDuration = getResources().getInteger(
				R.integer.slider_anim_duration);
		animation.setDuration(indicatorDuration);
		animation.setFillAfter(true);

        if (indicatorNeedsReset && requestCode == 1) {
            indicatorLayoutParams.leftMargin = 0;
            indicator.setLayoutParams(indicatorLayoutParams);
        }
        indicatorNeedsReset = false;
		indicator.startAnimation(animation);
		// Saved as the start point of the next slide; for example, moving from tab 0 to tab 1 with
		// 540-wide tabs stores 540.
		indicatorLeft = navBar.getChildAt(index).getLeft();
	}
}

/*
 * Shows the material store screen: a pull-to-refresh list of material categories, with a strip of
 * promotional banners that rotates on its own and can be swiped or tapped. onResume fills
 * categoryTags and an icon list in the same order, and hands both to MaterialCategoryAdapter. A
 * tap on a row reaches onItemClick, which maps the row's tag to a categoryIndex and title and
 * opens MaterialCategoryActivity. Banner data goes from advList through AdvAdapter into the
 * flipper in initView and setupAdvFlipper, and a tap on a banner goes to handleMaterialClick. An
 * "ad_up" broadcast, registered in onStart, makes updateHandler rebuild the category lists, and a
 * "type" extra of "power" changes back handling and shows a one-time unlock dialog.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceIntWriter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.gsonentity.OperationDialogResult;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.util.superlistviewandgridview.VSContestSuperListview;

import app.material2.MaterialCategoryAdapter;
import app.capture.ui.AdvertDialog;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import event.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.imageloader2.ImageLoader;
import app.material.update.CacheConfig;
import app.material.update.MaterialAdRequest;
import app.util.ActivityLauncher;
import app.export2.UserPrefs;
import app.util3.BitmapLoader;
import app.util3.ChainedDismissListener;
import app.util3.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：素材Activity活动主窗口
 */
public class MaterialActivity extends BaseActivity implements
		MaterialCategoryAdapter.TipsViewCallback, Animation.AnimationListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Holds the category list; its adapter is attached in onResume and its row taps come back to
	 * onItemClick.
	 */
	public VSContestSuperListview superListView;
	public Context context;
	public Handler handler;
	public MaterialCategoryAdapter categoryAdapter;
	/**
	 * Filled by onResume and read by position in onItemClick, so its order must match the adapter
	 * rows; index 0 is always the "tips" row.
	 */
	public ArrayList<String> categoryTags = new ArrayList<String>();
	public Toolbar toolbar;
	/**
	 * Built lazily the first time it is needed and then reused; unlockShown limits it to one
	 * automatic show per activity instance.
	 */
	public Dialog unlockDialog;
	public boolean unlockShown = false;// 解锁弹框是否弹出，防止重复弹框问题
	/**
	 * Read from the "type" intent extra and may be null; onDestroy resets it to "".
	 */
	public String materialType;

	//首页广告推广相关
	public FrameLayout advContainer;
	public ViewFlipper advFlipper;
	public LinearLayout advIndicatorLayout;
	public List<HomePosterAndMaterial> advList;
	public Animation inLeftToRightAnim;// 从左侧进入的动画
	public Animation outLeftToRightAnim;// 从左侧退出的动画
	public Animation inRightToLeftAnim;// 从右侧进入的动画
	public Animation outRightToLeftAnim;// 从右侧侧退出的动画
	public Animation inAutoAnim;//自动广告切换进入动画
	public Animation outAutoAnim;//自动广告切换退出动画
	/**
	 * True only when advList holds more than one banner; it gates auto flipping, swiping and the
	 * indicator dots.
	 */
	public boolean hasMultipleAdv = false;
	/**
	 * X position at ACTION_DOWN, compared with the X at ACTION_UP to tell a swipe from a tap.
	 */
	public float touchDownX;
	public DisplayImageOptions imageOptions;
	/**
	 * Created in initView only when advList is non-empty; setupAdvFlipper and onTouch both read
	 * it.
	 */
	public AdvAdapter advAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material);

		context = MaterialActivity.this;
		handler = new Handler();
		// Stays null when the launching intent carries no "type" extra; every check below guards
		// with TextUtils.isEmpty first.
		materialType = getIntent().getStringExtra("type");
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.material_new_shop_title));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_black);

		superListView = (VSContestSuperListview) findViewById(R.id.superlistview);
		superListView.setRefreshingColor(getResources().getColor(R.color.orange),
				getResources().getColor(R.color.blue), getResources()
						.getColor(R.color.green),
				getResources().getColor(R.color.red));
		superListView.setOnItemClickListener(this);

		// The empty-data panel starts hidden.
		RelativeLayout rla = (RelativeLayout) findViewById(R.id.rl_nodata_material);
		rla.setVisibility(View.GONE);


		// 注册广播
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for this sticky action only returns the last battery
		// broadcast; nothing is registered, so nothing needs unregistering.
		Intent batteryBroadcast = context.registerReceiver(null, batteryFilter);
		// 获取电池是否在充电状态
		if (batteryBroadcast != null) {
			// The status falls back to BATTERY_STATUS_UNKNOWN when the extra is missing, which
			// never matches CHARGING.
			int chargeState = batteryBroadcast.getIntExtra(
					BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			Logger.logDebug("MaterialActivity", "status==" + chargeState);
			if (chargeState == BatteryManager.BATTERY_STATUS_CHARGING) {
				Logger.logDebug("MaterialActivity", "打开界面");
			}
		}

	}

	@Override
	public void onBackPressed() {
		// When the app-running flag reads "false", back does more than finish: from a "power"
		// entry it ends the process with System.exit(0), and otherwise it starts MainActivity
		// before finishing. Any other flag value simply finishes.
		if (AppPrefs.getAppRunningFlag(this).equals("false")) {
			if (!TextUtils.isEmpty(materialType)
					&& materialType.equals("power")){
				System.exit(0);
			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(this, MainActivity.class);
				startActivity(mIntent);
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The toolbar's up arrow goes through onBackPressed, so both paths apply the same flag
		// logic.
		case android.R.id.home:
			this.onBackPressed();
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reacts only to action "ad_up" and forwards it as message 10, which updateHandler handles.
	 */
	public BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String adUp = "ad_up";
			if (intent.getAction().equals(adUp)) {
				updateHandler.sendEmptyMessage(10);
			}
		}

	};


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * Message 10 rebuilds the tag and icon lists; the adapter pairs them by position, so both must
	 * keep the same length and order, with icon 0 standing for the "tips" row.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 10:

				ArrayList<String> tags = new ArrayList<String>();
				tags.add("tips");
				tags.add(getString(R.string.material_category_theme));
				tags.add(getString(R.string.toolbox_music));
				tags.add(getString(R.string.editor_fx));
				tags.add(getString(R.string.config_text_toolbox_effect));
				tags.add(getString(R.string.config_text_toolbox_gip));
				tags.add(getString(R.string.material_category_sticker));
				tags.add(getString(R.string.material_category_audio));
				tags.add(getString(R.string.material_category_font));

				ArrayList<Integer> icons = new ArrayList<Integer>();
				icons.add(0);
				icons.add(R.drawable.img_material_theme_new);
				icons.add(R.drawable.img_material_music_new);
				icons.add(R.drawable.img_material_fx);
				icons.add(R.drawable.img_material_subtitle_new);
				icons.add(R.drawable.img_material_gif_new);
				icons.add(R.drawable.img_material_sticker_new);
				icons.add(R.drawable.img_material_audio_new);
				icons.add(R.drawable.img_material_font_new);

				if (categoryAdapter == null) {
					categoryAdapter = new MaterialCategoryAdapter(context,
							MaterialActivity.this);
				}
				// Replaces the adapter's data and redraws it in place; the adapter object itself
				// is reused.
				categoryAdapter.items = tags;
				categoryAdapter.coverResIds = icons;
				categoryAdapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击查看功能
	 * @param material
	 */
	public final void handleMaterialClick(HomePosterAndMaterial material) {
		// Dispatches on material.getType(): 1 opens a screen described by getAdvert_activity, 2
		// shows an AdvertDialog, 3 opens getAdvert_url in an ACTION_VIEW intent, and 20 opens
		// OperationManagerActivity. Any other type does nothing.
		Intent intent = null;
		switch (material.getType()) {
			case 1:
				// Any exception here, such as an unknown class, a non-numeric third segment or a
				// segment index past the end of the array, is caught and logged, so the tap does
				// nothing.
				try {
					String key = "CLICK_MATERIAL_ADV_" + material.getName().toUpperCase();
					intent = new Intent();
					if (!TextUtils.isEmpty(material.getAdvert_activity())) {
						String[] activityName = null;
						// Without "@" the whole string is the class name and no extras are added.
						if (material.getAdvert_activity().contains("@")) {
							activityName = material.getAdvert_activity().split("@");
						} else {
							activityName = new String[1];
							activityName[0] = material.getAdvert_activity();
						}
						if (activityName[0].startsWith("com.")) {
							intent.setClassName(context, activityName[0]);
						} else {
							intent.setClassName(context, "com.obsavel.videoeditor.activity." + activityName[0]);
						}
						// A target written as "Name@action@arg@title" is split on "@". For example
						// "MaterialCategoryActivity@musicType@5@Pop" opens
						// com.obsavel.videoeditor.activity.MaterialCategoryActivity with
						// pushOpen=true, category_type=5 and categoryTitle "Pop". A name starting
						// with "com." is used as written.
						if (activityName.length > 1) {
							Bundle b = new Bundle();
							// For "contest" and "feature", a locale tag that is neither "zh-CN"
							// nor starts with "ar" posts event 11 or 12 on EventBus and returns
							// without starting anything. For example, "en-US" posts 11 and
							// returns, while "zh-CN" falls through and starts the activity with no
							// extras.
							if (activityName[1].equals("contest")) {
								if (!DeviceUtil.getLocaleTagFor(context).equals("zh-CN")
										&& !DeviceUtil.getLocaleTagFor(context).substring(0, 2).equals("ar")) {
									EventBus.getInstance().post(11,
											null);
									return;
								}
							} else if (activityName[1].equals("feature")) {
								if (!DeviceUtil.getLocaleTagFor(context).equals("zh-CN")
										&& !DeviceUtil.getLocaleTagFor(context).substring(0, 2).equals("ar")) {
									EventBus.getInstance()
											.post(12, null);
									return;
								}
							} else if (activityName[1]
									.equalsIgnoreCase("theme")) {
								// These categoryIndex values match the ones onItemClick uses:
								// theme 0, music 1, fx 2, text style 3, gif 4, sticker 5, audio 6,
								// font 7.
								b.putInt("categoryIndex",
										0);
								b.putString("categoryTitle",
										getString(R.string.material_category_theme));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("audio") || activityName[1]
									.equalsIgnoreCase("sound")) {
								b.putInt("categoryIndex",
										6);
								b.putString("categoryTitle",
										getString(R.string.material_category_audio));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("audioType") || activityName[1]
									.equalsIgnoreCase("soundType")) {
								// The "...Type" forms skip categoryIndex and instead pass pushOpen
								// plus a category_type parsed from the third segment; the title
								// comes from an optional fourth segment and defaults to "".
								b.putBoolean("pushOpen", true);
								b.putInt("category_type",
										Integer.parseInt(activityName[2]));
								b.putString("categoryTitle",
										activityName.length > 3 ? activityName[3]
												: "");
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("font")) {
								b.putInt("categoryIndex",
										7);
								b.putString("categoryTitle",
										getString(R.string.material_category_font));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("textStyle")) {
								b.putInt("categoryIndex",
										3);
								b.putString("categoryTitle",
										getString(R.string.config_text_toolbox_effect));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("music")) {
								b.putInt("categoryIndex",
										1);
								b.putString("categoryTitle",
										getString(R.string.toolbox_music));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("musicType")) {
								b.putBoolean("pushOpen", true);
								b.putInt("category_type",
										Integer.parseInt(activityName[2]));
								b.putString("categoryTitle",
										activityName.length > 3 ? activityName[3]
												: "");
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("fx")) {
								b.putInt("categoryIndex",
										2);
								b.putString("categoryTitle",
										getString(R.string.editor_fx));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("fxType")) {
								b.putBoolean("pushOpen", true);
								b.putInt("category_type",
										Integer.parseInt(activityName[2]));
								b.putString("categoryTitle",
										activityName.length > 3 ? activityName[3]
												: "");
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("sticker")) {
								b.putInt("categoryIndex",
										5);
								b.putString("categoryTitle",
										getString(R.string.material_category_sticker));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("gif")) {
								b.putInt("categoryIndex",
										4);
								b.putString("categoryTitle",
										getString(R.string.config_text_toolbox_gip));
								intent.putExtras(b);
							} else if (activityName[1]
									.equalsIgnoreCase("url")) {
								// For "url", the third segment is passed as the "url" extra, or ""
								// if it is missing.
								b.putString("url", activityName.length > 2 ? activityName[2] : "");
								intent.putExtras(b);
							}
						}
						// A target of MaterialActivity is built but never started, because this
						// screen is already open.
						if (!activityName[0].equals("MaterialActivity")) {
							context.startActivity(intent);
						}
					}
				} catch (Exception e) {
					Logger.logWarn("xxw3", "com.obsavel.videoeditor.activity." + material.getAdvert_activity() + " There is no(路径不存在)");
					e.printStackTrace();
				}
				break;
			case 2:
				String key = "CLICK_HOME_ADV_" + material.getName().toUpperCase();
				new AdvertDialog(context,material).show();
				break;
			case 3:
				try {
					String key2 = "CLICK_HOME_ADV_" + material.getName().toUpperCase();
					// The URL is trimmed before parsing; a null URL throws inside the try and the
					// tap is only logged.
					String formatPath = material.getAdvert_url().trim();
					Uri uri = Uri.parse(formatPath);
					intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(uri);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:
				// The operation id, name and URL go as extras; "operation_cache_code" is added
				// only when operationDialogResult is non-null.
				intent = new Intent(currentActivityContext, OperationManagerActivity.class);
				intent.putExtra("operation_id", material.getMaterial_operation_id());
				intent.putExtra("operation_name", material.getMaterial_operation_name());
				intent.putExtra("operation_url", material.getMaterial_operation_url());
				MainActivity mainActivity = new MainActivity();
				OperationDialogResult operationDialogResult = mainActivity.operationDialogResult;
				if (operationDialogResult != null) {
					intent.putExtra("operation_cache_code", operationDialogResult.getMaterialOperationCacheCode());
				}
				startActivity(intent);
				break;
		}
	}

	/**
	 * Only onAnimationStart does any work; this listener is attached to the flipper's
	 * in-animations.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Redraws the indicator dots, with the selected drawable at the displayed child's index
		// and the normal one elsewhere. It relies on advIndicatorLayout holding one ImageView per
		// flipper child, which setupAdvFlipper creates only when hasMultipleAdv is true, and that
		// is also the only case where this listener is attached.
		for (int i = 0; i < advFlipper.getChildCount(); i++) {
			ImageView indicatorView = (ImageView) advIndicatorLayout.getChildAt(i);
			if (i == advFlipper.getDisplayedChild()) {
				indicatorView.setImageResource(R.drawable.home_adv_indictor_select);
			} else {
				indicatorView.setImageResource(R.drawable.home_adv_indictor_normal);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With several banners, the parent is asked not to intercept, so the list does not take
		// over a horizontal swipe. Returning true keeps the following events coming to this
		// listener, including ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			if (hasMultipleAdv) {
				advFlipper.getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at 300 and up at 420 gives +120, which is over 100, so the previous
			// banner slides in from the left. Up at 180 gives -120 and shows the next banner. Up
			// at 310 gives 10, which is under 30 and counts as a tap. A move between 30 and 100
			// either way does nothing.
			float xMove = event.getX();
			float moveSlopX = xMove - touchDownX;
			if (hasMultipleAdv && moveSlopX > 100) {
				advFlipper.setInAnimation(inLeftToRightAnim);
				advFlipper.setOutAnimation(outLeftToRightAnim);
				advFlipper.getInAnimation().setAnimationListener(this);
				advFlipper.showPrevious();
				// Stopping and starting again restarts the 4-second auto interval after a manual
				// swipe. The auto animations are then put back for the next timed flip.
				advFlipper.stopFlipping();
                advFlipper.startFlipping();
                advFlipper.setInAnimation(inAutoAnim);
				advFlipper.setOutAnimation(outAutoAnim);
			} else if (hasMultipleAdv &&moveSlopX < -100) {
				advFlipper.setInAnimation(inRightToLeftAnim);
				advFlipper.setOutAnimation(outRightToLeftAnim);
				advFlipper.getInAnimation().setAnimationListener(this);
				advFlipper.showNext();
				advFlipper.stopFlipping();
                advFlipper.startFlipping();
                advFlipper.setInAnimation(inAutoAnim);
				advFlipper.setOutAnimation(outAutoAnim);
			} else if (Math.abs(moveSlopX) < 30) {
				try {
					// The displayed child index is also the adapter position, because
					// setupAdvFlipper added the views in list order. Any failure is printed and
					// ignored.
					HomePosterAndMaterial info = (HomePosterAndMaterial)advAdapter.getItem(advFlipper.getDisplayedChild());
					handleMaterialClick(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
			superListView.setCanScroll(false);
			return true;
		}
		return false;
	}

	/**
	 * Returns early if there is no flipper. Otherwise it adds one view per banner from advAdapter
	 * and loads the six slide animations. With several banners it also starts auto flipping every
	 * 4000 ms and adds one indicator dot per child. The touch listener is attached whenever a
	 * flipper exists.
	 */
	public final void setupAdvFlipper(View view) {
		if (advFlipper == null) {
			return;
		}

		if (advList != null && advList.size() > 1) {
			hasMultipleAdv = true;
		}

		for (int i = 0; i < advList.size(); i++) {
			advFlipper.addView(advAdapter.getView(i, null, null));
		}
		advIndicatorLayout = (LinearLayout) view.findViewById(R.id.adv_ind);
		inLeftToRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.enter_lefttoright);
		outLeftToRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.exit_lefttoright);
		inRightToLeftAnim = AnimationUtils.loadAnimation(context,
				R.anim.enter_righttoleft);
		outRightToLeftAnim = AnimationUtils.loadAnimation(context,
				R.anim.exit_righttoleft);
		 inAutoAnim = AnimationUtils.loadAnimation(context,
				R.anim.enter_righttoleft_auto);
		 outAutoAnim = AnimationUtils.loadAnimation(context,
				R.anim.exit_righttoleft_auto);
		if (hasMultipleAdv) {
			// Auto start is set and then checked so that flipping begins right away, since the
			// views were added after the flipper was inflated.
			advFlipper.setAutoStart(true);
			advFlipper.setInAnimation(inAutoAnim);
			advFlipper.setOutAnimation(outAutoAnim);
			// The listener sits on inAutoAnim, so timed flips also update the dots; onTouch puts
			// this same animation back after each swipe.
			advFlipper.getInAnimation().setAnimationListener(this);
			advFlipper.setFlipInterval(4000);
			advFlipper.setAnimationCacheEnabled(false);
			if (advFlipper.isAutoStart() && !advFlipper.isFlipping()) {
		        advFlipper.startFlipping();
		    }
			for (int i = 0; i < advFlipper.getChildCount(); i++) {
				ImageView indicatorView = new ImageView(context);
				indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);

				if (i == advFlipper.getDisplayedChild()) {
					indicatorView
							.setImageResource(R.drawable.home_adv_indictor_select);
				} else {
					indicatorView
							.setImageResource(R.drawable.home_adv_indictor_normal);
				}
				// Padding is in raw pixels, 5 on each side, which spaces the dots apart.
				indicatorView.setPadding(5, 0, 5, 0);
				advIndicatorLayout.addView(indicatorView);
			}
		}
		advFlipper.setOnTouchListener(this);
	}

	@Override
	public void initView(View view) {
		Logger.logDebug("asd", "initview");
		advContainer = (FrameLayout) view.findViewById(R.id.home_adv_view);
		int padding = getResources().getDimensionPixelSize(R.dimen.home_adview_padding);
		// 广告栏高度为屏幕宽度的 11/27
		int advHeight = VideoEditorApplication.screenWidth * 11 / 27;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(VideoEditorApplication.screenWidth, advHeight);
		advContainer.setLayoutParams(params);
		advContainer.setPadding(padding, padding, padding, padding);
		advFlipper = (ViewFlipper) view.findViewById(R.id.home_advFlipper);
		// These options are used by AdvAdapter.getView for every banner image.
		imageOptions = BitmapLoader.decodeBitmap(R.drawable.empty_photo, true, true, true);
		if (advList != null && advList.size() > 0) {
			if (advAdapter == null) {
				advAdapter = new AdvAdapter(context, advList);
			}
			setupAdvFlipper(view);
		} else {
			// The request runs on a new thread; the callback gets both this activity and the view,
			// so setup can continue once data arrives.
			MaterialDataCallback loadListener = new MaterialDataCallback(this, view);
			new Thread(new MaterialAdRequest(1, 5, loadListener)).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logInfo("MaterialActivity", "MaterialActivity requestCode:"  + requestCode + "  resultCode:" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();

		// categoryTags is created with the field, so it is never null here. Clearing it before
		// refilling means each resume rebuilds the rows instead of appending duplicates.
		if (categoryTags != null)
			categoryTags.clear();
		categoryTags.add("tips");
		categoryTags.add(getString(R.string.material_category_theme));
		categoryTags.add(getString(R.string.toolbox_music));
		categoryTags.add(getString(R.string.editor_fx));
		categoryTags.add(getString(R.string.config_text_toolbox_effect));
		categoryTags.add(getString(R.string.config_text_toolbox_gip));
		categoryTags.add(getString(R.string.material_category_sticker));
		categoryTags.add(getString(R.string.material_category_audio));
		categoryTags.add(getString(R.string.material_category_font));

		ArrayList<Integer> icons = new ArrayList<Integer>();
		// Entry 0 has no icon and lines up with the "tips" tag; the other entries follow the tag
		// order one for one.
		icons.add(0);
		icons.add(R.drawable.img_material_theme_new);
		icons.add(R.drawable.img_material_music_new);
		icons.add(R.drawable.img_material_fx);
		icons.add(R.drawable.img_material_subtitle_new);
		icons.add(R.drawable.img_material_gif_new);
		icons.add(R.drawable.img_material_sticker_new);
		icons.add(R.drawable.img_material_audio_new);
		icons.add(R.drawable.img_material_font_new);

		if (categoryAdapter == null) {
			categoryAdapter = new MaterialCategoryAdapter(context,
					MaterialActivity.this);
		}
		categoryAdapter.items = categoryTags;
		categoryAdapter.coverResIds = icons;
        
		// The adapter is attached again on each resume with the fresh lists.
		superListView.setAdapter(categoryAdapter);
		
		// 从充电界面进入时弹出解锁提示信息
		if (!TextUtils.isEmpty(materialType)
				&& materialType.equals("power") && !unlockShown){
			unlockShown = true;
			if (unlockDialog == null) {
				Drawable image = getResources().getDrawable(R.drawable.bg_vipunlocked);
				String tytle = getResources().getString(R.string.power_unlock_succ);
				String content = getResources().getString(R.string.power_unlock_pro_material);

				// The dialog reuses the about_activity layout, filling its image and two text
				// views with the unlock drawable and strings.
				View view = LayoutInflater.from(this).inflate(R.layout.about_activity, null);
				ResizableDialog dialog = new ResizableDialog(this, R.style.fade_dialog_style);
				dialog.setContentView(view);

				ImageView aboutImage = dialog.findViewById(R.id.imageView1);
				aboutImage.setImageDrawable(image);

				TextView tv1 = dialog.findViewById(R.id.about_tx1);
				TextView tv3 = dialog.findViewById(R.id.about_tx3);
				tv1.setText(tytle);
				tv3.setText(content);

				Button b1 =  dialog.findViewById(R.id.bt_dialog_ok);
				// The OK button dismisses the dialog through ChainedDismissListener, with null as
				// its first argument.
				b1.setOnClickListener(new ChainedDismissListener(null, dialog));
				unlockDialog = dialog;
			}

			// The isShowing check stops the same dialog from being shown twice.
			if (unlockDialog != null && !unlockDialog.isShowing()) {
				unlockDialog.show();
			}
		}


	}

	@Override
	public void onStart() {
		super.onStart();

		IntentFilter intentFilter = new IntentFilter();
		String adUp = "ad_up";
		intentFilter.addAction(adUp);
		// The receiver is registered on every onStart and unregistered only in onDestroy.
		context.registerReceiver(adUpdateReceiver, intentFilter);


	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.logDebug("MaterialActivity", "onStop");
	}
	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug("MaterialActivity", "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		materialType = "";
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch lets the rest of onDestroy run.
			context.unregisterReceiver(adUpdateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logDebug("MaterialActivity", "onDestroy");
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// Position 0 and rows tagged "tips" or "ad" open nothing. The other tags are matched
		// against the same localized strings onResume used, so the matching holds in any language.
		if (position == 0 || categoryTags.get(position).equals("tips")
				|| categoryTags.get(position).equals("ad")) {
			return;
		}
		Bundle bundle = new Bundle();
		if (categoryTags.get(position).equals(
				getString(R.string.material_category_theme))) {
			// For most categories, when CacheConfig holds a newer version code than the one in
			// UserPrefs, the newer code is written to the "user_info" preferences, so later
			// comparisons see them as equal.
			if (CacheConfig.themeVerCode > UserPrefs.getThemeVerCode(context)) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"themeVerCode", CacheConfig.themeVerCode);
			}
			bundle.putInt("categoryIndex",
					0);
			bundle.putString("categoryTitle",
					getString(R.string.material_category_theme));
		} else if (categoryTags.get(position).equals(
				getString(R.string.editor_fx))) {
			if (CacheConfig.fxVerCode > UserPrefs.getFxVerCode(context)) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"fxVerCode", CacheConfig.fxVerCode);
			}
			bundle.putInt("categoryIndex",
					2);
			bundle.putString("categoryTitle", getString(R.string.editor_fx));
		} else if (categoryTags.get(position).equals(
				getString(R.string.toolbox_music))) {
			if (CacheConfig.musicVerCode > UserPrefs.getMusicVerCode(context)) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"musicVerCode", CacheConfig.musicVerCode);
			}
			bundle.putInt("categoryIndex",
					1);
			bundle.putString("categoryTitle",
					getString(R.string.toolbox_music));
		} else if (categoryTags.get(position).equals(
				getString(R.string.config_text_toolbox_effect))) {
			if (CacheConfig.subtitleVerCode > UserPrefs.getSubtitleVerCode(context)) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"subtitleVerCode", CacheConfig.subtitleVerCode);
			}
			bundle.putInt("categoryIndex",
					3);
			bundle.putString("categoryTitle",
					getString(R.string.config_text_toolbox_effect));
		}
		else if (categoryTags.get(position).equals(
				getString(R.string.config_text_toolbox_gip))) {
			if (CacheConfig.subtitleVerCode > UserPrefs.getSubtitleVerCode(context)) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"subtitleVerCode", CacheConfig.subtitleVerCode);
			}
			bundle.putInt("categoryIndex",
					4);
			bundle.putString("categoryTitle",
					getString(R.string.config_text_toolbox_gip));
		}
		else if (categoryTags.get(position).equals(
				getString(R.string.material_category_sticker))) {
			// For stickers, only a negative stored code is reset to 0; CacheConfig is not
			// consulted.
			if (UserPrefs.getStickerVerCode(context) < 0) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"stickerVerCode", 0);
			}
			bundle.putInt("categoryIndex",
					5);
			bundle.putString("categoryTitle",
					getString(R.string.material_category_sticker));
		} else if (categoryTags.get(position).equals(
				getString(R.string.material_category_audio))) {
			if (CacheConfig.soundVerCode > UserPrefs.getSoundVerCode(context)) {
				PreferenceIntWriter.putInt(context, "user_info", 0,
						"soundVerCode", CacheConfig.soundVerCode);
			}
			bundle.putInt("categoryIndex",
					6);
			bundle.putString("categoryTitle",
					getString(R.string.material_category_audio));
		} else if (categoryTags.get(position).equals(
				getString(R.string.material_category_font))) {
			// Font writes no version code and only logs.
			bundle.putInt("categoryIndex",
					7);
			bundle.putString("categoryTitle",
					getString(R.string.material_category_font));
			Logger.logInfo("", "7===MaterialCategoryActivity.CATEGORY_INDEX_FONT");
		}
		// Always added, even when a tag matched nothing; in that case MaterialCategoryActivity
		// gets only "powertype", which may be null.
		bundle.putString("powertype",materialType);
		ActivityLauncher.startActivity(MaterialActivity.this,
				MaterialCategoryActivity.class, bundle);
	}

	/**
	 * Builds one banner view per HomePosterAndMaterial. It uses the outer activity's imageOptions
	 * and resources, so it only works inside an activity instance.
	 */
	public class AdvAdapter extends BaseAdapter {
		public Context context;
		public List<HomePosterAndMaterial> items;

		public AdvAdapter(Context context, List<HomePosterAndMaterial> list) {
			this.context = context;
			this.items = list;
			new ImageLoader(context);
		}

		@Override
		public int getCount() {
			// Counts the list given at construction, which initView passes as advList itself.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored; setupAdvFlipper
			// calls this once per banner with null anyway.
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.fragment_home_adv_flipper, null);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.adv_image);
			HomePosterAndMaterial info = items.get(position);
			// A null picture URL falls back to the empty_photo drawable instead of starting an
			// image load.
			if (info.getPic_url() != null) {
				VideoEditorApplication.getInstance().displayImage(
						info.getPic_url(), img, imageOptions);
			} else {
				img.setImageDrawable(getResources().getDrawable(
						R.drawable.empty_photo));
			}
			return convertView;
		}
	}
}

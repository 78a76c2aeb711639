/*
 * A sticker picker panel for the editor. It holds a ViewPager of grids, one per downloaded
 * material whose item list is not blank, and two separate grids for user-added and recently used
 * stickers, switched by tab icons. Taps, long-presses and touches are passed to the event
 * listener, which every call site casts to ConfigStickerActivity; long-press also builds a
 * floating preview window that the activity owns. The recent and user lists are stored as
 * comma-joined strings in the "emoji_preferences" SharedPreferences. setup runs from the
 * constructor and must finish before any listener fires, because it assigns the views and
 * preferences those listeners use.
 */
package com.obsavel.videoeditor.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.activity.EmojiSettingActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.gifdecoder.GifView;
import com.obsavel.videoeditor.gsonentity.ItemGList;
import com.obsavel.videoeditor.gsonentity.Material;

import emoji.EmojiAdapter;
import analytics3.DebugLog;
import app.data.MaterialDao;
import app.imageloader2.ImageLoader;
import app.util.ActivityLauncher;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.audio.FileManager;
import app.capture.ui.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmojiStickerView extends LinearLayout {
	/**
	 * setup reads this array by the same index as defaultTabIds, so each default tab needs an
	 * entry here at its position.
	 */
	public static final int[] EMOJI_ARRAY_IDS = { R.array.emoji_face, R.array.emoji_text };
	/**
	 * Set when a long-press starts, so the item click that can follow on release is dropped. It is
	 * cleared by that dropped click or by an ACTION_CANCEL touch.
	 */
	public boolean suppressClick;
	public View rootView;
	public LayoutInflater mInflater;
	public StickerEventListener mEventListener;
	public int screenWidth;
	public ViewPager mViewPager;
	public GridView byRecentListView;
	public GridView byPhoneListView;//add user sticker listview
	public StickerPagerSlidingTabStrip mTabHost;
	public ImageView byRecentIcon;
	public ImageView byPhoneIndicator;
	public ImageView byRecentIndicator;
	public ImageView newEmojiBadge;
	public View emptyView;
	/**
	 * One grid per pager page, in the same order as pageItems and the pageData keys.
	 * EmojiPagerAdapter.getCount returns its size.
	 */
	public ArrayList<GridView> mGridViews;
	public SharedPreferences emojiPrefs;
	public ImageLoader imageLoader;
	/**
	 * Resource ids used as tab icons for built-in pages. setup sets this to an empty array, so no
	 * built-in pages are added.
	 */
	public int[] defaultTabIds;
	/**
	 * Tab icon per page: a local icon path String for a material page, or an Integer id for a
	 * built-in page. EmojiPagerAdapter returns these from getIcon and getActiveIcon.
	 */
	public ArrayList<Object> pageItems;
	/**
	 * Keyed by page index starting at 0. Each value holds "type" (0 resource strings, 1 List of
	 * ItemGList, 2 recent strings, 3 user stickers), "itemList", and "materialId" for type 1.
	 */
	public Map<Integer, Map<String, Object>> pageData;
	public SharedPreferences materialPrefs;
	public Context context;
	/**
	 * Guards the one-time inflation and view lookup in setup, so refresh rebuilds only the pages.
	 */
	public boolean initialized;

	public View.OnClickListener networkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A pending update clears both flags in one commit.
			if (materialPrefs.getBoolean("need_update", false)) {
				SharedPreferences.Editor editor = materialPrefs.edit();
				editor.putBoolean("need_update", false);
				editor.putBoolean("is_never_click", false);
				editor.commit();
			}
			// The default is true, so a missing key also leads here. Trace: if need_update was
			// true, the block above already wrote false and this is skipped. Either way,
			// is_never_click is false after any click.
			if (materialPrefs.getBoolean("is_never_click", true)) {
				materialPrefs.edit().putBoolean("is_never_click", false).commit();
			}
			newEmojiBadge.setVisibility(View.GONE);
			DebugLog.log("CLICK_MATERIALSTORE_ENTRANCE");// 点击素在线入口
			Bundle bundle = new Bundle();
			bundle.putInt("categoryIndex", 5);
			bundle.putString("categoryTitle", context.getString(R.string.material_new_sticker_down));
			bundle.putBoolean("is_from_edit_page", true);
			bundle.putInt("category_type", 1);
			ActivityLauncher.startActivity(context, MaterialCategoryActivity.class, bundle, 24);
		}
	};

	/**
	 * Handles both the phone and recent icons. setup also calls it directly with byRecentIcon when
	 * there are no pager pages.
	 */
	public View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Gives the tab strip the grids, indicators and empty view it toggles. This is
			// repeated on every click.
			if (mTabHost != null) {
				mTabHost.setRecentView(byRecentListView);
				mTabHost.setPhoneView(byPhoneListView);
				mTabHost.setmEmptyView(emptyView);
				mTabHost.setmByPhoneIndicator(byPhoneIndicator);
				mTabHost.setmByRecentIndicator(byRecentIndicator);
				mTabHost.setNoRecentEmoji(emptyView);
			}
			// Phone tab: hides the pager and the recent grid and shows the user sticker grid.
			if (view.getId() == R.id.iv_add_emoji_by_phone) {
				byRecentIndicator.setVisibility(View.GONE);
				byPhoneIndicator.setVisibility(View.VISIBLE);
				mTabHost.setIndicatorColor(getResources().getColor(R.color.transparent));
				// With isUpdate true, loadUserStickers only reads preferences (seeding them when
				// empty) and leaves pageData and the pager grids alone.
				final String[] emojiStrings = loadUserStickers(true);

				EmojiAdapter mEmojiAdapter = new EmojiAdapter(getContext(), 3, emojiStrings, imageLoader, screenWidth);

				byPhoneListView.setSelector(new ColorDrawable(0));
				byPhoneListView.setAdapter(mEmojiAdapter);
				emptyView.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
				byPhoneListView.setVisibility(View.VISIBLE);
				byRecentListView.setVisibility(View.GONE);

				byPhoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int paramInt, long id) {
						// Positions 0 and 1 are the two "fixed1" placeholder cells. They call
						// onSourceSelected with 1 or 2 instead of selecting a sticker.
						if (paramInt == 0) {
							((ConfigStickerActivity) mEventListener).onSourceSelected(Boolean.TRUE, 1, 3);
						} else if (paramInt == 1) {
							((ConfigStickerActivity) mEventListener).onSourceSelected(Boolean.TRUE, 2, 3);
						} else {
							Map<String, Object> info = (Map<String, Object>) view.getTag(view.getId());
							// Indexes the array captured when this tab was opened, so changes made
							// by addUserSticker appear only after the tab is clicked again.
							String emojiStr = emojiStrings[paramInt];
							Logger.logError("emoji", emojiStr);
							if (mEventListener != null) {
								((ConfigStickerActivity) mEventListener).onStickerItemSelected(emojiStr, 1);
							}
							// Moves the chosen sticker to just after the two placeholders in the
							// stored list.
							addUserSticker(emojiStr);
						}
						if (mGridViews.size() > 0) {
							((EmojiGridAdapter) mGridViews.get(0).getAdapter()).notifyDataSetChanged();
						}
					}
				});
			} else if (view.getId() == R.id.iv_add_emoji_by_recent) {
				mTabHost.setIndicatorColor(getResources().getColor(R.color.transparent));
				byPhoneIndicator.setVisibility(View.GONE);
				byRecentIndicator.setVisibility(View.VISIBLE);
				// Recent tab: the returned array is newest first. An empty array shows emptyView
				// in place of the grid.
				final String[] emojiStrings = loadRecentEmojis(true);

				EmojiAdapter mEmojiAdapter = new EmojiAdapter(getContext(), 2, emojiStrings, imageLoader, screenWidth);

				byRecentListView.setSelector(new ColorDrawable(0));
				byRecentListView.setAdapter(mEmojiAdapter);
				mViewPager.setVisibility(View.GONE);
				byPhoneListView.setVisibility(View.GONE);
				if (emojiStrings.length > 0) {
					emptyView.setVisibility(View.GONE);
					byRecentListView.setVisibility(View.VISIBLE);
				} else {
					byRecentListView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				byRecentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int paramInt, long id) {
						// Drops the click that follows a long-press on the same cell.
						if (suppressClick) {
							suppressClick = false;
							return;
						}
						String emojiStr = emojiStrings[paramInt];
						if (mEventListener != null) {
							((ConfigStickerActivity) mEventListener).onStickerItemSelected(emojiStr, 2);
						}
						Logger.logError("click recent emoji", emojiStr);
						// Type 2 stores the string unchanged and moves it to the end of the stored
						// list.
						addRecent(EmojiStickerView.this, emojiStr, 2);
					}
				});
				// Long-press shows a floating preview above the pressed cell. Its type is read
				// from the string: "t0" prefix means a drawable, a gif extension means an animated
				// file, anything else a bitmap file.
				byRecentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int paramInt, long id) {
						// 0: drawable emoji, 1: bitmap file, 2: gif file
						int stickType = 1;
						// Returning false leaves the long-press unconsumed, so an item click may
						// still arrive on release; this flag makes the click handler ignore it.
						suppressClick = true;
						if (mEventListener != null) {
							String sticker = emojiStrings[paramInt];
							ConfigStickerActivity activity = (ConfigStickerActivity) mEventListener;
							Logger.logInfo("ConfigStickerActivity", "onLong===>" + paramInt);
							ImageView iv = (ImageView) view.findViewById(R.id.iv_emoji_item);
							int[] locs = new int[2];
							iv.getLocationInWindow(locs);
							// Trace with screenWidth 1080, screenHeight 1920 and tab height 120:
							// offsetY = 648, tabOffset = 768, top = 1152. With locs (200, 40),
							// popup 300x350 and cell width 216: x = 200 - 150 + 108 = 158 and y =
							// 40 - 350 + 1152 = 842.
							int offsetY = ConfigStickerActivity.screenWidth * 3 / 5;
							int tabOffset = activity.getResources().getDimensionPixelSize(R.dimen.emoji_tab_height) + offsetY;
							int top = ConfigStickerActivity.screenHeight - tabOffset;
							int popupWidth = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizew);
							int popupHeight = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizeh);
							IntLogger.logInt(new StringBuilder("1-locs===>").append(locs[0]).append("===").append(locs[1]).append("---")
									.append(iv.getWidth()).append("--"), popupWidth, "ConfigStickerActivity");
							int x = locs[0] - popupWidth / 2 + iv.getWidth() / 2;
							int y = locs[1] - popupHeight + top;
							// Called before the activity's drag fields are replaced with a new
							// preview.
							activity.releaseDragPreview();
							activity.dragLayoutParams = new WindowManager.LayoutParams();
							activity.dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
							activity.dragLayoutParams.x = x;
							activity.dragLayoutParams.y = y;
							activity.dragLayoutParams.width = popupWidth;
							activity.dragLayoutParams.height = popupHeight;
							// NOT_TOUCHABLE and NOT_FOCUSABLE keep the overlay out of input, so
							// the gesture keeps reaching the grid, whose touch listener forwards
							// it to onDragPreviewTouch.
							activity.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
							activity.dragLayoutParams.format = PixelFormat.TRANSLUCENT;
							activity.dragLayoutParams.windowAnimations = 0;
							activity.dragPreviewView = LayoutInflater.from(activity).inflate(R.layout.popup_sticker_tips, null);
							ImageView ivSticker = (ImageView) activity.dragPreviewView.findViewById(R.id.popup_sticker_view);
							GifView ivStickGif = (GifView) activity.dragPreviewView.findViewById(R.id.popup_sticker_gif_view);
							int gifSize = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_size);
							ivStickGif.setDisplaySize(gifSize, gifSize);
							ivStickGif.setGifImageType(GifView.GifImageType.COVER);
							try {
								// A "t0"-prefixed entry has the prefix stripped and is shown as
								// the drawable named "emoji" plus the rest. The gif check compares
								// the text after the last dot, ignoring case.
								if ("t0".equals(sticker.substring(0, 2))) {
									sticker = sticker.substring(2);
									stickType = 0;
								} else if ("gif".equalsIgnoreCase(sticker.substring(sticker.lastIndexOf(".") + 1))) {
									activity.dragInputStream = new FileInputStream(sticker);
									stickType = 2;
								}
								if (stickType < 2) {
									ivSticker.setVisibility(View.VISIBLE);
									ivStickGif.setVisibility(View.GONE);
									if (stickType == 0) {
										String emoji = "emoji" + sticker;
										// getIdentifier yields 0 when no drawable of that name
										// exists.
										ivSticker.setImageResource(activity.getResources().getIdentifier(emoji, "drawable",
												activity.getApplicationContext().getPackageName()));
									} else {
										ivSticker.setImageBitmap(BitmapFactory.decodeFile(sticker));
									}
								} else {
									ivSticker.setVisibility(View.GONE);
									ivStickGif.setVisibility(View.VISIBLE);
									ivStickGif.setGifImage(activity.dragInputStream = new FileInputStream(sticker));
								}
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							activity.windowManager.addView(activity.dragPreviewView, activity.dragLayoutParams);
						}
						return false;
					}
				});
				// Every touch on the recent grid is forwarded to the activity. Returning false
				// lets the grid still scroll and deliver clicks.
				byRecentListView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
						if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
							suppressClick = false;
						}
						if (mEventListener != null) {
							((ConfigStickerActivity) mEventListener).onDragPreviewTouch(paramAnonymousView, paramAnonymousMotionEvent);
						}
						return false;
					}
				});
			}
			// Redraws the first pager grid after either tab was handled.
			if (mGridViews != null && mGridViews.size() > 0) {
				((EmojiGridAdapter) mGridViews.get(0).getAdapter()).notifyDataSetChanged();
			}
		}

	};

	/**
	 * Tap on a pager grid cell. It reads the map that getView tagged under the view's own id and
	 * does nothing if there is none.
	 */
	public AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View paramAnonymousView, int paramInt, long paramAnonymousLong) {
			if (suppressClick) {
				suppressClick = false;
				return;
			}
			Map<String, Object> info = (Map<String, Object>) paramAnonymousView.getTag(paramAnonymousView.getId());
			if (info == null) {
				return;
			}
			// Only types 0 and 1 select a sticker. The number passed as the selection kind and as
			// the addRecent type equals the page type.
			int type = (Integer) info.get("type");
			if (type == 0) {
				String emojiStr = info.get("emoji").toString();
				if (mEventListener != null) {
					((ConfigStickerActivity) mEventListener).onStickerItemSelected(emojiStr, 0);
				}
				// Type 0 is stored in the recent list with a "t0" prefix.
				EmojiStickerView.addRecent(EmojiStickerView.this, emojiStr, 0);
			} else if (type == 1) {
				String emojiStr = info.get("emoji").toString();
				Logger.logError("emoji", emojiStr);
				if (mEventListener != null) {
					((ConfigStickerActivity) mEventListener).onStickerItemSelected(emojiStr, 1);
				}
				EmojiStickerView.addRecent(EmojiStickerView.this, emojiStr, 1);
			}
		}
	};

	/**
	 * Long-press on a pager cell. The page type chooses the preview: type 0 and unknown types use
	 * a drawable; type 1 uses a gif or bitmap by extension; type 2 uses the prefix or extension
	 * rule of the recent grid.
	 */
	public AdapterView.OnItemLongClickListener gridItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramInt, long paramAnonymousLong) {
			// 0: drawable emoji, 1: bitmap file, 2: gif file
			int stickType = 1;
			suppressClick = true;
			if (mEventListener != null) {
				ConfigStickerActivity activity = (ConfigStickerActivity) mEventListener;
				Logger.logInfo("ConfigStickerActivity", "onLong===>" + paramInt);
				// A cell without tagged data returns early. suppressClick stays set until the next
				// click or cancel.
				Map<String, Object> info = (Map<String, Object>) paramAnonymousView.getTag(paramAnonymousView.getId());
				if (info == null) {
					return false;
				}
				ImageView iv = (ImageView) paramAnonymousView.findViewById(R.id.iv_emoji_item);
				int[] locs = new int[2];
				iv.getLocationInWindow(locs);
				int offsetY = ConfigStickerActivity.screenWidth * 3 / 5;
				int tabOffset = activity.getResources().getDimensionPixelSize(R.dimen.emoji_tab_height) + offsetY;
				int top = ConfigStickerActivity.screenHeight - tabOffset;
				int popupWidth = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizew);
				int popupHeight = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_sizeh);
				IntLogger.logInt(new StringBuilder("1-locs===>").append(locs[0]).append("===").append(locs[1]).append("---")
						.append(iv.getWidth()).append("--"), popupWidth, "ConfigStickerActivity");
				int x = locs[0] - popupWidth / 2 + iv.getWidth() / 2;
				int y = locs[1] - popupHeight + top;
				activity.releaseDragPreview();
				activity.dragLayoutParams = new WindowManager.LayoutParams();
				activity.dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				activity.dragLayoutParams.x = x;
				activity.dragLayoutParams.y = y;
				activity.dragLayoutParams.width = popupWidth;
				activity.dragLayoutParams.height = popupHeight;
				activity.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				activity.dragLayoutParams.format = PixelFormat.TRANSLUCENT;
				activity.dragLayoutParams.windowAnimations = 0;
				activity.dragPreviewView = LayoutInflater.from(activity).inflate(R.layout.popup_sticker_tips, null);
				ImageView ivSticker = (ImageView) activity.dragPreviewView.findViewById(R.id.popup_sticker_view);
				GifView ivStickGif = (GifView) activity.dragPreviewView.findViewById(R.id.popup_sticker_gif_view);
				int gifSize = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_size);
				ivStickGif.setDisplaySize(gifSize, gifSize);
				ivStickGif.setGifImageType(GifView.GifImageType.COVER);
				int type = (Integer) info.get("type");
				String sticker = (String) info.get("emoji");
				try {
					if (type == 0) {
						stickType = 0;
					} else if (type == 1) {
						if ("gif".equalsIgnoreCase(sticker.substring(sticker.lastIndexOf(".") + 1))) {
							activity.dragInputStream = new FileInputStream(sticker);
							stickType = 2;
						}
					} else if (type == 2) {
						if ("t0".equals(sticker.substring(0, 2))) {
							sticker = sticker.substring(2);
							stickType = 0;
						} else if ("gif".equalsIgnoreCase(sticker.substring(sticker.lastIndexOf(".") + 1))) {
							activity.dragInputStream = new FileInputStream(sticker);
							stickType = 2;
						}
					} else {
						stickType = 0;
					}
					if (stickType < 2) {
						ivSticker.setVisibility(View.VISIBLE);
						ivStickGif.setVisibility(View.GONE);
						if (stickType == 0) {
							String emoji = "emoji" + sticker;
							ivSticker.setImageResource(activity.getResources().getIdentifier(emoji, "drawable",
									activity.getApplicationContext().getPackageName()));
						} else {
							ivSticker.setImageBitmap(BitmapFactory.decodeFile(sticker));
						}
					} else {
						ivSticker.setVisibility(View.GONE);
						ivStickGif.setVisibility(View.VISIBLE);
						ivStickGif.setGifImage(activity.dragInputStream = new FileInputStream(sticker));
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				activity.windowManager.addView(activity.dragPreviewView, activity.dragLayoutParams);
			}
			return false;
		}
	};

	/**
	 * On page selection, collects the image keys of the selected page and its neighbours and hands
	 * them to the loader's memory cache. Trace: with 5 pages, selecting 2 covers pages 1 to 3,
	 * selecting 0 covers 0 and 1, and selecting 4 covers 3 and 4.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int paramInt) {
			ArrayList<String> currentList = new ArrayList<String>();
			if (paramInt == 0) {
				for (int i = paramInt; i <= paramInt + 1; i++) {
					Map<String, Object> itemData = pageData.get(i);
					int type = (Integer) itemData.get("type");
					if (type == 0 || type == 3) {
						String[] emojiStrings = ((String[]) itemData.get("itemList"));
						currentList.addAll(Arrays.asList(emojiStrings));
					} else if (type == 1) {
						List<ItemGList> materials = (List<ItemGList>) itemData.get("itemList");
						for (int j = 0; j < materials.size(); j++) {
							String material_icon = materials.get(j).getItem_url();
							// Built the same way as the path getView loads, so the keys match the
							// images on screen.
							String fileAbsolutePath = FileManager.getMaterialDir() + File.separator + itemData.get("materialId") + "material" + File.separator
									+ material_icon;
							currentList.add(fileAbsolutePath);
						}
					} else if (type == 2) {
						String[] emojiStrings = (String[]) itemData.get("itemList");
						for (int j = 0; j < emojiStrings.length; j++) {
							if (!emojiStrings[j].substring(0, 2).equals("t0")) {
								currentList.add(emojiStrings[j].substring(2));
							} else {
								currentList.add(emojiStrings[j]);
							}
						}
					}
				}
			} else if (paramInt == pageData.size() - 1) {
				for (int i = paramInt - 1; i <= paramInt; i++) {
					Map<String, Object> itemData = pageData.get(i);
					int type = (Integer) itemData.get("type");
					if (type == 0 || type == 3) {
						String[] emojiStrings = ((String[]) itemData.get("itemList"));
						currentList.addAll(Arrays.asList(emojiStrings));
					} else if (type == 1) {
						List<ItemGList> materials = (List<ItemGList>) itemData.get("itemList");
						for (int j = 0; j < materials.size(); j++) {
							String material_icon = materials.get(j).getItem_url();
							String fileAbsolutePath = FileManager.getMaterialDir() + File.separator + itemData.get("materialId") + "material" + File.separator
									+ material_icon;
							currentList.add(fileAbsolutePath);
						}
					} else if (type == 2) {
						String[] emojiStrings = (String[]) itemData.get("itemList");
						for (int j = 0; j < emojiStrings.length; j++) {
							if (!emojiStrings[j].substring(0, 2).equals("t0")) {
								currentList.add(emojiStrings[j].substring(2));
							} else {
								currentList.add(emojiStrings[j]);
							}
						}
					}
				}
			} else {
				for (int i = paramInt - 1; i <= paramInt + 1; i++) {
					Map<String, Object> itemData = pageData.get(i);
					int type = (Integer) itemData.get("type");
					if (type == 0 || type == 3) {
						String[] emojiStrings = ((String[]) itemData.get("itemList"));
						currentList.addAll(Arrays.asList(emojiStrings));
					} else if (type == 1) {
						List<ItemGList> materials = (List<ItemGList>) itemData.get("itemList");
						for (int j = 0; j < materials.size(); j++) {
							String material_icon = materials.get(j).getItem_url();
							String fileAbsolutePath = FileManager.getMaterialDir() + File.separator + itemData.get("materialId") + "material" + File.separator
									+ material_icon;
							currentList.add(fileAbsolutePath);
						}
					} else if (type == 2) {
						String[] emojiStrings = (String[]) itemData.get("itemList");
						for (int j = 0; j < emojiStrings.length; j++) {
							if (emojiStrings[j].substring(0, 2).equals("t0")) {
								currentList.add(emojiStrings[j].substring(2));
							} else {
								currentList.add(emojiStrings[j]);
							}
						}
					}
				}
			}

			ArrayList<String> cacheKeys = new ArrayList<String>();
			Iterator<String> iterator = currentList.iterator();
			while (iterator.hasNext()) {
				cacheKeys.add(iterator.next() + "0");
			}
			imageLoader.memoryCache.protectedKeys = currentList;
			// Stored on every selection. EmojiGridAdapter's constructor reads it, but only for a
			// debug log.
			emojiPrefs.edit().putInt("last_tab", paramInt).commit();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * setup runs here, so the preferences, views and pages exist as soon as the view is
	 * constructed.
	 */
	public EmojiStickerView(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
		this.initialized = false;
		setup();
	}

	/**
	 * Moves or adds an entry at the end of "recent_remoji". One earlier copy is removed first, and
	 * the list is capped at 32 by dropping index 0. Trace: stored "a,b,c," plus b of type 1 gives
	 * [a,b,c], then [a,c], then [a,c,b], saved as "a,c,b,".
	 */
	public static void addRecent(EmojiStickerView view, String emojiSticker, int type) {
		String stickersStr = view.emojiPrefs.getString("recent_remoji", null);
		if (!TextUtils.isEmpty(stickersStr)) {
			// split drops the trailing empty string left by the final comma.
			List<String> result = Arrays.asList(stickersStr.split(","));
			ArrayList<String> shareList = new ArrayList<String>(result);
			for (int i = shareList.size() - 1; i >= 0; i--) {
				if (type == 0) {
					if (shareList.get(i).equals("t0" + emojiSticker)) {
						shareList.remove(i);
						break;
					}
				} else if (shareList.get(i).equals(emojiSticker)) {
					shareList.remove(i);
					break;
				}
			}
			if (type == 0) {
				shareList.add("t0" + emojiSticker);
			} else if (type == 1) {
				shareList.add(emojiSticker);
			} else if (type == 2) {
				shareList.add(emojiSticker);
				Logger.logInfo("EmojiView", "addRecent===>" + stickersStr);
			}
			// Only one entry is removed, so this holds the cap only when the list is at most one
			// over it.
			if (shareList.size() > 32) {
				shareList.remove(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String localString : shareList) {
				sb.append(localString);
				sb.append(",");
			}
			stickersStr = sb.toString();
		} else if (type == 0) {
			stickersStr = "t0" + emojiSticker + ",";
		} else if (type == 1) {
			stickersStr = emojiSticker + ",";
		} else if (type == 2) {
			stickersStr = emojiSticker.substring(0, 2).equals("t0") ? "t0" + emojiSticker + "," : emojiSticker + ",";
			LogHelper.log("addRecent===>", stickersStr, "EmojiView");
		}
		// commit writes synchronously, so the reload below reads the new string.
		view.emojiPrefs.edit().putString("recent_remoji", stickersStr).commit();
		// Reloads with isUpdate true: the pager's pages are the materials' own, and the recent tab
		// reads the list when it is opened.
		view.loadRecentEmojis(true);
	}

	/**
	 * Rebuilds "user_addsticker_emoji": the first two non-empty entries become "fixed1", the new
	 * sticker follows them, and any earlier copy is dropped. Trace: "fixed1,fixed1,a,b," plus b
	 * gives "fixed1,fixed1,b,a,".
	 */
	public void addUserSticker(String emojiSticker) {
		String[] stickers = emojiPrefs.getString("user_addsticker_emoji", "").split(",");
		// An empty stored string splits to a single empty entry, so it is reseeded with two
		// placeholders here.
		if (stickers.length < 2) {
			stickers = new String[2];
			stickers[0] = "fixed1";//前两个是自定义的占位项
			stickers[1] = "fixed1";
		}
		List<String> result = Arrays.asList(stickers);
		int count = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < result.size(); i++) {
			String sticker = result.get(i);
			if (sticker.equals(emojiSticker)) {
				continue;
			}
			// Skips empty entries left by consecutive commas.
			if (TextUtils.isEmpty(sticker)) {
				continue;
			}
			if (count < 2) {
				sticker = "fixed1";//自定义的占位项
			}
			count++;
			// count includes the new sticker, so at most 33 entries are written: 2 placeholders,
			// the new one, and 30 older ones.
			if (count < 34) {
				sb.append(sticker);
				sb.append(",");
				// the newly added sticker goes right after the two placeholders
				if (count == 2) {
					sb.append(emojiSticker);
					sb.append(",");
					count++;
				}
			} else {
				break;
			}
		}
		String stickersStrNew = sb.toString();
		emojiPrefs.edit().putString("user_addsticker_emoji", stickersStrNew).commit();
		// The result is not used. This call only reads preferences and seeds them when empty.
		loadUserStickers(true);
	}

	/**
	 * The first call finds views and wires the tab icons. Every call then rebuilds the pages from
	 * the downloaded materials of type 1, builds one grid per page and resets the pager adapter.
	 */
	public final void setup() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
		if (!initialized) {
			emojiPrefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
			mInflater = LayoutInflater.from(getContext());
			rootView = mInflater.inflate(R.layout.emoji_sticker_layout, this);
			ImageView tv_emoji_tab_by_hot = (ImageView) rootView.findViewById(R.id.iv_add_emoji_by_network);
			tv_emoji_tab_by_hot.setOnClickListener(networkClickListener);
			LinearLayout byPhoneLayout = (LinearLayout) this.findViewById(R.id.ll_add_emoji_by_phone);
			LinearLayout byRecentLayout = (LinearLayout) this.findViewById(R.id.ll_add_emoji_by_recent);
			ImageView byPhone = (ImageView) rootView.findViewById(R.id.iv_add_emoji_by_phone);
			byPhone.setOnClickListener(tabClickListener);
			byRecentIcon = (ImageView) rootView.findViewById(R.id.iv_add_emoji_by_recent);
			byRecentIcon.setOnClickListener(tabClickListener);

			byPhoneIndicator = (ImageView) this.findViewById(R.id.indicator_by_phone);
			byRecentIndicator = (ImageView) this.findViewById(R.id.indicator_by_recent);
			byPhoneIndicator.setVisibility(View.GONE);
			byRecentIndicator.setVisibility(View.GONE);
			newEmojiBadge = (ImageView) rootView.findViewById(R.id.iv_new_emoji_emoji_layout);
			RelativeLayout settingEmoji = (RelativeLayout) this.findViewById(R.id.rl_setting_emoji);

			settingEmoji.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityLauncher.startActivity(context, EmojiSettingActivity.class, null);
				}
			});
			materialPrefs = VideoEditorApplication.getInstance().getSharedPreferences("material_update_info", Context.MODE_PRIVATE);

			mTabHost = (StickerPagerSlidingTabStrip) rootView.findViewById(R.id.emojis_tab);
			byRecentListView = (GridView) rootView.findViewById(R.id.byRecentListView);
			byPhoneListView = (GridView) rootView.findViewById(R.id.byPhoneListView);
			emptyView = rootView.findViewById(R.id.no_recent_emoji);
			mViewPager = (ViewPager) rootView.findViewById(R.id.emojis_pager);
		}
		// Fresh collections on every call, so refresh starts from empty pages.
		mGridViews = new ArrayList<GridView>();
		pageData = new ArrayMap<Integer, Map<String, Object>>();
		pageItems = new ArrayList<Object>();
		List<Material> materials = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(1);
		Gson gson = new Gson();
		int count = 0;

		for (int i = 0; i < materials.size(); i++) {
			// Materials with a null or blank item list are deleted from the database instead of
			// being shown.
			if (materials.get(i).getItemlist_str() != null && materials.get(i).getItemlist_str().trim().length() > 0) {
				String material_icon = materials.get(i).getMaterial_icon();
				int id = materials.get(i).getId();
				// The text from the last "/" of the icon URL is appended. Trace: id 7 and icon
				// ".../a/icon.png" give materialDir + "/7material/icon.png".
				String localMaterialIcon = FileManager.getMaterialDir() + File.separator + id + "material"
						+ material_icon.substring(material_icon.lastIndexOf("/"), material_icon.length());
				pageItems.add(localMaterialIcon);
				Map<String, Object> data = new ArrayMap<String, Object>();
				// The TypeToken subclass carries the List<ItemGList> generic type that Gson needs
				// to build the list.
				data.put("itemList", gson.fromJson(materials.get(i).getItemlist_str(), new TypeToken<List<ItemGList>>() {
				}.getType()));
				data.put("materialId", id);
				data.put("type", 1);
				// count rises only for kept materials, so the keys stay contiguous from 0 and
				// match pageItems indexes.
				pageData.put(count, data);
				count++;
			} else {
				((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(materials.get(i).getId());
			}
		}
		defaultTabIds = new int[0];
		for (int i = 0; i < defaultTabIds.length; i++) {
			pageItems.add(defaultTabIds[i]);
			String[] emojiStrings = getResources().getStringArray(EmojiStickerView.EMOJI_ARRAY_IDS[i]);
			Map<String, Object> data = new ArrayMap<String, Object>();
			data.put("itemList", emojiStrings);
			data.put("type", 0);
			pageData.put(count, data);
			count++;
		}

		// pageData.get(i) must exist for each i below pageItems.size(); the contiguous keys ensure
		// this.
		for (int i = 0; i < pageItems.size(); i++) {
			EmojiGridAdapter adapter = new EmojiGridAdapter(getContext(), pageData.get(i), i);
			GridView gridView = (GridView) mInflater.inflate(R.layout.emoji_gridview, null);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setAdapter(adapter);
			mGridViews.add(gridView);
			gridView.setOnItemLongClickListener(gridItemLongClickListener);
			gridView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
					if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						suppressClick = false;
					}
					if (mEventListener != null) {
						((ConfigStickerActivity) mEventListener).onDragPreviewTouch(paramAnonymousView, paramAnonymousMotionEvent);
					}
					return false;
				}
			});
			gridView.setOnItemClickListener(gridItemClickListener);
		}

		// Drops grids from an earlier setup before the new adapter is attached.
		if (mViewPager != null) {
			mViewPager.removeAllViews();
		}
		EmojiPagerAdapter localEmojiPagerAdapter = new EmojiPagerAdapter();
		mViewPager.setAdapter(localEmojiPagerAdapter);
		// The listener is registered on the tab strip before the pager is handed to it.
		mTabHost.setOnPageChangeListener(pageChangeListener);
		mTabHost.setViewPager(mViewPager);
		// With no material pages, the recent tab is opened directly.
		if (mGridViews.size() > 0) {
			mViewPager.setCurrentItem(0);
		} else {
			tabClickListener.onClick(byRecentIcon);
		}

		initialized = true;
	}

	/**
	 * Returns the recent stickers newest first. Entries starting with "4" or "t0" are left out.
	 * Trace: "t0x,p1,p2," gives [p2, p1]. With isUpdate false the result also replaces pageData[1]
	 * and the first grid's data.
	 */
	public final String[] loadRecentEmojis(boolean isUpdate) {
		String recentRemoji = emojiPrefs.getString("recent_remoji", null);
		if (!TextUtils.isEmpty(recentRemoji)) {
			String[] str = recentRemoji.split(",");
			String recentStickerStr = "";
			for (int i = 0; i < str.length; i++) {
				if (!str[i].substring(0, 1).equals("4") && !str[i].substring(0, 2).equals("t0")) {
					recentStickerStr = recentStickerStr + str[i] + ",";
				}
			}
			// Every entry was filtered out, so an empty array is returned.
			if (recentStickerStr.equals("")) {
				return new String[0];
			}
			String[] stickerStrArr = recentStickerStr.split(",");
			// reverses the array in place so the newest entry comes first
			Collections.reverse(Arrays.asList(stickerStrArr));
			if (!isUpdate) {
				Map<String, Object> data = new ArrayMap<String, Object>();
				data.put("itemList", stickerStrArr);
				data.put("type", 2);
				pageData.put(1, data);
				if (mGridViews.size() > 0) {
					EmojiGridAdapter adapter = (EmojiGridAdapter) mGridViews.get(0).getAdapter();
					adapter.updateData(data);
					adapter.notifyDataSetChanged();
				}
			}
			return stickerStrArr;
		}
		return new String[0];
	}

	/**
	 * Returns the user sticker list, whose first two entries are the placeholders. An empty stored
	 * value is seeded and saved as "fixed1,fixed1,". With isUpdate false the list also becomes
	 * pageData[0] as type 3 and is loaded into the first grid.
	 */
	public final String[] loadUserStickers(boolean isUpdate) {
		String stickersStr = emojiPrefs.getString("user_addsticker_emoji", "");
		if (TextUtils.isEmpty(stickersStr)) {
			stickersStr = "fixed1,fixed1,";
			emojiPrefs.edit().putString("user_addsticker_emoji", "fixed1,fixed1,").commit();
		}
		String[] stickersResult = stickersStr.split(",");
		// A stored string that splits into fewer than two entries, such as "fixed1,", is padded in
		// memory only; nothing is saved.
		if (stickersResult.length < 2) {
			stickersResult = new String[2];
			stickersResult[0] = "fixed1";//前两个是自定义的占位项
			stickersResult[1] = "fixed1";
		}
		// The delete button in getView uses false, so grid 0 is redrawn after a removal.
		if (!isUpdate) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			Map<String, Object> data = new ArrayMap<String, Object>();
			data.put("itemList", stickersResult);
			data.put("type", 3);
			pageData.put(0, data);
			if (mGridViews.size() > 0) {
				EmojiGridAdapter adapter = (EmojiGridAdapter) mGridViews.get(0).getAdapter();
				adapter.updateData(data);
				adapter.notifyDataSetChanged();
			}
		}
		return stickersResult;
	}

	/**
	 * Clears the current page state and runs setup, which skips the one-time view lookup because
	 * initialized is already true.
	 */
	public void refresh() {
		pageData.clear();
		pageItems.clear();
		setup();
	}

	public void setContext(Context paramContext) {
		this.context = paramContext;
	}

	public void setEventListener(StickerEventListener paramStickerEventListener) {
		this.mEventListener = paramStickerEventListener;
	}

	/**
	 * getView reads screenWidth each time it binds a cell, so this must be set before the grids
	 * are first drawn. Until then it is 0 and every cell measures 0.
	 */
	public void setScreenWidth(int paramInt) {
		this.screenWidth = paramInt;
	}

	/**
	 * Pages are the grids prebuilt by setup; this adapter only attaches and detaches them. Tab
	 * icons come from pageItems by the same index.
	 */
	public class EmojiPagerAdapter extends PagerAdapter implements StickerPagerSlidingTabStrip.TabIconProvider {
		public EmojiPagerAdapter() {
		}

		@Override
		public Object getActiveIcon(int paramInt) {
			return pageItems.get(paramInt);
		}

		@Override
		public Object getIcon(int paramInt) {
			return pageItems.get(paramInt);
		}

		@Override
		public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object object) {
			Logger.logError("destroyItem", "paramInt为" + paramInt);
			// After a refresh, a position can lie beyond the new grid list. In that case it is
			// only logged.
			if (paramInt < mGridViews.size()) {
				View localView = mGridViews.get(paramInt);
				((ViewPager) paramViewGroup).removeView((GridView) localView);
			} else {
				Logger.logError("destroyItem", "paramInt=mGridViews.size()为" + paramInt);
				Logger.logError("destroyItem", "mGridViews.size()为" + paramInt);
			}
		}

		@Override
		public int getCount() {
			return mGridViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
			Logger.logError("instantiateItem", "position为" + paramInt);
			View localView = mGridViews.get(paramInt);
			// A grid still attached to an old parent is detached first, since a view can have only
			// one parent.
			ViewGroup parent = (ViewGroup) localView.getParent();
			if (parent != null) {
				Logger.logError("instantiateItem", "parent不为空");
				parent.removeAllViews();
			}
			((ViewPager) paramViewGroup).addView((GridView) localView);
			return localView;
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			// instantiateItem returns the grid itself, so identity marks a page.
			return paramView == paramObject;
		}
	}

	/**
	 * Binds one page's items to cells. When the ad flag is set, position 0 is an ad cell and every
	 * data index is shifted down by one.
	 */
	public class EmojiGridAdapter extends BaseAdapter {
		public boolean adAvailable = false;
		public Map<String, Object> itemData;
		public int itemType;
		public int pageIndex;
		public String[] emojiStrings;
		public List<ItemGList> materials;

		public EmojiGridAdapter(Context paramContext, Map<String, Object> itemData, int pageIndex) {
			LayoutInflater.from(paramContext);
			this.itemData = itemData;
			this.itemType = (Integer) itemData.get("type");
			this.pageIndex = pageIndex;
			if (this.itemType == 0) {
				this.emojiStrings = ((String[]) this.itemData.get("itemList"));
			} else if (this.itemType == 1) {
				this.materials = ((List<ItemGList>) this.itemData.get("itemList"));
			}
			Logger.logDebug("asdfwer", pageIndex + "==" + emojiPrefs.getInt("last_tab", 0));
			// The ad state is read once, when the adapter is created, and does not change
			// afterwards.
			if (StickerAdHandle.getInstance().isAdSuccess()) {
				adAvailable = true;
			} else {
				adAvailable = false;
			}
		}

		public void updateData(Map<String, Object> itemData) {
			this.itemData = itemData;
			this.itemType = (Integer) itemData.get("type");
			if (this.itemType == 0) {
				this.emojiStrings = ((String[]) this.itemData.get("itemList"));
			} else if (this.itemType == 1) {
				this.materials = ((List<ItemGList>) this.itemData.get("itemList"));
			}
		}

		@Override
		public int getCount() {
			// Types other than 0 and 1 give 0 cells. Trace: 20 emojis with an ad give 21 cells.
			if (itemType == 0) {
				if (adAvailable) {
					return emojiStrings.length + 1;
				} else {
					return emojiStrings.length;
				}
			} else if (itemType == 1) {
				if (adAvailable) {
					return materials.size() + 1;
				} else {
					return materials.size();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int paramInt) {
			// Returns the whole item list whatever the position.
			return itemData.get("itemList");
		}

		@Override
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			EmojiViewHolder viewHolder;
			View itemView;
			// Recycled cells reuse their holder, so everything set per item below must be reset on
			// every bind.
			if (paramView == null) {
				viewHolder = new EmojiViewHolder();
				itemView = mInflater.inflate(R.layout.emoji_cell, null);
				viewHolder.fl_emojiItem = (FrameLayout) itemView.findViewById(R.id.fl_emoji_item);
				viewHolder.iv_emojiItem = (ImageView) itemView.findViewById(R.id.iv_emoji_item);
				viewHolder.iv_emojiDel = (ImageView) itemView.findViewById(R.id.iv_emoji_del);
				viewHolder.iv_new_emojiItem = (ImageView) itemView.findViewById(R.id.iv_new_emoji_item);
				viewHolder.tv_ad_name = (TextView) itemView.findViewById(R.id.tv_ad_name_emoji_item);
				viewHolder.iv_ad_emoji = (ImageView) itemView.findViewById(R.id.iv_ad_emoji_item);
				// Sizes scale with screenWidth. At 1080 the cell is 216 square, the badge 90, and
				// the margin 21 (1080/51 = 21.17).
				itemView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 5, screenWidth / 5));
				FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
				layoutParam.setMargins(screenWidth / 51, screenWidth / 51, 0, 0);
				viewHolder.iv_new_emojiItem.setLayoutParams(layoutParam);
				viewHolder.fl_emojiItem.setTag("fl_emoji_item" + pageIndex);
				viewHolder.iv_emojiItem.setTag("iv_emoji_item" + pageIndex);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (EmojiViewHolder) paramView.getTag();
				itemView = paramView;
			}
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(screenWidth / 5, screenWidth / 5);
			// Padding is 30 per 1080 of width: 30 at 1080, 20 at 720.
			viewHolder.iv_emojiItem.setPadding(screenWidth * 30 / 1080, screenWidth * 30 / 1080, screenWidth * 30 / 1080, screenWidth * 30 / 1080);
			viewHolder.iv_emojiItem.setLayoutParams(layoutParam);
			viewHolder.tv_ad_name.setVisibility(View.GONE);
			viewHolder.iv_ad_emoji.setVisibility(View.GONE);
			final Map<String, Object> params = new ArrayMap<String, Object>();
			params.put("type", itemType);
			// The delete button appears only for user stickers, never on the two placeholder
			// cells.
			if (itemType == 3 && paramInt > 1) {
				viewHolder.iv_emojiDel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_emojiDel.setVisibility(View.GONE);
			}
			viewHolder.iv_emojiItem.setVisibility(View.VISIBLE);
			viewHolder.iv_ad_emoji.setVisibility(View.GONE);
			// Trace: with an ad, position 1 reads data index 0.
			if (adAvailable) {
				// the first cell is reserved for the ad
				if (paramInt == 0) {
					viewHolder.iv_ad_emoji.setVisibility(View.VISIBLE);
					// The ad cell returns before any data map is tagged.
					return itemView;
				} else {
					paramInt = paramInt - 1;
				}
			}

			if (itemType == 0) {
				String emojiStr = emojiStrings[paramInt];
				imageLoader.displayImage(emojiStr, viewHolder.iv_emojiItem, "sticker_small_inner");
				params.put("emoji", emojiStrings[paramInt]);
			} else if (itemType == 1) {
				String material_icon = materials.get(paramInt).getItem_url();
				String fileAbsolutePath = FileManager.getMaterialDir() + File.separator + itemData.get("materialId") + "material" + File.separator
						+ material_icon;
				imageLoader.displayImage(fileAbsolutePath, viewHolder.iv_emojiItem, "sticker_small");
				params.put("emoji", fileAbsolutePath);
			} else if (itemType == 2) {
				// The image loads from the text after "t0", but the tag keeps the full string so
				// the long-press handler can strip the prefix itself.
				if (emojiStrings[paramInt].substring(0, 2).equals("t0")) {
					String realPath = emojiStrings[paramInt].substring(2);
					LogHelper.log("======>", realPath, "EmojiView");
					imageLoader.displayImage(realPath, viewHolder.iv_emojiItem, "sticker_small_inner");
					params.put("emoji", emojiStrings[paramInt]);
				} else {
					String path = emojiStrings[paramInt];
					imageLoader.displayImage(path, viewHolder.iv_emojiItem, "sticker_small");
					params.put("emoji", path);
				}
			} else if (itemType == 3) {
				// The two placeholder positions show fixed add-sticker drawables instead of
				// loading an image.
				if (paramInt == 0) {
					viewHolder.iv_emojiItem.setImageResource(R.drawable.bg_btn_add_sticker_taking_picture_normal);
					params.put("emoji", emojiStrings[paramInt]);
				} else if (paramInt == 1) {
					viewHolder.iv_emojiItem.setImageResource(R.drawable.bg_btn_add_sticker_select_photo_normal);
					params.put("emoji", emojiStrings[paramInt]);
				} else {
					final String sticker = emojiStrings[paramInt];
					viewHolder.iv_new_emojiItem.setVisibility(View.GONE);
					imageLoader.displayImage(sticker, viewHolder.iv_emojiItem, "sticker_small");
					params.put("emoji", sticker);
					// Removes this sticker from the stored list, then reloads with isUpdate false
					// so pageData[0] and grid 0 are refreshed.
					viewHolder.iv_emojiDel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							String stickersStr = emojiPrefs.getString("user_addsticker_emoji", "");
							List<String> result = new ArrayList<String>();
							String[] stickers = stickersStr.split(",");
							if (stickers.length < 2) {
								result.add("fixed1");
								result.add("fixed1");
							} else {
								for (int i = 0; i < stickers.length; i++) {
									// Indexes 0 and 1 are copied even if they equal the sticker,
									// so the placeholders survive.
									if (i >= 2 && stickers[i].equals(sticker)) {
										continue;
									}
									result.add(stickers[i]);
								}
							}
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < result.size(); i++) {
								sb.append(result.get(i));
								sb.append(",");
							}
							String stickersStrNew = sb.toString();
							emojiPrefs.edit().putString("user_addsticker_emoji", stickersStrNew).commit();
							loadUserStickers(false);
							Logger.logInfo("deleteUserSticker", "delete sticker!");
						}
					});
				}
			}
			// Tagged under each view's own id. The click and long-click listeners read it back
			// with getTag(getId()).
			viewHolder.fl_emojiItem.setTag(viewHolder.fl_emojiItem.getId(), params);
			viewHolder.iv_emojiItem.setTag(viewHolder.iv_emojiItem.getId(), params);
			return itemView;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}
	}

	/**
	 * Cached on the cell view through setTag, so recycled cells skip the findViewById calls.
	 */
	public static class EmojiViewHolder {
		public FrameLayout fl_emojiItem;
		public ImageView iv_emojiItem;
		public ImageView iv_emojiDel;
		public ImageView iv_new_emojiItem;
		public ImageView iv_ad_emoji;
		public TextView tv_ad_name;
	}

	/**
	 * Has no methods. Every call site casts the listener to ConfigStickerActivity, so any other
	 * implementation throws ClassCastException.
	 */
	public interface StickerEventListener {
	}
}

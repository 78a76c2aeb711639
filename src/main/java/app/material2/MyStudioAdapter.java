/*
 * Binds a list of file records, each an ArrayMap with path, name, lastmodified, size, adType and
 * isSelect keys, in one of two row styles chosen by viewMode. Mode 2 is the studio list, with a
 * thumbnail, title, date, share and more-menu buttons and a selection overlay. Mode 1 is a picker
 * whose row click returns the file's URI to the hosting Activity and finishes it. getView stores
 * the path and position on child views as tags, and the inner click listeners read them back, so
 * every bind must refresh those tags on recycled rows.
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.Tools;

import app.bundle.ResultBundles;
import app.export2.UserPrefs;
import app.imageloader2.ImageLoader;
import analytics3.DebugLog;
import app.util3.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyStudioAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	/**
	 * The constructor's raw List is stored unchecked, so each element must be an ArrayMap of
	 * strings or getView throws a ClassCastException.
	 */
	public List<ArrayMap<String, String>> dataList;
	public ImageLoader imageLoader;
	/**
	 * Boxed value that is read only in mode 2, where it must be non-null for the unboxing in
	 * getView.
	 */
	public Boolean selectable;

	/**
	 * getView binds only modes 1 and 2.
	 */
	public int viewMode = 0;

	/**
	 * Holds the most recent menu and is replaced on every more-button click.
	 */
	public PopupMenu popupMenu;

	public MyStudioAdapter(Context context, List dataList,
			int viewMode, Boolean selectable) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		this.dataList = dataList;
		this.context = context;
		this.selectable = selectable;
		this.viewMode = viewMode;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);

	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyStudioHolder myStudioHolder = null;
		ShareTutorialHolder myShareTutorialHolder = null;
		ArrayMap<String, String> map = dataList.get(position);
		String path = map.get("path");
		// The displayed title is FileUtils.getBaseName applied to the stored name.
		String title = FileUtils.getBaseName(map.get("name"));
		String timestamp = map.get("lastmodified");
		String size = map.get("size");
		String adType_studio = map.get("adType");
		String isSelect = map.get("isSelect");
		// A new studio row is inflated and its listeners are wired once. The tags set here are
		// refreshed further down for recycled rows.
		if (view == null && viewMode == 2) {
			view = inflater.inflate(R.layout.mystudio_listview_item, null);
			myStudioHolder = new MyStudioHolder();

			myStudioHolder.selectBackView = (LinearLayout) view
					.findViewById(R.id.selectBackView);
			myStudioHolder.contentLayout = (RelativeLayout) view
					.findViewById(R.id.ll_my_studo);
			RelativeLayout photoThumbR = (RelativeLayout) view
					.findViewById(R.id.rela_thumb);
			myStudioHolder.thumb = (ImageView) view
					.findViewById(R.id.iv_thumb);
			myStudioHolder.thumb.setTag(R.id.iv_state_icon, path);
			myStudioHolder.thumb.setOnClickListener(new ItemClickListener());
			myStudioHolder.stateIcon = (ImageView) view
					.findViewById(R.id.iv_state_icon);
			myStudioHolder.stateIcon.setTag(R.id.iv_state_icon, path);
			myStudioHolder.stateIcon.setOnClickListener(new ItemClickListener());
			myStudioHolder.moreMenu = (RelativeLayout) view
					.findViewById(R.id.rl_more_menu);
			myStudioHolder.moreMenu.setTag(R.id.rl_more_menu, path);
			// The tag keys reuse unrelated view ids: on moreMenu, rl_more_menu holds the path and
			// iv_share holds the position, the same keys that menu-item handlers such as
			// MoreMenuItemListener2 read.
			myStudioHolder.moreMenu.setTag(R.id.iv_share,position);
			myStudioHolder.moreMenu.setOnClickListener(new MoreMenuClickListener());

			myStudioHolder.shareButton = (ImageView) view
					.findViewById(R.id.iv_share);
			myStudioHolder.shareButton.setVisibility(View.VISIBLE);
			myStudioHolder.shareButton.setTag(R.id.iv_share, path);
			// On shareButton the keys are swapped: iv_share holds the path and iv_state_icon holds
			// the position, which is what ShareClickListener reads.
			myStudioHolder.shareButton.setTag(R.id.iv_state_icon, position);
			myStudioHolder.shareButton.setOnClickListener(new ShareClickListener());
			myStudioHolder.titleView = (TextView) view
					.findViewById(R.id.tv_title);
			myStudioHolder.timeView = (TextView) view
					.findViewById(R.id.tv_time);
			myStudioHolder.adContainer = (FrameLayout)view.findViewById(R.id.fl_ad);


			RelativeLayout ad_rl = (RelativeLayout) view.findViewById(R.id.rl_ad);
			TextView nameView = (TextView) view.findViewById(R.id.tv_ad_name);
			TextView blurbView = (TextView) view.findViewById(R.id.tv_ad_paper);
			Button callToActionView = (Button) view.findViewById(R.id.btn_ad_action);


			view.setTag(myStudioHolder);
		} else {
			// For a recycled studio row the listeners stay, and only the tags and the share
			// button's visibility are rewritten, because the row may now show another file.
			if((view != null && viewMode == 2)){
				myStudioHolder = (MyStudioHolder) view.getTag();
				RelativeLayout photoThumbR = (RelativeLayout) view
						.findViewById(R.id.rela_thumb);
				myStudioHolder.thumb.setTag(R.id.iv_state_icon, path);
				myStudioHolder.stateIcon.setTag(R.id.iv_state_icon, path);
				myStudioHolder.moreMenu.setTag(R.id.rl_more_menu, path);
				myStudioHolder.moreMenu.setTag(R.id.iv_share,position);
				myStudioHolder.shareButton.setVisibility(View.VISIBLE);
				myStudioHolder.shareButton.setTag(R.id.iv_share, path);
				myStudioHolder.shareButton.setTag(R.id.iv_state_icon, position);
			}
		}
		// A recycled convertView is assumed to come from the same viewMode, since the holder cast
		// depends on it.
		if (view == null && viewMode == 1) {
			view = inflater.inflate(R.layout.share_tutorail_item, null);
			myShareTutorialHolder = new ShareTutorialHolder();
			view.setOnClickListener(new ItemClickListener());
			myShareTutorialHolder.thumbnail = (ImageView) view
					.findViewById(R.id.iv_thumb_Content);
			myShareTutorialHolder.nameView = (TextView) view
					.findViewById(R.id.sharevideo_name);
			myShareTutorialHolder.sizeView = (TextView) view
					.findViewById(R.id.sharevideo_Size);
			myShareTutorialHolder.dateView = (TextView) view
					.findViewById(R.id.sharevideo_CreateTime);
			// The picker keeps the path in the holder instead of view tags, and the row click
			// reads it from there.
			myShareTutorialHolder.path = path;
			view.setTag(myShareTutorialHolder);
		} else {
			if ((view != null && viewMode == 1)) {
				myShareTutorialHolder = (ShareTutorialHolder) view.getTag();
				myShareTutorialHolder.path = path;
			}
		}
		if (viewMode == 2) {
			if(adType_studio!=null){
				// Rows with adType "3" switch to the content layout only for Play subscribers.
				// Otherwise their visibility stays as inflated or as last bound.
				if(adType_studio.equals("3")){
					// ad rows only show the regular content for subscribers
					if(UserPrefs.getGooglePlaySub(context)){
						myStudioHolder.contentLayout.setVisibility(View.VISIBLE);
						myStudioHolder.adContainer.setVisibility(View.GONE);

					}

				}else {
					myStudioHolder.contentLayout.setVisibility(View.VISIBLE);
					myStudioHolder.adContainer.setVisibility(View.GONE);
				}

			}else {
				myStudioHolder.contentLayout.setVisibility(View.VISIBLE);
				myStudioHolder.adContainer.setVisibility(View.GONE);
			}
			imageLoader.displayImage(path,myStudioHolder.thumb, "my_studio_videos");

			// lastmodified must be a decimal count of milliseconds since the epoch, because
			// Long.parseLong throws on null or other text. Example: "0" formats as 01/01/1970
			// 00:00 in UTC and is shifted by the device's time zone.
			long dataAdded = Long.parseLong(timestamp);
			Date dateAdded = new Date(dataAdded);
			// The three spaces between date and time come from the pattern itself.
			SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
			String time = dateformat.format(dateAdded);
			myStudioHolder.timeView.setText(time);
			myStudioHolder.titleView.setText(title);
		// 分享教程
		} else if (viewMode == 1) {
			// Odd positions get a light grey 0xFFF9F9F9 background and even positions white,
			// giving striped rows. The color is set on every bind so recycled rows show the right
			// one.
			if (position % 2 != 0) {
				view.setBackgroundColor(0xFFF9F9F9);
			} else {
				view.setBackgroundColor(0xFFFFFFFF);
			}
			imageLoader.displayImage(path,
					myShareTutorialHolder.thumbnail, "video");
			myShareTutorialHolder.nameView.setText(title);
			myShareTutorialHolder.sizeView.setText(size);
			long dataAdded = Long.parseLong(timestamp);
			Date dateAdded = new Date(dataAdded);
			SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
			String time = dateformat.format(dateAdded);
			myShareTutorialHolder.dateView.setText(time);

		}
		
		if(viewMode == 2){
			// The overlay is hidden first and shown only when selectable is true and isSelect is
			// "1". isSelect must be non-null while selectable is true.
			myStudioHolder.selectBackView.setVisibility(View.GONE);
			if(selectable){
				if((isSelect).equals("1")){
					myStudioHolder.selectBackView.setVisibility(View.VISIBLE);
				}else{
					myStudioHolder.selectBackView.setVisibility(View.GONE);
				}
			}
		}

		
		
		return view;
	}

	public class MyStudioHolder {
		public ImageView thumb;
		public ImageView stateIcon;
		public RelativeLayout moreMenu;
		public TextView titleView;
		public TextView timeView;
		public ImageView shareButton;
			public RelativeLayout contentLayout;
		public FrameLayout adContainer;
			public LinearLayout selectBackView;
	}

	public class ShareTutorialHolder {
		public ImageView thumbnail;
		public TextView nameView;
		public TextView sizeView;
		public TextView dateView;
		public String path;// 存储视频的路径信息
	}

	public class ItemClickListener implements View.OnClickListener {

		public ItemClickListener() {
		}

		@Override
		public void onClick(View view) {
			// In studio mode only ImageView clicks, from the thumbnail and the state icon, open
			// the file, and any other view is ignored.
			if(viewMode == 2){
				if(!(view instanceof ImageView)){
					return;
				}
				if (true) {
					// Releases the in-app preview player before the file goes to an external
					// viewer.
					hl.productor.fxlib.MediaPreviewRenderer.releaseMediaPlayer();
					String path = (String) ((ImageView)view).getTag(R.id.iv_state_icon);
					String dataType = "";
					Intent intent = new Intent(Intent.ACTION_VIEW);

					// A getMediaType result of 0 opens the file as video, and any other result
					// opens it as audio.
					if (Tools.getMediaType(path) == 0) {
						dataType = "video/*";
					} else {
						dataType = "audio/*";
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Uri uriForFile = FileProvider.getUriForFile(context, app.util.PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
						intent.setDataAndType(uriForFile, dataType);
					} else {
						intent.setDataAndType(Uri.fromFile(new File(path)), dataType);
					}
					context.startActivity(intent);
				}
			}else if(viewMode == 1){//分享教程界面选择视频
				Intent intent = null;
				Bundle rz = ResultBundles.of("results", "Thanks Thanks");
				// 初始化一个 Intent 对象。无数据。
				intent = new Intent();
				// 把所有信息包括到 Intent 对象。
				intent.putExtras(rz);
				ShareTutorialHolder holder = (ShareTutorialHolder) view
						.getTag();
				String path = holder.path;
				// Before N the plain file URI is returned, and from N it is replaced by the
				// FileProvider URI.
				Uri uri = Uri.parse("file://" + path);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					uri = FileProvider.getUriForFile(context, app.util.PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
				}
				// The context is then cast to Activity to return the intent with -1, which is
				// RESULT_OK, and to finish, so it must be an Activity.
				intent.setData(uri);
				((Activity) context).setResult(-1, intent);
				((Activity) context).finish();
				
			}

		}
	}

	public class MoreMenuClickListener implements View.OnClickListener {
		public MoreMenuClickListener(){}
		@Override
		public void onClick(View view) {
			DebugLog.log("CLICK_MYSTUDIO_PAGE_MORE_BUTTON");
			// A new PopupMenu is built on each click and anchored to the tapped view, with item 1
			// for delete and item 2 for rename in that order.
			popupMenu = new PopupMenu(context, view, Gravity.TOP | Gravity.RIGHT);
			popupMenu.getMenu().add(0, 1, 0, context.getResources().getString(R.string.delete));
			popupMenu.getMenu().add(0, 2, 1, context.getResources().getString(R.string.rename));
			popupMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener(MyStudioAdapter.this, view));
			popupMenu.show();
		}
	}

	public class ShareClickListener implements View.OnClickListener {
		public ShareClickListener() {
		}
		@Override
		public void onClick(View v) {
			DebugLog.log("CLICK_MYSTUDIO_PAGE_SHARE_BUTTON");
			ImageView iv = (ImageView) v;
			String PATH = (String) iv.getTag(R.id.iv_share);
			// The position comes back as the Integer tag set in getView.
			int position = (int) iv.getTag(R.id.iv_state_icon);
			Intent intent = new Intent();
			intent.setClass(context, ShareActivity.class);
			intent.putExtra("tag",4);
			intent.putExtra("path",PATH);
			intent.putExtra("exporttype","3");
			intent.putExtra("path",PATH);
			intent.putExtra("position",position);
			intent.putExtra("enableads",false);
			intent.putExtra("export2share",false);
			// Resets the application's shareState to 0 before ShareActivity starts.
			VideoEditorApplication.shareState = 0;
			context.startActivity(intent);
		}
	}


}

/*
 * Shows share targets in a grid dialog and, when one is tapped, sends the current video or image
 * to that app. The listener must be a ShareTargetList. Its type picks whether the context is a
 * ShareActivity or a ShareResultActivity, and the tapped grid position indexes its resolveInfos,
 * so that list must follow the same order as the items given to the grid. Ordinary targets get a
 * SEND intent aimed at their activity, while the YouTube target first registers the video with the
 * media store. The dialog dismisses after every tap, whether or not the share worked.
 */
package app.capture.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.material2.GridDialogAdapter;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;
import analytics2.StatisticsAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享弹出列表对话框
 */

public class ShareTargetDialog extends AlertDialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Expected to be a ShareTargetList; onItemClick casts it and skips sharing when it is null.
	 */
	public ShareTargetProvider listener;
	public GridView gridView;
	public Button leftButton;
	/**
	 * Grid data handed to GridDialogAdapter in onCreate; its positions line up with resolveInfos
	 * in the listener.
	 */
	public ArrayList<ShareItem> items;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param items
	 *            分享列表Item的数据集合
	 * @param listener
	 *            点击事件的监听器
	 */
	public ShareTargetDialog(Context mContext, ArrayList<ShareItem> items,
                             ShareTargetProvider listener) {
		// No views are built here; the layout and adapter are set up in onCreate, when the dialog
		// is first shown.
		super(mContext, R.style.gridview_dialog);

		LayoutInflater inflater = LayoutInflater.from(mContext);

		this.items = items;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

		// Every click, on the left button or not, ends in dismiss.
		if (v.equals(leftButton)) {
			dismiss();
		}
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView must come before findViewById, which looks up views in this layout.
		setContentView(R.layout.gridview_dialog_grid);

		gridView = (GridView) findViewById(R.id.gridview);
		leftButton = (Button) findViewById(R.id.com_dialog_btn_left);

		RelativeLayout dialog_bottom_layout = (RelativeLayout) findViewById(R.id.dialog_bottom_layout);
		RelativeLayout dialog_contentLayout = (RelativeLayout) findViewById(R.id.dialog_content);
		TextView dialog_title = (TextView) findViewById(R.id.txt_dialog_title);

		GridDialogAdapter adapter = new GridDialogAdapter(this, items);

		gridView.setAdapter(adapter);
		// Grid taps go to onItemClick and the left button goes to onClick, both on this dialog.
		gridView.setOnItemClickListener(this);
		leftButton.setOnClickListener(this);
	}

	/**
	 * 事件监听方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// With no listener nothing is shared, but the dialog still dismisses at the end.
		if (listener != null) {
			ShareTargetList shareTargetList = (ShareTargetList) listener;
			// Type 0 is set by the ShareActivity constructor of ShareTargetList; any other value
			// goes to the default branch, which casts the context to ShareResultActivity.
			switch (shareTargetList.type) {
				case 0: {
					ResolveInfo resolveInfo = shareTargetList.resolveInfos.get(position);
					ShareActivity activity = (ShareActivity) shareTargetList.context;
					try {
						// Each of a few known package names logs its own SHARE_VIA_MORE_ event
						// before sharing, YouTube logs SHARE_VIA_MORE_YOUTOBE, and any other
						// package logs nothing here.
						if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
							if (resolveInfo.activityInfo.packageName.equals("com.instagram.android")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_INSTAGRAM");
							} else if (resolveInfo.activityInfo.packageName.equals("com.facebook.katana")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_FACEBOOK");
							} else if (resolveInfo.activityInfo.packageName.equals("com.snapchat.android")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_SNAPCHAT");
							} else if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_WHATSAPP");
							} else if (resolveInfo.activityInfo.packageName.equals("jp.naver.line.android")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_LINE");
							} else if (resolveInfo.activityInfo.packageName.equals("com.tencent.mm")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_WEIXIN");
							} else if (resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_QQ");
							} else if (resolveInfo.activityInfo.packageName.equals("com.youku.phone")
									|| resolveInfo.activityInfo.packageName.equals("com.youku.tv")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_YOUKU");
							}
						} else {
							StatisticsAgent.onEvent("SHARE_VIA_MORE_YOUTOBE");
						}
						int shareType = activity.tag;
						// Share modes other than 1 and 4 hand the target to exportAndShare with 7
						// and stop, so the code below runs only for modes 1 and 4.
						if (1 != shareType && 4 != shareType) {
							activity.exportAndShare(7, resolveInfo);
							break;
						}
						Uri uri = Uri.fromFile(new File(activity.videoPath));
						// Marks the activity as having started a share before any intent goes out.
						activity.clickedToShare = true;
						// Targets other than YouTube get the video file directly through a SEND
						// intent.
						if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
							Logger.logDebug("shareDefault",
									"packageName" + resolveInfo.activityInfo.packageName + "name" + resolveInfo.activityInfo.name);
							Intent intent = new Intent("android.intent.action.SEND");
							String fileFormat = activity.editorType;
							String mimeType;
							if (fileFormat != null && fileFormat.equalsIgnoreCase("mp3")) {
								mimeType = "audio/*";
							} else {
								mimeType = "video/*";
							}
							intent.setType(mimeType);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								// The read grant lets the target read the content URI. setFlags replaces
								// any flags already set.
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								uri = FileProvider.getUriForFile(activity.context,
										activity.context.getPackageName() + ".fileprovider", new File(activity.videoPath));
								intent.setDataAndType(uri, mimeType);
							}
							// The stream carries the plain file URI below API 24 and the
							// FileProvider URI from API 24 on.
							intent.putExtra("android.intent.extra.STREAM", uri);
							intent.putExtra("android.intent.extra.TEXT",
									"#Mobi Recorderapp made with @Mobi Recorderapp");
							// Setting the component sends the intent straight to the tapped
							// activity, skipping the system chooser.
							intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
									resolveInfo.activityInfo.name));
							activity.startActivity(intent);
							break;
						}
						// YouTube 需要先将视频写入媒体库
						ContentValues values = new ContentValues(4);
						// date_added is stored in seconds, hence the millisecond clock divided by
						// 1000.
						values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
						values.put("mime_type", "video/mp4");
						Logger.logInfo("dev", "share path = " + activity.videoPath);
						// _data holds the file path, so the new media store row points at the
						// existing file.
						values.put("_data", activity.videoPath);
						Uri contentUri = activity.context.getContentResolver()
								.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
						// When the insert returns null, the code looks up an existing content URI
						// for the path; if that is also null, it shows a toast, logs a failure
						// event and shares nothing.
						if (contentUri == null) {
							String uriString = ShareActivity.getVideoContentUri(activity.context, activity.videoPath);
							if (uriString == null) {
								ToastHelper.showToastWithOptions(activity.context.getResources().getString(R.string.share_info_error), -1, 1);
								StatisticsAgent.onEvent("SHARE_VIA_YOUTUBE_FAIL");
								break;
							}
							contentUri = Uri.parse(uriString);
						}
						ActivityInfo activityInfo = resolveInfo.activityInfo;
						ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName,
								activityInfo.name);
						Intent intent = new Intent("android.intent.action.SEND");
						String fileFormat = activity.editorType;
						if (fileFormat != null && fileFormat.equalsIgnoreCase("mp3")) {
							intent.setType("audio/*");
						} else {
							intent.setType("video/*");
						}
						int sdkInt = Build.VERSION.SDK_INT;
						// From API 24 the media store URI is replaced by a FileProvider URI for
						// the same file, and that URI is the one sent.
						if (sdkInt >= 24) {
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							contentUri = FileProvider.getUriForFile(activity.context,
									activity.context.getPackageName() + ".fileprovider", new File(activity.videoPath));
						}
						intent.setComponent(componentName);
						intent.putExtra("android.intent.extra.TITLE", "Title");
						intent.putExtra("android.intent.extra.SUBJECT", "Subject");
						intent.putExtra("android.intent.extra.TEXT",
								"#Mobi Recorderapp made with @Mobi Recorderapp");
						// The same step again, so the stream extra below carries the FileProvider
						// URI on API 24 and later.
						if (sdkInt >= 24) {
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							contentUri = FileProvider.getUriForFile(activity.context,
									activity.context.getPackageName() + ".fileprovider", new File(activity.videoPath));
						}
						intent.putExtra("android.intent.extra.STREAM", contentUri);
						activity.startActivity(intent);
						break;
					} catch (Throwable e) {
						e.printStackTrace();
						break;
					}
				}
				default: {
					ResolveInfo resolveInfo = shareTargetList.resolveInfos.get(position);
					ShareResultActivity activity = (ShareResultActivity) shareTargetList.context;
					// Every tap in this branch logs this event first, before the per-package
					// events.
					StatisticsAgent.onEvent("ES_RESULT_SHARE_VIDEO_ONCLICK");
					try {
						// Fewer packages are tracked here than in the ShareActivity branch, and
						// unlisted ones log nothing.
						if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
							if (resolveInfo.activityInfo.packageName.equals("com.instagram.android")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_INSTAGRAM");
							} else if (resolveInfo.activityInfo.packageName.equals("com.facebook.katana")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_FACEBOOK");
							} else if (resolveInfo.activityInfo.packageName.equals("com.snapchat.android")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_SNAPCHAT");
							} else if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_WHATSAPP");
							} else if (resolveInfo.activityInfo.packageName.equals("jp.naver.line.android")) {
								StatisticsAgent.onEvent("SHARE_VIA_MORE_LINE");
							}
						} else {
							StatisticsAgent.onEvent("SHARE_VIA_MORE_YOUTOBE");
						}
						int shareType = activity.shareMode;
						// Share modes other than 1 and 4 share nothing here; only the dismiss
						// below runs.
						if (1 != shareType && 4 != shareType) {
							break;
						}
						Uri uri = Uri.fromFile(new File(activity.videoPath));
						if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
							Logger.logDebug("shareDefault",
									"packageName" + resolveInfo.activityInfo.packageName + "name" + resolveInfo.activityInfo.name);
							Intent intent = new Intent("android.intent.action.SEND");
							String gifPhotoType = activity.gifPhotoActivity;
							if (gifPhotoType == null || !gifPhotoType.equalsIgnoreCase("gif_photo_activity")) {
								String gifVideoType = activity.gifVideoActivity;
								if (gifVideoType == null || !gifVideoType.equalsIgnoreCase("gif_video_activity")) {
									intent.setType("video/*");
								} else {
									intent.setType("image/*");
								}
							} else {
								intent.setType("image/*");
							}
							// The stream extra is whatever attachFileUri returns for this intent
							// and the file URI.
							intent.putExtra("android.intent.extra.STREAM", activity.attachFileUri(intent, uri));
							intent.putExtra("android.intent.extra.TEXT",
									"#Mobi Recorderapp made with @Mobi Recorderapp");
							intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
									resolveInfo.activityInfo.name));
							activity.startActivity(intent);
							break;
						}
						// YouTube 需要先将视频写入媒体库
						ContentValues values = new ContentValues(4);
						values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
						values.put("mime_type", "video/mp4");
						Logger.logInfo("dev", "share path = " + activity.videoPath);
						values.put("_data", activity.videoPath);
						Uri contentUri = activity.context.getContentResolver()
								.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
						// The same fallback as in the ShareActivity branch: look up an existing
						// content URI, or else show a toast, log the failure and stop.
						if (contentUri == null) {
							String uriString = ShareActivity.getVideoContentUri(activity.context, activity.videoPath);
							if (uriString == null) {
								ToastHelper.showToastWithOptions(activity.context.getResources().getString(R.string.share_info_error), -1, 1);
								StatisticsAgent.onEvent("SHARE_VIA_YOUTUBE_FAIL");
								break;
							}
							contentUri = Uri.parse(uriString);
						}
						ActivityInfo activityInfo = resolveInfo.activityInfo;
						ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName,
								activityInfo.name);
						Intent intent = new Intent("android.intent.action.SEND");
						String gifPhotoType = activity.gifPhotoActivity;
						if (gifPhotoType == null || !gifPhotoType.equalsIgnoreCase("gif_photo_activity")) {
							String gifVideoType = activity.gifVideoActivity;
							if (gifVideoType == null || !gifVideoType.equalsIgnoreCase("gif_video_activity")) {
								intent.setType("video/*");
							} else {
								intent.setType("image/*");
							}
						} else {
							intent.setType("image/*");
						}
						intent.setComponent(componentName);
						intent.putExtra("android.intent.extra.TITLE", "Title");
						intent.putExtra("android.intent.extra.SUBJECT", "Subject");
						intent.putExtra("android.intent.extra.TEXT",
								"#Mobi Recorderapp made with @Mobi Recorderapp");
						// Here the media store URI itself goes through attachFileUri, with no
						// FileProvider swap in this method.
						intent.putExtra("android.intent.extra.STREAM", activity.attachFileUri(intent, contentUri));
						activity.startActivity(intent);
						break;
					} catch (Throwable e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		// Runs after every branch, including errors and the early breaks.
		dismiss();


	}

};

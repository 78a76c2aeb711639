/*
 * Shows a swipeable pager of images from a serialized list passed in the launching intent,
 * starting at the given position, and offers edit, share and delete actions on the image currently
 * shown. The activity registers itself as the pager's page-change listener, so onPageSelected
 * keeps currentImagePath and currentImageUri matched to the visible page, and the menu handlers
 * read those fields. Edit builds a media database whose only clip is that image and hands it to
 * the editor screen. Share sends the file through a system chooser, and delete opens a
 * confirmation dialog whose listener receives this activity.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.photoview.HackyViewPager;
import com.obsavel.videoeditor.windowmanager.ImageDetails;

import java.io.File;
import java.util.List;

import org.dradelor.videoeditor.database.MediaDatabase;

import app.listeners.ImageDeleteClickListener;

import app.material2.MaterialPagerAdapter;

import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.audio.FileManager;
import analytics2.AnalyticsTracker;

public class ImageLookActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public Toolbar toolbar;
	public Context context;
	public String currentImagePath;
	public String currentImageUri;
	public int currentPosition = 0;
	public HackyViewPager viewPager;
	public MaterialPagerAdapter imageAdapter;

	/**
	 * Shared by the pager adapter and onPageSelected, so a pager position is also an index into
	 * this list.
	 */
	public List<ImageDetails> imageDetailsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_look);
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imageDetailsList = (List<ImageDetails>) bundle.getSerializable("imageDetailsBeanList");
			// getInt returns 0 when the "position" key is absent, so the first image is shown by
			// default.
			currentPosition = bundle.getInt("position");
			// Seeded from the starting position so the menu actions have a target before any
			// swipe.
			currentImagePath = imageDetailsList.get(currentPosition).imagePath;
			currentImageUri = imageDetailsList.get(currentPosition).uri;
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
		viewPager = (HackyViewPager) findViewById(R.id.pager);

		imageAdapter = new MaterialPagerAdapter(getSupportFragmentManager(), imageDetailsList);
		// The listener is registered before the adapter and starting item are set, and from then
		// on onPageSelected keeps the current-image fields in sync.
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(imageAdapter);
		viewPager.setCurrentItem(currentPosition);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_video_preview_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.action_video_edit) {

			int typeTmp = 3;
			// The output and temp directories are created before the MediaDatabase is built from
			// their paths.
			String rootPathTmp = FileManager.getOutputVideoDir(typeTmp);
			FileUtils.makeDirs(rootPathTmp);
            String editorClipTempPath = FileManager.getTempDir();
			FileUtils.makeDirs(editorClipTempPath);
			MediaDatabase mediaDatabase = new MediaDatabase(rootPathTmp, editorClipTempPath);
			// The database holds exactly one clip, the image currently shown.
			mediaDatabase.addClip(currentImagePath);
			AnalyticsTracker.getInstance(context).logEvent("CAMERA_SUC_EDIT", "截图编辑");
			Intent intent = new Intent(context, EditorActivity.class);
			Bundle bundle = new Bundle();
			// The editor gets the database serialized under "serializableImgData", with
			// "load_type" set to "image".
			bundle.putString("load_type", "image");
			bundle.putSerializable("serializableImgData", mediaDatabase);
			intent.putExtras(bundle);
			context.startActivity(intent);
			return true;
		}
		if (id == R.id.action_video_share) {
			AnalyticsTracker.getInstance(context).logEvent("CAMERA_SUC_SHARE", "截图分享");
			// With no known path the item is still consumed, but nothing is shared.
			if (currentImagePath != null) {
				File mShareImageFile = new File(currentImagePath);
				Uri mShareUri = Uri.fromFile(mShareImageFile);
				android.content.Intent it = new Intent();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mShareUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mShareImageFile);
				}

				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				it.setAction(android.content.Intent.ACTION_SEND);
				it.putExtra(android.content.Intent.EXTRA_STREAM, mShareUri);
				it.setType("image/*");
				context.startActivity(Intent.createChooser(it, "share"));
			}

			return true;
		}
		if (id == R.id.action_video_delete) {
			AnalyticsTracker.getInstance(context).logEvent("CAMERA_SUC_DELETE", "截图删除");
			// Nothing is deleted here; the listener gets this activity so it can act once the user
			// confirms.
			DialogUtils.createTipsDialogWithTitle(context, context.getString(R.string.sure_delete), context.getString(R.string.sure_delete_file), false, new ImageDeleteClickListener(ImageLookActivity.this));
			return true;
		}
		// Unhandled item ids fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps edit, share and delete pointed at the page now shown.
		currentImagePath = imageDetailsList.get(position).imagePath;
		currentImageUri = imageDetailsList.get(position).uri;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}

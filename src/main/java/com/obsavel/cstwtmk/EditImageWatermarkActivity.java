/*
 * Edits one image watermark on a preview canvas that also shows every other watermark from the
 * shared adapter list. onCreate reads the item from the intent, works out a default on-screen
 * size, and maps that size onto the size seek bar with an offset so that progress 0 stands for the
 * smallest allowed size. Tapping the file-name label opens an image picker; its result replaces
 * the item's file and reloads both the thumbnail and the canvas view. The OK button returns the
 * edited item and the isNew flag to the caller, unless a non-VIP user has no pending allowance, in
 * which case a PersonalWatermarkEvent is posted and the screen stays open.
 */
package com.obsavel.cstwtmk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milelia.screenrecorder.capture.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import app.state.ActivityUtil;
import analytics2.AnalyticsTracker;
import event.PersonalWatermarkEvent;
import app.watermark.view.StickerContainerView;
import app.watermark.view.TextWatermarkView;
import com.obsavel.cstwtmk.WatermarkUtils;
import app.watermark.ui.AlphaSeekListener;
import app.watermark.ui.ImageSize;
import app.watermark.ui.SizeSeekListener;

public class EditImageWatermarkActivity extends BaseWaterMarkEditActivity {
  @BindView(R.id.okBtn)
  public Button mOkBtn;
  @BindView(R.id.rotationBtn)
  public ImageView mRotationBtn;
  @BindView(R.id.thumbIconIv)
  public ImageView mThumbIconIv;
  @BindView(R.id.enlargeBtn)
  public ImageView mEnlargeBtn;
  @BindView(R.id.textContentTv)
  public TextView mTextContentTv;
  @BindView(R.id.sizeSeekBar)
  public SeekBar mSizeSeekBar;
  @BindView(R.id.alphaSeekBar)
  public SeekBar mAlphaSeekBar;
  @BindView(R.id.paramEditLayout)
  public ViewGroup mParamEditLayout;
  public float scale;
  public ImageSize thumbSize;
  public int screenWidth;
  public int screenHeight;
  /**
   * Longest side of defaultSize in pixels, or the shortest screen side when that is zero; it is
   * the divisor of every size ratio in onCreate.
   */
  public int maxSize;
  public int screenShortest;
  /**
   * Subtracted from the scaled size before it becomes seek bar progress, so progress 0 stands for
   * this value.
   */
  public int sizeOffset;
  /**
   * Read from the intent and passed on in the PersonalWatermarkEvent posted when the OK button is
   * gated.
   */
  public boolean fromToolsWindow = false;

  @Override
  public void onEnterFullScreen() {
    mParamEditLayout.setVisibility(View.GONE);
  }

  @Override
  public void addImageViewToContainer(ImageView view, ViewGroup.LayoutParams lp, int index) {
    mViewContainer.addView(view, lp);
  }

  @Override
  public void addTextViewToContainer(TextWatermarkView textView, ViewGroup.LayoutParams lp, int index) {
    mViewContainer.addView(textView, lp);
  }

  @Override
  public void onExitFullScreen() {
    mParamEditLayout.setVisibility(View.VISIBLE);
  }

  //返回当前编辑页面绑定的水印View
  public final StickerContainerView findImageWatermarkView() {
    // Linear scan of the canvas children: the first StickerContainerView whose item id equals the
    // edited item's id is returned, and null is returned when none matches.
    int n = mViewContainer.getChildCount();
    for (int i = 0; i < n; i++) {
      View ctv = mViewContainer.getChildAt(i);
      if (ctv instanceof StickerContainerView) {
        StickerContainerView xtv = (StickerContainerView)ctv;
        if (xtv.getItemInfoId() == watermarkData.id) {
          return xtv;
        }
      }
    }
    return null;
  }

  public StickerContainerView imageWatermarkView;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 10 is the request code of the picker started from the file-name label.
    if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
      Uri uri = data.getData();
      if (uri != null) {
        String filePath = WatermarkUtils.getPathFromUri(this, uri);
        if (filePath != null && (filePath.endsWith(".gif") || filePath.endsWith(".GIF"))) {
          //屏蔽gif格式
          Toast.makeText(this, R.string.not_support_gif, Toast.LENGTH_SHORT).show();
          return;
        }
        // Looked up once and then cached, so later picks reuse the same view.
        if (imageWatermarkView == null) {
          imageWatermarkView = findImageWatermarkView();
        }
        // filePath is null or empty when the uri cannot be resolved. The current image is then kept.
        if (filePath == null || filePath.isEmpty()) {
          return;
        }
        // The model, label, thumbnail and canvas view are all updated from the same path, which
        // keeps them in step.
        watermarkData.filePath = filePath;
        String fileName = "null";
        if (filePath != null) {
          fileName = new File(filePath).getName();
        }
        mTextContentTv.setText(fileName);
        loadImage(mThumbIconIv, filePath, thumbSize);
        if (imageWatermarkView != null) {
          // defaultSize is recomputed for the new file, so the canvas view gets a size fitted to
          // this image while the thumbnail stays at thumbSize.
          defaultSize = calcScaledSize(filePath);
          loadImage(imageWatermarkView, filePath, defaultSize);
        }
      }
    }
  }

  public CustomWatermarkActivity.ImageWatermarkItem watermarkData;
  public boolean isNewItem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout is set and the views are bound before super.onCreate, so the bound fields already
    // exist when the base onCreate runs.
    setContentView(R.layout.activity_edit_image_watermark);
    ButterKnife.bind(this);
    super.onCreate(savedInstanceState);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    screenShortest = Math.min(screenWidth, screenHeight);

    mViewContainer.hashCode();
    getIntent().getBooleanExtra("orientation", true);
    isNewItem = getIntent().getBooleanExtra("isNew", false);
    watermarkData = (CustomWatermarkActivity.ImageWatermarkItem)getIntent().getSerializableExtra("data");
    fromToolsWindow = getIntent().getBooleanExtra("isFromToolsWindowView", false);

    // The thumbnail is a 20 dp square, converted to pixels for the current display density.
    int tumbSize = WatermarkUtils.dpToPx(this, 20);
    thumbSize = new ImageSize(tumbSize, tumbSize);
    if (defaultSize == null) {
      defaultSize = calcScaledSize(watermarkData.filePath);
    }

    loadImage(mThumbIconIv, watermarkData.filePath, thumbSize);
    String fileName = "null";
    if (watermarkData.filePath != null) {
      fileName = new File(watermarkData.filePath).getName();
    }
    mTextContentTv.setText(fileName);
    mAlphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener(this));
    // Alpha in 0..1 becomes progress 0..100; for example 0.45 gives 45. The alpha listener is
    // already attached, so it receives this value when the progress changes.
    mAlphaSeekBar.setProgress((int)(watermarkData.alpha * 100));

    maxSize = Math.max(defaultSize.width, defaultSize.height);
    // Keeps the divisions below from using a zero divisor when the image size comes back as zero.
    if (maxSize == 0) maxSize = screenShortest;
    new StringBuilder().append("origin w = ").append(defaultSize.width).append(", origin h = ").append(defaultSize.height);
    new StringBuilder().append("screen shortest = ").append(screenShortest);

    float upScale, s = 1;
    int progress, max, min = 0;
    // A zero widthRatio marks an item that has never been sized. Here min and max briefly hold its
    // width and height, shrunk so the longest side is a third of the shortest screen side, then
    // stored as ratios of screen width and height. Example: a 600x400 image with shortest side
    // 1080 gives 600 > 360, so s = 0.6, the size becomes 360x240 and upScale is 0.6.
    if (watermarkData.widthRatio == 0) {
      min = defaultSize.width;
      max = defaultSize.height;
      if (maxSize > screenShortest / 3) {
        s = (screenShortest * 1f / 3) / maxSize;
        min = (int)(min * s);
        max = (int)(max * s);
      }
      watermarkData.widthRatio = min * 1f / screenWidth;
      watermarkData.heightRatio = max * 1f / screenHeight;
      upScale = s;
    } else {
      // An item that was already sized keeps its stored ratio: upScale is its width on this screen
      // divided by the default width.
      upScale = screenWidth * watermarkData.widthRatio / defaultSize.width;
    }
    // Scale is counted in units of 1/100000, so upScale 0.6 becomes progress 60000.
    progress = (int)(upScale * 100000);
    //初始化加载大小(根据实际大小的最大边对齐到1/3屏幕大小 且 seekBar [ 1/8 , 1 ] 屏幕大小)
    min = maxSize > screenShortest / 8 ? (int)((screenShortest * 1f / 8) / maxSize * 100000) : 100000;
    max = (int)(100000 * ((screenShortest * 1f) / maxSize));
    max = max < min ? min : max;
    int offset = min;
    // Both ends are shifted down by the offset: max becomes 157500 and progress becomes 60000 -
    // 22500 = 37500. The size listener is attached only after this, so it does not receive the
    // initial value.
    max = max - offset;
    sizeOffset = offset;
    mSizeSeekBar.setMax(max);

    progress -= offset;
    mSizeSeekBar.setProgress(progress);
    mSizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
    mViewContainer.setActionControlListener(this);

    // The canvas is rebuilt from the shared static list in order, with type 0 as text and type 1
    // as image. The entry whose id matches is replaced by watermarkData and is the only one passed
    // true. Nothing is added when the list is null, and that includes a new item.
    if (CustomWatermarkActivity.WatermarkAdapter.items != null) {
      for (int i = 0; i < CustomWatermarkActivity.WatermarkAdapter.items.size(); i++) {
        CustomWatermarkActivity.WatermarkItem watermarkItem = CustomWatermarkActivity.WatermarkAdapter.items.get(i);
        watermarkItem.toString();
        if (watermarkItem.type == 0) {
          addTextView(((CustomWatermarkActivity.TextWatermarkItem)watermarkItem), -1, false);
        } else if (watermarkItem.type == 1) {
          if (watermarkItem.id == watermarkData.id) {
            addImageView(watermarkData, -1, true);
          } else {
            addImageView(((CustomWatermarkActivity.ImageWatermarkItem)watermarkItem), -1, false);
          }
        }
      }
      // A new item is not in the list yet, so it is added last, on top of the others.
      if (isNewItem) {
        addImageView(watermarkData, -1, true);
      }
    }
  }

  @OnClick(
      {
          R.id.okBtn,
          R.id.textContentTv
      }
  )
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.okBtn:
        AnalyticsTracker.getInstance(this).logEvent("PERSONALIZED_WATERMARK_CLICK_IMAGE_OK", "EditTextWatermarkActivity");
        // VIP users skip the gate. Other users pass only when personalize_watermark is 1, and it
        // is reset to 0 right away, so each allowance covers one confirm. Otherwise the event is
        // posted and no result is set.
        if (!ActivityUtil.isVip(this)) {
          SharedPreferences sp = getSharedPreferences("VideoEditor", MODE_PRIVATE);
          if (sp.getInt("personalize_watermark", 0) != 1) {
            EventBus.getDefault().post(new PersonalWatermarkEvent(fromToolsWindow));
            return;
          } else {
            sp.edit().putInt("personalize_watermark", 0).apply();
          }
        }
        Intent intent = new Intent();
        intent.putExtra("data", watermarkData);
        intent.putExtra("isNew", isNewItem);
        setResult(RESULT_OK, intent);
        finish();
        break;
      case R.id.textContentTv://选择图片
        // Lets the user pick any image type; the choice comes back in onActivityResult under
        // request code 10.
        Intent intent1 = new Intent(Intent.ACTION_PICK);
        intent1.setType("image/*");
        startActivityForResult(intent1, 10);
        break;
    }
  }
}

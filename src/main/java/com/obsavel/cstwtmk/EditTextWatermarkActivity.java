/*
 * Edits one text watermark on a preview canvas that also shows every other watermark from the
 * shared adapter list. onCreate takes the item from the intent, or a default item, and sets the
 * label, the alpha, size and colour controls, and the canvas from it. Tapping the text label opens
 * InputTextActivity, and its returned text updates the item, the label and the matching canvas
 * view. OK returns the edited item and isNew, gated for non-VIP users the same way as the image
 * editor.
 */
package com.obsavel.cstwtmk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

import org.greenrobot.eventbus.EventBus;

import app.state.ActivityUtil;
import analytics2.AnalyticsTracker;
import event.PersonalWatermarkEvent;
import app.watermark.view.TextWatermarkView;

public class EditTextWatermarkActivity extends BaseWaterMarkEditActivity {
  @BindView(R.id.sizeSeekBar)
  public SeekBar mSizeSeekBar;
  @BindView(R.id.alphaSeekBar)
  public SeekBar mAlphaSeekBar;
  @BindView(R.id.rotationBtn)
  public ImageView mRotationBtn;
  @BindView(R.id.enlargeBtn)
  public ImageView mEnlargeBtn;
  @BindView(R.id.textContentTv)
  public TextView mTextContentTv;
  @BindView(R.id.colorPanel)
  public ColorPickerOvalView mColorPanel;
  @BindView(R.id.cpsbColorPickerSeekbar)
  public ColorPickerSeekBar mCpsbColorPickerSeekbar;
  @BindView(R.id.paramEditLayout)
  public ViewGroup mParamEditLayout;
  public static final int DEFAULT_INDEX = 0;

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

  /**
   * Returns the first TextWatermarkView on the canvas whose item id matches textData, or null.
   */
  public final TextWatermarkView findTextWatermarkView() {
    int n = mViewContainer.getChildCount();
    for (int i = 0; i < n; i++) {
      View ctv = mViewContainer.getChildAt(i);
      if (ctv instanceof TextWatermarkView) {
        TextWatermarkView xtv = (TextWatermarkView)ctv;
        if (xtv.getItemInfoId() == textData.id) {
          return xtv;
        }
      }
    }
    return null;
  }

  public TextWatermarkView textWatermarkView;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 101 is the request code used when InputTextActivity is started from the text label; its
    // result carries the new text under "text".
    if (requestCode == 101 && resultCode == RESULT_OK) {
      String text = data.getStringExtra("text");
      textData.titleName = text;
      mTextContentTv.setText(text);
      if (textWatermarkView == null) {
        // Looked up lazily and cached for later edits.
        textWatermarkView = findTextWatermarkView();
      }
      if (textWatermarkView != null) {
        textWatermarkView.setItemInfo(textData);
        textWatermarkView.setText(text);
      }
    }
  }

  public CustomWatermarkActivity.TextWatermarkItem textData;
  public boolean isNewItem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_edit_text_watermark);
    ButterKnife.bind(this);
    // Views are bound before the base onCreate runs, so the bound fields are set by then.
    super.onCreate(savedInstanceState);
    mViewContainer.hashCode();
    textData = (CustomWatermarkActivity.TextWatermarkItem)getIntent().getSerializableExtra("data");

    fromToolsWindow = getIntent().getBooleanExtra("isFromToolsWindowView", false);

    watermarkVisible = getIntent().getBooleanExtra("orientation", true);
    isNewItem = getIntent().getBooleanExtra("isNew", false);
    // With no item in the intent, a default TextWatermarkItem is edited instead.
    if (textData == null) {
      textData = new CustomWatermarkActivity.TextWatermarkItem();
    }
    mTextContentTv.setText(textData.titleName);

    // Alpha 0..1 becomes progress 0..100. The alpha listener is attached only later, so this first
    // value is not delivered to it.
    mAlphaSeekBar.setProgress((int)(textData.alpha * 100));

    // The range is set to 500 before any progress is applied, so the value set at the end is not
    // clamped to the default range.
    mSizeSeekBar.setMax(500);
    mSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
    mAlphaSeekBar.setOnSeekBarChangeListener(new TextAlphaSeekListener(this));
    mColorPanel.setColor(textData.textColor);
    mCpsbColorPickerSeekbar.setOnColorSeekbarChangeListener(new TextColorSeekListener(this));
    mCpsbColorPickerSeekbar.setProgressFromColor(textData.textColor);
    new StringBuilder().append("Clr:").append(mCpsbColorPickerSeekbar.getProgress());
    mViewContainer.setActionControlListener(this);
    // The canvas is rebuilt in list order; the entry matching textData's id is replaced by
    // textData and is the only one passed true.
    if (CustomWatermarkActivity.WatermarkAdapter.items != null) {
      for (int i = 0; i < CustomWatermarkActivity.WatermarkAdapter.items.size(); i++) {
        CustomWatermarkActivity.WatermarkItem watermarkItem = CustomWatermarkActivity.WatermarkAdapter.items.get(i);
        if (watermarkItem.type == 0) {
          if (watermarkItem.id == textData.id) {
            addTextView(textData, -1, true);
          } else {
            addTextView(((CustomWatermarkActivity.TextWatermarkItem)watermarkItem), -1, false);
          }
        } else if (watermarkItem.type == 1) {
          addImageView(((CustomWatermarkActivity.ImageWatermarkItem)watermarkItem), -1, false);
        }
      }
      if (isNewItem) {
        // A new item without a size gets 25 before it is added, so the canvas view and the seek
        // bar below both use that size.
        if (textData.textSize == 0) {
          textData.textSize = 25;
        }
        addTextView(textData, -1, true);
      }
    }
    new StringBuilder().append("textSize:").append(textData.textSize);
    // text size 13..80 is mapped onto the 0..500 seek bar range
    int progress = (int)((textData.textSize - 13) * 1f / 67f * 500f);
    // The size listener is already attached, so it receives this value when the progress changes.
    mSizeSeekBar.setProgress(progress);
  }

  public boolean fromToolsWindow = false;

  @OnClick(
      {
          R.id.okBtn,
          R.id.textContentTv
      }
  )
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.okBtn:
        AnalyticsTracker.getInstance(this).logEvent("PERSONALIZED_WATERMARK_CLICK_TEXT_OK2", "EditTextWatermarkActivity");
        // VIP users skip the gate. Others pass only when personalize_watermark is 1, which is
        // reset to 0 so it covers a single confirm. Otherwise a PersonalWatermarkEvent is posted
        // and the screen stays open.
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
        intent.putExtra("data", textData);
        intent.putExtra("isNew", isNewItem);
        setResult(RESULT_OK, intent);
        finish();
        break;
      case R.id.textContentTv:
        // The current text is passed along so the input screen opens with it.
        Intent intent1 = new Intent(this, InputTextActivity.class);
        intent1.putExtra("text", textData.titleName);
        startActivityForResult(intent1, 101);
        break;
    }
  }
}

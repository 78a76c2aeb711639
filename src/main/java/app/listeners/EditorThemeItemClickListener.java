/*
 * Handles taps in the editor's theme strip. A tap is ignored until the player and clip indexer
 * exist, during fast clicks, and while fullscreenLocked swallows taps. Entry 0 opens the theme
 * material category screen. Any other entry reads its SimpleInf from the view holder. A theme that
 * differs from the one stored in the media database is selected in the adapter and applied by a
 * ThemeApplyTask on a new thread behind a progress dialog. Tapping the applied theme again opens a
 * bottom dialog for editing its start and end titles, or only resumes paused playback when the
 * adapter is disabled.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.material2.SlidingThemeFilterAdapter;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.util3.EditTextToggleListener;
import app.util3.EditTextToggleListener2;
import app.util3.FocusHighlightListener;
import app.util3.FocusHighlightListenerAlt;
import app.util3.InputConfirmListener;
import app.util.ActivityLauncher;
import app.audio.FxManager;
import app.capture.ui.WheelProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorThemeItemClickListener implements AdapterView.OnItemClickListener {
    public final EditorActivity activity;

    public EditorThemeItemClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    /**
     * position is the adapter index, and the view must carry a
     * SlidingThemeFilterAdapter.ViewHolder as its tag.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        String startTitle;
        String endTitle;
        EditorThemeItemClickListener editorThemeItemClickListener = this;
        // Both the player and the clip indexer must exist; otherwise the tap does nothing.
        if (!(editorThemeItemClickListener.activity.videoPlayer == null || editorThemeItemClickListener.activity.clipIndexer == null)) {
            VideoEditorApplication.getInstance();

            if (!VideoEditorApplication.isFastClick()) {
                // While locked, taps only count. From a counter of 0, the first three raise it to
                // 3 and the fourth, seeing a value above 2, unlocks. None of them reaches the
                // handling below.
                if (editorThemeItemClickListener.activity.fullscreenLocked) {
                    if (editorThemeItemClickListener.activity.clickCounter > 2) {
                        editorThemeItemClickListener.activity.fullscreenLocked = false;
                    }
                    editorThemeItemClickListener.activity.clickCounter++;
                } else {
                    // An unlocked tap resets the counter, so the next lock starts counting from
                    // zero.
                    editorThemeItemClickListener.activity.clickCounter = 0;

                    if (position == 0) {
                        // The first tap on entry 0 stores new_theme_download as "true" and
                        // refreshes the adapter so the list redraws with the new flag.
                        if (!AppPrefs.isNewThemeDownload(editorThemeItemClickListener.activity.context)) {
                            AppPrefs.putStringPref(editorThemeItemClickListener.activity.context, "new_theme_download", "true");
                            editorThemeItemClickListener.activity.themeAdapter.notifyDataSetChanged();
                        }

                        // Marked paused before leaving the editor for the category screen.
                        editorThemeItemClickListener.activity.isPaused = true;

                        Bundle bundle = new Bundle();

                        // The extras tell MaterialCategoryActivity to show category index 0 with
                        // the theme title, carry a from-edit-page flag and use category type 1.
                        // The launch passes 14.
                        bundle.putInt("categoryIndex", 0);
                        bundle.putString("categoryTitle", editorThemeItemClickListener.activity.getString(R.string.material_category_theme));
                        bundle.putBoolean("is_from_edit_page", true);
                        bundle.putInt("category_type", 1);

                        ActivityLauncher.startActivity(editorThemeItemClickListener.activity, MaterialCategoryActivity.class, bundle, 14);
                    } else {
                        // Set before any other check, so hasPendingSave is true even when the item
                        // turns out to have no tag.
                        editorThemeItemClickListener.activity.hasPendingSave = true;

                        if (editorThemeItemClickListener.activity.isAutoScroll) {
                            // Cleared here, so isAutoScroll is already false when the condition
                            // further down is checked.
                            editorThemeItemClickListener.activity.isAutoScroll = false;
                        }

                        // The SimpleInf sits on the holder's itemText tag; a null tag ends the
                        // tap.
                        Object tag = ((SlidingThemeFilterAdapter.ViewHolder) view.getTag()).itemText.getTag();

                        if (tag != null) {
                            SimpleInf simpleInf2 = (SimpleInf) tag;

                            int themeId = simpleInf2.id;
                            // Items whose status is 1 are skipped entirely.
                            if (simpleInf2.status != 1) {
                                if (FxManager.getThemeIntValue(themeId, 1).intValue() != 0) {
                                    FxManager.getThemeResourceString(themeId, 3);
                                } else {
                                    new StringBuilder("CLICK_EDITOR_SCREEN_3DTHEME_").append(simpleInf2.id);
                                }

                                JSONObject jSONObject = new JSONObject();
                                try {
                                    jSONObject.put("主题", simpleInf2.name);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A theme other than the applied one, or no applied theme at all,
                                // takes the apply path. The applied theme takes the title path.
                                if (editorThemeItemClickListener.activity.isAutoScroll || editorThemeItemClickListener.activity.mediaDatabase.getFxThemeU3DEntity() == null || editorThemeItemClickListener.activity.mediaDatabase.getFxThemeU3DEntity().fxThemeId != themeId) {
                                    // Setting adapterEnabled to false keeps a repeat tap from
                                    // opening the title dialog, since that branch requires it to
                                    // be true.
                                    editorThemeItemClickListener.activity.adapterEnabled = false;
                                    SlidingThemeFilterAdapter themeAdapter = editorThemeItemClickListener.activity.themeAdapter;
                                    // The adapter is moved to this position with no selected id
                                    // and refreshed, then given the new theme id.
                                    themeAdapter.showCover = false;
                                    themeAdapter.selectedPosition = position;
                                    themeAdapter.selectedId = -1;
                                    themeAdapter.notifyDataSetChanged();
                                    editorThemeItemClickListener.activity.themeAdapter.setSelectedId(themeId);

                                    // The progress dialog is created once and reused on later
                                    // taps.
                                    if (editorThemeItemClickListener.activity.progressDialog == null) {
                                        editorThemeItemClickListener.activity.progressDialog = WheelProgressDialog.show(editorThemeItemClickListener.activity);
                                    }

                                    editorThemeItemClickListener.activity.showProgressDialog();

                                    // Applying runs off the UI thread; the task gets the activity,
                                    // the theme id and the position.
                                    new Thread(new ThemeApplyTask(editorThemeItemClickListener.activity, themeId, position)).start();
                                } else if (editorThemeItemClickListener.activity.adapterEnabled) {
                                    // If the player is playing, togglePlayback is passed true. The
                                    // check further down then pauses it directly if it is still
                                    // playing.
                                    if (editorThemeItemClickListener.activity.videoPlayer.isPlaying()) {
                                        editorThemeItemClickListener.activity.togglePlayback(editorThemeItemClickListener.activity.videoPlayer.isPlaying());
                                    }

                                    // The applied theme can be gone by now, and without it there
                                    // are no titles to edit.
                                    if (editorThemeItemClickListener.activity.videoPlayer == null || editorThemeItemClickListener.activity.mediaDatabase.getFxThemeU3DEntity() == null) {
                                        return;
                                    }

                                    if (editorThemeItemClickListener.activity.videoPlayer.isPlaying()) {
                                        editorThemeItemClickListener.activity.pausePlayback();
                                    }

                                    // Type 3 is the title effect, type 4 the tail effect
                                    FxThemeU3DEffectEntity fxThemeU3DEntity3 = null;

                                    FxThemeU3DEffectEntity fxThemeU3DEntity4 = null;

                                    // When several effects share a type, the last one in the array
                                    // wins.
                                    for (FxThemeU3DEffectEntity fxThemeU3DEntity5 : editorThemeItemClickListener.activity.mediaDatabase.getFxThemeU3DEntity().u3dThemeEffectArr) {
                                        if (fxThemeU3DEntity5.type == 3) {
                                            fxThemeU3DEntity3 = fxThemeU3DEntity5;
                                        } else if (fxThemeU3DEntity5.type == 4) {
                                            fxThemeU3DEntity4 = fxThemeU3DEntity5;
                                        }
                                    }

                                    // The saved flags seed both the checkboxes and the
                                    // ThemeTitleClickListener that receives the result on OK.
                                    boolean clipStartFlag = editorThemeItemClickListener.activity.mediaDatabase.getFxThemeU3DEntity().clipStartFlag;
                                    boolean clipEndFlag = editorThemeItemClickListener.activity.mediaDatabase.getFxThemeU3DEntity().clipEndFlag;
                                    ThemeTitleClickListener themeTitleClickListener = new ThemeTitleClickListener(editorThemeItemClickListener.activity, fxThemeU3DEntity3, clipStartFlag, fxThemeU3DEntity4, clipEndFlag);

                                    // A null title means there is no start title to edit, either
                                    // because there is no effect or because its text ratio is 0 or
                                    // less, and its row is hidden. A missing text becomes an empty
                                    // string, so the row shows with an empty field.
                                    if (fxThemeU3DEntity3 == null || fxThemeU3DEntity3.textWhRatio <= 0.0f) {
                                        startTitle = null;
                                    } else {
                                        startTitle = fxThemeU3DEntity3.textTitle;
                                        if (startTitle == null) {
                                            startTitle = "";
                                        }
                                    }

                                    // The end title follows the same rule as the start title.
                                    if (fxThemeU3DEntity4 == null || fxThemeU3DEntity4.textWhRatio <= 0.0f) {
                                        endTitle = null;
                                    } else {
                                        endTitle = fxThemeU3DEntity4.textTitle;
                                        if (endTitle == null) {
                                            endTitle = "";
                                        }
                                    }

                                    View inflate = LayoutInflater.from(editorThemeItemClickListener.activity.context).inflate(R.layout.dialog_theme_title_input, null);

                                    // The dialog is built from the inflated title input layout
                                    // with the fade style.
                                    Dialog p3 = DialogFactory.createDialog(editorThemeItemClickListener.activity.context, R.style.fade_dialog_style, inflate);

                                    Window window = p3.getWindow();
                                    WindowManager.LayoutParams attributes = window.getAttributes();
                                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog
                                    // spans the full width, fits its content and sits at the
                                    // bottom.
                                    attributes.width = -1;
                                    attributes.height = -2;
                                    attributes.gravity = Gravity.BOTTOM;
                                    window.setAttributes(attributes);
                                    window.setWindowAnimations(R.style.sticker_popup_animation);
                                    EditText editText2 = (EditText) p3.findViewById(R.id.et_theme_title_input);
                                    EditText editText3 = (EditText) p3.findViewById(R.id.et_theme_tail_input);

                                    CheckBox checkBox = (CheckBox) p3.findViewById(R.id.cb_theme_clip_start_choose);
                                    CheckBox checkBox2 = (CheckBox) p3.findViewById(R.id.cb_theme_clip_end_choose);

                                    checkBox.setChecked(clipStartFlag);
                                    checkBox2.setChecked(clipEndFlag);
                                    TextView textView = (TextView) p3.findViewById(R.id.start_label);
                                    TextView textView2 = (TextView) p3.findViewById(R.id.end_label);
                                    textView.setText(textView.getText());
                                    textView2.setText(textView2.getText());
                                    ImageView imageView = (ImageView) p3.findViewById(R.id.iv_underline_theme_title);
                                    ImageView imageView2 = (ImageView) p3.findViewById(R.id.iv_underline_theme_tail);
                                    RelativeLayout findViewById = (RelativeLayout) p3.findViewById(R.id.rl_theme_title);
                                    RelativeLayout findViewById2 = (RelativeLayout) p3.findViewById(R.id.rl_theme_tail);
                                    // With no title, or with the start flag off, the field is
                                    // disabled and greyed. The row is hidden only when there is no
                                    // title; otherwise it stays visible but disabled.
                                    if (startTitle == null || !clipStartFlag) {
                                        editText2.clearFocus();
                                        editText2.setFocusable(false);
                                        editText2.setEnabled(false);
                                        editText2.setTextColor(editorThemeItemClickListener.activity.context.getResources().getColor(R.color.bottom_pop_text_color_uncheck));
                                        imageView.setBackgroundResource(R.color.colorUncheck);
                                        if (startTitle == null) {
                                            findViewById.setVisibility(View.GONE);
                                            imageView.setVisibility(View.GONE);
                                        } else {
                                            findViewById.setVisibility(View.VISIBLE);
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The end field follows the same rule, using endTitle and
                                    // clipEndFlag.
                                    if (endTitle == null || !clipEndFlag) {
                                        editText3.clearFocus();
                                        editText3.setFocusable(false);
                                        editText3.setEnabled(false);
                                        editText3.setTextColor(editorThemeItemClickListener.activity.context.getResources().getColor(R.color.bottom_pop_text_color_uncheck));
                                        imageView2.setBackgroundResource(R.color.colorUncheck);
                                        if (endTitle == null) {
                                            findViewById2.setVisibility(View.GONE);
                                            imageView2.setVisibility(View.GONE);
                                        } else {
                                            findViewById2.setVisibility(View.VISIBLE);
                                            imageView2.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The start field gets focus only when its flag is on. Both
                                    // fields put the cursor after their text.
                                    if (startTitle != null) {
                                        editText2.setText(startTitle);
                                        if (clipStartFlag) {
                                            editText2.requestFocus();
                                        }

                                        editText2.setSelection(editText2.getText().length());
                                    }

                                    if (endTitle != null) {
                                        editText3.setText(endTitle);
                                        editText3.setSelection(editText3.getText().length());
                                    }

                                    // The two focus listeners get both underlines in opposite
                                    // orders, one listener per field.
                                    editText2.setOnFocusChangeListener(new FocusHighlightListener(imageView, imageView2));

                                    editText3.setOnFocusChangeListener(new FocusHighlightListenerAlt(imageView2, imageView));

                                    // Each checkbox listener is built with its own title, field
                                    // and underline.
                                    EditTextToggleListener editTextToggleListener = new EditTextToggleListener(startTitle, editText2, editorThemeItemClickListener.activity.context, imageView);

                                    checkBox.setOnCheckedChangeListener(editTextToggleListener);

                                    EditTextToggleListener2 editTextToggleListener2 = new EditTextToggleListener2(endTitle, editText3, editorThemeItemClickListener.activity.context, imageView2);

                                    checkBox2.setOnCheckedChangeListener(editTextToggleListener2);

                                    Button button = (Button) p3.findViewById(R.id.bt_dialog_ok);

                                    // OK hands the dialog, both fields and both checkboxes to
                                    // InputConfirmListener, together with the title listener built
                                    // above.
                                    InputConfirmListener inputConfirmListener = new InputConfirmListener(p3, themeTitleClickListener, editText2, editText3, checkBox, checkBox2);

                                    button.setOnClickListener(inputConfirmListener);
                                    p3.show();
                                } else if (!editorThemeItemClickListener.activity.videoPlayer.isPlaying()) {
                                    editorThemeItemClickListener.activity.togglePlayback(editorThemeItemClickListener.activity.videoPlayer.isPlaying());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

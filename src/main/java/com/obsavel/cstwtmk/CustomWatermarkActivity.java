/*
 * Screen for managing personalized watermarks: a switch turns the feature on, a vertical list
 * shows the saved text and image watermarks, and the same items are placed as child views in the
 * inherited mViewContainer. Loading and saving run on RxJava's io scheduler through the
 * LoadWatermarksTask presenter and helper objects built around it, and their results are delivered
 * on the main thread. The WatermarkView callbacks here keep two copies in step: the static
 * WatermarkAdapter.items list and the container children, matched by item id. Adding goes pick
 * image or type text, then an edit activity, then a background save, chained by request codes in
 * onActivityResult.
 */
package com.obsavel.cstwtmk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.milelia.screenrecorder.capture.R;

import analytics2.AnalyticsTracker;
import app.editor.listeners.SwitchCheckListener;
import app.premium.ErrorLogger;
import app.premium.LogCallback;
import analytics3.DebugLog;
import app.watermark.ui.ListLoadConsumer;
import app.watermark.ui.ListLoadErrorConsumer;
import app.watermark.ui.LoadAction;
import app.state.PersonalizeCheck;
import app.watermark.view.StickerContainerView;
import app.watermark.view.TextWatermarkView;
import com.obsavel.cstwtmk.WatermarkUtils;
import app.watermark.ui.ItemEditConsumer;
import app.watermark.ui.ImageWatermarkSaver;
import app.watermark.ui.ItemDeleteConsumer;
import app.watermark.ui.TextWatermarkSaver;
import app.watermark.ui.WatermarkClickListener;
import app.watermark.ui.WatermarkConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomWatermarkActivity extends BaseWaterMarkEditActivity implements WatermarkView {
    /**
     * Because it is assigned in the static block rather than inline, this is not a compile-time
     * constant and is read at run time.
     */
    public static final int NONE;

    static {
        NONE = 0;
    }

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.custom_switch)
    public SwitchCompat mCustomSwitch;
    @BindView(R.id.waterMark_RCV)
    public RecyclerView mWaterMarkRCV;
    @BindView(R.id.addTextBtn)
    public Button mAddTextBtn;
    @BindView(R.id.addImageBtn)
    public Button mAddImageBtn;
    @BindView(R.id.edit_container)
    public FrameLayout mEditContainer;
    @BindView(R.id.btnLayout)
    public LinearLayout mBtnLayout;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    public Unbinder unbinder;
    /**
     * Read from the launching intent in onCreate and forwarded unchanged to both edit activities.
     */
    public boolean isFromToolsWindowView = false;
    @BindView(R.id.titleLayout)
    public ViewGroup mTitleLayout;
    /**
     * Created lazily in loadWatermarks; its item list is static, so every adapter instance shows
     * the same rows.
     */
    public WatermarkAdapter adapter;
    /**
     * Created lazily in loadWatermarks and also used by the save chains in onActivityResult; its
     * disposables collect each background subscription started here.
     */
    public LoadWatermarksTask presenter;

    /**
     * Hides title, list and buttons while mEditContainer keeps its visibility; onExitFullScreen
     * restores exactly these three views.
     */
    @Override
    public void onEnterFullScreen() {
        mTitleLayout.setVisibility(View.GONE);
        mWaterMarkRCV.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
    }

    @Override
    public void onExitFullScreen() {
        mTitleLayout.setVisibility(View.VISIBLE);
        mWaterMarkRCV.setVisibility(View.VISIBLE);
        mBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A negative index appends after the existing children; zero or more inserts at that slot and
     * shifts later children up by one. onItemEdited passes the old position to addImageView, while
     * loaded and newly added items pass -1.
     */
    @Override
    public void addImageViewToContainer(ImageView imageView, ViewGroup.LayoutParams params, int index) {
        if (index >= 0) {
            mViewContainer.addView(imageView, index, params);
        } else {
            mViewContainer.addView(imageView, params);
        }
    }

    /**
     * Same index rule as the image variant: negative appends, otherwise the text view is inserted
     * at that position.
     */
    @Override
    public void addTextViewToContainer(TextWatermarkView textView, ViewGroup.LayoutParams params, int index) {
        if (index >= 0) {
            mViewContainer.addView(textView, index, params);
        } else {
            mViewContainer.addView(textView, params);
        }
    }

    /**
     * Anything obtained through this context is tied to the application, not to this activity's
     * lifecycle or theme.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Linear scan returning the position of the first child whose item id equals id, or -1 when
     * none does. Children that are neither StickerContainerView nor TextWatermarkView count as id
     * 0. Example: with children [text#3, sticker#5], id 5 returns 1.
     */
    public final int findChildIndexById(int id) {
        int childCount = mViewContainer.getChildCount();
        View view;
        for (int i = 0; i < childCount; i++) {
            view = mViewContainer.getChildAt(i);
            int itemInfoId = 0;
            if (view instanceof StickerContainerView) {
                itemInfoId = ((StickerContainerView) view).getItemInfoId();
            } else if (view instanceof TextWatermarkView) {
                itemInfoId = ((TextWatermarkView) view).getItemInfoId();
            }
            if (itemInfoId == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The unchecked cast requires data to be a List of WatermarkItem. The loaded list replaces the
     * shared one, then one container view per item is appended in list order. Type 0 is cast to a
     * text item and type 1 to an image item; any other type gets a list row but no view. Existing
     * container children are not removed first.
     */
    @Override
    public void onDataLoadSuccess(Object data, boolean isFirstLocate) {
        List<WatermarkItem> list = (List<WatermarkItem>) data;
        DebugLog.log("onDataLoadSuccess");
        WatermarkAdapter.items = list;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            WatermarkItem itemInfo = list.get(i);
            switch (itemInfo.type) {
                case 0:
                    addTextView((TextWatermarkItem) itemInfo, -1, false);
                    break;
                case 1:
                    addImageView((ImageWatermarkItem) itemInfo, -1, false);
                    break;
                default:
            }
        }
    }

    /**
     * The result replaces the first list entry with the same id at the same position. Then the
     * container view carrying that id is replaced with a new view of the old view's kind. The
     * result must be the subclass matching the old view, or the cast throws.
     */
    @Override
    public void onItemEdited(WatermarkItem result) {
        if (adapter.items != null) {
            int size = adapter.items.size();
            for (int i = 0; i < size; i++) {
                if (adapter.items.get(i).id == result.id) {
                    adapter.items.remove(i);
                    adapter.items.add(i, result);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        int index = findChildIndexById(result.id);
        if (index >= 0) {
            View oldView = mViewContainer.getChildAt(index);
            // 删除原有的View
            mViewContainer.removeViewAt(index);
            // Adding back at the removed index keeps the stacking order. For example, an edited
            // item at child 2 of 4 returns to 2 rather than moving to the end.
            if (oldView instanceof TextWatermarkView) {
                TextWatermarkItem newItem = (TextWatermarkItem) result;
                addTextView(newItem, index, false);
            } else if (oldView instanceof StickerContainerView) {
                ImageWatermarkItem newItem = (ImageWatermarkItem) result;
                addImageView(newItem, index, false);
            }
        }
    }

    /**
     * The list removal uses equals, which WatermarkItem inherits from Object, so it matches only
     * the same instance. The container child is then found by the item's id.
     */
    @Override
    public void onItemDeleted(WatermarkItem deleteItem, Integer watermarkId) {
        DebugLog.log("onDeleteItemSuccess:" + watermarkId);
        List<WatermarkItem> items = WatermarkAdapter.items;
        if (items != null) {
            items.remove(deleteItem);
            adapter.notifyDataSetChanged();
        }
        int index = findChildIndexById(deleteItem.id);
        mViewContainer.removeViewAt(index);
    }

    /**
     * Only logs; no loading view is shown.
     */
    @Override
    public void showLoading() {
        DebugLog.log("showLoadingView");
    }

    @Override
    public void hideLoading() {
        DebugLog.log("hideLoadingView");
    }

    /**
     * Only a toast; the list and container keep what they held before, and isFirstLocate is not
     * used.
     */
    @Override
    public void onDataLoadFailed(Throwable error, boolean isFirstLocate) {
        DebugLog.log("onDataLoadFailed");
        Toast.makeText(this, "Load data failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemSelected(WatermarkItem editItem) {
        Toast.makeText(this, "Delete failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFailed(WatermarkItem item) {
        Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * watermarkId is unboxed, so it must not be null. A positive id marks success and becomes the
     * item's id, and the item is appended to the list (created if still null) and to the
     * container. Example: id 7 gives itemInfo.id 7, a new last row and a new last child. Zero or
     * negative only shows a toast.
     */
    @Override
    public void onImageUpdated(ImageWatermarkItem itemInfo, Integer watermarkId) {
        if (watermarkId > 0) {
            DebugLog.log("onAddItem:" + watermarkId);
            itemInfo.id = watermarkId;
            if (WatermarkAdapter.items == null) {
                WatermarkAdapter.items = new ArrayList<>();
            }
            WatermarkAdapter.items.add(itemInfo);
            adapter.notifyDataSetChanged();
            addImageView(itemInfo, -1, false);
        } else {
            Toast.makeText(this, "Add Image failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onImageAdded(ImageWatermarkItem itemInfo) {
        Toast.makeText(this, "Add Image failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTextAdded(TextWatermarkItem itemInfo) {
        Toast.makeText(this, "Add Text failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same rule as onImageUpdated, for a text item: a positive id is assigned and the item is
     * appended to the list and container, otherwise a toast is shown.
     */
    @Override
    public void onTextUpdated(TextWatermarkItem itemInfo, Integer watermarkId) {
        if (watermarkId > 0) {
            itemInfo.id = watermarkId;
            if (WatermarkAdapter.items == null) {
                WatermarkAdapter.items = new ArrayList<>();
            }
            WatermarkAdapter.items.add(itemInfo);
            adapter.notifyDataSetChanged();
            addTextView(itemInfo, -1, false);
            DebugLog.log("onAddTextItemSuccess");
        } else {
            Toast.makeText(this, "Add Text failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies one visibility to the list, the add buttons and mEditContainer; mTitleLayout is not
     * touched.
     */
    public final void setToolVisibility(int visibility) {
        mWaterMarkRCV.setVisibility(visibility);
        mBtnLayout.setVisibility(visibility);
        mEditContainer.setVisibility(visibility);
    }

    /**
     * Can run more than once. It reuses the adapter and presenter but sets a new layout manager
     * and listener each time. The LoadAction callable gets the presenter and a single empty-string
     * parameter. Its result goes to ListLoadConsumer and its error to ListLoadErrorConsumer, both
     * built with true.
     */
    public final void loadWatermarks() {
        mWaterMarkRCV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        if (adapter == null) {
            adapter = new WatermarkAdapter();
        }
        mWaterMarkRCV.setAdapter(adapter);
        adapter.listener = new AdapterListener(this);
        if (presenter == null) {
            presenter = new LoadWatermarksTask(this);
        }
        // load the saved watermarks in the background and deliver them on the main thread
        Object[] params = {""};
        presenter.getView().showLoading();
        LoadAction loadAction = new LoadAction(presenter, params);
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.fromCallable(loadAction).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ListLoadConsumer(presenter, true), new ListLoadErrorConsumer(presenter, true),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        // Added to the presenter's disposables so the subscription can be cancelled together with
        // the other background work started here.
        presenter.disposables.add(disposable);
    }

    // request codes: 1 image picked, 2 text entered, 3 image edited, 4 text edited
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first. Only RESULT_OK results for codes 1 to 4 are
        // handled; anything else is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    ImageWatermarkItem itemInfo = new ImageWatermarkItem();
                    itemInfo.type = 1;
                    // The URI is turned into a file path because the item stores a path, which the
                    // list row later reads with new File(path) and Glide.
                    itemInfo.filePath = WatermarkUtils.getPathFromUri(this, uri);
                    // GIFs are refused by extension, matched only in all-lower or all-upper case,
                    // before the editor opens.
                    if (itemInfo.filePath != null && (itemInfo.filePath.endsWith(".gif") || itemInfo.filePath.endsWith(".GIF"))) {
                        Toast.makeText(this, R.string.not_support_gif, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens the image editor as new; its result comes back under code 3.
                    this.startEditImageActivity(itemInfo, true);
                } else {
                    Toast.makeText(this, "pick image failed", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The typed text becomes the title of a new text item, which opens in the text
                // editor as new; its result comes back under code 4.
                String result = data.getStringExtra("text");
                TextWatermarkItem itemInfo = new TextWatermarkItem();
                itemInfo.titleName = result;
                this.startEditTextActivity(itemInfo, true);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                ImageWatermarkItem itemInfo = (ImageWatermarkItem) data.getSerializableExtra("data");
                // The flag defaults to false when the extra is absent, so a missing flag takes the
                // existing-item branch.
                boolean isNew = data.getBooleanExtra("isNew", false);
                if (isNew) {
                    // just(1) emits one value only so that map runs the saver once on the io
                    // scheduler; the outcome arrives on the main thread.
                    io.reactivex.Observable source = io.reactivex.Observable.just(1);
                    // New image: saver mode 1, with ItemEditConsumer mode 1 for the result and
                    // mode 2 for errors.
                    ImageWatermarkSaver saver = new ImageWatermarkSaver(presenter, this, itemInfo, 1);
                    io.reactivex.disposables.Disposable disposable = source.map(saver).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new ItemEditConsumer(presenter, itemInfo, 1),
                                    new ItemEditConsumer(presenter, itemInfo, 2), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                    presenter.disposables.add(disposable);
                } else {
                    io.reactivex.Observable source = io.reactivex.Observable.just(1);
                    // Existing image: saver mode 0, result to ItemEditConsumer mode 0, errors to
                    // LogCallback.THREE.
                    ImageWatermarkSaver saver = new ImageWatermarkSaver(presenter, this, itemInfo, 0);
                    io.reactivex.disposables.Disposable disposable = source.map(saver).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new ItemEditConsumer(presenter, itemInfo, 0), LogCallback.THREE,
                                    io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                    presenter.disposables.add(disposable);
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                TextWatermarkItem itemInfo = (TextWatermarkItem) data.getSerializableExtra("data");
                boolean isNew = data.getBooleanExtra("isNew", false);
                if (isNew) {
                    io.reactivex.Observable source = io.reactivex.Observable.just(1);
                    // Text uses other numbers than image: a new text item saves with mode 0, and
                    // its result and error go to ItemDeleteConsumer modes 0 and 1.
                    TextWatermarkSaver saver = new TextWatermarkSaver(presenter, this, itemInfo, 0);
                    io.reactivex.disposables.Disposable disposable = source.map(saver).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new ItemDeleteConsumer(presenter, itemInfo, 0),
                                    new ItemDeleteConsumer(presenter, itemInfo, 1), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                    presenter.disposables.add(disposable);
                } else {
                    io.reactivex.Observable source = io.reactivex.Observable.just(1);
                    // Existing text: saver mode 1, result to ItemDeleteConsumer mode 2, errors to
                    // ErrorLogger.SIX.
                    TextWatermarkSaver saver = new TextWatermarkSaver(presenter, this, itemInfo, 1);
                    io.reactivex.disposables.Disposable disposable = source.map(saver).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new ItemDeleteConsumer(presenter, itemInfo, 2), ErrorLogger.SIX,
                                    io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                    presenter.disposables.add(disposable);
                }
            }
        }
    }

    /**
     * The content view is set and the annotated fields are bound before super.onCreate, so they
     * are already assigned while the superclass initializes. With the feature off, the tools are
     * made INVISIBLE, which keeps their layout space, and nothing is loaded here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_custom_wartermark);
        unbinder = ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        boolean isPersonalizeEnabled = PersonalizeCheck.isEnabled(this, false);
        isFromToolsWindowView = getIntent().getBooleanExtra("isFromToolsWindowView", false);
        mCustomSwitch.setChecked(isPersonalizeEnabled);
        if (isPersonalizeEnabled) {
            loadWatermarks();
        } else {
            setToolVisibility(View.INVISIBLE);
        }
        // The listener is attached after setChecked, so the initial state set above does not fire
        // it.
        mCustomSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));
        // Registers this activity as the container's action control listener.
        mViewContainer.setActionControlListener(this);
        DebugLog.log(mViewContainer.hashCode());
    }

    /**
     * Releases the view bindings, then resets the static WatermarkConfig orientation and flag,
     * which would otherwise keep their values after this screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        WatermarkConfig.orientation = Orientation.VERTICAL;
        WatermarkConfig.flag = Boolean.FALSE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.addTextBtn, R.id.addImageBtn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.addTextBtn) {
            AnalyticsTracker.getInstance(this).logEvent("PERSONALIZED_WATERMARK_CLICK_TEXT", "CustomWatermarkActivity");
            Intent intent = new Intent(CustomWatermarkActivity.this, InputTextActivity.class);
            startActivityForResult(intent, 2);
        } else if (id == R.id.addImageBtn) {
            AnalyticsTracker.getInstance(this).logEvent("PERSONALIZED_WATERMARK_CLICK_IMAGE", "CustomWatermarkActivity");
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 1);
        }
    }

    /**
     * Sends a copy made by the copy constructor, not the listed item itself. It also passes the
     * current WatermarkConfig orientation and the tools-window flag; the result returns under code
     * 3.
     */
    public final void startEditImageActivity(ImageWatermarkItem itemInfo, boolean isNew) {
        Intent editIntent = new Intent(CustomWatermarkActivity.this, EditImageWatermarkActivity.class);
        editIntent.putExtra("data", new ImageWatermarkItem(itemInfo));
        editIntent.putExtra("orientation", WatermarkConfig.isVertical());
        editIntent.putExtra("isNew", isNew);
        editIntent.putExtra("isFromToolsWindowView", isFromToolsWindowView);
        startActivityForResult(editIntent, 3);
    }

    /**
     * Same as the image variant with a copied text item; the result returns under code 4.
     */
    public final void startEditTextActivity(TextWatermarkItem itemInfo, boolean isNew) {
        Intent editIntent = new Intent(CustomWatermarkActivity.this, EditTextWatermarkActivity.class);
        editIntent.putExtra("data", new TextWatermarkItem(itemInfo));
        editIntent.putExtra("orientation", WatermarkConfig.isVertical());
        editIntent.putExtra("isNew", isNew);
        editIntent.putExtra("isFromToolsWindowView", isFromToolsWindowView);
        startActivityForResult(editIntent, 4);
    }

    /**
     * Empty type; the adapter holds its listener only through it.
     */
    public interface ItemListener {
    }

    /** The adapter's listener: the item clicks reach this activity through it. */
    public static class AdapterListener implements ItemListener {
        public final CustomWatermarkActivity activity;

        public AdapterListener(CustomWatermarkActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Reads rows from the static items list, which the activity callbacks also change directly. A
     * null list shows zero rows.
     */
    public static class WatermarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ItemListener listener;
        /**
         * Public and static: assigned by onDataLoadSuccess, created on first add by onImageUpdated
         * or onTextUpdated, and kept while the process lives until replaced.
         */
        public static List<WatermarkItem> items;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * The item's runtime class picks the row kind, not its type field; the flag named isEdit
         * is true for image items. Image rows show the file name and a Glide thumbnail sized 20dp
         * square, e.g. path /a/b/logo.png shows logo.png. Text rows show the title. The edit and
         * delete buttons get new listeners on every bind, with actions 0 and 1.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            MyCustomWatermarkViewHolder viewHolder = (MyCustomWatermarkViewHolder) holder;
            final WatermarkItem itemInfo = items.get(pos);
            boolean isEdit = itemInfo instanceof ImageWatermarkItem;
            if (isEdit) {
                viewHolder.mThumbIconIv.setVisibility(View.VISIBLE);
                ImageWatermarkItem myItem = (ImageWatermarkItem) itemInfo;
                String fileName = new File(myItem.filePath).getName();
                viewHolder.mTextView.setText(fileName);
                Context context = viewHolder.mThumbIconIv.getContext();
                int size = WatermarkUtils.dpToPx(context, 20);
                Glide.with(context).load(myItem.filePath).override(size, size).into(viewHolder.mThumbIconIv);
            } else {
                // Visibility is set in both branches because a recycled holder keeps the previous
                // row's state.
                viewHolder.mThumbIconIv.setVisibility(View.GONE);
                TextWatermarkItem myItem = (TextWatermarkItem) itemInfo;
                viewHolder.mTextView.setText(myItem.titleName);
            }

            viewHolder.mEditBtn.setOnClickListener(new WatermarkClickListener(this, isEdit, itemInfo, 0));
            viewHolder.mDeleteBtn.setOnClickListener(new WatermarkClickListener(this, isEdit, itemInfo, 1));
        }

        /**
         * Inflated without attaching to parent, as RecyclerView requires; all rows share one view
         * type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_watermark_layout, parent, false);
            return new MyCustomWatermarkViewHolder(view);
        }
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor through the matching
     * _ViewBinding class.
     */
    public static class MyCustomWatermarkViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbIconIv)
        public ImageView mThumbIconIv;
        @BindView(R.id.textView)
        public TextView mTextView;
        @BindView(R.id.deleteBtn)
        public ImageView mDeleteBtn;
        @BindView(R.id.editBtn)
        public ImageView mEditBtn;

        public MyCustomWatermarkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Serializable so it can travel as an intent extra. Type 0 is a text item and 1 an image item,
     * as onDataLoadSuccess uses them. alpha starts at 1. clone is overridden only in the
     * subclasses.
     */
    public abstract static class WatermarkItem implements Serializable, Cloneable {
        public int id;
        public int type;
        public float hCenterX, hCenterY, vCenterX, vCenterY, widthRatio, heightRatio;
        public float alpha = 1.0f;
        public int scaleProgress;
        public boolean isEditStatus = false;

        /**
         * Copies every base field except isEditStatus, so copies made through it start with
         * isEditStatus false.
         */
        public void setBaseValues(int id, int type, float hCenterX, float hCenterY, float vCenterX, float vCenterY, float widthRatio, float heightRatio, int scaleProgress, float alpha) {
            this.id = id;
            this.type = type;
            this.hCenterX = hCenterX;
            this.hCenterY = hCenterY;
            this.vCenterX = vCenterX;
            this.vCenterY = vCenterY;

            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
            this.scaleProgress = scaleProgress;
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            // isEditStatus is not part of this text.
            return super.toString() + "\n id：" + id +
                    " type:" + type +
                    "\nhCenterX:" + hCenterX +
                    " hCenterY:" + hCenterY +
                    "\nvCenterX:" + vCenterX +
                    " vCenterY:" + vCenterY +
                    "\nwidthRatio:" + widthRatio +
                    " heightRatio:" + heightRatio +
                    "\nscaleProgress:" + scaleProgress +
                    "\nalpha:" + alpha;
        }
    }

    public static class ImageWatermarkItem extends WatermarkItem {
        public String filePath;

        /**
         * The type is forced to 1 here and again in the copy constructor, so an image item reports
         * 1 whatever the source's type field held.
         */
        public ImageWatermarkItem() {
            type = 1;
        }

        /**
         * Returns a copy from the copy constructor instead of calling Object.clone, so it never
         * throws CloneNotSupportedException.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return new ImageWatermarkItem(this);
        }

        public ImageWatermarkItem(ImageWatermarkItem item) {
            this.setBaseValues(item.id, item.type, item.hCenterX, item.hCenterY, item.vCenterX, item.vCenterY,
                    item.widthRatio, item.heightRatio, item.scaleProgress, item.alpha);
            this.filePath = item.filePath;
            this.type = 1;
        }

        @Override
        public String toString() {
            return super.toString() + " \nfilePath:" + filePath;
        }
    }

    public static class TextWatermarkItem extends WatermarkItem {
        public String titleName;
        /**
         * White unless set; textSize starts at 0.
         */
        public int textColor = Color.WHITE;
        public float textSize;

        public TextWatermarkItem() {
            type = 0;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return new TextWatermarkItem(this);
        }

        /**
         * Copies color and size along with the base fields; the type is forced to 0 after
         * setBaseValues.
         */
        public TextWatermarkItem(TextWatermarkItem item) {
            this.setBaseValues(item.id, item.type, item.hCenterX, item.hCenterY, item.vCenterX, item.vCenterY,
                    item.widthRatio, item.heightRatio, item.scaleProgress, item.alpha);
            this.titleName = item.titleName;
            this.textColor = item.textColor;
            this.textSize = item.textSize;
            this.type = 0;
        }

        @Override
        public String toString() {
            // textColor is not part of this text.
            return super.toString() + "\ntitleName:" + titleName +
                    " textSize:" + textSize;
        }
    }
}

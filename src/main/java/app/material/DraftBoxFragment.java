/*
 * Shows the user's saved editor drafts as a paged list, from which a draft can be reopened in the
 * editor, sent to the share screen, or deleted through a multi-select flow. loadDrafts fetches the
 * first page on a worker thread, caches it in cachedDrafts and binds it through a delayed post on
 * loadHandler. ScrollLoadListener then appends further pages as the bottom row comes into view.
 * The fragment's drafts list, cachedDrafts and the adapter's drafts end up as one shared list
 * object, so removals and appends show up in all three. Deletion and leaving select mode can be
 * triggered by the event bus (types 28 and 29) as well as by button clicks.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;

import analytics3.DebugLog;
import app.imageloader2.ImageLoader;
import app.material.update.ResultCallback;
import app.premium.DraftNameChecker;
import app.util3.DialogUtils;
import app.video.VideoInfo;
import draft.DraftBoxEntity;
import draft.DraftBoxManager;
import event.Event;
import event.EventBus;
import event.EventListener;

@SuppressLint("ValidFragment")
public class DraftBoxFragment extends Fragment implements View.OnClickListener {

    /**
     * Added to the list's item count to get the offset of the next page; at 0 the offset is just
     * the number of rows the ListView reports.
     */
    public static final int RESERVED = 0;

    /**
     * Set in onAttach, with getActivity() as the fallback in onCreateView; used as the Context for
     * the adapter and dialogs and as the activity that starts the editor and is then finished.
     */
    public Activity activity;

    public DraftAdapter adapter;
    public TextView createOneText;
    public ListView listView;
    public LinearLayout emptyLayout;

    /**
     * Number of drafts each background page request asks for, and the divisor used to work out
     * which page the list has reached.
     */
    public int pageSize = 10; // 每页显示条数
    /**
     * While this is 1 or less, onScroll returns at once and no further pages are requested.
     */
    public int totalPages = 1; // 总页数
    public int totalCount;

    /**
     * Entities marked during select mode; exitSelectMode resets their isSelect flag and empties
     * the list, and confirmDelete removes them from drafts and hands a copy to the delete task.
     */
    public final List<DraftBoxEntity> selectedDrafts = new ArrayList<>();

    public ProgressBar loadingBar;
    public View footerView;

    /**
     * Allows only one page load at a time: cleared when a load starts and set again by loadHandler
     * once the page is appended.
     */
    public boolean canLoadMore = true;

    /**
     * After the first bind this is the same list object as cachedDrafts and adapter.drafts, so
     * removing an entity here also removes it from the adapter.
     */
    public List<DraftBoxEntity> drafts = new ArrayList<>();
    /**
     * Name sent to the editor or share screen as the "name" extra; it starts as the draft's own
     * name and may be replaced by a numbered form from DraftNameChecker.
     */
    public String pendingName = "";
    /**
     * Number appended by the naming rule, sent as the "ordinal" extra alongside pendingName.
     */
    public int draftOrdinal = 0;
    /**
     * Controls the "name" extra: at -1, or when it equals the opened row, pendingName is sent; for
     * any other row an empty string is sent.
     */
    public int selectedPosition = -1;
    /**
     * Reset to false in onAttach and onDestroy; setUserVisibleHint sets it once per attach and
     * triggers a load at that moment.
     */
    public boolean attached;
    public PopupMenu popupMenu;

    /**
     * Set in onCreateView just before loadDrafts; until then onSuccess only caches the result and
     * does not touch views that do not exist yet.
     */
    public boolean viewReady = false;
    public boolean selectMode = false;
    /** The item whose long press opened select mode; the click that follows it is skipped once. */
    public int reserved = -1;
    public EventListener eventListener = new DraftEventListener();
    /**
     * Holds the first successful load result; later loadDrafts calls reuse it instead of starting
     * another thread.
     */
    public List<DraftBoxEntity> cachedDrafts = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Worker
     * threads send loaded pages here so the list is changed only on that thread.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the page list; the message's what code (100) is not checked.
            List<DraftBoxEntity> result = (List<DraftBoxEntity>) msg.obj;
            adapter.drafts.addAll(result);
            adapter.notifyDataSetChanged();
            // Removes the footer that onScroll added when this load began, so it no longer counts
            // as a row.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
            canLoadMore = true;
        }
    };

    /**
     * Fetches the next page in the background when the user reaches the last row, showing the
     * footer view as a loading indicator meanwhile.
     */
    public final class ScrollLoadListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            if (totalPages <= 1)
                return;
            // Fires only when the last visible position is the final row; totalItemCount is the
            // ListView's row count, which includes a footer if one is attached.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount) {
                int totalNum = ((totalItemCount + RESERVED));
                if (totalNum > 0) {
                    // Rounds up to the page the list has reached: with pageSize 10, 20 rows give
                    // page 2 and 25 rows give page 3.
                    int mCurrentPage = totalNum % pageSize == 0 ? totalNum / (pageSize) : totalNum / (pageSize) + 1;
                    // Loads only if another page exists: with totalPages 3 and 20 rows, page 2 + 1
                    // = 3 ≤ 3, so a load starts; with 30 rows it does not.
                    if (mCurrentPage + 1 <= totalPages) {
                        // The flag is cleared and the footer added before the thread starts, so
                        // the repeated onScroll calls that arrive while the bottom stays visible
                        // return early.
                        if (canLoadMore) {
                            canLoadMore = false;
                            listView.addFooterView(footerView);
                        } else {
                            return;
                        }
                        Thread loadContents = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DraftBoxManager dm = VideoEditorApplication.getInstance().getDraftBoxManager();
                                    // The current row count serves as the offset and pageSize as
                                    // the count, so the new page starts right after the last shown
                                    // row.
                                    List<DraftBoxEntity> result = dm.getDraftList(totalItemCount + RESERVED, pageSize);
                                    loadHandler.sendMessage(loadHandler.obtainMessage(100, result));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        loadContents.start();
                    }
                }
            }
        }
    }

    /**
     * 描述：填充我的草稿列表数据.
     *
     */
    public final void loadDrafts() {
        // The callback keeps the first result in cachedDrafts and, once the view exists and no
        // adapter is bound, schedules the bind. It runs directly when a cache exists, otherwise
        // from MaterialPageLoadTask.
        ResultCallback loadedCallback = new ResultCallback() {
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onSuccess(Object data) {
                // Only the first result is kept; on the cached path data is cachedDrafts itself,
                // so nothing changes.
                if (cachedDrafts == null) {
                    cachedDrafts = (List<DraftBoxEntity>) data;
                }
                if (viewReady) {
                    // Binds only when the list has no adapter yet, so a later call with a bound
                    // list does nothing.
                    if (cachedDrafts != null && (adapter == null || listView.getAdapter() == null)) {
                        // Runs 250 ms later on loadHandler's thread; several loadDrafts calls
                        // (onCreateView and setUserVisibleHint) can queue more than one run, which
                        // the check at its start handles.
                        loadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skips a queued run once an earlier one has already bound a
                                // non-empty list.
                                if (adapter != null && adapter.getCount() > 0 && listView.getAdapter() != null) {
                                    return;
                                }
                                if (adapter == null) {
                                    adapter = new DraftAdapter(activity);
                                }
                                // Empty or missing data shows the empty-state layout instead of
                                // the list.
                                if (cachedDrafts == null || cachedDrafts.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The footer was added in onCreateView before this first
                                // setAdapter call and is removed below once data is bound.
                                listView.setAdapter(adapter);
                                loadingBar.setVisibility(View.GONE);
                                // Both assignments point at cachedDrafts, making the fragment's
                                // list, the cache and the adapter share one list object.
                                drafts = cachedDrafts;
                                adapter.drafts = cachedDrafts;
                                adapter.notifyDataSetChanged();
                                listView.removeFooterView(footerView);
                            }
                        }, 250);
                    }
                }
            }
        };
        // Cached path: the callback runs at once on the calling thread with no worker thread.
        if (cachedDrafts != null) {
            loadedCallback.onSuccess(cachedDrafts);
            return;
        }
        // MaterialPageLoadTask receives this fragment and the callback and runs on its own thread.
        Thread drafThread = new Thread(new MaterialPageLoadTask(this, loadedCallback));
        drafThread.start();
    }

    /**
     * Clears every selection flag and the selection list, refreshes the rows and, if the deletion
     * left nothing, shows the empty layout; event 25 is posted even when select mode was not on.
     */
    public void exitSelectMode() {
        if (selectMode) {
            for (DraftBoxEntity entity : selectedDrafts) {
                entity.isSelect = 0;
            }
            selectedDrafts.clear();
            selectMode = false;
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        EventBus.getInstance().post(25, null);
    }

    /**
     * Binds each draft to a row with a thumbnail, date, optional title and duration, and wires the
     * row's open, share and more-menu buttons to listeners that read the row's position from the
     * view's tag.
     */
    public class DraftAdapter extends BaseAdapter {
        public final Context context;
        /**
         * Loader whose cache onDestroy clears.
         */
        public ImageLoader thumbnailLoader;
        /**
         * Null until the first bind; getCount returns 0 in that case.
         */
        public List<DraftBoxEntity> drafts;
        public LayoutInflater inflater;
        // The fragment that owns this list, as the menu and rename listeners reach it.
        public final DraftBoxFragment fragment = DraftBoxFragment.this;

        public DraftAdapter(Context context) {
            this.context = context;
            thumbnailLoader = new ImageLoader(context);
            inflater = LayoutInflater.from(context);
        }

        private DraftBoxFragment getOwner() {
            return DraftBoxFragment.this;
        }

        @Override
        public int getCount() {
            if (drafts != null) {
                return drafts.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int index) {
            return drafts.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the row id.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewgroup) {
            ViewHolder holder;

            // New row: inflate it, fill a holder and attach the listeners once; each button's tag
            // records the position the listeners read later.
            if (view == null) {
                view = inflater.inflate(R.layout.mystudio_listview_item_new, null);
                holder = new ViewHolder();
                holder.containerLayout = (RelativeLayout)view.findViewById(R.id.ll_my_studo);
                holder.selectBackLayout = (LinearLayout)view.findViewById(R.id.selectBackView);
                holder.thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
                holder.thumbView.setOnClickListener(new DraftOpenListener());
                holder.thumbView.setTag(index);
                holder.stateIconView = (ImageView) view.findViewById(R.id.iv_state_icon);
                holder.stateIconView.setOnClickListener(new DraftOpenListener());
                holder.stateIconView.setTag(index);
                holder.stateIconView.setBackgroundResource(R.drawable.my_studio_edit_icon);
                holder.moreButton = (RelativeLayout) view.findViewById(R.id.rl_more_menu);
                holder.moreButton.setOnClickListener(new MoreMenuClickListener());
                holder.moreButton.setTag(index);
                holder.shareButton = (RelativeLayout) view.findViewById(R.id.rl_share);
                holder.shareButton.setTag(index);
                holder.shareButton.setOnClickListener(new DraftShareListener());
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.emptyView = view.findViewById(R.id.view_empty);
                holder.durationLayout = (RelativeLayout) view.findViewById(R.id.rl_duration);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.durationIcon = (ImageView) view.findViewById(R.id.tv_duration_icon);
                holder.durationText = (TextView) view.findViewById(R.id.tv_duration);
                holder.adContainer = (FrameLayout) view.findViewById(R.id.fl_ad);
                RelativeLayout adLayout = (RelativeLayout) view.findViewById(R.id.rl_ad);
                TextView adTitle = (TextView) view.findViewById(R.id.tv_ad_name);
                TextView adText = (TextView) view.findViewById(R.id.tv_ad_paper);
                LinearLayout adChoices = (LinearLayout) view.findViewById(R.id.ad_choices);
                TextView adInstallButton = (TextView) view.findViewById(R.id.btn_fb_install);
                ImageView adGotoButton = (ImageView) view.findViewById(R.id.iv_ad_goto);

                view.setTag(holder);

            } else {
                // Recycled row: the listeners stay, so the tags must be updated to the new
                // position or a click would act on the previous draft.
                holder = (ViewHolder) view.getTag();
                holder.thumbView.setTag(index);
                holder.stateIconView.setTag(index);
                holder.moreButton.setTag(index);
                holder.shareButton.setTag(index);
            }
            DraftBoxEntity entity = drafts.get(index);
            if (entity != null) {
                // adType 3 and 7 hide both the row content and the ad container; 1 only sets the
                // ad container's background and 2 changes nothing, so in those cases the row keeps
                // whatever visibility the recycled view had.
                switch (entity.adType)
                {
                    case 1:
                        holder.adContainer.setBackgroundResource(R.color.white);
                        break;
                    case 2:
                        break;
                    case 3:
                        holder.containerLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.GONE);
                        break;
                    case 7:
                        holder.containerLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.GONE);
                        break;
                    default:
                        holder.containerLayout.setVisibility(View.VISIBLE);
                        holder.adContainer.setVisibility(View.GONE);
                        break;
                }

                String thumbImgPath = entity.showPicPath;
                thumbnailLoader.displayImage(thumbImgPath, holder.thumbView, "hsview_big");

                // Pattern is month/day/year, three spaces, then 24-hour time; showTime is read as
                // milliseconds since the epoch by the Date constructor.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
                holder.timeText.setText(format.format(new Date(entity.showTime)));
                holder.titleText.setText(entity.drafName);
                // With a title (isShowName 1) the time and duration use 12sp and the "with_title"
                // colours and margins; without a title they use 14sp and the "no_title" values.
                if (entity.isShowName == 1) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
                    holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    // Fresh layout params are set in both branches, so a recycled row never keeps
                    // the other branch's margins or rules.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.BELOW, R.id.tv_time);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_with_title), 0, 0);
                    holder.durationLayout.setLayoutParams(params);
                    holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon);
                    params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_with_title), 0, 0, 0);
                    holder.durationText.setLayoutParams(params);
                    holder.durationText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
                    holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    holder.titleText.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
                    holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.BELOW, R.id.tv_time);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_no_title), 0, 0);
                    holder.durationLayout.setLayoutParams(params);
                    holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon_no_title);
                    params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_no_title), 0, 0, 0);
                    holder.durationText.setLayoutParams(params);
                    holder.durationText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
                    holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                // A zero duration hides the whole duration block.
                if (entity.drafDuration == 0) {
                    holder.durationLayout.setVisibility(View.GONE);
                } else {
                    holder.durationLayout.setVisibility(View.VISIBLE);
                    holder.durationText.setText(SystemUtility.getTimeMinSecFormt(entity.drafDuration));
                }
            }
            // The selection overlay is hidden first and shown only in select mode for an entity
            // whose isSelect is 1.
            holder.selectBackLayout.setVisibility(View.GONE);
            if(selectMode){
                if (entity.isSelect == 1) {
                    holder.selectBackLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.selectBackLayout.setVisibility(View.GONE);
                }
            }
            return view;
        }

        public class ViewHolder {
            public ImageView thumbView;
            public ImageView stateIconView;
            public RelativeLayout moreButton;
            public TextView titleText;
            public View emptyView;
            public RelativeLayout durationLayout;
            public TextView timeText;
            public ImageView durationIcon;
            public TextView durationText;
            public RelativeLayout shareButton;
            public RelativeLayout containerLayout;
            public LinearLayout selectBackLayout;
            public FrameLayout adContainer;
        }

        /**
         * Shows a popup with three items, ids 1 copy, 2 delete and 3 rename, whose clicks are
         * handled by DraftMenuClickListener with this adapter and the clicked view, whose tag is
         * the row position.
         */
        public class MoreMenuClickListener implements View.OnClickListener {


            @Override
            public void onClick(final View view) {
                // 友盟统计点击“我的草稿界面”下面的更多按钮的点击次数
                DebugLog.log("CLICK_MYDRAFT_PAGE_MORE_BUTTON");
                getOwner().popupMenu = new PopupMenu(context, view, 53);

                // The fourth argument orders the items as copy, delete, rename.
                getOwner().popupMenu.getMenu().add(0, 1, 0, context.getResources().getString(R.string.editor_clip_copy));
                getOwner().popupMenu.getMenu().add(0, 2, 1, context.getResources().getString(R.string.delete));
                getOwner().popupMenu.getMenu().add(0, 3, 2, context.getResources().getString(R.string.rename));

                getOwner().popupMenu.setOnMenuItemClickListener(new DraftMenuClickListener(DraftAdapter.this, view));
                getOwner().popupMenu.show();
            }
        }

        /**
         * Loads the tapped draft from its file, updates old-format coordinates, applies the naming
         * rule, then starts the editor and finishes the current activity.
         */
        public class DraftOpenListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                DraftBoxEntity backbox;
                ImageView view = (ImageView) v;
                int index = (Integer) view.getTag();

                // The position is resolved from the adapter first, then from the fragment's list;
                // if neither has it, backbox stays null and the tip dialog is shown.
                if (adapter.getCount() > index)
                    backbox = (DraftBoxEntity) adapter.getItem(index);
                else if (drafts.size() > index)
                    backbox = drafts.get(index);
                else
                    backbox = null;

                DraftBoxManager dm = VideoEditorApplication.getInstance().getDraftBoxManager();
                DraftBoxEntity loaded = null;
                if (backbox != null) {
                    // The entity is read from its file and passed through sanitizeDraft; a null
                    // result, or one without a preview database, leads to the tip dialog.
                    loaded = dm.loadDraft(backbox.filePath);
                    loaded = dm.sanitizeDraft(loaded);
                }

                MediaDatabase data = null;
                if (loaded != null)
                    data = loaded.previewProjectDatabase;

                if (data == null) {
                    // The tip dialog closes on any key press; returning false lets the key be
                    // handled as usual too.
                    DialogUtils.createTipsDialog(context, getOwner().getString(R.string.draftbox_is_null_tip_revert), new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });
                }else {
                    if (data != null) {
                        if (backbox != null) {
                            // The listing entity's name, duration and numbering overwrite the
                            // values read from the file.
                            loaded.drafDuration = backbox.drafDuration;
                            loaded.drafName = backbox.drafName;
                            loaded.isShowName = backbox.isShowName;
                            loaded.ordinal = backbox.ordinal;
                            loaded.ordinalName = backbox.ordinalName;
                        }
                        // A theme with id above 1 whose folder lacks config.json is cleared and
                        // re-initialised; the path is joined as-is, so "…/theme/" becomes
                        // "…/theme/config.json".
                        if (data.getFxThemeU3DEntity() != null && data.getFxThemeU3DEntity().fxThemeId > 1 && !TextUtils.isEmpty(data.getFxThemeU3DEntity().u3dThemePath)) {
                            File themeConfigFile = new File(data.getFxThemeU3DEntity().u3dThemePath + "config.json");

                            if (!themeConfigFile.exists()) {
                                data.setThemeU3dEntity(null);
                                data.initThemeU3D(null, true, false, false);
                            }
                        }
                        data.isDraft = true;
                        // versionCode为0的旧草稿：把config坐标转换到当前字段
                        if (loaded.versionCode == 0) {
                            // A nonzero config x is the only test: an entity whose config x is 0
                            // keeps its current values even when the other config fields are set.
                            for (TextEntity text : (List<TextEntity>) data.getTextList()) {
                                if (text.config_offset_x != 0) {
                                    text.offset_x = text.config_offset_x;
                                    text.offset_y = text.config_offset_y;
                                    text.size = text.config_size;
                                    text.config_offset_x = 0;
                                    text.config_offset_y = 0;
                                    text.config_size = 0;
                                }
                            }
                            for (FxStickerEntity sticker : (List<FxStickerEntity>) data.getStickerList()) {
                                if (sticker.configStickerPosX != 0) {
                                    sticker.stickerPosX = sticker.configStickerPosX;
                                    sticker.stickerPosY = sticker.configStickerPosY;
                                    sticker.stickerWidth = sticker.configStickerWidth;
                                    sticker.stickerHeight = sticker.configStickerHeight;
                                    sticker.configStickerPosX = 0;
                                    sticker.configStickerPosY = 0;
                                    sticker.configStickerWidth = 0;
                                    sticker.configStickerHeight = 0;
                                }
                            }
                            for (FxStickerEntity draw : (List<FxStickerEntity>) data.getDrawStickerList()) {
                                if (draw.configStickerPosX != 0) {
                                    draw.stickerPosX = draw.configStickerPosX;
                                    draw.stickerPosY = draw.configStickerPosY;
                                    draw.stickerWidth = draw.configStickerWidth;
                                    draw.stickerHeight = draw.configStickerHeight;
                                    draw.configStickerPosX = 0;
                                    draw.configStickerPosY = 0;
                                    draw.configStickerWidth = 0;
                                    draw.configStickerHeight = 0;
                                }
                            }
                        }
                    }
                    //打开文件和编辑草稿选择同名规则
                    if (drafts.get(index).isShowName == 1) {
                        // check returns null when the name needs no change; otherwise ordinal 0
                        // gives "name(1)", and for example ordinal 2 with newName "Trip" gives
                        // "Trip(3)" with draftOrdinal 3.
                        DraftNameChecker nameChecker = new DraftNameChecker(context, 13);
                        VideoInfo videoInfo = nameChecker.check(pendingName = loaded.drafName);
                        if (videoInfo != null) {
                            String modifyName = videoInfo.newName;
                            int num = videoInfo.ordinal;
                            if (num == 0) {
                                pendingName = modifyName + "(1)";
                                draftOrdinal = 1;
                            } else {
                                pendingName = modifyName + "(" + (num + 1) + ")";
                                draftOrdinal = num + 1;
                            }
                        }
                    }
                    Intent intent = new Intent(activity, EditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("draftboxentity", loaded);
                    intent.putExtras(bundle);
                    intent.putExtra("selected", 0);
                    intent.putExtra("isone_clip", "false");
                    intent.putExtra("name",(selectedPosition == index || selectedPosition == -1)?pendingName:"");
                    intent.putExtra("ordinal", draftOrdinal);
                    // Passes the manager's static hasInvalidClip flag as read at this moment.
                    intent.putExtra("isClipDel", DraftBoxManager.hasInvalidClip);
                    activity.startActivity(intent);
                    // The hosting activity is finished right after the editor is started.
                    activity.finish();
                }
            }
        }

        /**
         * Same loading and naming steps as opening, but the preview database is sent to the share
         * screen; the theme-file check is not applied here.
         */
        public class DraftShareListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                Context vec = context;
                DraftBoxEntity backbox;
                int index = (Integer) v.getTag();
                if (adapter.getCount() > index)
                    backbox = (DraftBoxEntity) adapter.getItem(index);
                else if (drafts.size() > index)
                    backbox = drafts.get(index);
                else
                    backbox = null;

                DraftBoxManager dm = VideoEditorApplication.getInstance().getDraftBoxManager();
                // The manager's draft field is set to the resolved entity before loading, even
                // when that entity is null.
                dm.draft = backbox;
                DraftBoxEntity loaded = null;
                if (backbox != null) {
                    loaded = dm.loadDraft(backbox.filePath);
                    loaded = dm.sanitizeDraft(loaded);
                }

                MediaDatabase data = null;
                if (loaded != null)
                    data = loaded.previewProjectDatabase;

                if (data == null) {
                    DialogUtils.createTipsDialog(context, getOwner().getString(R.string.draftbox_is_null_tip_revert), new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });

                } else {
                    if (data != null) {
                        if (backbox != null) {
                            loaded.drafDuration = backbox.drafDuration;
                            loaded.drafName = backbox.drafName;
                            loaded.isShowName = backbox.isShowName;
                            loaded.ordinal = backbox.ordinal;
                            loaded.ordinalName = backbox.ordinalName;
                        }

                        data.isDraft = true;
                        // versionCode为0的旧草稿：把config坐标转换到当前字段
                        if (loaded.versionCode == 0) {
                            for (TextEntity text : (List<TextEntity>) data.getTextList()) {
                                if (text.config_offset_x != 0) {
                                    text.offset_x = text.config_offset_x;
                                    text.offset_y = text.config_offset_y;
                                    text.size = text.config_size;
                                    text.config_offset_x = 0;
                                    text.config_offset_y = 0;
                                    text.config_size = 0;
                                }
                            }
                            for (FxStickerEntity sticker : (List<FxStickerEntity>) data.getStickerList()) {
                                if (sticker.configStickerPosX != 0) {
                                    sticker.stickerPosX = sticker.configStickerPosX;
                                    sticker.stickerPosY = sticker.configStickerPosY;
                                    sticker.stickerWidth = sticker.configStickerWidth;
                                    sticker.stickerHeight = sticker.configStickerHeight;
                                    sticker.configStickerPosX = 0;
                                    sticker.configStickerPosY = 0;
                                    sticker.configStickerWidth = 0;
                                    sticker.configStickerHeight = 0;
                                }
                            }
                            for (FxStickerEntity draw : (List<FxStickerEntity>) data.getDrawStickerList()) {
                                if (draw.configStickerPosX != 0) {
                                    draw.stickerPosX = draw.configStickerPosX;
                                    draw.stickerPosY = draw.configStickerPosY;
                                    draw.stickerWidth = draw.configStickerWidth;
                                    draw.stickerHeight = draw.configStickerHeight;
                                    draw.configStickerPosX = 0;
                                    draw.configStickerPosY = 0;
                                    draw.configStickerWidth = 0;
                                    draw.configStickerHeight = 0;
                                }
                            }
                        }

                        //打开文件和编辑草稿选择同名规则
                        if (drafts.get(index).isShowName == 1) {
                            DraftNameChecker nameChecker = new DraftNameChecker(context, 13);
                            VideoInfo videoInfo = nameChecker.check(pendingName = loaded.drafName);
                            if (videoInfo != null) {
                                String modifyName = videoInfo.newName;
                                int num = videoInfo.ordinal;
                                if (num == 0) {
                                    pendingName = modifyName + "(1)";
                                    draftOrdinal = 1;
                                } else {
                                    pendingName = modifyName + "(" + (num + 1) + ")";
                                    draftOrdinal = num + 1;
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, ShareActivity.class);
                        intent.putExtra("tag", 3);
                        intent.putExtra("serializableImgData", data);
                        intent.putExtra("exporttype", "4");
                        intent.putExtra("name",(selectedPosition == index || selectedPosition == -1)?pendingName:"");
                        intent.putExtra("ordinal", draftOrdinal);
                        // Element 2 of getClipType() is cast to Boolean, so it must hold a Boolean
                        // or the cast throws.
                        intent.putExtra("isClip1080p", ((Boolean) data.getClipType()[2]).booleanValue());
                        // The application-wide share flag is reset before the share screen starts.
                        VideoEditorApplication.shareFlag = 0;
                        startActivity(intent);
                        ((Activity) getActivity()).finish();
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation; on confirm the selected drafts leave the list at once, and their
     * files are deleted on a worker thread.
     */
    public void confirmDelete() {
        DialogUtils.createTipsDialogWithTitle(activity, activity.getString(R.string.sure_delete),
                activity.getString(R.string.sure_delete_file), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (DraftBoxEntity entity : selectedDrafts) {
                            // Because drafts and adapter.drafts are one list, this also removes
                            // the rows from the adapter; List.remove matches by equals.
                            drafts.remove(entity);
                        }
                        adapter.drafts = drafts;
                        adapter.notifyDataSetChanged();
                        // The selection is copied because exitSelectMode below clears
                        // selectedDrafts while the delete thread may still be iterating its list.
                        List<DraftBoxEntity> entities = new ArrayList<DraftBoxEntity>();
                        entities.addAll(selectedDrafts);
                        Thread deleteFileThread = new Thread(new DeleteFilesTask(DraftBoxFragment.this, VideoEditorApplication.getInstance().getDraftBoxManager(), entities));
                        deleteFileThread.start();

                        MainActivity.dataCache = "";
                        exitSelectMode();
                    }
                });

    }

    /**
     * Resetting attached means the next visible hint performs a load for this attach.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        attached = false;
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shots, null);
        // Both event types use one listener, which dispatches on event.type and is removed in
        // onDestroy.
        EventBus.getInstance().register(28, eventListener);
        EventBus.getInstance().register(29, eventListener);

        listView = (ListView) view.findViewById(R.id.draftbox_listview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_my_studio_null);
        createOneText = (TextView) view.findViewById(R.id.tv_create_one);

        listView.setOnScrollListener(new ScrollLoadListener());

        loadingBar = (ProgressBar) view.findViewById(R.id.pb_load_videos);
        footerView = inflater.inflate(R.layout.draftbox_listview_footer, null);
        // The footer is added before any adapter is set and stays until the first bind removes it.
        listView.addFooterView(footerView);

        if (activity == null)
            activity = getActivity();
        // Must be set before loadDrafts so the callback may bind the list.
        viewReady = true;
        loadDrafts();
        listView.setOnItemClickListener(new MyStudioItemClickListener(this));
        listView.setOnItemLongClickListener(new MyStudioItemLongClickListener(this));
        createOneText.setOnClickListener(new EditorLaunchFinishListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters the event types from onCreateView and drops cached thumbnails.
        super.onDestroy();
        EventBus.getInstance().unregister(28, eventListener);
        EventBus.getInstance().unregister(29, eventListener);

        attached = false;
        if (adapter != null && adapter.thumbnailLoader != null) {
            adapter.thumbnailLoader.clearAll();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves select mode; delete opens the confirmation dialog.
        switch (v.getId()) {
            case R.id.btn_cancel:
                exitSelectMode();
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!attached && activity != null) {
                attached = true;
                if (activity == null)
                    if (getActivity() == null)
                        return;
                    else
                        activity = getActivity();
                loadDrafts();
            } else if(cachedDrafts == null){
                loadDrafts();
            }
        }

        // Records only the first time the page becomes visible; it is never reset here.
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }
    }

    public boolean hasBeenVisible = false;

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Event 28 opens the delete confirmation and 29 leaves select mode; other types are ignored.
     */
    public class DraftEventListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            switch (event.type) {
                case 28:
                    confirmDelete();
                    break;
                case 29:
                    exitSelectMode();
                    break;
            }
        }
    }
}

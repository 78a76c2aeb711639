/*
 * Shows a grid of sticker materials that loads lazily the first time the page becomes visible.
 * onCreateView builds the grid, an adapter over materials and a loading dialog, and
 * setUserVisibleHint then starts MaterialLoadTask2 on a new thread with a ResultCallback. Both
 * callback paths post to handler, dismiss the dialog and switch between the grid and the empty
 * view. Success also replaces the adapter's list, while failure keeps it and shows a toast.
 * onDestroyView clears the adapter's downloader and resets dataLoaded so that the next visible
 * hint loads again.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import event.Event;
import event.EventListener;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.log.LogFormatter;
import app.material.update.ResultCallback;
import app.material2.MaterialSettingAdapter;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.ArrayList;
import java.util.List;

/**
 * Material Sticker Fragment (class extends Fragment)
 */

@SuppressLint("ValidFragment")
public class MaterialStickerFragment2 extends Fragment
    implements AdapterView.OnItemClickListener, EventListener {

    /**
     * Set by the two-argument constructor or by onAttach; onCreateView falls back to getActivity
     * and then to the application instance.
     */
    public Context context;
    public Activity activity;
    /**
     * Page position, used here only in log messages.
     */
    public int position;

    public RelativeLayout emptyView;
    public SuperHeaderGridview gridView;

    public MaterialSettingAdapter adapter;

    /**
     * Guards against starting a second load; it is set before the task starts and reset in
     * onAttach and onDestroyView.
     */
    public boolean dataLoaded;
    public WheelProgressDialog loadingDialog = null;
    public List<Material> materials = new ArrayList<Material>();

    /**
     * Built in the field initializer, so it uses the Looper of the constructing thread. It is used
     * only for post, and handleMessage acts on no message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {}
        }
    };

    /**
     * Casts context to Activity, so a non-Activity context throws ClassCastException.
     */
    public MaterialStickerFragment2(Context context, int pos) {

        Logger.logInfo("MaterialStickerFragment", pos + "===>initFragment");

        this.context = context;
        this.activity = (Activity) context;
        this.position = pos;

    }

    /**
     * The no-argument constructor leaves context and activity null until onAttach, and leaves
     * position at 0.
     */
    public MaterialStickerFragment2() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onActivityCreated", "MaterialStickerFragment");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder builder = new StringBuilder("MaterialStickerFragment");
        // Builds one log line with the position and both codes; the result is not otherwise
        // handled.
        LogFormatter.append(builder, position, "===>onActivityResult: requestCode:", requestCode, "  resultCode:");
        IntLogger.logInt(builder, resultCode, "MaterialStickerFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onAttach", "MaterialStickerFragment");
        this.activity = activity;
        this.context = activity;
        // Reset on every attach so that a reattached fragment loads again when it is shown.
        dataLoaded = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onCreateView", "MaterialStickerFragment");
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }

        View view =
            inflater.inflate(R.layout.fragment_material_theme_setting,
                             container, false);

        gridView =
            (SuperHeaderGridview) view
                .findViewById(R.id.listview_material_setting);
        // Pull-to-refresh is turned off; the grid loads only through setUserVisibleHint.
        gridView.getSwipeToRefresh().setEnabled(false);
        gridView.getList().setSelector(R.drawable.listview_select);

        emptyView =
            (RelativeLayout) view
                .findViewById(R.id.rl_nodata_material_setting);

        // The adapter starts from the current materials field: empty on first creation, and the
        // last loaded list after a view is recreated.
        adapter = new MaterialSettingAdapter(context, materials, 5);
        gridView.setAdapter(adapter);

        // Created through WheelProgressDialog.show when the view is created, before any load
        // starts; Back can cancel it, but touches outside cannot.
        loadingDialog = WheelProgressDialog.show(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onDestroy", "MaterialStickerFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onDestroyView", "MaterialStickerFragment");

        dataLoaded = false;
        // The adapter and its downloader may each be null, so both are checked before clearAll.
        if (adapter != null) {
            Logger.logDebug("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
            if (adapter.downloader != null) {
                adapter.downloader.clearAll();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onDetach", "MaterialStickerFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onEvent(Event eventArg) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialStickerFragment", position + "===>setUserVisibleHint=" + isVisibleToUser);
        // Loads only when the page is visible, not yet loaded, and has a context.
        if (isVisibleToUser && !dataLoaded && context != null) {
            // Set first so that repeated hints while the task runs do not start another load. If
            // the early return below fires, it stays true until onAttach or onDestroyView resets
            // it.
            dataLoaded = true;
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                }
                activity = getActivity();
            }

            ResultCallback cb = new ResultCallback() {
                @Override
                public void onSuccess(final Object result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is touched only while the host activity is not finishing.
                            if (context != null
                                && !((Activity) context).isFinishing()) {
                                Dialog dialog = loadingDialog;
                                if (dialog != null
                                    && dialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            
                            // The unchecked cast relies on the task delivering a List of Material;
                            // a null result leaves the adapter's previous list in place.
                            materials = (List<Material>) result;

                            if (materials != null && adapter != null) {

                                adapter.materials = materials;
                                adapter.notifyDataSetChanged();

                            }

                            // The empty view shows when the adapter has no items, for example when
                            // the result list has size 0.
                            if (adapter == null || adapter.getCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(final String errMsg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null
                                && !((Activity) context).isFinishing()) {
                                Dialog dialog = loadingDialog;
                                if (dialog != null
                                    && dialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            // On failure the previous list stays, so the empty view shows only if
                            // nothing was loaded before.
                            if (adapter == null || adapter.getCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            ToastHelper.showToastWithOptions(errMsg, -1, 1);
                        }
                    });

                }
            };
            // Runs off the UI thread; both callback methods post back through handler before
            // touching views.
            new Thread(new MaterialLoadTask2(this, cb)).start();
        }

        super.setUserVisibleHint(isVisibleToUser);

    }
}

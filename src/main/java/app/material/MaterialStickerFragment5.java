/*
 * Shows a grid of stickers that loads once per created view, the first time the fragment is
 * visible. setUserVisibleHint builds a ResultCallback and runs MaterialMergeTask on a new thread.
 * The callback posts its work to messageHandler, so views are only changed in the posted
 * runnables. On success, materials and a new MaterialAdapter replace what is shown. On failure,
 * the current items stay. Both paths close the loading dialog and show the no-data layout only
 * when nothing is listed. onViewCreated replays a hint that arrived too early, and onDestroyView
 * clears dataRequested so a recreated view loads again.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.ArrayList;
import java.util.List;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.material.update.ResultCallback;
import app.material2.MaterialAdapter;
import event.Event;
import event.EventListener;
import app.log.LogFormatter;

/**
 * The lint check is suppressed for the two-argument constructor. If the framework recreates the
 * fragment, it uses the no-argument constructor, so fragmentId stays 0 and context and activity
 * come only from onAttach.
 */
@SuppressLint({"ValidFragment"})
public class MaterialStickerFragment5 extends Fragment implements EventListener {
    public Activity activity;
    public Context context;
    public MaterialAdapter stickerAdapter;
    public WheelProgressDialog loadingDialog = null;
    // Replaced by the list the task returns on success. It is not appended to.
    public List<Material> materials = new ArrayList<>();
    public SuperHeaderGridview gridView;
    public RelativeLayout noDataLayout;
    // Cleared in onAttach and onDestroyView and set when a load starts. A failed load does not
    // clear it, so no new load starts until the view is recreated.
    public boolean dataRequested;
    public int fragmentId;

    // Only post is used on this handler. Messages sent to it are read and then ignored.
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            int what = message.what;
        }
    };

    @Override
    public void onEvent(Event event) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(),
                this.fragmentId,
                "===>onActivityCreated",
                "MaterialStickerFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only logs the request and result codes.
        StringBuilder builder = new StringBuilder("MaterialStickerFragment");
        LogFormatter.append(builder, this.fragmentId, "===>onActivityResult: requestCode:",
                requestCode, "  resultCode:");
        IntLogger.logInt(builder, resultCode, "MaterialStickerFragment");
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.fragmentId, "===>onAttach", "MaterialStickerFragment");
        this.activity = activity;
        this.context = activity;
        // Cleared so that a fragment attached again starts a new load when it becomes visible.
        this.dataRequested = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(),
                this.fragmentId,
                "===>onCreateView",
                "MaterialStickerFragment");

        // Falls back first to the host activity and then to the application context, so that the
        // dialog below always has a context.
        if (this.context == null) {
            this.context = getActivity();
        }

        if (this.context == null) {
            this.context = VideoEditorApplication.getAppContext();
        }

        View view = inflater.inflate(R.layout.fragment_material_theme_setting,
                container,
                false);
        this.gridView = (SuperHeaderGridview) view.findViewById(R.id.listview_material_setting);
        this.gridView.getList().setSelector(R.drawable.listview_select);

        // Pull-to-refresh is turned off, so the only load is the one started by
        // setUserVisibleHint.
        this.gridView.getSwipeToRefresh().setEnabled(false);
        this.noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_material_setting);
        this.loadingDialog = WheelProgressDialog.show(this.context);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A hint given before the view existed failed the getView check. Replaying it here, where
        // getView returns the new view, starts the load.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.fragmentId, "===>onDestroy", "MaterialStickerFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.fragmentId, "===>onDestroyView", "MaterialStickerFragment");
        // Cleared so the next created view loads again. The adapter's cache is cleared because the
        // grid that shows it is gone.
        this.dataRequested = false;

        if (this.stickerAdapter != null) {
            this.stickerAdapter.clearCache();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.fragmentId, "===>onDetach", "MaterialStickerFragment");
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
        Logger.logInfo("MaterialStickerFragment", this.fragmentId + "===>setUserVisibleHint=" + isVisibleToUser);

        // Loading needs visibility, no earlier request, a context and a created view. The flag is
        // set before the thread starts, so repeated hints do not start a second task.
        if (isVisibleToUser && !this.dataRequested && this.context != null && getView() != null) {
            this.dataRequested = true;

            // If no activity can be found, the method returns without calling
            // super.setUserVisibleHint, and dataRequested stays true.
            if (this.activity == null) {
                if (getActivity() == null) {
                    return;
                }
                this.activity = getActivity();
            }

            final ResultCallback callback = new ResultCallback() {

                @Override
                public void onFailed(String message) {
                    // The callback may be called on the worker thread, so all view work is posted
                    // to the handler.
                    MaterialStickerFragment5.this.messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed only when context is an activity that is not
                            // finishing and the dialog is showing. The cast requires context to be
                            // an Activity.
                            if (MaterialStickerFragment5.this.context != null && !((Activity) MaterialStickerFragment5.this.context).isFinishing() && MaterialStickerFragment5.this.loadingDialog != null && MaterialStickerFragment5.this.loadingDialog.isShowing()) {
                                MaterialStickerFragment5.this.loadingDialog.dismiss();
                            }
                            // A failure keeps the current adapter. The no-data layout appears only
                            // when that adapter is missing or empty.
                            if ((MaterialStickerFragment5.this.stickerAdapter == null || MaterialStickerFragment5.this.stickerAdapter.getCount() == 0)) {
                                MaterialStickerFragment5.this.noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                MaterialStickerFragment5.this.noDataLayout.setVisibility(View.GONE);
                            }
                            // The message passed to onFailed is shown as the toast text.
                            ToastHelper.showToastWithOptions(message, -1, 1);
                        }
                    });
                }

                public void onSuccess(Object obj) {
                    MaterialStickerFragment5.this.messageHandler.post(new Runnable() {
                        public void run() {
                            if (MaterialStickerFragment5.this.context != null && !((Activity) MaterialStickerFragment5.this.context).isFinishing() && MaterialStickerFragment5.this.loadingDialog != null && MaterialStickerFragment5.this.loadingDialog.isShowing()) {
                                MaterialStickerFragment5.this.loadingDialog.dismiss();
                            }

                            // Update materials list and adapter
                            MaterialStickerFragment5.this.materials = (List) obj;
                            // The returned object is cast to a List and wrapped in a new adapter
                            // on every success, so the grid always shows only the latest result.
                            MaterialStickerFragment5.this.stickerAdapter = new MaterialAdapter(MaterialStickerFragment5.this.context, MaterialStickerFragment5.this.materials, 0);
                            MaterialStickerFragment5.this.gridView.setAdapter(MaterialStickerFragment5.this.stickerAdapter);

                            if ((MaterialStickerFragment5.this.stickerAdapter == null || MaterialStickerFragment5.this.stickerAdapter.getCount() == 0)) {
                                MaterialStickerFragment5.this.noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                MaterialStickerFragment5.this.noDataLayout.setVisibility(View.GONE);
                            }
                        }
                    });


                }
            };

            // The task gets this fragment and the callback, and it runs on its own thread.
            new Thread(new MaterialMergeTask(this, callback)).start();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    // The framework calls this constructor when it recreates the fragment.
    public MaterialStickerFragment5() {

    }

    @SuppressLint("ValidFragment")
    public MaterialStickerFragment5(Context context, int id) {
        Logger.logInfo("MaterialStickerFragment", id + "===>initFragment");
        this.context = context;
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.fragmentId = id;
    }
}

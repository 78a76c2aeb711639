/*
 * Shows a grid of type-10 sticker materials and loads them lazily the first time the page becomes
 * visible. onCreateView builds the grid and the empty view and shows a progress dialog.
 * setUserVisibleHint then starts MaterialLoadTask3 on a new thread. Its callback posts back
 * through the fragment's handler to dismiss the dialog, swap in a new adapter and toggle the empty
 * view. dataLoaded guards against loading twice and is reset in onAttach and onDestroyView, so a
 * recreated view loads again.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.capture.ui.ToastHelper;
import app.capture.ui.Logger;
import app.capture.ui.WheelProgressDialog;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.material.update.ResultCallback;
import app.material2.MaterialAdapter;

import event.Event;
import event.EventListener;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材库贴纸主题界面
 */
@SuppressLint("ValidFragment")
public class MaterialStickerFragment6 extends Fragment implements EventListener{
    /**
     * Passed in by the two-argument constructor and used only as a log prefix here.
     */
    public int fragmentType;
	/**
	 * Shown in onCreateView and dismissed by either load callback once loading ends.
	 */
	public WheelProgressDialog progressDialog = null;
    /**
     * 所在Activity
     */
    public Activity activity;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 贴纸列表
     */
    public SuperHeaderGridview stickerGrid;

    /**
     * Made visible whenever the adapter is missing or has no items after a load attempt.
     */
    public RelativeLayout emptyView;

    /**
     * 贴纸列表适配器
     */
    public MaterialAdapter adapter;
    /**
     * 贴纸列表数据
     */
    public List<Material> materials = new ArrayList<>();

    public MaterialStickerFragment6() {

    }
    /**
     * Takes the context as the host activity, so the context passed in must be an Activity
     * instance.
     */
    public MaterialStickerFragment6(Context context,int fragmentType){
        Logger.logInfo("MaterialStickerFragment", fragmentType + "===>initFragment");
        this.context = context;
        this.activity = (Activity) context;
        this.fragmentType = fragmentType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>onActivityCreated", "MaterialStickerFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder sb = new StringBuilder();
        sb.append("MaterialStickerFragment");
        sb.append(fragmentType);
        sb.append("===>onActivityResult: requestCode:");
        sb.append(requestCode);
        sb.append("  resultCode:");
        IntLogger.logInt(sb, resultCode, "MaterialStickerFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>onAttach", "MaterialStickerFragment");
        this.activity = activity;
        this.context = activity;
        // Resetting here lets a fragment that re-attaches load its data again on the next visible
        // hint.
        dataLoaded = false;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>onCreateView", "MaterialStickerFragment");
        // The context can still be unset if the no-argument constructor was used and onAttach has
        // not run. The fallback order is the host activity first, then the application.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        View rootView = inflater.inflate(
                R.layout.fragment_material_theme_setting, container, false);
        stickerGrid = (SuperHeaderGridview) rootView
                .findViewById(R.id.listview_material_setting);
        // 禁用下拉刷新
        stickerGrid.getSwipeToRefresh().setEnabled(false);
        // The swipe-to-refresh was just disabled above, so the only loading trigger is
        // setUserVisibleHint.
        stickerGrid.getList().setSelector(R.drawable.listview_select);
        emptyView = (RelativeLayout) rootView
                .findViewById(R.id.rl_nodata_material_setting);

        // The dialog is shown as soon as the view exists, before any load has started. It can be
        // cancelled with back but not by touching outside it.
        progressDialog = app.capture.ui.WheelProgressDialog.show(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>onDestroy", "MaterialStickerFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>onDestroyView", "MaterialStickerFragment");
        // Clearing the flag with the view means the next visible hint reloads into the new grid.
        // The adapter cache is cleared because that adapter is tied to the old view.
        dataLoaded = false;
        if (adapter != null) {
            adapter.clearCache();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>onDetach", "MaterialStickerFragment");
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
        Logger.logInfo("MaterialStickerFragment", fragmentType + "===>setUserVisibleHint=" + isVisibleToUser);
        //是否加载
        if (isVisibleToUser && !dataLoaded && context != null) {
            // The flag is set before the thread starts, so repeated visible hints during a slow
            // load do not start a second load.
            dataLoaded = true;
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                }
                activity = getActivity();
            }
            ResultCallback callback =
                    new ResultCallback() {

                        @Override
                        public void onSuccess(final Object data) {
                            // The callback runs on the loader thread, so all view work is posted
                            // to the handler. That handler was created with the fragment and uses
                            // the looper of that thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 刷新页面，取消动画
                                    if (context != null && !((Activity) context).isFinishing()
                                            && progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The new list replaces the field, and a fresh adapter is
                                    // built over it each time.
                                    materials = (List<Material>) data;
                                    adapter = new MaterialAdapter(context, materials, 2);
                                    stickerGrid.setAdapter(adapter);
                                    // For example, an empty list from the DAO gives an adapter
                                    // with a count of 0, which shows the empty view.
                                    if (adapter == null || adapter.getCount() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(final String message) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null && !((Activity) context).isFinishing()
                                            && progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // On failure the adapter is kept, so any earlier list stays on
                                    // screen and the empty view shows only if nothing was loaded
                                    // before.
                                    if (adapter == null || adapter.getCount() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    // The message is the "error" string produced by the loader
                                    // task.
                                    ToastHelper.showToastWithOptions(message, -1, 1);
                                }
                            });

                        }
                    };
            // Loads the data off the main thread. The task calls back on this new thread.
            new Thread(new MaterialLoadTask3(this, callback)).start();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 是否已加载数据
    public boolean dataLoaded = false;
    /**
     * Used only to post runnables. It handles no message codes, so sent messages are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Registered as an event listener, but incoming events have no effect.
     */
    @Override
    public void onEvent(Event event) {
    }

}

/*
 * Lists materials of type 8 in a grid. onCreateView builds the grid and shows a loading dialog
 * right away. The first time the fragment becomes visible, setUserVisibleHint starts a thread
 * running MaterialListLoader. Its callback posts back through handler to dismiss the dialog,
 * install an EmojiSettingAdapter and toggle the no-data layout. hasStartedLoad limits this to one
 * load per view: onAttach and onDestroyView reset it so a recreated view loads again, and
 * onDestroyView also clears the adapter's preview image cache.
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

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.ArrayList;
import java.util.List;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.imageloader2.ImageLoader;
import app.material.update.ResultCallback;
import app.material2.EmojiSettingAdapter;
import event.Event;
import event.EventListener;

@SuppressLint("ValidFragment")
public class MaterialStickerFragment3 extends Fragment implements EventListener {
    /**
     * Used for the dialog and the adapter, and cast to Activity in the callbacks. It is set by the
     * constructor or onAttach, with fallbacks in onCreateView.
     */
    public Context context;
    /**
     * Only appears in log messages here. The two-argument constructor sets it; otherwise it stays
     * 0.
     */
    public int page;
    public Activity activity;
    public SuperHeaderGridview gridView;
    public WheelProgressDialog loadingDialog = null;
    public EmojiSettingAdapter adapter;
    public RelativeLayout noDataLayout;
    /**
     * True once a load has started for the current view, so later visibility changes do not start
     * another thread.
     */
    public boolean hasStartedLoad;
    public List<Material> materialList = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. The callbacks only post Runnables through it, which carries results
     * from the loader thread back to the views. handleMessage ignores every message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity1) {
        Logger.logInfo("MaterialStickerFragment", page + "===>onAttach");
        this.activity = activity1;
        context = activity1;
        //重新加载
        hasStartedLoad = false;
        super.onAttach(activity1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", page + "===>onCreateView");
        // Falls back first to the hosting activity and then to the application instance, so the
        // dialog and adapter always get some context.
        if (context == null) {
            context = this.getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        View dialogView = inflater.inflate(R.layout.fragment_material_theme_setting, container, false);
        gridView = (SuperHeaderGridview) dialogView.findViewById(R.id.listview_material_setting);
        //去掉下拉刷新的功能,若想开启，则设置为true
        gridView.getSwipeToRefresh().setEnabled(false);
        gridView.getList().setSelector(R.drawable.listview_select);
        noDataLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_nodata_material_setting);
        // Shown on every view creation and dismissed by the load callbacks, or by the user since
        // it is cancelable. Touches outside the dialog do not close it.
        loadingDialog = WheelProgressDialog.show(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        return dialogView;
    }


    @Override
    public void onEvent(Event event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("MaterialStickerFragment", page + "===>onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logInfo("MaterialStickerFragment", page + "===>onDestroyView");
        //重新加载
        hasStartedLoad = false;
        // The adapter's preview loader holds cached images; clearing it here frees them before a
        // later load builds a new adapter.
        if (adapter != null) {
            Logger.logDebug("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
            ImageLoader imageLoader = adapter.previewLoader;
            if (imageLoader != null) {
                imageLoader.clearAll();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logInfo("MaterialStickerFragment", page + "===>onDetach");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("MaterialStickerFragment", "MaterialStickerFragment" + page + "===>onActivityResult: requestCode:" + requestCode + "  resultCode:" + resultCode);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", page + "===>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialStickerFragment", page + "===>setUserVisibleHint=" + isVisibleToUser);
        // When context is still null, nothing starts and hasStartedLoad stays false, so a later
        // visible call can still load.
        if (isVisibleToUser && !hasStartedLoad && context != null) {
            //重新加载
            hasStartedLoad = true;
            if(this.activity == null){
                if(getActivity() == null){
                    return;
                } else {
                    this.activity = this.getActivity();
                }
            }
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is only dismissed while the activity is still running;
                            // the list and adapter are updated either way.
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // Each success replaces any earlier adapter, and an empty list shows
                            // the no-data layout.
                            materialList = (List<Material>) obj;
                            adapter = new EmojiSettingAdapter(context, materialList, 3);
                            gridView.setAdapter(adapter);
                            if (adapter == null || adapter.getCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                @Override
                public void onFailed(String error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            // After a failure, any adapter from an earlier load stays in place, so
                            // the no-data layout only appears when nothing was loaded before.
                            if (adapter == null || adapter.getCount() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                            ToastHelper.showToastWithOptions(error, -1, 1);
                        }
                    });
                }
            };
            // The DAO query runs on a new thread, started at most once per view because of
            // hasStartedLoad.
            new Thread(new MaterialListLoader(this, resultCallback)).start();
        }
        // The superclass is called after the load decision on every path except the early return
        // when no activity is available.
        super.setUserVisibleHint(isVisibleToUser);
    }

    public MaterialStickerFragment3() {
    }

    /**
     * Stores the context, casts it to Activity (so it must be one) and records page. The
     * no-argument constructor leaves these for onAttach and onCreateView to fill in.
     */
    public MaterialStickerFragment3(Context mContext, int page) {
        Logger.logInfo("MaterialStickerFragment", page + "===>initFragment");
        this.context = mContext;
        activity = (Activity) context;
        this.page = page;
    }

}

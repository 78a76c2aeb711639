/*
 * Fragment that lists stored type-7 materials and mirrors music playback state onto their list
 * rows. The first time it becomes visible with loading false, it runs a MaterialLoadTask on a new
 * thread, and the task's callback posts back to uiHandler to fill the adapter, toggle the empty
 * view and dismiss the progress dialog. On resume it registers itself as PlayService's music
 * listener. Each MusicCallback method then becomes a Message for messageHandler, which finds the
 * row's views by tag and switches them between an idle layout and a playing layout. The lifecycle
 * overrides mostly just log the material type.
 */
package app.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

import app.material2.MusicSettingAdapter;
import app.listeners.MusicItemViewFinder;
import app.listeners.ViewFinder;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.material.update.ResultCallback;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.music.MusicCallback;
import event.Event;
import event.EventListener;
import app.log.LogFormatter;

public class MaterialMusicSettingFragment extends Fragment implements AdapterView.OnItemClickListener,EventListener, MusicCallback {
    /**
     * Read from the "type" argument in onCreateView, so lifecycle logs before that show 0.
     */
    public int materialType;
    public static final int defaultType = 0;
    /**
     * Set in onAttach, or in onCreateView from getActivity() or else the application instance.
     * setUserVisibleHint starts no load while it is null.
     */
    public Context context;
    public Activity activity;
    public MusicSettingAdapter materialAdapter;
    public ListView listView;
    public RelativeLayout emptyView;
    /**
     * Lets only one load start per view. onAttach and onDestroyView reset it so a recreated view
     * loads again.
     */
    public boolean loading;
    /**
     * Shown as soon as the view is created. Either load callback dismisses it while the activity
     * is not finishing.
     */
    public WheelProgressDialog progressDialog = null;
    /**
     * Replaced outright by the loaded list, which also becomes the adapter's data.
     */
    public List<Material> materialList = new ArrayList<Material>();

    /**
     * Only used to post load results back to the thread that built the fragment. Messages sent to
     * it have no effect.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tag = msg.what;
        }
    };

    /**
     * Applies playback events to row views. Every tag lookup can return null, so each view is
     * checked before use.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // What 6, from onMusicStarted: the end time is filled only while it still shows
                // "--:--", and buffering shows only within 0..100. The row switches to its playing
                // layout, with the time bar and animated icon shown and the tag and static icon
                // hidden.
                case 6: {
                    MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (musicInfoBean != null && MaterialMusicSettingFragment.this.listView != null) {
                        TextView tvEnd = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_end"), listView);
                        SeekBar seekbar = (SeekBar) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("seekbar"), listView);
                        TextView tvTagGroup = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_tag_group"), listView);
                        RelativeLayout rlTime = (RelativeLayout) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("rl_time"), listView);
                        ImageView sound_icon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_icon"), listView);
                        ImageView sound_play_icon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_play_icon"), listView);
                        if (tvEnd != null && "--:--".equals(tvEnd.getText().toString())) {
                            tvEnd.setText(SystemUtility.getTimeMinSecNoMilliFormt(musicInfoBean.getMusic_duration()));
                        }
                        if (seekbar != null) {
                            if (musicInfoBean.getMusic_buffering_progress() >= 0 && musicInfoBean.getMusic_buffering_progress() <= 100) {
                                seekbar.setSecondaryProgress(musicInfoBean.getMusic_buffering_progress());
                            }
                        }
                        if (tvTagGroup != null) {
                            tvTagGroup.setVisibility(View.GONE);
                        }
                        if (rlTime != null) {
                            rlTime.setVisibility(View.VISIBLE);
                        }
                        if (sound_icon != null) {
                            sound_icon.setVisibility(View.GONE);
                        }
                        if (sound_play_icon != null) {
                            sound_play_icon.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
                // What 7, from onMusicAdded, does nothing while progress is 0. Otherwise it moves
                // the seek bar and start time and shows the playing layout.
                case 7: {
                    MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");

                    if (musicInfoBean != null && MaterialMusicSettingFragment.this.listView != null) {
                        TextView tvStart = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_start"), listView);
                        TextView tvEnd = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_end"), listView);
                        TextView tvTagGroup = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_tag_group"), listView);
                        RelativeLayout rlTime = (RelativeLayout) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("rl_time"), listView);
                        ImageView sound_icon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_icon"), listView);
                        ImageView sound_play_icon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_play_icon"), listView);
                        if (musicInfoBean.getMusic_progress() != 0) {
                            SeekBar seekbar = (SeekBar) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("seekbar"), listView);
                            if (seekbar != null) {
                                seekbar.setProgress(musicInfoBean.getMusic_progress());
                            }
                            int duration = musicInfoBean.getMusic_duration();
                            int progress = musicInfoBean.getMusic_progress();
                            // Progress is a percentage of duration. Example: duration 180000 and
                            // progress 25 give 25*180000/100 = 45000, which is formatted as the
                            // start time.
                            int currentPosition = progress * duration / 100;
                            String str = SystemUtility.getTimeMinSecNoMilliFormt(currentPosition);
                            if (tvStart != null) {
                                tvStart.setText(str);
                            }
                            if (tvEnd != null) {
                                tvEnd.setText(SystemUtility.getTimeMinSecNoMilliFormt(musicInfoBean.getMusic_duration()));
                            }
                            if (tvTagGroup != null) {
                                tvTagGroup.setVisibility(View.GONE);
                            }
                            if (rlTime != null) {
                                rlTime.setVisibility(View.VISIBLE);
                            }
                            if (sound_icon != null) {
                                sound_icon.setVisibility(View.GONE);
                            }
                            if (sound_play_icon != null) {
                                sound_play_icon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
                // What 8, from onPositionChanged, puts the row with this material_id back in its
                // idle layout. The tag shows, the start time reads 00:00, the time bar hides, the
                // seek bar goes to 0, the static icon shows and the play animation stops and
                // hides.
                case 8: {
                    if (MaterialMusicSettingFragment.this.listView == null) {
                        return;
                    }
                    // The int from putInt comes back boxed through getSerializable. The key must
                    // be present, as onPositionChanged ensures, or unboxing fails.
                    int materialId = (Integer) msg.getData().getSerializable("material_id");
                    TextView tvTagNumber = (TextView) ViewFinder.findViewByTagWithIndex("tv_tag_group", materialId, listView);
                    RelativeLayout rlTime = (RelativeLayout) ViewFinder.findViewByTagWithIndex("rl_time", materialId, listView);
                    ImageView sound_icon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_icon", materialId, listView);
                    ImageView sound_play_icon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_play_icon", materialId, listView);
                    TextView tvStart = (TextView) ViewFinder.findViewByTagWithIndex("tv_start", materialId, listView);
                    if (tvTagNumber != null) {
                        tvTagNumber.setVisibility(View.VISIBLE);
                    }
                    if (tvStart != null) {
                        tvStart.setText("00:00");
                    }
                    if (rlTime != null) {
                        rlTime.setVisibility(View.GONE);
                    }
                    SeekBar seekBar = (SeekBar) ViewFinder.findViewByTagWithIndex("seekbar", materialId, listView);
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    if (sound_icon != null) {
                        sound_icon.setVisibility(View.VISIBLE);
                    }
                    // The play icon's drawable must be an AnimationDrawable. It is stopped before
                    // being hidden.
                    if (sound_play_icon != null) {

                        ((AnimationDrawable) sound_play_icon.getDrawable()).stop();
                        sound_play_icon.setVisibility(View.GONE);
                    }
                }
                break;
                // What 9 does the same idle reset as 8 but returns when material_id is absent.
                // That holds for onMusicRemoved's message, which carries only musicInfoBean.
                case 9: {
                    if (MaterialMusicSettingFragment.this.listView == null || !msg.getData().containsKey("material_id")) {
                        return;
                    }
                    int materialId = (Integer) msg.getData().getSerializable("material_id");
                    TextView tvTagNumber = (TextView) ViewFinder.findViewByTagWithIndex("tv_tag_group", materialId, listView);
                    RelativeLayout rlTime = (RelativeLayout) ViewFinder.findViewByTagWithIndex("rl_time", materialId, listView);
                    ImageView sound_icon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_icon", materialId, listView);
                    ImageView sound_play_icon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_play_icon", materialId, listView);
                    TextView tvStart = (TextView) ViewFinder.findViewByTagWithIndex("tv_start", materialId, listView);
                    if (tvTagNumber != null) {
                        tvTagNumber.setVisibility(View.VISIBLE);
                    }
                    if (tvStart != null) {
                        tvStart.setText("00:00");
                    }
                    if (rlTime != null) {
                        rlTime.setVisibility(View.GONE);
                    }
                    SeekBar seekBar = (SeekBar) ViewFinder.findViewByTagWithIndex("seekbar", materialId, listView);
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    if (sound_icon != null) {
                        sound_icon.setVisibility(View.VISIBLE);
                    }
                    if (sound_play_icon != null) {
                        ((AnimationDrawable) sound_play_icon.getDrawable()).stop();
                        sound_play_icon.setVisibility(View.GONE);
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends what 9 so the row reset runs on messageHandler's looper whatever thread calls this.
     */
    @Override
    public void onProgressChanged2(int materialId) {
        Message msg = Message.obtain();
        msg.getData().putInt("material_id", materialId);
        msg.what = 9;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onEvent(Event event) {

    }

    @Override
    public void onMusicChanged(MusicInfoBean musicInfoBean) {

    }

    /**
     * Forwards the bean to what 7, the progress update.
     */
    @Override
    public void onMusicAdded(MusicInfoBean musicInfoBean) {
        Message msg = messageHandler.obtainMessage();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 7;
        messageHandler.sendMessage(msg);
    }

    /**
     * This message carries no material_id, so case 9 returns without changing any row.
     */
    @Override
    public void onMusicRemoved(MusicInfoBean musicInfoBean) {
        Message msg = Message.obtain();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 9;
        messageHandler.sendMessage(msg);
    }

    /**
     * Forwards the bean to what 6, which switches the row to its playing layout.
     */
    @Override
    public void onMusicStarted(MediaPlayer mediaPlayer, MusicInfoBean musicInfoBean) {
        Message msg = messageHandler.obtainMessage();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 6;
        messageHandler.sendMessage(msg);
    }

    /**
     * Forwards to what 8, which resets the row with this material id.
     */
    @Override
    public void onPositionChanged(int materialId) {
        Message msg = Message.obtain();
        msg.what = 8;
        msg.getData().putInt("material_id", materialId);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), materialType, "===>onActivityCreated", "MaterialMusicSettingFragment");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only logs the request and result codes. The intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder builder = new StringBuilder("MaterialMusicSettingFragment");
        LogFormatter.append(builder, materialType, "===>onActivityResult: requestCode:", requestCode, "  resultCode:");
        IntLogger.logInt(builder, resultCode, "MaterialMusicSettingFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), materialType, "===>onAttach", "MaterialMusicSettingFragment");
        // Keeps the activity as both activity and context, and clears loading so a newly attached
        // fragment can load again.
        this.activity = activity;
        this.context = activity;
        loading = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), materialType, "===>onCreateView", "MaterialMusicSettingFragment");
        // Falls back to getActivity() and then the application instance, so the adapter and
        // progress dialog get a non-null context.
        if (context == null) {
            this.context = getActivity();
        }
        if (context == null) {
            this.context = VideoEditorApplication.getInstance();
        }

        // Needs arguments to be set. A missing "type" key gives 0.
        materialType = getArguments().getInt("type");

        View view = inflater.inflate(R.layout.fragment_material_setting, container, false);
        listView = (ListView) view.findViewById(R.id.listview_material_setting);
        // The adapter starts on materialList, which is empty until the load finishes, and the
        // success callback later swaps its materials.
        materialAdapter = new MusicSettingAdapter(context, materialList);
        listView.setAdapter(materialAdapter);

        listView.setOnItemClickListener(this);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_nodata_material_setting);
        // The spinner shows at once. Back can cancel it but touches outside cannot.
        progressDialog = WheelProgressDialog.show(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), materialType, "===>onDestroy", "MaterialMusicSettingFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), materialType, "===>onDestroyView", "MaterialMusicSettingFragment");
        // Clearing loading lets setUserVisibleHint start a fresh load when the view is recreated
        // and shown.
        loading = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), materialType, "===>onDetach", "MaterialMusicSettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assigns this fragment to PlayService's static listener on every resume, replacing
        // whichever listener was set before.
        PlayService.musicListener = this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialMusicSettingFragment", materialType + "===>setUserVisibleHint=" + isVisibleToUser);
        // Loads only when becoming visible, not already loading, and with a context. A call before
        // onAttach finds context null and starts nothing.
        if (isVisibleToUser && !loading && context != null) {
            loading = true;
            // With no activity from onAttach or getActivity(), this returns early, leaving loading
            // true and skipping super.setUserVisibleHint.
            if (this.activity == null) {
                if (getActivity() == null) {
                    return;
                }
                this.activity = getActivity();
            }
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(final Object result) {
                    // MaterialLoadTask calls back on its worker thread, so view work is posted to
                    // uiHandler.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed only while the activity is alive, and
                            // context is cast to Activity for that check.
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            // materialList now points at the loaded list itself, which is shared
                            // with the adapter.
                            List<Material> soundList = (List<Material>) result;
                            materialList = soundList;
                            if (materialList != null && materialAdapter != null) {
                                materialAdapter.materials = materialList;
                                materialAdapter.notifyDataSetChanged();
                            }
                            // The empty view shows whenever the adapter has no rows, for example
                            // when no type-7 material is stored.
                            if (materialAdapter != null && materialAdapter.getCount()!=0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }

                @Override
                public void onFailed(final String msg) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            if (materialAdapter != null && materialAdapter.getCount() != 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Shows the failure text as a toast, "error" when it comes from
                            // MaterialLoadTask.
                            ToastHelper.showToastWithOptions(msg, -1, 1);
                        }
                    });
                }
            };

            // One plain thread per load. The loading flag stops repeated visibility changes from
            // starting more.
            MaterialLoadTask materialLoadTask = new MaterialLoadTask(this,resultCallback);
            Thread thread = new Thread(materialLoadTask);
            thread.start();
        }
        // Runs on every visibility change, after any load has been started.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}

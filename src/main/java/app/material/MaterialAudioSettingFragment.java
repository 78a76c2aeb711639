/*
 * Lists sound materials in a ListView through SoundSettingAdapter and shows playback state on each
 * row's icons. The list is loaded once per view, on a new thread started the first time the
 * fragment becomes visible. Results are posted back through noopHandler to swap the adapter data,
 * toggle the empty layout and dismiss the loading dialog made in onCreateView. onResume registers
 * the fragment as PlayService's static listener. Each MusicCallback method turns into a Message
 * whose what code (6–9) messageHandler uses to swap a row's static sound_icon and animated
 * sound_play_icon.
 */
package app.material;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import event.Event;
import event.EventListener;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.listeners.MusicItemViewFinder;
import app.listeners.ViewFinder;
import app.log.LogFormatter;
import app.material.update.ResultCallback;
import app.material2.SoundSettingAdapter;
import app.music.MusicCallback;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MaterialAudioSettingFragment extends Fragment implements EventListener, MusicCallback {
    /**
     * Replaced outright by a load result, then handed to the adapter, so both point at the same
     * list.
     */
    public List<Material> materials;
    public Context context;
    public Activity activity;
    /**
     * Guards against loading twice: set true when a load starts, and reset to false in onAttach
     * and onDestroyView so a new view loads again.
     */
    public boolean attached;
    public ListView listView;
    public SoundSettingAdapter adapter;
    public RelativeLayout emptyLayout;
    /**
     * Shown in onCreateView and dismissed by either load callback while it is still showing.
     */
    public WheelProgressDialog loadingDialog;
    /**
     * Read from the "type" argument in onCreateView; used only in log text here.
     */
    public int type;

    /**
     * Its handleMessage ignores every message; the fragment uses it only through post() to run
     * load results on the thread that built the fragment.
     */
    public Handler noopHandler = new Handler() {
        public void handleMessage(Message msg) {
            int i = msg.what;
        }
    };

    /**
     * Codes: 6 from onMusicStarted and 7 from onMusicAdded show the play icon; 8 from
     * onPositionChanged and 9 from onProgressChanged2 or onMusicRemoved restore the static icon.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6: {
                    MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (musicInfoBean != null && MaterialAudioSettingFragment.this.listView != null) {
                        // Rows are found from the bean and a tag prefix; a row that is off screen
                        // or missing gives null, which the checks below skip.
                        ImageView soundIcon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_icon"), MaterialAudioSettingFragment.this.listView);
                        ImageView soundPlayIcon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_play_icon"), MaterialAudioSettingFragment.this.listView);
                        if (soundIcon != null) {
                            soundIcon.setVisibility(View.GONE);
                        }
                        if (soundPlayIcon != null) {
                            soundPlayIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
                case 7: {
                    MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (musicInfoBean != null && MaterialAudioSettingFragment.this.listView != null) {
                        ImageView soundIcon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_icon"), MaterialAudioSettingFragment.this.listView);
                        ImageView soundPlayIcon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_play_icon"), MaterialAudioSettingFragment.this.listView);
                        // A progress of 0 leaves the icons as they are.
                        if (musicInfoBean.getMusic_progress() != 0) {
                            if (soundIcon != null) {
                                soundIcon.setVisibility(View.GONE);
                            }
                            if (soundPlayIcon != null) {
                                soundPlayIcon.setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 8: {
                    if (MaterialAudioSettingFragment.this.listView == null) {
                        return;
                    }
                    // Unboxing needs the key set; onPositionChanged always puts it.
                    int materialId = (Integer) msg.getData().getSerializable("material_id");
                    ImageView soundIcon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_icon", materialId, MaterialAudioSettingFragment.this.listView);
                    ImageView soundPlayIcon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_play_icon", materialId, MaterialAudioSettingFragment.this.listView);
                    if (soundIcon != null) {
                        soundIcon.setVisibility(View.VISIBLE);
                    }
                    if (soundPlayIcon != null) {
                        ((AnimationDrawable) soundPlayIcon.getDrawable()).stop();
                        soundPlayIcon.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                case 9: {
                    if (MaterialAudioSettingFragment.this.listView == null) {
                        return;
                    }
                    // onMusicRemoved sends code 9 with only "musicInfoBean", so that message ends
                    // here and changes no icons.
                    if (msg.getData().getSerializable("material_id") == null) {
                        return;
                    }
                    int materialId = (Integer) msg.getData().getSerializable("material_id");
                    ImageView soundIcon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_icon", materialId, MaterialAudioSettingFragment.this.listView);
                    ImageView soundPlayIcon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_play_icon", materialId, MaterialAudioSettingFragment.this.listView);
                    if (soundIcon != null) {
                        soundIcon.setVisibility(View.VISIBLE);
                    }
                    if (soundPlayIcon != null) {
                        ((AnimationDrawable) soundPlayIcon.getDrawable()).stop();
                        soundPlayIcon.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
        }
    };

    /**
     * Sends code 9 with the id, so the matching row goes back to its static icon.
     */
    @Override public void onProgressChanged2(int materialId) {
        Message message = Message.obtain();
        message.getData().putInt("material_id", materialId);
        message.what = 9;
        this.messageHandler.sendMessage(message);
    }

    public MaterialAudioSettingFragment() {
        this.loadingDialog = null;
        this.materials = new ArrayList<Material>();
    }

    /**
     * Code 7: the play icon shows only if the bean's progress is not 0.
     */
    @Override public void onMusicAdded(MusicInfoBean addedMusic) {
        Message msg = this.messageHandler.obtainMessage();
        msg.getData().putSerializable("musicInfoBean", addedMusic);
        msg.what = 7;
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Carries no "material_id", so case 9 returns at its null check.
     */
    @Override public void onMusicRemoved(MusicInfoBean aDefault) {
        Message message = Message.obtain();
        message.getData().putSerializable("musicInfoBean", aDefault);
        message.what = 9;
        this.messageHandler.sendMessage(message);
    }


    /**
     * Code 8: the row tagged with this id stops its animation and shows the static icon.
     */
    @Override public void onPositionChanged(int materialId) {
        Message message = Message.obtain();
        message.what = 8;
        message.getData().putInt("material_id", materialId);
        this.messageHandler.sendMessage(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.type, "===>onActivityCreated", "MaterialAudioSettingFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder builder = new StringBuilder("MaterialAudioSettingFragment");
        LogFormatter.append(builder, this.type, "===>onActivityResult: requestCode:", requestCode, "  resultCode:");
        IntLogger.logInt(builder, resultCode, "MaterialAudioSettingFragment");
    }

    /**
     * Stores the activity as both activity and context, and clears attached before any view
     * exists.
     */
    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.type, "===>onAttach", "MaterialAudioSettingFragment");
        this.activity = activity;
        this.context = activity;
        this.attached = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.type, "===>onCreateView", "MaterialAudioSettingFragment");
        // Falls back to getActivity(), then to the application instance, so the adapter and dialog
        // always get some context.
        if (this.context == null) {
            this.context = getActivity();
        }
        if (this.context == null) {
            this.context = VideoEditorApplication.getInstance();
        }
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a bundle without "type" gives 0, the value of
        // defaultType.
        this.type = bundle.getInt("type");
        View view = inflater.inflate(
                R.layout.fragment_material_audio_setting, container,
                false);
        this.listView = (ListView) view
                .findViewById(R.id.listview_material_setting);
        this.adapter = new SoundSettingAdapter(this.context,
                this.materials);
        this.listView.setAdapter(this.adapter);
        this.emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_material_setting);
        // Shown when the view is created, before any load starts; back can cancel it, but a touch
        // outside cannot.
        this.loadingDialog = WheelProgressDialog.show(this.context);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.type, "===>onDestroy", "MaterialAudioSettingFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.type, "===>onDestroyView", "MaterialAudioSettingFragment");
        this.attached = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), this.type, "===>onDetach", "MaterialAudioSettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEvent(Event event) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener lives in a static field, so the fragment resumed last gets the playback
        // callbacks.
        PlayService.musicListener = this;
    }

    @Override public void onMusicStarted(MediaPlayer mp, MusicInfoBean musicInfoBean) {
        Message msg = this.messageHandler.obtainMessage();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 6;
        this.messageHandler.sendMessage(msg);

    }

    @Override public void onMusicChanged(MusicInfoBean aDefault) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialAudioSettingFragment", this.type + "===>setUserVisibleHint=" + isVisibleToUser);
        // A load starts only when the fragment becomes visible, no load has started for this view,
        // and a context exists. For example, the first visible hint starts one, and later hints do
        // nothing until onDestroyView clears attached.
        if (isVisibleToUser && !this.attached && this.context != null) {
            this.attached = true;
            if (this.activity == null) {
                if (getActivity() == null) {
                    return;
                }
                this.activity = getActivity();
            }

            // The loader runs on a new thread, so both callbacks post their UI work to noopHandler
            // instead of touching views directly.
            ResultCallback callback = new ResultCallback() {
                @Override public void onSuccess(final Object result) {
                    MaterialAudioSettingFragment.this.noopHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses only while the dialog is showing and the activity is not
                            // finishing.
                            if (MaterialAudioSettingFragment.this.context != null && !((Activity) MaterialAudioSettingFragment.this.context).isFinishing() && MaterialAudioSettingFragment.this.loadingDialog != null && MaterialAudioSettingFragment.this.loadingDialog.isShowing()) {
                                MaterialAudioSettingFragment.this.loadingDialog.dismiss();
                            }
                            // A null result sets the field to null but leaves the adapter's
                            // previous list in place.
                            MaterialAudioSettingFragment.this.materials = (List<Material>) result;
                            if (MaterialAudioSettingFragment.this.materials != null && MaterialAudioSettingFragment.this.adapter != null) {
                                MaterialAudioSettingFragment.this.adapter.materials = MaterialAudioSettingFragment.this.materials;
                                MaterialAudioSettingFragment.this.adapter.notifyDataSetChanged();
                            }
                            // The empty layout follows the adapter's row count, so a load that
                            // returns an empty list shows it.
                            if (MaterialAudioSettingFragment.this.adapter != null && MaterialAudioSettingFragment.this.adapter.getCount() != 0) {
                                MaterialAudioSettingFragment.this.emptyLayout.setVisibility(View.GONE);
                            } else {
                                MaterialAudioSettingFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override public void onFailed(final String errorMessage) {
                    MaterialAudioSettingFragment.this.noopHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MaterialAudioSettingFragment.this.context != null && !((Activity) MaterialAudioSettingFragment.this.context).isFinishing() && MaterialAudioSettingFragment.this.loadingDialog != null && MaterialAudioSettingFragment.this.loadingDialog.isShowing()) {
                                MaterialAudioSettingFragment.this.loadingDialog.dismiss();
                            }
                            if (MaterialAudioSettingFragment.this.adapter != null && MaterialAudioSettingFragment.this.adapter.getCount() != 0) {
                                MaterialAudioSettingFragment.this.emptyLayout.setVisibility(View.GONE);
                            } else {
                                MaterialAudioSettingFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                            }
                            // The toast shows the loader's error text after the same empty-layout
                            // check as onSuccess.
                            ToastHelper.showToastWithOptions(errorMessage, -1, 1);
                        }
                    });
                }
            };
            new Thread(new StickerListLoader(this, callback)).start();
        }
        // The base call comes last, so the early return above skips it.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Equals the 0 that getInt returns when the "type" argument is absent.
     */
    public static final int defaultType = 0;

}

/*
 * Builds the music list for one picker tab and turns a file picked in another app into a track.
 * loadMusicList shows loadingDialog, then fills musicList on a new thread from one of three
 * sources: the device media store through scanLocalMusic and buildMusicInfo, downloaded materials
 * plus the preloaded map through buildMapMusicList, or the history table. When the thread finishes
 * it posts a code to musicHandler, which dismisses the dialog, sets dataLoaded and feeds the
 * adapter. The downloaded tab loads on every onResume; the others load when they become visible
 * while dataLoaded is false, and onAttach and onDestroyView clear that flag. onActivityResult
 * leaves a picked track in MusicActivityNew.pendingMusic.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MusicActivityNew;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.melvetor.danmaku.helper.SystemUtility;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.data.HistoryDao;
import app.data.MaterialDao;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.material2.MusicListAdapter;
import app.timeline.entity.MusicInfoEntity;
import app.util.EditorUtils;
import app.util3.FileUtils;
import app.util3.Md5Utils;
import app.util3.MusicSettingDialog2;

/**
 * Lists music for one tab chosen by fragmentType. The list is built on a worker thread and handed
 * to the adapter through musicHandler. The no-arg constructor, which the system uses to recreate
 * the fragment, leaves musicLoader, mediaPlayer and editorMode null until onAttach and
 * onCreateView set them again.
 */
@SuppressLint("ValidFragment")
public class LocalMusicFragment extends Fragment {
    /**
     * Set by the four-argument constructor and again by onAttach; onCreateView and
     * setUserVisibleHint fall back to getActivity() while it is still null. The loaders,
     * buildMusicInfo and the handler read strings and the content resolver from it.
     */
    public Activity activity;
    /**
     * Restored from the "fragmentType" argument in onAttach after recreation; it picks the loader
     * branch in loadMusicList, the rows wired in onCreateView and the empty-list message in
     * musicHandler.
     */
    public int fragmentType; // 0: Downloaded; 1: Local; 2: History
    public ListView musicListView;
    /**
     * Replaced as a whole by the worker thread in loadMusicList, then given to the adapter as its
     * items by musicHandler, so after a successful load the adapter and this field share one list.
     */
    public ArrayList<MusicInfoEntity> musicList = new ArrayList<MusicInfoEntity>();
    /**
     * Keyed by the MD5 hex of a track path; scanLocalMusic puts 1 for each usable local path not
     * yet present, so a path seen again keeps the value 1.
     */
    public ArrayMap<String, Integer> pathCounts = new ArrayMap<>();
    /**
     * Stays null if no activity was available in onCreateView.
     */
    public MusicListAdapter musicAdapter;
    public TextView musicListTitle;
    public LinearLayout openOtherAppLayout;
    public TextView addMoreMusicText;
    public LinearLayout topBannerLayout;
    public LinearLayout noHistoryLayout;
    public LinearLayout cancelMusicLayout;
    public MediaPlayer mediaPlayer;
    /**
     * Built once per view in onCreateView from the player and the history DAO; onDestroy and
     * onDestroyView null it, so the next view builds a fresh one.
     */
    public MusicSettingDialog2 musicPlayerController;
    /**
     * When true before onCreateView runs, the clear-music row gets its alternate icon and white
     * label text.
     */
    public boolean showNoneOption = false;
    /**
     * True once musicHandler has handled a successful load. setUserVisibleHint loads only while it
     * is false and stops the player only while it is true; onAttach and onDestroyView reset it.
     */
    public boolean dataLoaded;
    /**
     * Preloaded tracks keyed by a string; each value map is read for the keys isShow, lang,
     * fileName, artist, songId, duration and musicName. Filled from
     * VideoEditorApplication.getPreloadMusicMap when first needed.
     */
    public Map<String, Map<String, String>> musicInfoMap;
    /**
     * History table, created from the activity in the constructor and again in onAttach's restore
     * path; it is queried for tab 2 and passed to the player dialog.
     */
    public HistoryDao musicLoader;
    /**
     * Passed as the sort order to every media-store query here, so rows come back sorted by track
     * title.
     */
    public String sortOrder = MediaStore.Audio.AudioColumns.TITLE;
    public WheelProgressDialog loadingDialog;
    /**
     * The host activity itself, cast in onAttach; a host that does not implement
     * MusicSettingDialog2.ResultCallback throws ClassCastException there.
     */
    public MusicSettingDialog2.ResultCallback playerListener;
    /**
     * Compared case-insensitively with "editor_mode_easy" by the downloaded tab; if it is still
     * null when that tab loads, the NullPointerException is caught and message 2 is sent.
     */
    public String editorMode;

    static {
        // Runs once, when the class is first initialised, before any fragment instance exists.
        FileUtils.getFilesDir();
    }

    public LocalMusicFragment() {}

    /**
     * Stores the tab and mode in the arguments Bundle as well as in fields, so a copy recreated
     * through the no-arg constructor can read them back in onAttach. The player is kept only in
     * the field and is fetched again from the host in onCreateView.
     */
    public LocalMusicFragment(Activity activity, MediaPlayer mediaPlayer,
                              int type, String editorMode) {
        Logger.logInfo("MusicConfigFragment", type + "===> jdoe initFragment");
        musicLoader = new HistoryDao(activity, 1);
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
        this.fragmentType = type;
        this.editorMode=editorMode;
        Bundle args = new Bundle();
        args.putInt("fragmentType", type);
        args.putString("editorMode", editorMode);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>" + "onActivityCreated", "MusicConfigFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntLogger.logInt(new StringBuilder("jdoe onActivityResult: requestCode:").append(requestCode)
                        .append("  resultCode:").append(resultCode).append(" type:"),
                fragmentType,
                "MusicConfigFragment"
        );

        // Only request code 1002 is handled; the flag on MusicActivityNew is raised even when no
        // data Intent came back.
        if (requestCode == 1002) {
            MusicActivityNew.isSelectFileAudio = true;
            // 选择音乐返回结果
            if (data != null) {
                // A null Uri yields an entity with fileState 3 and nothing else filled in.
                Uri uri = data.getData();
                MusicInfoEntity music = new MusicInfoEntity();
                if (uri == null) {
                    music.fileState = 3;
                } else {
                    String path = null;
                    if (uri.toString().contains("file://")) {
                        String temp = uri.toString().split("file://")[1];
                        temp = URLDecoder.decode(temp);
                        int index = temp.lastIndexOf("/");
                        String name = temp.substring(index, temp.length());
                        music.name = name;
                        music.artist = activity.getString(R.string.no_artist);
                        music.time = SystemUtility.getTimeMinSecFormt(0);
                        music.duration = 0;
                        music.albumArtist = "";
                        music.express = "";
                        music.musicName = name;
                        music.musicUser = activity.getString(R.string.no_artist);
                        music.songId = 0;// song id
                        music.albumId = 0;// 专辑id
                        music.path = temp;
                        music.type = false;
                        music.isplay = false;
                        path = temp;
                        if (EditorUtils.isAudioFile(path) &&
                                EditorUtils.isValidMaterialPath(path)) {
                            music.fileState = 0;
                        } else {
                            music.fileState = 1;
                        }
                    } else {
                        // Any other Uri is resolved through the content resolver, and its first
                        // row goes through buildMusicInfo with computeDuration false, so the path
                        // must also pass isValidMaterialPath. A null cursor or any query error is
                        // caught and gives fileState 3; a cursor with no rows leaves the entity as
                        // created.
                        Cursor cur = null;
                        try {
                            cur = activity.getContentResolver().query(uri, null, null, null, sortOrder);
                            if (cur.getCount() > 0) {
                                cur.moveToFirst();
                                music = buildMusicInfo(cur, false);
                            }
                        } catch (Exception e) {
                            music.fileState = 3;
                            e.printStackTrace();
                        } finally {
                            // Closed in finally so the cursor is released whether or not the query
                            // and row read succeeded.
                            if (cur != null && !cur.isClosed()) {
                                cur.close();
                            }
                        }
                    }

                    // Fallback for entities that are not usable and have no name, such as a failed
                    // query or a row buildMusicInfo rejected before setting the name. A row
                    // rejected after the name was set keeps its state. The Uri is mapped to a file
                    // path and accepted with fileState 0 only when that file exists and passes
                    // both audio checks.
                    if (music.fileState != 0 && TextUtils.isEmpty(music.name)) {
                        path = FileUtils.getRealPathFromUri(activity, uri);
                        if (FileUtils.fileExists(path) && EditorUtils.isAudioFile(path) &&
                                EditorUtils.isValidMaterialPath(path)) {
                            int index = path.lastIndexOf("/");
                            String name = path.substring(index + 1, path.length());
                            music.name = name;
                            music.artist = activity.getString(R.string.no_artist);
                            music.time = SystemUtility.getTimeMinSecFormt(0);
                            music.duration = 0;
                            music.albumArtist = "";
                            music.express = "";
                            music.musicName = name;
                            music.musicUser = activity.getString(R.string.no_artist);
                            music.songId = 0;// song id
                            music.albumId = 0;// 专辑id
                            music.path = path;
                            music.type = false;
                            music.isplay = false;
                            music.fileState = 0;
                        }
                    }
                }

                // Handed over through a static field whatever its fileState; fileState is what
                // tells whether the path is usable.
                MusicActivityNew.pendingMusic = music;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===> jdoe onAttach", "MusicConfigFragment");
        this.activity = activity;
        // Cleared so the next time the tab becomes visible it loads again for this host.
        dataLoaded = false;
        // Recreated by the system with the no-arg constructor: the tab and mode come back from
        // the arguments, and the history table is opened again.
        if (editorMode == null && getArguments() != null) {
            // A null editorMode marks a no-arg construction, since the other constructor always
            // assigns the field; a null mode passed to that constructor also lands here and simply
            // reads the same arguments back.
            fragmentType = getArguments().getInt("fragmentType");
            editorMode = getArguments().getString("editorMode");
            musicLoader = new HistoryDao(activity, 1);
        }
        this.playerListener = (MusicSettingDialog2.ResultCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, " ===> jdoe onCreateView", "MusicConfigFragment");
        // Normally set by onAttach already; this covers the case where it is not.
        if (activity == null) {
            activity = getActivity();
        }
        // The dialog is only built here. loadMusicList shows it, and only musicHandler dismisses
        // it, after a load succeeds or fails.
        loadingDialog = WheelProgressDialog.show(activity);
        View rootView = inflater.inflate(R.layout.fragment_music_local, container, false);
        topBannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_music_top_banner);
        noHistoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_music_history);
        // History (tab 2) gets only the list: the banner is hidden and none of the picker, clear
        // or mute rows are wired, so those fields stay null for that tab.
        if (fragmentType != 2) {
            openOtherAppLayout = (LinearLayout) rootView.findViewById(R.id.ll_OpenOtherApp_music);
            cancelMusicLayout = (LinearLayout) rootView.findViewById(R.id.ll_cancel_music);
            LinearLayout iv_remove_videos_original_voice =
                    (LinearLayout) rootView.findViewById(R.id.ll_remove_videos_original_voice);
            TextView tv_remove_videos_original_voice =
                    (TextView) rootView.findViewById(R.id.tv_remove_videos_original_voice);
            ImageView iv_remove_videos_original_voice_icon =
                    (ImageView) rootView.findViewById(R.id.iv_remove_videos_original_voice);
            // Reads the mute flag from the host's media database, treating a missing database as
            // not muted.
            boolean isVideosMute =
                    MusicActivityNew.mediaDatabase != null ?
                            MusicActivityNew.mediaDatabase.isVideosMute : false;
            // Only the muted state swaps the icon; the unmuted state keeps the layout's icon and
            // just sets the label.
            if (isVideosMute) {
                iv_remove_videos_original_voice_icon.setImageResource(R.drawable.bg_mulitmusic_recover);
                tv_remove_videos_original_voice.setText(R.string.restore_videos_original_voice);
            } else {
                tv_remove_videos_original_voice.setText(R.string.remove_videos_original_voice);
            }
            if (showNoneOption) {
                ((ImageView) rootView.findViewById(R.id.iv_mulitmusic_none)).setImageResource(R.drawable.bg_mulitmusic_none);
                ((TextView) rootView.findViewById(R.id.tv_clear_music)).setTextColor(getResources().getColor(R.color.white));
            }
            addMoreMusicText = (TextView) rootView.findViewById(R.id.tv_add_more_music);
            musicListTitle = (TextView) rootView.findViewById(R.id.tv_music_list_title);
            openOtherAppLayout.setOnClickListener(new MusicMoreClickListener(this));
            cancelMusicLayout.setOnClickListener(new CancelMusicClickListener(this));
            iv_remove_videos_original_voice.setOnClickListener(new MusicMuteClickListener(this));
            // Tab 1 shows the banner with the other-app wording, title and picker background; tab
            // 0 shows the banner with the downloaded title; any other non-history value keeps the
            // layout's defaults.
            if (fragmentType == 1) {
                topBannerLayout.setVisibility(View.VISIBLE);
                addMoreMusicText.setText(getResources().getString(R.string.use_localapp_select_musicfile));
                musicListTitle.setText(getResources().getString(R.string.music_local));
                openOtherAppLayout.setBackgroundResource(R.drawable.bg_bt_select_music_selector);
            } else if (fragmentType == 0) {
                topBannerLayout.setVisibility(View.VISIBLE);
                musicListTitle.setText(getResources().getString(R.string.downloaded));
            }
        } else {
            topBannerLayout.setVisibility(View.GONE);
        }

        musicListView = (ListView) rootView.findViewById(R.id.choosevideo_listview);
        if (activity != null) {
            // Starts with no items; musicHandler fills them after the first successful load.
            // Without an activity the adapter stays null.
            musicAdapter = new MusicListAdapter(activity, null, fragmentType);
            musicListView.setAdapter(musicAdapter);
        }
        musicListView.setOnItemClickListener(new PlaylistItemClickListener(this));

        // A recreated fragment plays through its new host's player.
        if (mediaPlayer == null && activity instanceof MusicActivityNew) {
            mediaPlayer = ((MusicActivityNew) activity).mediaPlayer;
        }
        // Kept across onCreateView calls only while not null; both destroy callbacks null it, so
        // each new view builds one with the current player and DAO. The host is cast to the
        // callback interface here as well.
        if (null == musicPlayerController) {
            musicPlayerController =
                    new MusicSettingDialog2(activity, mediaPlayer, (MusicSettingDialog2.ResultCallback) activity,musicLoader);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicPlayerController = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the controller and the loaded flag makes the next onCreateView build a new
        // controller and the next visible hint reload the list.
        musicPlayerController = null;
        dataLoaded = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentType, "===>" + "onResume", "MusicConfigFragment");
        // The downloaded tab reloads on every resume, whatever dataLoaded says; setUserVisibleHint
        // leaves tab 0 to this path.
        if (fragmentType == 0) {
            loadMusicList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MusicConfigFragment", fragmentType + "===>setUserVisibleHint=" + isVisibleToUser);
        // With no activity yet the call returns early without reaching super, leaving dataLoaded
        // false so a later call loads.
        if (isVisibleToUser) {
            if (!dataLoaded) {
                if (activity == null) {
                    if (getActivity() != null) {
                        activity = getActivity();
                    } else {
                        return;
                    }
                }
                if (fragmentType != 0) {
                    loadMusicList();
                }
            }
        } else {
            // Leaving the tab stops this fragment's player, but only once a load has finished.
            if (dataLoaded) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 1: list loaded, 2: loading failed
    public Handler musicHandler = new Handler() {
        // Runs on the Looper of the thread that built the fragment, since the no-arg Handler binds
        // to it; the worker in loadMusicList only posts message codes and never touches views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissLoadingDialog(LocalMusicFragment.this);
                    dataLoaded = true;
                    // An empty result leaves the adapter's previous items in place: tab 1 shows a
                    // toast, tab 2 shows the no-history layout and a toast, tab 0 shows nothing.
                    if (musicList == null || musicList.size() == 0) {
                        switch (fragmentType) {
                            case 1:
                                ToastHelper.showToastWithOptions(activity.getString(R.string.nomusic_info),
                                        -1, Toast.LENGTH_LONG);
                                break;
                            case 2:
                                noHistoryLayout.setVisibility(View.VISIBLE);
                                ToastHelper.showToastWithOptions(activity.getString(R.string.no_music_history),
                                        -1, Toast.LENGTH_LONG);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // The adapter takes the same list object as musicList, then redraws.
                        musicAdapter.items = musicList;
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                // A failed load only dismisses the dialog; dataLoaded stays false, so the next
                // time the tab becomes visible it tries again.
                case 2:
                    dismissLoadingDialog(LocalMusicFragment.this);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Skips dismissal once the host is finishing or destroyed, and when the dialog was never built
     * or is already hidden.
     */
    public static void dismissLoadingDialog(LocalMusicFragment fragment) {
        if (fragment.activity != null &&
                !fragment.activity.isFinishing() &&
                !VideoEditorApplication.isActivityDestroyed(fragment.activity)) {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
        }
    }

    /**
     * Queries every row of the external audio table in title order and runs each through
     * buildMusicInfo with computeDuration true, which waives the isValidMaterialPath test. Only
     * rows with fileState 0 are returned, and each one's path is recorded in pathCounts. An
     * exception part way returns the rows gathered so far; a null cursor returns an empty list.
     */
    public static ArrayList scanLocalMusic(LocalMusicFragment mFrag) {
        ArrayList musicList = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = mFrag.activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    mFrag.sortOrder);
            int count = cur.getCount();
            for (int i = 0; i < count; i++) {
                // The cursor starts before the first row, so moving first and then reading keeps i
                // in step with the row index.
                cur.moveToNext();
                MusicInfoEntity info = mFrag.buildMusicInfo(cur, true);
                if (info.fileState == 0) {
                    String key = Md5Utils.md5Hex(info.path);
                    if (!mFrag.pathCounts.containsKey(key)) {
                        mFrag.pathCounts.put(key, 1);
                    }
                    musicList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return musicList;
    }

    /**
     * Turns the preloaded map into entities. Entries that are null, empty or not marked isShow "1"
     * are skipped, and entries with lang "zh" are kept only when the system language starts with
     * "zh". A missing isShow or lang key, or a duration or songId that is not a number, throws to
     * the caller.
     */
    public static ArrayList buildMapMusicList(LocalMusicFragment mFrag) {
        int asExternal = 0;
        ArrayList musicList = new ArrayList<>();
        if (mFrag.musicInfoMap == null) {
            mFrag.musicInfoMap = (Map) VideoEditorApplication.getPreloadMusicMap();
        }
        musicList.clear();
        for (String key : mFrag.musicInfoMap.keySet()) {
            Map<String, String> musicMap = mFrag.musicInfoMap.get(key);
            if (musicMap == null || musicMap.size() == 0) {
                continue;
            }
            if (musicMap.get("isShow").equals("1")) {
                if (VideoEditorApplication.systemLanguage.startsWith("zh") || !musicMap.get("lang").equals("zh")) {
                    String fileName = musicMap.get("fileName");
                    String artistOfMap = musicMap.get("artist");
                    String songId = musicMap
                            .get("songId");
                    int duration = Integer.valueOf(musicMap
                            .get("duration"));
                    String musicName = musicMap.get("musicName");
                    String path = FileManager.getPreloadMusicDir() + fileName;
                    // On the first entry whose file is missing, and only once per call, the
                    // preference is reset and the application tools are re-initialised; the entry
                    // is still added with that missing path.
                    if (asExternal == 0 && !FileUtils.fileExists(path)) {
                        asExternal = 1;
                        AppPrefs.setSaveMusicThemeRaw(mFrag.activity, false, 60);
                        ((VideoEditorApplication) mFrag.getActivity().getApplicationContext())
                                .initTools(true, false, false, false, false);
                    }
                    MusicInfoEntity info = new MusicInfoEntity();
                    info.name = musicName;
                    info.artist = artistOfMap;
                    info.time = SystemUtility.getTimeMinSecFormt(duration);
                    info.albumArtist = "";
                    info.express = musicName;
                    info.musicName = fileName;
                    info.musicUser = artistOfMap;
                    info.songId = Long.parseLong(songId);
                    info.albumId = 0;
                    info.path = path;
                    info.type = false;
                    info.isplay = false;
                    info.musicTimeStamp = "";
                    musicList.add(info);
                }
            }
        }
        return musicList;
    }


    public final void loadMusicList() {
        // The dialog is shown only when it was built in onCreateView and the host is alive; the
        // load itself starts either way.
        if (activity != null && !activity.isFinishing()) {
            if (!VideoEditorApplication.isActivityDestroyed(activity)) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs off the main thread. Each branch replaces musicList; any exception that
                    // reaches here ends in message 2 instead of 1.
                    switch (fragmentType) {
                        case 1:
                            musicList = scanLocalMusic(LocalMusicFragment.this);
                            break;
                        case 0:
                            musicList = new ArrayList<MusicInfoEntity>();
                            List<Material> list =
                                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                            .getMaterialsByType(7);
                            int materialId = 0;
                            String title;
                            String localpath;
                            int duration;
                            for (int i = 0; i < list.size(); i++) {
                                Material material = list.get(i);
                                materialId = 0;
                                title = material.getMaterial_name();
                                String artist = "artist";
                                String express = "";
                                localpath = material.getMusicPath();
                                if (!TextUtils.isEmpty(localpath)) {
                                    if (EditorUtils.isAudioFile(localpath)) {
                                        // Duration is probed by opening a MediaPlayer on the path
                                        // and releasing it at once; a null player or a failure
                                        // drops the material.
                                        try {
                                            MediaPlayer mp =
                                                    MediaPlayer.create(activity, Uri.parse(localpath));
                                            if (mp != null) {
                                                duration = mp.getDuration();
                                                mp.release();
                                            } else {
                                                continue;
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            continue;
                                        }

                                        // Easy mode keeps only materials that carry a non-empty
                                        // music timestamp.
                                        if (editorMode.equalsIgnoreCase("editor_mode_easy")) {
                                            if (material.getMusic_timeStamp() == null
                                                    || material.getMusic_timeStamp().equals("")) {
                                                continue;
                                            }
                                        }

                                        MusicInfoEntity info = new MusicInfoEntity();
                                        info.name = title;
                                        info.artist = artist;
                                        info.time = SystemUtility.getTimeMinSecFormt(duration);
                                        info.albumArtist = artist;
                                        info.express = express;
                                        info.musicName = title;
                                        info.musicUser = artist;
                                        // materialId is reset to 0 for every material, so each
                                        // entry's songId is 0.
                                        info.songId = Long.parseLong(materialId + "");
                                        info.albumId = 0;
                                        info.path = localpath;
                                        info.type = false;
                                        info.isplay = false;
                                        info.musicTimeStamp = material.getMusic_timeStamp();
                                        musicList.add(info);
                                    }
                                }
                            }
                            // Outside easy mode the preloaded tracks are appended after the
                            // downloaded ones; buildMapMusicList reads the map just stored in
                            // musicInfoMap.
                            if (!editorMode.equalsIgnoreCase("editor_mode_easy")) {
                                musicInfoMap = (Map) VideoEditorApplication.getPreloadMusicMap();
                                musicList.addAll(buildMapMusicList(LocalMusicFragment.this));
                            }
                            break;
                        case 2:
                            // History comes from the DAO called with 0, 50 and the editor mode;
                            // each entry's last_time is only logged.
                            musicList = musicLoader.getMusicList(0, 50,editorMode);
                            for (int i = 0; i < musicList.size(); i++) {
                                Logger.logInfo("MusicConfigFragment", "--->" + musicList.get(i).last_time);
                            }
                            break;
                        default:
                            break;
                    }
                    // Sent for every tab value, including an unknown one that left musicList
                    // unchanged.
                    musicHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    musicHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Builds one entity from the cursor's current row. It never sets fileState 0 itself: it sets 1
     * for a missing or unusable path, 4 for non-audio or unreadable files and 2 for tracks under a
     * second, leaving the entity's initial value only on success. computeDuration true waives the
     * isValidMaterialPath test; a zero duration from the row is probed either way.
     */
    public final MusicInfoEntity buildMusicInfo(Cursor cur, boolean computeDuration) {
        MusicInfoEntity info = new MusicInfoEntity();
        try {
            if (cur.getColumnCount() <= 0 || cur.getColumnIndex(MediaStore.Audio.Media.DATA) == -1) {
                info.fileState = 1;
                return info;
            }
            String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));

            // Paths shorter than five characters are rejected; for example "/a.m" has length 4.
            if (path == null || path.length() < 5) {
                info.fileState = 1;
                return info;
            }

            // Default name is the part after the last slash, for example "/sdcard/Music/song.mp3"
            // gives "song.mp3"; a TITLE column replaces it.
            int index = path.lastIndexOf("/");
            String name = path.substring(index + 1, path.length());

            String artist = activity.getString(R.string.no_artist);

            if (cur.getColumnIndex(MediaStore.Audio.Media.TITLE) != -1) {
                // 名称
                name = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
            }

            if (cur.getColumnIndex(MediaStore.Audio.Media.ARTIST) != -1) {
                // 艺术家
                artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            }

            int duration = 0;
            if (cur.getColumnIndex(MediaStore.Audio.Media.DURATION) != -1) {
                // 时长
                duration = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
            }

            long songId = 0;
            if (cur.getColumnIndex(MediaStore.Audio.Media._ID) != -1) {
                // song id
                songId = cur.getLong(cur
                        .getColumnIndex(MediaStore.Audio.Media._ID));
            }

            long albumId = 0;
            if (cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID) != -1) {
                // 专辑id
                albumId = cur.getLong(cur
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            }
            Logger.logInfo(null, "song_id=" + songId + "   album_id=" + albumId);

            // A null artist or MediaStore.UNKNOWN_STRING is shown as the placeholder artist
            // string.
            if (artist == null
                    || MediaStore.UNKNOWN_STRING.equals(artist)) {
                artist = activity.getString(R.string.no_artist);
            }
            // Files named videoShowBgMusic with any extension, and zero-size files, are marked 1
            // before any audio check.
            if (path.endsWith("videoShowBgMusic." + FileUtils.getExtension(path))
                    || FileUtils.getFileSize(path) == 0) {
                info.fileState = 1;
                return info;
            }

            // The name is set before the audio checks, so states 4 and 2 set below still carry a
            // name, and onActivityResult then skips its path fallback for those rows.
            info.name = name;

            String localPath = path;
            if (EditorUtils.isAudioFile(localPath) &&
                    (computeDuration || EditorUtils.isValidMaterialPath(localPath))) {
                // MediaPlayer.create returns null when it cannot open the file, and the resulting
                // NullPointerException sends the probe to a second attempt with setDataSource and
                // prepare; if that also fails the entity gets state 4.
                if (duration == 0) {
                    try {
                        MediaPlayer mediaPlayer = MediaPlayer.create(activity, Uri.parse(localPath));
                        duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(localPath);
                            mediaPlayer.prepare();
                            duration = mediaPlayer.getDuration();
                            mediaPlayer.release();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            info.fileState = 4;
                            return info;
                        }

                    }
                }
                // Durations are in milliseconds, so a 999 ms clip is marked 2 and not listed.
                if (duration < 1000) {
                    info.fileState = 2;
                    return info;
                }
                info.artist = artist;
                info.time = SystemUtility.getTimeMinSecFormt(duration);
                info.duration = duration;
                info.albumArtist = artist;
                info.express = "";
                info.musicName = name;
                info.musicUser = artist;
                info.songId = songId;
                info.albumId = albumId;
                info.path = localPath;
                info.type = false;
                info.isplay = false;
            } else {
                info.fileState = 4;
                return info;
            }
        } catch (Exception e) {
            // Any other cursor or file error gives state 4.
            e.printStackTrace();
            info.fileState = 4;
        }
        return info;
    }

}

/*
 * Lets the user preview music on two or three tabbed pages that share one MediaPlayer, then
 * returns the chosen track to the caller. onCreate copies the caller's extras into static fields,
 * creates the player and the pages, and starts a loop every 100 ms. The loop reports the playback
 * position to MusicTabHandler and pauses at musicEnd. A page's setting dialog reports back through
 * onResult, which either prepares the player with a tapped track or finishes with the chosen one.
 * onResume hands a pending outside track to the local page, and onDestroy stops the loop and frees
 * the player.
 */
package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.capture.R;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

import java.util.ArrayList;
import java.util.List;

import app.listeners.MusicPlayerErrorListener;
import app.listeners.MusicPreparedListener;
import app.listeners.MusicTabHandler;
import app.material.LocalMusicFragment;
import app.timeline.entity.MusicInfoEntity;
import app.util3.MusicSettingDialog2;

/**
 * The music picker of the editor, the music tool and the camera: downloaded music, the device's
 * music and the recently used music (easy mode: downloaded and recent only), each a
 * LocalMusicFragment. A track picked in a fragment's setting dialog comes back here as a
 * SoundEntity ("item") and goes to the caller with the project ("serializableImgData") as result
 * 2; the caller also finds it in {@link #selectedSound}.
 */
public class MusicActivityNew extends BaseActivity implements MusicSettingDialog2.ResultCallback {
    private static final int RESULT_MUSIC_CHOSEN = 2;
    /**
     * Delay between passes of progressTask in ms, so position updates arrive about ten times a
     * second.
     */
    private static final long PROGRESS_INTERVAL = 100L;

    public static Context activityInstance;
    public static MediaDatabase mediaDatabase;
    public static SoundEntity selectedSound;
    /**
     * Static, and only assigned when the extras hold an ArrayList, so otherwise it keeps the list
     * from an earlier opening.
     */
    public static ArrayList<SoundEntity> soundList;
    /** Opened from the camera. */
    public static boolean isCamera;
    /** A track chosen in another app, for the local page to take. */
    public static MusicInfoEntity pendingMusic;
    public static boolean isSelectFileAudio;
    public static int editorClipIndex;
    public static float editorRenderTime;

    public String editorMode = "";
    public ViewPager viewPager;
    public LocalMusicFragment preloadFragment;
    public LocalMusicFragment localFragment;
    public LocalMusicFragment historyFragment;
    public MediaPlayer mediaPlayer;
    /** Where the previewed track stops, in ms (0: its end). */
    public int musicEnd;
    private MusicTabHandler progressHandler;
    /**
     * Runs on progressHandler and reschedules itself on every pass, even with no player or nothing
     * playing, so it keeps running until onDestroy removes it. Each pass while playing sends
     * message 0 with the position in arg1. For example, with musicEnd 30000 and the position at
     * 30050, the player is paused and 30050 is still sent.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        int position = mediaPlayer.getCurrentPosition();
                        if (musicEnd > 0 && position >= musicEnd) {
                            mediaPlayer.pause();
                        }
                        Message msg = progressHandler.obtainMessage(0, position, 0);
                        progressHandler.sendMessage(msg);
                    }
                } catch (IllegalStateException e) {
                    // The player is being reset for another track.
                }
            }
            progressHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        Intent intent = getIntent();
        ComponentName caller = getCallingActivity();
        // getCallingActivity is null unless the screen was started for a result, so isCamera is
        // only true when CameraActivity started it that way.
        isCamera = caller != null && caller.getClassName().equals(CameraActivity.class.getName());
        // Defaults to the empty string so editorMode is never null when the pages get it or when
        // it is compared with the easy mode.
        editorMode = intent.getStringExtra("editor_mode") == null ? "" : intent.getStringExtra("editor_mode");
        // A missing or non-MediaDatabase extra leaves the project null, and onResult then returns
        // the track without a project.
        if (intent.getSerializableExtra("serializableImgData") instanceof MediaDatabase) {
            mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        } else {
            mediaDatabase = null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getSerializable("soundList") instanceof ArrayList) {
            soundList = (ArrayList<SoundEntity>) extras.getSerializable("soundList");
        }
        // Both default to 0 when the caller passes nothing.
        editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
        editorRenderTime = intent.getFloatExtra("editorRenderTime", 0f);
        // These statics outlive earlier openings, so they are cleared here and the caller only
        // sees a pick made on this screen.
        selectedSound = null;
        isSelectFileAudio = false;

        // A single player is shared by every page, and its listeners are set before any page can
        // use it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
        mediaPlayer.setOnErrorListener(new MusicPlayerErrorListener(this));

        setContentView(R.layout.activity_music_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Kinds 0, 1 and 2 give the page order downloaded, local, recent. In easy mode the local
        // page is skipped, localFragment stays null and recent moves to index 1.
        preloadFragment = new LocalMusicFragment(this, mediaPlayer, 0, editorMode);
        historyFragment = new LocalMusicFragment(this, mediaPlayer, 2, editorMode);
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        pages.add(preloadFragment);
        titles.add(getString(R.string.music_tab_downloaded));
        if (!"editor_mode_easy".equalsIgnoreCase(editorMode)) {
            localFragment = new LocalMusicFragment(this, mediaPlayer, 1, editorMode);
            pages.add(localFragment);
            titles.add(getString(R.string.music_tab_local));
        }
        pages.add(historyFragment);
        titles.add(getString(R.string.music_tab_history));

        viewPager = (ViewPager) findViewById(R.id.vp_music);
        viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager(), pages, titles));
        // A limit equal to the page count keeps every page alive, so swiping never destroys a page
        // that holds the shared player.
        viewPager.setOffscreenPageLimit(pages.size());
        ((TabLayout) findViewById(R.id.tl_music)).setupWithViewPager(viewPager);

        progressHandler = new MusicTabHandler(this);
        // Starts the progress loop at once. It does nothing until the player is playing.
        progressHandler.post(progressTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A track chosen in another app opens in the local page's setting dialog.
        if (pendingMusic != null && localFragment != null && localFragment.musicPlayerController != null) {
            MusicInfoEntity music = pendingMusic;
            pendingMusic = null;
            localFragment.musicPlayerController.music = music;
            localFragment.musicPlayerController.editorMode = editorMode;
            localFragment.musicPlayerController.show();
        }
    }

    /**
     * From a page's setting dialog: 1 a track was tapped (the dialog previews it), 2 a track was
     * chosen ("item"), 0 the dialog closed.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Result 2 without data is ignored and the screen stays open.
        if (resultCode == RESULT_MUSIC_CHOSEN && data != null) {
            selectedSound = (SoundEntity) data.getSerializableExtra("item");
            if (mediaDatabase != null) {
                data.putExtra("serializableImgData", mediaDatabase);
            }
            setResult(RESULT_MUSIC_CHOSEN, data);
            finish();
        } else if (resultCode == 1 && data != null) {
            // The new track plays to its end until something sets a stop point again.
            musicEnd = 0;
            try {
                mediaPlayer.reset();
                // Here "item" must be a MusicInfoEntity, while for result 2 it is a SoundEntity.
                // prepare is synchronous, and any failure, including a wrong type, is only logged.
                mediaPlayer.setDataSource(((MusicInfoEntity) data.getSerializableExtra("item")).path);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 0) {
            musicEnd = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview while the screen is hidden. The loop keeps running but sends nothing
        // while paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the loop before releasing the player matters, because progressTask would
        // otherwise keep rescheduling itself after the screen is gone.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The check stops a newer instance's reference from being cleared when an older instance
        // is destroyed later.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the fragments built in onCreate instead of creating new ones, so getItem always
     * hands back the same page objects the activity holds.
     */
    private static class MusicPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages;
        private final List<String> titles;

        MusicPagerAdapter(FragmentManager fm, List<Fragment> pages, List<String> titles) {
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

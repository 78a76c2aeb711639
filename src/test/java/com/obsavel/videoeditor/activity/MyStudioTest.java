package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import draft.DraftBoxEntity;

/** A project opened in the editor is kept as a draft, listed in My Studio, and reopens in the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MyStudioTest {

    @Test
    public void editorProjectIsSavedAsDraftAndReopensFromMyStudio() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "walk.mp4");
        com.facebook.FacebookSdk.setApplicationId("0"); // the manifest's Facebook app id entry is not there yet
        AppRunner.startProviders();
        Robolectric.buildActivity(EditorActivity.class, editorIntent(video)).setup();
        for (int i = 0; i < 100 && VideoEditorApplication.getInstance().getDraftManager().getDraftCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, VideoEditorApplication.getInstance().getDraftManager().getDraftCount());

        Intent toStudio = new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor");
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, toStudio).setup().get();
        studio.draftButton.performClick();
        ListView drafts = null;
        for (int i = 0; i < 100 && (drafts == null || drafts.getChildCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (androidx.fragment.app.Fragment page : studio.getSupportFragmentManager().getFragments()) {
                if (page instanceof app.material.DraftBoxFragment) {
                    drafts = ((app.material.DraftBoxFragment) page).listView;
                }
            }
        }
        assertTrue("no draft listed", drafts != null && drafts.getChildCount() > 0);
        drafts.getChildAt(0).findViewById(R.id.iv_thumb).performClick();
        Intent toEditor = EditorChooseTest.waitForStart(studio);
        assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
        DraftBoxEntity draft = (DraftBoxEntity) toEditor.getSerializableExtra("draftboxentity");
        assertEquals(video.getPath(), draft.previewProjectDatabase.getClipArray().get(0).path);
    }

    /** The editor's intent as the chooser builds it for a project of one clip. */
    private static Intent editorIntent(File video) {
        MediaDatabase project = new MediaDatabase(video.getParent(), VideoEditorApplication.projectPath);
        assertEquals(0, project.addClip(video.getPath(), "image/video", true));
        Bundle bundle = new Bundle();
        bundle.putString("load_type", "image/video");
        bundle.putString("editor_type", "editor_video");
        bundle.putString("editor_mode", "");
        bundle.putSerializable("serializableImgData", project);
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(video.getPath());
        return new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtras(bundle)
                .putExtra("selected", 0).putExtra("playlist", playlist).putExtra("is_from_editor_choose", true);
    }
}

/*
 * Resumes background music in the clip editor's player when run, and does nothing if no player
 * exists yet.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class ClipEditorPlayTask implements Runnable
{
    public final EditorClipActivity activity;

    public ClipEditorPlayTask(EditorClipActivity a)
    {
        activity = a;
    }

    @Override
    public void run()
    {
        // The player can still be null when this task runs, so the call is skipped rather than
        // dereferenced.
        if (activity.glPlayer == null)
            return;
        activity.glPlayer.resumeMusic();
    }

}

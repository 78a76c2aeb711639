/*
 * Deletes subtitle style files that the text screen listed in subtitlePaths. When filtering is on,
 * it first checks the media database's text entities and keeps any file still in use. Each path is
 * joined to the subtitle style directory before it is deleted.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import org.dradelor.videoeditor.database.TextEntity;

import app.audio.FileManager;
import app.util3.FileUtils;

public class ConfigTextCleanupTask implements Runnable
{
    public final ConfigTextActivity activity;
    public final boolean filterActive;

    public ConfigTextCleanupTask(ConfigTextActivity a, boolean active)
    {
        activity = a;
        filterActive = active;
    }

    @Override
    public void run()
    {
        try
        {
            for (String path : activity.subtitlePaths)
            {
                boolean shouldDelete = true;
                // When filtering is off, every listed path is deleted, whether or not an entity
                // refers to it.
                if (filterActive)
                {
                    // Keep files still referenced by a text entity
                    for (TextEntity entity : activity.mediaDatabase.getTextList())
                    {
                        // Only entities whose effectMode is 1 protect a file. Other entities are
                        // ignored even if their path matches.
                        if (entity.effectMode == 1)
                        {
                            if (entity.subtitleTextPath.equals(path))
                            {
                                shouldDelete = false;
                            }
                        }
                    }
                }
                if (shouldDelete)
                {
                    // The directory and relative path are joined by plain string concatenation, so
                    // the directory string must end with a separator.
                    FileUtils.deleteFile(
                            FileManager.getSubtitleStyleDir()
                                    + path);
                }
            }
        }
        catch (Exception e)
        {
            // The try block wraps the whole loop, so one failure stops the loop and any paths
            // after it are left on disk.
            e.printStackTrace();
        }
    }

}

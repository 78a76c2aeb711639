/*
 * Sends playback progress from the music screen to whichever fragment's player controller belongs
 * to the visible tab. Only messages with what equal to 0 are handled, and arg1 carries the
 * progress value. Tab 0 goes to the preload fragment and tab 2 goes to the history fragment. Tab 1
 * goes to the history fragment in easy editor mode and to the local fragment in every other mode.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.MusicActivityNew;

public class MusicTabHandler extends Handler
{
    public final MusicActivityNew activity;

    public MusicTabHandler(MusicActivityNew a)
    {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages with any other what value are ignored.
        if (msg.what == 0)
        {
            switch (activity.viewPager.getCurrentItem())
            {
            case 0:
                // A fragment or its controller may not exist yet, so the update is skipped in that
                // case instead of failing.
                if (activity.preloadFragment != null
                        && activity.preloadFragment.musicPlayerController != null)
                {
                    activity.preloadFragment.musicPlayerController
                            .updateProgress(msg.arg1);
                }
                break;
            case 1:
                // The mode is compared without regard to case, so "EDITOR_MODE_EASY" also routes
                // tab 1 to the history fragment. A null editorMode would throw at this call.
                if (activity.editorMode
                        .equalsIgnoreCase("editor_mode_easy"))
                {
                    if (activity.historyFragment != null
                            && activity.historyFragment.musicPlayerController != null)
                    {
                        activity.historyFragment.musicPlayerController
                                .updateProgress(msg.arg1);
                    }
                }
                else
                {
                    if (activity.localFragment != null
                            && activity.localFragment.musicPlayerController != null)
                    {
                        activity.localFragment.musicPlayerController
                                .updateProgress(msg.arg1);
                    }

                }
                break;
            // Tab indices above 2 match no case, so their progress updates are dropped.
            case 2:
                if (activity.historyFragment != null
                        && activity.historyFragment.musicPlayerController != null)
                {
                    activity.historyFragment.musicPlayerController
                            .updateProgress(msg.arg1);
                }
                break;
            }
        }
    }

}

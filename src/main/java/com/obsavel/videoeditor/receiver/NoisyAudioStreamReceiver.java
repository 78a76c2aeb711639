/*
 * Stops music playback on any broadcast it receives by sending PlayService a command that carries
 * a stop action. The incoming intent's action is not checked.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.music.MusicCallback;
import com.obsavel.videoeditor.music.PlayService;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final MusicCallback musicListener = PlayService.musicListener;
            // startService delivers the intent to the service's command handler and starts the
            // service first if it is not running.
            Intent i = new Intent(context,PlayService.class);
            i.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_STOP");
            context. startService(i);
    }
}

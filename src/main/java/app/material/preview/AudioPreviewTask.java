/*
 * Plays a material's audio clip as a preview and animates an indicator image while it plays. The
 * constructor prepares a MediaPlayer synchronously and tags both image views with this task.
 * onPreExecute marks the material as playing and swaps which view shows, and onPrepared starts the
 * sound and the animation. Completion, error and cancellation all lead to stopPlayback, which
 * releases the player and restores the views.
 */
package app.material.preview;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obsavel.videoeditor.gsonentity.Material;

import java.io.IOException;

public class AudioPreviewTask extends AsyncTask<String, Void, Boolean>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    public View view;
    public ImageView imageView;
    public AnimationDrawable animation;
    public MediaPlayer player;
    public ImageView extraImageView;

    public Material material;
    public AudioPreviewTask(Material material, View view, ImageView imageView, ImageView extraImageView) {
        this.material = material;
        imageView.getContext();
        this.view = view;
        this.imageView = imageView;
        // The tag records which task owns the view. Each later view change checks getTag() ==
        // this, so an older task cannot undo the views of a newer task that has retagged the same
        // view.
        this.imageView.setTag(this);
        // The view's drawable must be an AnimationDrawable, or this cast throws.
        this.animation = (AnimationDrawable) imageView.getDrawable();
        try {
            player = new MediaPlayer();
            player.setDataSource(material.getAudioPath());
            player.setLooping(false);
            player.setVolume(1.0f, 1.0f);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            // Failures while setting the source or preparing are only logged. The task is still
            // built, holding a player that may never reach onPrepared.
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.extraImageView = extraImageView;
        if (extraImageView != null)
            this.extraImageView.setTag(this);
    }

    public void stopPlayback() {
        try {
            if (player != null)
                player.release();
            // Nulling the player lets a repeated call, such as onCompletion after onError, skip
            // the release.
            player = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        material.setPlaying(false);
        view.setEnabled(true);
        if (imageView.getTag() == this) {
            animation.stop();
            imageView.setVisibility(View.GONE);
        }
        if (extraImageView != null && extraImageView.getTag() == this)
            extraImageView.setVisibility(View.VISIBLE);
    }


    @Override
    public Boolean doInBackground(String... params) {
        // No work runs in the background, because playback is driven by the MediaPlayer callbacks;
        // the task only provides onPreExecute and cancellation.
        return Boolean.TRUE;
    }

    @Override
    public void onCancelled(Boolean result) {
        stopPlayback();
    }

    @Override
    public void onCancelled() {
        stopPlayback();
    }

    @Override
    public void onPostExecute(Boolean result) {

    }

    @Override
    public void onPreExecute() {
        material.setPlaying(true);
        if (imageView.getTag() == this)
            imageView.setVisibility(View.VISIBLE);
        if (extraImageView != null && extraImageView.getTag() == this)
            extraImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {
        stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        // Returning false reports the error as unhandled, so MediaPlayer also calls onCompletion;
        // that second stopPlayback finds the player already null.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.player.start();
        if (imageView.getTag() == this)
            animation.start();
    }
}

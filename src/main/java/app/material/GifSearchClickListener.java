/*
 * Opens the GIF search screen for the host fragment and returns its result to that fragment.
 */
package app.material;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.GifSearchActivity;

public class GifSearchClickListener implements View.OnClickListener {
  public final MaterialGiphyFragment host;

  public GifSearchClickListener(MaterialGiphyFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    host.searchEdit.setCursorVisible(true);
    Intent intent = new Intent(host.getActivity(),
        GifSearchActivity.class);
    // The host's fragmentType is passed on as powertype. The answer comes back to the host's
    // onActivityResult under the host's requestCode.
    intent.putExtra("powertype", host.fragmentType);
    host.startActivityForResult(intent, host.requestCode);
  }
}

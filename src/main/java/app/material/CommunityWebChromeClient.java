/*
 * Chrome client for the community web view that hands the layout shown before fullscreen, its
 * parent, the fullscreen layout and the web view unchanged to its video chrome client superclass.
 */
package app.material;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.VsCommunity.Api.VsCommunityWebView;

public class CommunityWebChromeClient extends VsCommunityVideoWebChromeClient {
  public CommunityWebChromeClient(
      DiscoverFragment discoverFragment,
      View layoutBeforeFullScreen,
      ViewGroup parentBeforeFullScreen,
      View fullScreenLayout,
      VsCommunityWebView webView) {
    super(layoutBeforeFullScreen, parentBeforeFullScreen, fullScreenLayout, webView);
  }

  /**
   * Progress updates are dropped, since the body is empty and the superclass version is not
   * called.
   */
  @Override
  public void onProgressChanged(WebView webView, int i) {

  }
}

// Stand-in for the native engine's library load in the editor home: registering this shadow makes
// Robolectric instrument MainActivity, whose System.loadLibrary("MobileFXV2") the host then treats
// as loaded (the engine itself is the other shadows of this folder). Every method runs as written.
package stubs.engine;

import com.obsavel.videoeditor.activity.MainActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
}

// Stands in for the device video encoder's input surface (MediaCodec.createInputSurface, native),
// which Robolectric's codec does not make: a plain Surface over a SurfaceTexture, and the end of its stream.
package stubs.engine;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class ShadowEncoderSurface extends ShadowMediaCodec {
    @Implementation
    protected Surface createInputSurface() {
        return new Surface(new SurfaceTexture(0));
    }

    /** The end of the surface's input stream: the codec hands out its last encoded data, flagged end of stream. */
    @Implementation
    protected void signalEndOfInputStream() throws ReflectiveOperationException {
        MediaCodec.BufferInfo eos = new MediaCodec.BufferInfo();
        eos.set(0, 512, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        java.lang.reflect.Method available = ShadowMediaCodec.class.getDeclaredMethod("makeOutputBufferAvailable", int.class, MediaCodec.BufferInfo.class);
        available.setAccessible(true);
        available.invoke(this, 0, eos);
    }
}

/*
 * Copies an input stream to an output stream in chunks, checking after each chunk whether the
 * image request behind it has been cancelled and posting progress for it. Returns false when the
 * copy stops early and true after reaching end of stream and flushing. Neither stream is closed
 * here.
 */
package app.image;

import imageloader.ImageRequest;
import imageloader.ProgressTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {

    /**
     * Marker type only; shouldAbort casts any non-null instance to ImageRequest, so another
     * implementation throws ClassCastException.
     */
    public interface Cancelable {
    }

    public static boolean copy(InputStream inputStream, OutputStream outputStream, Cancelable cancelable, int bufferSize) throws IOException {
        int available = inputStream.available();
        // Estimated size for progress and the 75% rule; when available() reports 0 or less it
        // becomes 512000.
        int total = available <= 0 ? 512000 : available;
        byte[] buffer = new byte[bufferSize];
        int copied = 0;
        // Checked once before reading, so a request already cancelled copies nothing.
        if (shouldAbort(cancelable, 0, total)) {
            return false;
        }
        while (true) {
            int read = inputStream.read(buffer, 0, bufferSize);
            if (read == -1) {
                break;
            }
            outputStream.write(buffer, 0, read);
            copied += read;
            if (shouldAbort(cancelable, copied, total)) {
                return false;
            }
        }
        // Flushed only on success; an aborted copy returns without flushing.
        outputStream.flush();
        return true;
    }

    /**
     * Returns true only for a non-null asynchronous request that is interrupted or obsolete.
     * Synchronous requests never abort and get no progress; live asynchronous ones post a
     * ProgressTask when a listener is set.
     */
    public static boolean shouldAbort(Cancelable cancelable, int current, int total) {
        if (cancelable != null) {
            ImageRequest request = (ImageRequest) cancelable;
            boolean shouldContinue;
            if (!request.synchronous) {
                if (!request.isInterrupted() && !request.isObsolete()) {
                    if (request.progressListener != null) {
                        ImageRequest.runTask(new ProgressTask(request, current, total), false, request.handler, request.engine);
                    }
                    shouldContinue = true;
                } else {
                    shouldContinue = false;
                }
            } else {
                shouldContinue = true;
            }
            // a cancelled copy is only stopped while less than 75% has been copied
            if (!shouldContinue && current * 100 / total < 75) {
                return true;
            }
        }
        return false;
    }
}

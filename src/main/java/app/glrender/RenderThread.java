/*
 * Drives video rendering at about encoder.frameRate frames per second, skipping renderFrame while
 * paused (releasing). After recordingRequested goes false it renders one last frame, and if
 * anything throws it releases the encoder with the error.
 */
package app.glrender;

import app.capture.ui.Logger;

public class RenderThread extends Thread
{
		public final MediaEncoder encoder;

		public RenderThread(MediaEncoder encoder, String name)
		{
				super(name);
				this.encoder = encoder;
		}

		@Override
		public void run()
		{
				try {
						while (encoder.recordingRequested)
						{
								long startMillis=System.currentTimeMillis();
								if (!encoder.releasing) encoder.renderFrame();
								// The budget uses integer division. At 30 fps, 1000/30 = 33 ms, so
								// a 10 ms render sleeps 23 ms, and a render that runs over budget
								// sleeps 1 ms.
								long sleep=1000/encoder.frameRate-(System.currentTimeMillis()-startMillis);
								if (sleep<0) sleep=1;

								try
								{
										Thread.sleep(sleep);
								}
								catch (Exception e)
								{
										Logger.logError("OpenGLVideoEncoder", "Thread sleep:" + e);
								}
								Logger.logInfo("OpenGLVideoEncoder", "frame");
						}
						encoder.renderFrame();
						Logger.logInfo("OpenGLVideoEncoder","frame is end!!!!!!!!");
				}

				catch (Throwable e)
				{
						Logger.logException("OpenGLVideoEncoder", e);
						encoder.release(e);
				}
		}
}

/*
 * Runs the audio side of a recording on its own thread, polling about every 70 ms. Each pass holds
 * encoder.lock, keeps the AudioRecord's recording state in step with encoder.releasing (which
 * pause() sets), drains encoded audio and then feeds newly read samples, so the encoder's audio
 * state is only touched under the lock. Once audioReleased is set, the pass sends end of stream,
 * stops the recorder, drains with the end flag and exits.
 */
package app.glrender;

import android.media.AudioRecord;

import app.capture.ui.Logger;

public class AudioRecordTask implements Runnable
{
		public final MediaEncoder encoder;

		public AudioRecordTask(MediaEncoder encoder)
		{
				this.encoder = encoder;
		}

		@Override
		public void run()
		{
				try
				{
					//请求读取录音，开始录制
						if (encoder.audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
								encoder.audioRecord.startRecording();
						while (true)
						{
								synchronized (encoder.lock)
								{
										// While paused (releasing) a running recorder is stopped,
										// and once unpaused a stopped one is started again, so no
										// samples are read during a pause.
										if (encoder.audioRecord != null && encoder.audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
										{
												if (encoder.releasing)
												{
														if (encoder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
																encoder.audioRecord.stop();
												}
												else if (encoder.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && !encoder.releasing)
														encoder.audioRecord.startRecording();
										}
										if (!encoder.started && encoder.audioReleased) return;
										// Before start, or while paused, the rest of the pass is
										// skipped; continue goes straight to the next pass without
										// reaching the sleep below.
										if ((!encoder.started || encoder.releasing) && !encoder.audioReleased) continue;
										Logger.logInfo("OpenGLVideoEncoder","Encode XXX Audio");
										if (encoder.audioReleased )
										{
												//读完成录音
												Logger.logInfo("OpenGLVideoEncoder", "Audio loop caught audioEosRequested/fullStopReceivedfalse " + encoder.audioReleased);
												//如果请求读取录音数据停止录音
												encoder.sendAudioToEncoder(true);
										}
										if (encoder.audioRecord != null && encoder.audioRecord.getState() == AudioRecord.STATE_INITIALIZED && encoder.audioReleased)
										{
												Logger.logInfo("OpenGLVideoEncoder", "Stopping AudioRecord");
												try
												{
														encoder.audioRecord.stop();
												}
												catch (Throwable e)
												{
														Logger.logException("OpenGLVideoEncoder", e);
												}
										}
										// The end flag is true only on the final pass, right after
										// the end-of-stream samples were sent above.
										encoder.drainAudioEncoder(encoder.audioReleased);
										//如果音频录制完成则推出循环
										if (encoder.audioReleased) return;

										//允许录音数据
										encoder.sendAudioToEncoder(false);
								}
								try
								{
										// Sleeping outside the synchronized block lets other
										// threads take encoder.lock between passes.
										Thread.sleep(70);
								}
								catch (Exception e)
								{
										e.printStackTrace();
								}
						}
				}
				catch (Throwable e)
				{
						Logger.logException("OpenGLVideoEncoder", e);
				}
		}
}

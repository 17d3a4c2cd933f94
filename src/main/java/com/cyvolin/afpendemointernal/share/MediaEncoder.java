/*
 * Abstract MediaCodec encoder that runs its own worker thread and writes encoded samples to a
 * track of a shared MediaMuxerWrapper. The constructor starts the thread and blocks until run()
 * signals it is ready. startRecording() must then set running, or feedEncoder() and drain() do
 * nothing. Producers call frameAvailableSoon(), which bumps a drain counter under mLock; the
 * thread wakes and drains once per request. On requestStop() it drains, queues an end-of-stream
 * buffer, drains to EOS and releases the codec and muxer. Sample timestamps come from
 * requestedPtsUs and are forced to increase, while pause()/resume() shift offsetPTSUs so
 * getPtsUs() skips paused time.
 */
package com.cyvolin.afpendemointernal.share;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public abstract class MediaEncoder implements Runnable {
	private static final boolean DEBUG = false;
	private static final String TAG = "MediaEncoder";

	/**
	 * Used for both dequeueInputBuffer and dequeueOutputBuffer, so a drain that sees no output
	 * gives up after about six of these waits.
	 */
	protected static final int TIMEOUT_USEC = 10000;	// 10[msec]
	protected static final int MAX_RETRIES	= 9;
	protected static final int FLAG_NONE	= 1;

	public interface MediaEncoderListener {
		public void onPrepared(MediaEncoder encoder);
		public void onStopped(MediaEncoder encoder);			
	}

	protected final Object mLock = new Object();
	protected final MediaEncoderListener mListener;

	protected volatile boolean running;
	protected volatile boolean stopRequested;
	/**
	 * Pending drain passes, guarded by mLock: each accepted frameAvailableSoon() adds one and
	 * run() consumes one per drain.
	 */
	private int mRequestDrain;
	protected volatile boolean paused;	// true indicates dropping frame data
	/**
	 * Set once the EOS buffer is queued; drain() then keeps polling past its timeout limit until
	 * the codec emits its end-of-stream buffer.
	 */
	protected boolean inputEos;
	protected int trackIndex;
	protected boolean muxerStarted;
	private MediaCodec.BufferInfo mBufferInfo;	
	protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
	protected MediaCodec mediaCodec;

	int frameCount = 0;
	private long mLastPausedTimeUs;
	private long prevOutputPTSUs = 0;
	private long offsetPTSUs = 0;
	/**
	 * Timestamp from the latest frameAvailableSoon(); drain() stamps the next written sample with
	 * whatever value is current.
	 */
	long requestedPtsUs;
	/**
	 * Microsecond clock reset when the codec-config buffer arrives and advanced 16666 per written
	 * frame; signalEndOfStream() derives the EOS timestamp from it.
	 */
	private long firstTime;

	public MediaEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
		if (listener == null) throw new NullPointerException("MediaEncoderListener is null");
		if (muxer == null) throw new NullPointerException("MediaMuxerWrapper is null");
		mWeakMuxer = new WeakReference<>(muxer);
		muxer.addEncoder(this);
		mListener = listener;
		synchronized (mLock) {
			// create BufferInfo here for effectiveness(to reduce GC)
			mBufferInfo = new MediaCodec.BufferInfo();
			new Thread(this, getClass().getSimpleName()).start();
			try {
				// Blocks until run() has reset its state and called notify, so the worker is
				// waiting before the constructor returns; an interrupt just ends the wait early.
				mLock.wait();
			} catch (final InterruptedException e) {
			}
		}
	}

	protected void signalEndOfStream() {
		if (DEBUG) Log.d(TAG, "signalEndOfStream");
		// The EOS timestamp is 20 past firstTime, and firstTime advances with it, e.g. firstTime
		// 1,000,000 gives pts 1,000,020.
		final long pts = firstTime + 20;
		firstTime += 20;
		feedEncoder(null,0,pts);
	}

	abstract void prepare() throws IOException;

	/**
	 * Retries every TIMEOUT_USEC until the codec hands out an input buffer or running turns false;
	 * a length of zero or less queues an empty buffer flagged end-of-stream instead of data.
	 */
	protected void feedEncoder(final ByteBuffer buffer, final int length, final long presentationTimeUs){
		if (!running)
			return;
		ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
		while (running) {
			final int inputBufferIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
			if (inputBufferIndex >= 0) {
				final ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				if (buffer != null) {
					inputBuffer.put(buffer);
				}
				if (length <= 0) {
					// if no input data, send EOS now.
					inputEos = true;
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} else {
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
				}
				break;
			}
		}
	}

	/*
	* release the codec and stop the muxer if this encoder added a track
	* */
	protected void release() {
		// The listener is told first and its exceptions only logged, so codec and muxer teardown
		// still run; clearing running also ends any feedEncoder() or drain() loop.
		if (DEBUG) Log.d(TAG, "release:");
		try {
			mListener.onStopped(this);
		} catch (final Exception e) {
			Log.e(TAG, "failed onStopped", e);
		}
		running = false;
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
				mediaCodec.release();
				mediaCodec = null;
			} catch (final Exception e) {
				Log.e(TAG, "failed releasing MediaCodec", e);
			}
		}
		if (muxerStarted) {
			final MediaMuxerWrapper muxer = mWeakMuxer != null ? mWeakMuxer.get() : null;
			if (muxer != null) {
				try {
					muxer.stop();
				} catch (final Exception e) {
					Log.e(TAG, "failed stopping muxer", e);
				}
			}
		}
		mBufferInfo = null;
	}

	/**
	 * Returns at once if the codec is already released or the muxer reference was cleared.
	 * Otherwise loops until running turns false, the codec reports EOS, or, before input EOS, a
	 * sixth consecutive timeout occurs (++count > 5).
	 */
	protected void drain() {
		if (mediaCodec == null) return;
		ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();
		int encoderStatus, count = 0;
		final MediaMuxerWrapper muxer = mWeakMuxer.get();
		if (muxer == null) {
			Log.w(TAG, "muxer is unexpectedly null");
			return;
		}
		LOOP:while (running) {
			encoderStatus = mediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// once input has ended keep waiting for EOS, otherwise give up after a few tries
				if (!inputEos && ++count > 5)
					break;
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				encoderOutputBuffers = mediaCodec.getOutputBuffers();
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				if (muxerStarted) {
					throw new RuntimeException("format changed twice");
				}
				// The first format change registers this encoder's track; if start() returns false
				// the muxer is still waiting for other tracks, so isStarted() is polled every 100
				// ms and an interrupt abandons the drain.
				trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
				muxerStarted = true;
				if (!muxer.start()) {
					synchronized (muxer) {
						while (!muxer.isStarted())
							try {
								muxer.wait(100);
							} catch (final InterruptedException e) {
								break LOOP;
							}
					}
				}
			} else if (encoderStatus < 0) {
			} else {
				final ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null) {
					throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
				}
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// Codec-config data is not written as a sample: size 0 skips the write, and
					// firstTime restarts from the current clock in microseconds.
					mBufferInfo.size = 0;
					firstTime = System.nanoTime() / 1000;
				}
				if (mBufferInfo.size != 0) {
					if (!muxerStarted) {
						throw new RuntimeException("drain:muxer hasn't started");
					}
					// While paused the buffer is released but not written. Otherwise
					// requestedPtsUs is used unless, after the first frame, it does not exceed the
					// last one: prev 5000 with requested 5000 gives 5001.
					if (!paused) {
						// 1000000 / 60 is integer division, so firstTime moves 16666 per frame.
						firstTime += 1000000 / 60;
						frameCount++;
						mBufferInfo.presentationTimeUs = (frameCount > 1 && requestedPtsUs <= prevOutputPTSUs)
								? prevOutputPTSUs + 1 : requestedPtsUs;
						muxer.writeSampleData(trackIndex, encodedData, mBufferInfo);
						prevOutputPTSUs = mBufferInfo.presentationTimeUs;
					}
					// Any buffer with data, even one dropped while paused, resets the timeout
					// count.
					count = 0;
				}
				// return buffer to encoder
				mediaCodec.releaseOutputBuffer(encoderStatus, false);
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					running = false;
				}
			}
		}
	}
	// get next encoding presentationTimeUs, never smaller than the last written one
	protected long getPtsUs() {
		long offset;
		long result;
		synchronized (mLock) {
			offset = offsetPTSUs;
			result = System.nanoTime() / 1000L - offset;
		}
		// If the offset would put the clock behind the last written sample, the offset is lowered
		// by the gap: prev 1000 and computed 900 give diff 100, so the offset shrinks by 100 and
		// 1000 is returned.
		if (result < prevOutputPTSUs) {
			final long diff = prevOutputPTSUs - result;
			offsetPTSUs = offset - diff;
			result += diff;
		}
		return result;
	}

	/**
	 * Records when the pause began so resume() can remove the gap; ignored when not running or
	 * already stopping.
	 */
	void pause() {
		synchronized (mLock) {
			if (running && !stopRequested) {
				paused = true;
				mLastPausedTimeUs = System.nanoTime() / 1000L;
				mLock.notifyAll();
			}
		}
	}

	/**
	 * request stop recording
	 */
	void requestStop() {
		synchronized (mLock) {
			if (running && !stopRequested) {
				stopRequested = true;
				mLock.notifyAll();
			}
		}
	}

	/**
	 * the method to indicate frame data is soon available or already available
	 * @return return true if encoder is ready to encod.
	 */
	public boolean frameAvailableSoon(long inputPresentationTimeUs) {
		synchronized (mLock) {
			if (!running || stopRequested) {
				return false;
			}
			// Refused once stopping or not running, so no drain is queued after the stop sequence
			// starts.
			requestedPtsUs = inputPresentationTimeUs;
			mRequestDrain++;
			mLock.notifyAll();
		}
		return true;
	}

	/**
	 * resume recording
	 */
	void resume() {
		synchronized (mLock) {
			if (running && !stopRequested) {
				if (mLastPausedTimeUs != 0) {
					// A 2 s pause adds 2,000,000 to offsetPTSUs, so getPtsUs() carries on from
					// where the pause began.
					final long duration = (System.nanoTime() / 1000L) - mLastPausedTimeUs;
					offsetPTSUs += duration;
					mLastPausedTimeUs = 0;
				}
				paused = false;
				mLock.notifyAll();
			}
		}
	}
	public String getOutputPath() {
		final MediaMuxerWrapper muxer = mWeakMuxer.get();
		return muxer != null ? muxer.getOutputPath() : null;
	}

	/**
	 * Must run before any encoding work, since feedEncoder() returns and drain() loops only while
	 * running is true.
	 */
	void startRecording(){
		synchronized(mLock){
			running = true;
			stopRequested = false;
			paused = false;
			mLock.notifyAll();
		}
	}

	@Override
	public void run() {
		// Resets state and wakes the constructor blocked in mLock.wait().
		synchronized (mLock) {
			stopRequested = false;
			mRequestDrain = 0;
			mLock.notify();		//inform creation of this thread done.
		}
		for ( ; ; ) {
			boolean stopRequestLocal;
			boolean localRequestDrain;
			// Flags are snapshotted under the lock and acted on outside it, so mLock is never held
			// during drain() and frameAvailableSoon() callers are not blocked by encoding.
			synchronized (mLock) {
				stopRequestLocal = stopRequested;
				localRequestDrain = mRequestDrain > 0;
				if (localRequestDrain) {
					mRequestDrain--;
				}
			}
			// Flush pending output, queue EOS, drain until the codec reports EOS, then release, so
			// the muxer gets the final samples before it is stopped.
			if (stopRequestLocal) {
				drain();
				signalEndOfStream();	// send EOS so that the encoder finishes
				drain();
				release();	// set mMediaCodec=null
				break;	// this thread finishing
			}
			if (localRequestDrain) {
				drain();
				continue;
			}
			// Sleeps only when neither stop nor drain is pending; any notifyAll on mLock wakes it.
			synchronized (mLock) {
				try {
					mLock.wait();
				} catch (final InterruptedException e) {
					break;
				}
			}
		}
		// Marks the encoder finished however the loop ended, so later frameAvailableSoon() calls
		// return false.
		synchronized (mLock) {
			stopRequested = true;
			running = false;
		}
	}
}

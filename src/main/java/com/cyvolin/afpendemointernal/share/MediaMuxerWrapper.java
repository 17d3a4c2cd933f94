/*
 * Coordinates several encoders that share one MediaMuxer. The owner registers encoders with
 * addEncoder and then calls prepare, startRecording and stopRecording, each of which passes the
 * call to every encoder in the order they were added. Each encoder adds its track and then calls
 * start, and the muxer runs only once the last registered encoder has done so. start, stop,
 * addTrack and writeSampleData all lock the same monitor, so the counter and the started flag
 * change together.
 */
package com.cyvolin.afpendemointernal.share;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of its encoders into one MP4 file. The muxer starts once every encoder has
 * added its track and stops when the last of them stops.
 */
public class MediaMuxerWrapper {
    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    /**
     * The number of encoders that have called start, minus those that have called stop.
     */
    private int mStartedCount;
    /**
     * Volatile so that isStarted can read it without taking the lock.
     */
    private volatile boolean mIsStarted;

    public MediaMuxerWrapper(Context context, String outputPath) throws IOException {
        mOutputPath = outputPath;
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) encoder.prepare();
    }

    public void startRecording() {
        for (MediaEncoder encoder : mEncoders) encoder.startRecording();
    }

    public void stopRecording() {
        for (MediaEncoder encoder : mEncoders) encoder.requestStop();
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Called by each encoder after adding its track; returns whether the muxer runs now.
     */
    synchronized boolean start() {
        // With two encoders, the first call makes the count 1 and returns false; the second makes
        // it 2, starts the muxer and returns true.
        mStartedCount++;
        if (mStartedCount == mEncoders.size()) {
            mMediaMuxer.start();
            mIsStarted = true;
            // Wakes any thread that is waiting on this wrapper's monitor for the muxer to start.
            notifyAll();
        }
        return mIsStarted;
    }

    synchronized void stop() {
        mStartedCount--;
        // Only the call that brings the count to zero or below stops and releases the muxer; a
        // released MediaMuxer cannot be started again.
        if (mStartedCount <= 0 && mIsStarted) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mIsStarted = false;
        }
    }

    synchronized int addTrack(MediaFormat format) {
        // MediaMuxer accepts new tracks only before it has started.
        if (mIsStarted) throw new IllegalStateException("muxer already started");
        return mMediaMuxer.addTrack(format);
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Samples that arrive while the count is zero or below are dropped without an error.
        if (mStartedCount > 0) mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }
}

// Stand-in for the phone's hardware video encoder with surface input, which Robolectric's MediaCodec lacks (there,
// createInputSurface gives null): each frame the app posts on the input surface becomes an output buffer holding
// its raw ARGB pixels and the time it was posted; signalEndOfInputStream gives the end-of-stream buffer. Like a
// codec's buffer queue it holds a few buffers: a post waits while all of them are with the app.
// Register it with ShadowFfmpegMuxer by @Config(shadows = ...) in the test that needs it.
package com.cyvolin.afpendemointernal.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(MediaCodec.class)
public class ShadowSurfaceEncoder {
    private final ByteBuffer[] buffers = new ByteBuffer[4];
    private final BlockingQueue<Integer> free = new LinkedBlockingQueue<>();
    // index, presentation time in µs, flags
    private final BlockingQueue<long[]> output = new LinkedBlockingQueue<>();
    private MediaFormat format;
    private boolean formatSent;

    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        this.format = format;
    }

    @Implementation
    protected Surface createInputSurface() {
        Bitmap frame = Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = ByteBuffer.allocate(frame.getByteCount());
            free.add(i);
        }
        return new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                int[] pixels = new int[frame.getWidth() * frame.getHeight()];
                frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
                int i = take();
                buffers[i].clear().asIntBuffer().put(pixels);
                output.add(new long[]{i, System.nanoTime() / 1000, 0});
            }
        };
    }

    private int take() {
        try {
            return free.take();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void signalEndOfInputStream() {
        int i = take();
        buffers[i].clear().flip();
        output.add(new long[]{i, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM});
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected MediaFormat getOutputFormat() {
        return format;
    }

    @Implementation
    protected ByteBuffer[] getOutputBuffers() {
        return buffers;
    }

    @Implementation
    protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (!formatSent) {
            formatSent = true;
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
        }
        long[] out;
        try {
            out = output.poll(timeoutUs, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            out = null;
        }
        if (out == null) return MediaCodec.INFO_TRY_AGAIN_LATER;
        info.set(0, buffers[(int) out[0]].limit(), out[1], (int) out[2]);
        return (int) out[0];
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        free.add(index);
    }

    @Implementation
    protected void stop() {
    }

    @Implementation
    protected void release() {
    }
}

package com.cyvolin.afpendemointernal.share;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * A video encoder whose frames are drawn onto the codec's input surface.
 */
public abstract class MediaVideoEncoderBase extends MediaEncoder {
    private static final float BPP = 0.25f;
    private static final int I_FRAME_INTERVAL = 10;

    protected final int mWidth;
    protected final int mHeight;

    public MediaVideoEncoderBase(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Creates and configures the encoder for mimeType and returns its input surface; the caller
     * starts the codec.
     */
    protected Surface prepareSurfaceEncoder(String mimeType, int frameRate, int bitrate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mediaCodec = MediaCodec.createEncoderByType(mimeType);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return mediaCodec.createInputSurface();
    }

    // bits per second for this size at frameRate
    protected int calcBitRate(int frameRate) {
        return (int) (BPP * frameRate * mWidth * mHeight);
    }

    // A surface encoder takes no input buffers: the end of the stream is signalled on the codec.
    @Override
    protected void signalEndOfStream() {
        mediaCodec.signalEndOfInputStream();
        inputEos = true;
    }
}

// Stand-in for MediaMuxer's native MP4 writer, which Robolectric's MediaMuxer lacks (its shadow writes the samples
// one after another, no MP4): the samples of the video track, raw ARGB frames as ShadowSurfaceEncoder gives them,
// go to /usr/bin/ffmpeg, which encodes them at the track's frame rate into the MP4 at the muxer's path.
// Register it with ShadowSurfaceEncoder by @Config(shadows = ...) in the test that needs it.
package com.cyvolin.afpendemointernal.share;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

@Implements(MediaMuxer.class)
public class ShadowFfmpegMuxer {
    private String path;
    private MediaFormat track;
    private Process ffmpeg;
    private WritableByteChannel frames;

    @Implementation
    protected void __constructor__(String path, int format) {
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        track = format;
        return 0;
    }

    @Implementation
    protected void start() throws IOException {
        ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "rawvideo", "-pix_fmt", "argb",
                "-s", track.getInteger(MediaFormat.KEY_WIDTH) + "x" + track.getInteger(MediaFormat.KEY_HEIGHT),
                "-framerate", "" + track.getInteger(MediaFormat.KEY_FRAME_RATE), "-i", "-",
                "-pix_fmt", "yuv420p", "-f", "mp4", path)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        frames = Channels.newChannel(ffmpeg.getOutputStream());
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
        ByteBuffer sample = data.duplicate();
        sample.limit(info.offset + info.size).position(info.offset);
        while (sample.hasRemaining()) frames.write(sample);
    }

    @Implementation
    protected void stop() throws IOException, InterruptedException {
        frames.close();
        if (ffmpeg.waitFor() != 0) throw new IllegalStateException("ffmpeg could not write " + path);
    }

    @Implementation
    protected void release() {
    }
}

package com.cyvolin.afpendemointernal.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.PageControlViewModel;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The MP4 share as Util's ShareMP4Task builds it. Robolectric's MediaCodec gives no input surface
 * (createInputSurface is a native its fake leaves out and returns null), so Mp4FrameRenderer stops at
 * its first surface.lockCanvas and no frame is encoded; the fake codec would neither encode nor end its
 * stream. The test therefore makes the page video and the recording with ffmpeg and hands the
 * encoder the message the renderer sends when it is done, to run the FFmpeg step for real.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreenEncoderTest {
    LinkedBlockingQueue<EvtShareBook> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onShare(EvtShareBook e) {
        events.add(e);
    }

    public static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void recordedAudioIsMixedIntoThePageVideo() throws Exception {
        AppController app = AppController.getInstance();
        new PageControlViewModel(app);
        BookInfo note = GlobalObj.getInstance().getCurBookInfo();
        AFPageInfo info = new AFPageInfo(5, "5", 3, 1);
        String video = GlobalObj.getInstance().get_temp_share_path(4, "Trip p5");
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(app, video);
        MediaScreenEncoder encoder = new MediaScreenEncoder(muxer, video, new MediaEncoder.MediaEncoderListener() {
            public void onPrepared(MediaEncoder encoder) { }
            public void onStopped(MediaEncoder encoder) { }
        }, 1080, 1920, (int) (248832000 * 0.07f), 60, note, info, true);
        muxer.prepare();
        EventBus.getDefault().register(this);

        // a 2 s page video and a 0.5 s recording that began 30 frames (0.5 s) into it
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=108x192:rate=60", "-t", "2", "-pix_fmt", "yuv420p", video);
        File recording = new File(app.getFilesDir(), "record_1.m4a");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=0.5", recording.getPath());
        encoder.mMp4FrameRenderer.handler.obtainMessage(2, new Mp4FrameRenderer.MP4WithRecordInfo(2f,
                new ArrayList<>(Arrays.asList(30L)), new ArrayList<>(Arrays.asList(60L)),
                new ArrayList<>(Arrays.asList(recording.getPath())))).sendToTarget();

        EvtShareBook e = events.poll(60, TimeUnit.SECONDS);
        assertEquals(2, e.status);
        assertEquals(video.replace(".mp4", "r.mp4"), e.fullPath);
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,channels,duration", "-of", "csv=p=0", e.fullPath);
        // the video copied whole; the audio in two channels, starting after 0.5 s of silence
        assertTrue(streams, streams.matches("(?s)video,2\\.0+\\s+audio,2,(0\\.9|1\\.0|1\\.1)\\d*\\s*"));
    }

    @Test
    public void recordedAudioIsMixedIntoThePageVideoInACommaDecimalLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            recordedAudioIsMixedIntoThePageVideo();
        } finally {
            Locale.setDefault(locale);
        }
    }
}

/*
 * Screen-capture video encoder that feeds MediaCodec through an input Surface drawn by an
 * Mp4FrameRenderer and, once rendering finishes, publishes the result as an EvtShareBook event.
 * prepare() builds the surface encoder and starts the codec and renderer. Each rendered frame then
 * calls frameAvailableSoon() with its timestamp so the base worker drains it. The renderer is
 * given a Handler on a private HandlerThread; messages 1 and 2 there stop encoding, wait for the
 * muxer to stop, and either share the plain video or first mix recorded audio into it with FFmpeg.
 * release() quits that thread's looper.
 */
package com.cyvolin.afpendemointernal.share;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MediaScreenEncoder extends MediaVideoEncoderBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "MediaScreenEncoder";
    int mShareType = EvtShareBook.ShareType.VIDEO_MP4;
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 60;
    private final Object mSync = new Object();
    // parameters for recording
    private final int bitrate;
    private final int fps;
    private int width;
    private int height;

    public Mp4FrameRenderer mMp4FrameRenderer;

    private Surface mSurface;
    String mSharePath;
    AFPageInfo mPageInfo;
    BookInfo mBookInfo;
    boolean mWithRecord;

    public MediaScreenEncoder(final MediaMuxerWrapper muxer, final String _outfile, final MediaEncoderListener listener,
                              final int _width, final int _height, final int _bitrate, final int _fps, BookInfo bookinfo,
                              AFPageInfo pageinfo, Boolean withRecord) {
        super(muxer, listener, _width, _height);
        mSharePath = _outfile;
        this.width = _width;
        this.height = _height;
        mWithRecord = withRecord;
        // A requested rate from 1 to 30 is kept; 0, negatives and anything above 30 fall back to
        // FRAME_RATE (60). A positive bitrate is doubled, otherwise calcBitRate() receives _fps as
        // passed in.
        fps = (_fps > 0 && _fps <= 30) ? _fps : FRAME_RATE;
        bitrate = _bitrate > 0 ? (_bitrate * 2) : calcBitRate(_fps);

        // Message handling runs on this thread, apart from the encoder worker, so it can wait on
        // the encoder without stalling it.
        HandlerThread ht = new HandlerThread(TAG);
        ht.start();
        mHandler = new BKThreadHandler(ht.getLooper());

        mBookInfo = bookinfo;
        mPageInfo = pageinfo;
    }
    private volatile boolean mIsRecording;
    private boolean requestDraw;
    @Override
    void prepare() throws IOException {
        if (DEBUG) Log.i(TAG, "prepare: ");

        mSurface = prepareSurfaceEncoder(MIME_TYPE, fps, bitrate);
        mediaCodec.start();

        mIsRecording = true;

        // Each finished frame's timestamp becomes the encoder's requestedPtsUs and queues one
        // drain pass.
        mMp4FrameRenderer  = new Mp4FrameRenderer(mSurface, mBookInfo, mPageInfo, mSharePath, new Mp4FrameRenderer.OnRendererEvt() {
            @Override
            public void onDoneFrame(long frameus) {
                frameAvailableSoon(frameus);
            }
        }, mHandler, mWithRecord);
        mMp4FrameRenderer.start();

        if (mListener != null) {
            try {
                mListener.onPrepared(this);
            } catch (final Exception e) {
                Log.e(TAG, "prepare:", e);
            }
        }
    }
    @Override
    protected void release() {
        // Ends the HandlerThread started in the constructor; release() runs on the encoder worker
        // at the end of its stop sequence.
        mHandler.getLooper().quit();
        super.release();
    }

    @Override
    void requestStop() {
        if (DEBUG) Log.i(TAG, "request to stop");
        synchronized (mSync) {
            // make sure to release all releated objects
            mMp4FrameRenderer.stopAndWait();
            mIsRecording = false;
            mSync.notifyAll();
        }
        super.requestStop();
    }

    class BKThreadHandler extends Handler {
        public BKThreadHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1: {
                    // rendering stopped: share the video as it is, once the encoder and the muxer have finished it
                    requestStop();
                    // Spins until the encoder worker has cleared running and the muxer reports
                    // stopped, so the event points at a file the muxer has closed.
                    while (running || mWeakMuxer.get().isStarted()){}
                    EvtShareBook eb = new EvtShareBook();
                    eb.shareType = mShareType;
                    eb.fullPath = mSharePath;
                    eb.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                    EventBus.getDefault().post(eb);
                    break;
                }
                case 2:
                    // rendering done: mix the recorded audio tracks into the video
                    requestStop();
                    // Only the muxer is awaited here, before FFmpeg reads the video file.
                    while (mWeakMuxer.get().isStarted()){}
                    StringBuilder str = new StringBuilder();
                    Mp4FrameRenderer.MP4WithRecordInfo mp4Info = (Mp4FrameRenderer.MP4WithRecordInfo)msg.obj;
                    // Drops the last four characters and appends r.mp4, e.g. /x/book.mp4 becomes
                    // /x/bookr.mp4.
                    String outPath = mSharePath.substring(0,
                            mSharePath.length()-4) + "r.mp4";
                    if(mp4Info.recordFilePaths.size() > 0) {
                        // Input 0 is the video and inputs 1..n the recordings, so recording i is
                        // referenced as [i+1] in the filter graph.
                        str.append(" -i \"" + mSharePath + "\"");

                        for (int i = 0; i < mp4Info.recordFilePaths.size(); i++) {
                            str.append(" -i " + mp4Info.recordFilePaths.get(i));
                        }

                        str.append(" -filter_complex \"");
                        for (int i = 0; i < mp4Info.recordFilePaths.size(); i++) {
                            // delay of this audio track after the previous one
                            long sl = 0;
                            // Start 60 gives (long) 999.96 = 999; a later track starting at 300
                            // after one ending at 240 also gives 999.
                            if(i == 0)
                                sl = (long) (mp4Info.recoredStartTimems.get(i)*16.666f);
                            else
                                sl = (long) ((mp4Info.recoredStartTimems.get(i)-mp4Info.recoredEndTimems.get(i-1))*16.666f);
                            // Each recording is delayed on all channels and labelled [ia]; with
                            // two recordings the graph reads
                            // [1]adelay=..[0a];[2]adelay=..[1a];[0a][1a]concat=n=2:v=0:a=1[a].
                            str.append(String.format("[%d]adelay=%d:all=1[%da];", i+1, sl, i));
                        }
                        for (int i = 0; i < mp4Info.recordFilePaths.size(); i++) {
                            str.append(String.format("[%da]", i));
                        }

                        str.append(String.format("concat=n=%d:v=0:a=%d[a]\"", mp4Info.recordFilePaths.size(), 1));
                        // Video is copied without re-encoding, audio is output as two channels,
                        // and -t cuts the output at totalVideoSecond; Locale.US keeps the %f
                        // decimal point a dot.
                        str.append(String.format(Locale.US, " -map 0:v -map \"[a]\" -c:v copy" +
                                    " -ac 2" +
                                    " -t %f \"%s\"",
                                    mp4Info.totalVideoSecond, outPath));

                        // Any earlier file at outPath is removed first; a failed delete is
                        // ignored.
                        try {new File(outPath).delete();}catch(Exception e){}
                        // Runs synchronously on this handler thread; return code 0 marks the share
                        // COMPLETED, any other code ERROR.
                        int rc = FFmpeg.execute(str.toString());
                        EvtShareBook eb = new EvtShareBook();
                        eb.shareType = mShareType;
                        eb.fullPath = outPath;
                        if (rc == 0) {
                            // success
                            eb.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                        } else if (rc == 255) {
                            // cancelled
                            eb.status = EvtShareBook.EvtShareBookStatus.ERROR;
                        } else {
                            eb.status = EvtShareBook.EvtShareBookStatus.ERROR;
                        }
                        EventBus.getDefault().post(eb);
                    } else {
                        // With no recordings the unmixed video is shared directly.
                        EvtShareBook eb = new EvtShareBook();
                        eb.shareType = mShareType;
                        eb.fullPath = mSharePath;
                        eb.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                        EventBus.getDefault().post(eb);
                    }
                    break;
            }

        }
    }
    /**
     * Handed to the renderer in prepare(); case 2 casts msg.obj to MP4WithRecordInfo.
     */
    private final BKThreadHandler mHandler;
}

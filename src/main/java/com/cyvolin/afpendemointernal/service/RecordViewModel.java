/*
 * Runs a page recording session as a state machine driven from the main thread, with all row and
 * MediaRecorder work queued on one worker thread so those jobs run one at a time, in the order
 * they were queued. startStopRecording, pauseRecording and stopRecording first change
 * serviceRecording and the one-second ticker, then queue startGroup, openFile or closeFile.
 * startGroup resolves or creates the page row, inserts the group and opens the first file; each
 * pause or stop closes the current file and moves the group's end. A failure on the worker posts
 * stopRecording back to the main thread, which returns the session to idle.
 */
package com.cyvolin.afpendemointernal.service;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records a page: audio (type 1), or the screen through a MediaProjection (type 2). One start-to-stop session
 * is a record group of the page; each stretch between start or resume and pause or stop is one record file of
 * that group. While a file records, GlobalObj's recording id is its row id, so the strokes written meanwhile
 * are tied to it. serviceRecording is 101 idle, 102 recording, 103 paused; secondsElapsed counts the seconds
 * recorded in the session. Rows and files are written on a worker thread.
 */
public class RecordViewModel extends AndroidViewModel {
    static final String TAG = "RecordViewModel";
    public static final int RECORD_IDLE = 101;
    public static final int RECORD_RECORDING = 102;
    public static final int RECORD_PAUSED = 103;

    public final ObservableInt serviceRecording = new ObservableInt(RECORD_IDLE);
    public final MutableLiveData<Integer> secondsElapsed = new MutableLiveData<>(0);

    /**
     * A single thread keeps queued jobs in order: a stop queued right after a start runs only once
     * the group and file exist, so closeFile finds them.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final EntityRecordGroupRepository groupRepository;
    final RecordFileRepository fileRepository;
    MediaProjection mediaProjection;
    VirtualDisplay virtualDisplay;
    MediaRecorder recorder;
    AFPageInfo page;
    /**
     * The requested type; openFile falls back to audio when no projection was set.
     */
    int fileType;
    /**
     * Index of the next file in the group, reset to 0 at each start, so a session's files are
     * numbered 0, 1, 2 across its pauses.
     */
    int fileIndex;
    /**
     * Not reset on pause, so paused time is not counted; only the ticker on the main thread
     * changes it after a start.
     */
    int seconds;
    EntityRecordGroup group;
    EntityRecordFile recordFile;

    /**
     * Each run adds one and schedules itself again, so after three runs secondsElapsed is 3;
     * setRecording cancels it outside the recording state.
     */
    final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            secondsElapsed.setValue(++seconds);
            mainHandler.postDelayed(this, 1000);
        }
    };

    public RecordViewModel(@NonNull Application application) {
        super(application);
        groupRepository = new EntityRecordGroupRepository(application);
        fileRepository = new RecordFileRepository(application);
    }

    /**
     * The projection granted for screen recording; the recording stops when the projection does (Android asks for
     * this callback before a capture starts).
     */
    public void setMediaProject(MediaProjection projection) {
        mediaProjection = projection;
        // The callback runs on mainHandler, so stopRecording is again called on the main thread.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecording();
            }
        }, mainHandler);
    }

    /**
     * Idle: starts recording the page; paused: resumes; recording: stops.
     */
    public void startStopRecording(AFPageInfo pageInfo, int type) {
        // The state is read and changed before anything is queued, so a second call arriving
        // before the worker runs already sees the new state.
        if (serviceRecording.get() == RECORD_IDLE) {
            page = pageInfo;
            fileType = type;
            fileIndex = 0;
            seconds = 0;
            secondsElapsed.setValue(0);
            setRecording(RECORD_RECORDING);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    startGroup();
                }
            });
        } else if (serviceRecording.get() == RECORD_PAUSED) {
            setRecording(RECORD_RECORDING);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    openFile();
                }
            });
        } else {
            stopRecording();
        }
    }

    public void pauseRecording() {
        if (serviceRecording.get() == RECORD_RECORDING) {
            setRecording(RECORD_PAUSED);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    closeFile();
                    // Cleared so strokes written during the pause are not tied to the closed file.
                    GlobalObj.getInstance().setRecordingId(-1);
                    GlobalObj.getInstance().setG_recoding_recording(false);
                }
            });
        }
    }

    public void stopRecording() {
        // The idle check makes repeat calls from the projection callback, fail or onCleared do
        // nothing once the session has ended.
        if (serviceRecording.get() != RECORD_IDLE) {
            setRecording(RECORD_IDLE);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    closeFile();
                    // The virtual display survives pauses, since releaseRecorder only detaches its
                    // surface; it is released here at the end of the session.
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                        virtualDisplay = null;
                    }
                    // With no group, an openFile still queued from a resume returns at once.
                    group = null;
                    GlobalObj.getInstance().setRecordingId(-1);
                    GlobalObj.getInstance().setG_recoding_recording(false);
                }
            });
        }
    }

    /**
     * Removing first keeps at most one ticker pending; the next tick comes a full second after
     * this call.
     */
    void setRecording(int state) {
        serviceRecording.set(state);
        mainHandler.removeCallbacks(ticker);
        if (state == RECORD_RECORDING) {
            mainHandler.postDelayed(ticker, 1000);
        }
    }

    /**
     * Worker thread: the group row under the page's page-info row (made when the page has none yet), then the
     * first file.
     */
    void startGroup() {
        long pageRawId = pageRawId(page);
        // 0 means no notebook has the page's specid, so no page row could be made and the session
        // is stopped.
        if (pageRawId == 0) {
            Log.e(TAG, "no notebook for page " + page.rawpage);
            fail();
            return;
        }
        group = new EntityRecordGroup();
        group.pageRawId = pageRawId;
        // Start and end are equal until closeFile moves the end.
        group.startTimestamp = group.endTimestamp = System.currentTimeMillis();
        group.name = page.title;
        group.Id = groupRepository.insert(group);
        openFile();
    }

    /**
     * Tries in order the row id already on the page info, the first stored row for the raw page
     * and subpage, then a new row in the first notebook with the page's specid, returning its
     * inserted id; 0 when no such notebook exists. Queries run on the calling thread, here the
     * worker.
     */
    long pageRawId(AFPageInfo info) {
        if (info.pageRawId > 0) {
            return info.pageRawId;
        }
        PageInfoRepository pageInfoRepository = new PageInfoRepository(getApplication());
        List<PageInfoWithRecord> rows = pageInfoRepository.findByPageSubpage(info.rawpage, info.rawsubpage);
        if (rows.size() > 0) {
            return rows.get(0).info.Id;
        }
        List<NoteBook> books = new BookRepository(getApplication()).findBySpecid(info.specid);
        if (books.size() == 0) {
            return 0;
        }
        EntityPageInfo row = new EntityPageInfo();
        row.bookId = books.get(0).info.Id;
        row.page = info.rawpage;
        row.subpage = info.rawsubpage;
        row.title = "";
        row.lspecid = info.specid;
        row.create_timestamp = System.currentTimeMillis();
        return pageInfoRepository.insert(row);
    }

    /**
     * Worker thread: starts the recorder on a new file and adds its row.
     */
    void openFile() {
        // The group is null when startGroup failed or a stop ran before this queued resume.
        if (group == null) {
            return;
        }
        boolean screen = fileType == EntityRecordFile.EntityRecordFileTypeScreen && mediaProjection != null;
        EntityRecordFile file = new EntityRecordFile();
        file.groupId = group.Id;
        file.page = page.rawpage;
        file.subpage = page.rawsubpage;
        // Post-increment gives the first file index 0; the index advances even when the recorder
        // then fails to start.
        file.index = fileIndex++;
        file.type = screen ? EntityRecordFile.EntityRecordFileTypeScreen : EntityRecordFile.EntityRecordFileTypeAudio;
        file.starttimestamp = System.currentTimeMillis();
        File folder = screen ? new File(getApplication().getFilesDir(), GlobalObj.RECORD_SCREEN_SAVE_FOLDER_NAME) : getApplication().getFilesDir();
        file.name = "record_" + file.starttimestamp + (screen ? ".mp4" : ".m4a");
        file.path = new File(folder, file.name).getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs its sources set before the output format, and the encoders, size and
        // output file after it and before prepare.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            DisplayMetrics metrics = getApplication().getResources().getDisplayMetrics();
            if (screen) {
                recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            }
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (screen) {
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
                recorder.setVideoFrameRate(30);
                recorder.setVideoEncodingBitRate(4000000);
            }
            recorder.setOutputFile(file.path);
            recorder.prepare();
            // On a resume the existing virtual display is pointed at the new recorder's surface;
            // the first screen file creates it, mirroring the screen at the display's pixel size
            // and density.
            if (screen && virtualDisplay != null) {
                virtualDisplay.setSurface(recorder.getSurface());
            } else if (screen) {
                virtualDisplay = mediaProjection.createVirtualDisplay(TAG, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            }
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "recorder", e);
            releaseRecorder();
            fail();
            return;
        }
        file.Id = fileRepository.insert(file);
        recordFile = file;
        // From here strokes written are tied to this file's row id.
        GlobalObj.getInstance().setRecordingId(file.Id);
        GlobalObj.getInstance().setG_recoding_recording(true);
    }

    /**
     * Worker thread: stops the recorder, completes the file's row and moves the group's end.
     */
    void closeFile() {
        // The recorder is null when its start failed, so only the rows are brought up to date; a
        // failing stop is logged and the recorder is still released.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop", e);
            }
            releaseRecorder();
        }
        long now = System.currentTimeMillis();
        if (recordFile != null) {
            // For a file started at 5000 ms and closed at 65000 ms the duration is 60000 ms.
            recordFile.duration = now - recordFile.starttimestamp;
            recordFile.bRecordDone = true;
            fileRepository.update(recordFile);
            recordFile = null;
        }
        if (group != null) {
            group.endTimestamp = now;
            groupRepository.update(group);
        }
    }

    void releaseRecorder() {
        if (virtualDisplay != null) {
            // The surface is detached before the recorder goes, so the kept virtual display stops
            // drawing into a released surface.
            virtualDisplay.setSurface(null);
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Posted so stopRecording runs on the main thread like its other callers, and its close job is
     * queued after the failing job ends.
     */
    void fail() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecording();
            }
        });
    }

    @Override
    protected void onCleared() {
        // The stop queues its close job before shutdown; the executor still runs jobs already
        // queued but takes no new ones.
        stopRecording();
        worker.shutdown();
    }
}

/*
 * Replays a group of audio recordings together with the pen strokes written during the group's
 * time span. All parts share one position, offsetGroup, in milliseconds from the group start.
 * recordingSeekTo is the entry point. When the position falls inside a recording, it loads that
 * file into a new MediaPlayerHolder, whose listener then keeps offsetGroup up to date; otherwise
 * it builds stroke frame offsets up to the next recording and steps through them with a
 * self-restarting CountDownTimer that calls advanceFrame. Both routes end in _setRecordingOffset,
 * so setFrameData and the group must be supplied before any seek, while play1 and renderBk draw
 * strokes up to a given time and the UI follows the LiveData and bound observables.
 */
package com.cyvolin.afpendemointernal.audioplayback;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.dao.EntityDot;
import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordGroupPlaybackViewModel extends AndroidViewModel {
    private static final String TAG = "PlaybackViewModel";
    private PlayerAdapter mPlayerAdapter;
    public final ObservableInt secondsElapsed = new ObservableInt(0);
    /**
     * State reported by the player listener; group_stop and group_release set it to -1, and
     * group_play_pause will not resume the player while it is -1.
     */
    public final ObservableInt playerState = new ObservableInt(3);
    private final MutableLiveData<Integer> amplitudeLive = new MutableLiveData<>();
    /**
     * Group offset posted by advanceFrame on each stroke frame, and reset to 0 when stroke replay
     * runs out.
     */
    private final MutableLiveData<Long> sliderOffsetLive = new MutableLiveData<>();
    /**
     * Redraw request posted by advanceFrame: null for each stroke frame, and a rect covering the
     * whole view when replay ends.
     */
    private final MutableLiveData<Rect> frameUpdateLive = new MutableLiveData<>();

    /**
     * _setRecordingOffset records every stroke into this picture, and play1 replaces it with one
     * holding only the strokes written so far.
     */
    Picture pic;
    Picture picBk;
    Canvas pictureCanvas;
    /**
     * Bitmap sized to the view; setFrameData recycles and recreates it, and _setRecordingOffset
     * and group_release clear it to transparent.
     */
    Bitmap drawing;
    Canvas drawingCanvas;
    Rect frameRect;
    List<EntityWritePath> paths;
    Paint paint = new Paint();
    /**
     * 1000 / 30.0 = 33.33, rounded to 33 ms; it is both the ticker period and the step between
     * stroke frame offsets.
     */
    long frameIntervalMs = Math.round(1000 / 30.0f);
    /**
     * Index in visiblePaths at which the last play1 call stopped; _setRecordingOffset resets it to
     * 0.
     */
    int drawnCount;
    /**
     * Strokes lying strictly inside the group's time span, in the order of paths, rebuilt by
     * _setRecordingOffset and read by play1.
     */
    ArrayList<EntityWritePath> visiblePaths;
    int width;
    int height;
    /**
     * Page size from setFrameData, truncated to int, passed to buildBezierPath together with width
     * and height.
     */
    int pageWidth;
    int pageHeight;
    /*
     * 当前录音播放的时间偏移
     * */
    public long offsetCurPlay;
    /*
     * 相对于当前应用组的开始时间的播放偏移
     * */
    public long offsetGroup;
    int cursor;
    CountDownTimer countDownTimer;
    /**
     * Index into seekOffsets of the current stroke frame; recordingSeekTo sets it to 0 and
     * advanceFrame increments it before reading.
     */
    int playIndex;
    /**
     * Frame offsets from the group start, built by recordingSeekTo for the gap before the next
     * recording.
     */
    ArrayList<Long> seekOffsets = new ArrayList<>();
    /**
     * Holds one of the PlayRecordStaus values; while it is PAUSED the ticker keeps running but
     * advanceFrame ignores its ticks.
     */
    public int playRecordStatus = PlayRecordStaus.PLAYEND;
    /**
     * recordingSeekTo and advanceFrame read its records and timestamps without a null check, so it
     * must be set beforehand, for example through _setRecordingOffset.
     */
    public RecordGroupAndAllRecords group;

    /**
     * Recording last loaded by setRecordingData; the listener reads its start timestamp to turn
     * player positions into group offsets.
     */
    private EntityRecordFile recording;

    Timer timer = new Timer();

    private TimerTask mIncrementTimerTask = null;

    public RecordGroupPlaybackViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        timer.cancel();
        super.onCleared();
    }

    /**
     * Each call creates a new holder whose listener feeds position and state back into
     * offsetGroup, secondsElapsed and playerState.
     */
    private void initializePlaybackController() {
        MediaPlayerHolder mMediaPlayerHolder = new MediaPlayerHolder();
        mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener());
        mPlayerAdapter = mMediaPlayerHolder;
    }

    /**
     * Sets new recording data as the current value of {@link #recording} and initializes the
     * playback controller.
     *
     * @param recording the new recording data
     */
    public void setRecordingData(EntityRecordFile recording) {
        // Only a player that is still playing is released here; recordingSeekTo has already
        // released the previous one through group_stop before calling in.
        if (mPlayerAdapter != null && mPlayerAdapter.isPlaying()) {
            mPlayerAdapter.reset();
            mPlayerAdapter.release();
        }
        this.recording = recording;
        initializePlaybackController();
        mPlayerAdapter.loadMedia(recording.path);
    }

    /**
     * Must run before _setRecordingOffset, which iterates paths without a null check; renderBk
     * simply returns until it has. The list is stored as given.
     */
    public void setFrameData(float pagew, float pageh, List<EntityWritePath> paths, int w, int h) {
        this.pageWidth = (int)pagew;
        this.pageHeight = (int)pageh;
        this.width = w;
        this.height = h;
        if (drawing != null) {
            drawing.recycle();
        }
        // createBitmap throws if w or h is not positive.
        drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawing);
        pic = new Picture();
        picBk = new Picture();
        // The paint is shared by play1, renderBk and _setRecordingOffset, which set colour, width
        // and alpha per stroke on top of this rounded stroke style.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        this.paths = paths;
    }

    // Runs advanceFrame once per frame interval and restarts itself when it finishes.
    void startTicker() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Cancelling the previous timer first keeps a single chain of ticks alive; each timer
        // lasts one frame interval and onFinish chains the next.
        countDownTimer = new CountDownTimer(frameIntervalMs, frameIntervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                advanceFrame();
            }

            @Override
            public void onFinish() {
                startTicker();
            }
        }.start();
    }

    /**
     * Moves stroke replay one frame forward: posts the next entry of seekOffsets, or, once they
     * are used up, hands over to the next recording or ends the replay.
     */
    void advanceFrame() {
        // While paused the index is left alone, so ticks do nothing and resuming continues from
        // the same frame.
        if (playRecordStatus == PlayRecordStaus.PAUSED) {
        } else  {
            playIndex++;
            // After recordingSeekTo resets playIndex to 0, the first tick reads entry 1.
            if (seekOffsets.size() > 0 && playIndex < seekOffsets.size()) {
                offsetGroup = seekOffsets.get(playIndex);
                sliderOffsetLive.postValue(offsetGroup);
                frameUpdateLive.postValue(null);
            } else  {
                long milSec = -1;
                if (seekOffsets.size() > 0) {

                    // Takes the first record, in list order, starting at or after the last frame's
                    // absolute time; e.g. group start 10,000 and last offset 4,000 match a record
                    // starting at 15,000, giving milSec 5,000.
                    for (int i = 0; i < group.records.size(); i++) {
                        if (group.records.get(i).starttimestamp >= seekOffsets.get(seekOffsets.size() - 1) + group.group.startTimestamp) {
                            milSec = group.records.get(i).starttimestamp - group.group.startTimestamp;
                            break;
                        }
                    }
                }

                // A found record restarts recordingSeekTo at that record's start, which switches
                // to audio playback; with no frames left and no such record, replay ends below.
                if (milSec != -1) {
                    Log.e("mIncrementTimerTask", "2");
                    recordingSeekTo(milSec);
                } else {
                    Log.e("mIncrementTimerTask", "3");
                    // End state: slider back to 0, a full-view redraw and the ticker stopped.
                    playRecordStatus = PlayRecordStaus.PLAYEND;
                    sliderOffsetLive.postValue(0L);
                    frameUpdateLive.postValue(new Rect(0, 0, width, height));
                    if  (countDownTimer != null)
                        countDownTimer.cancel();
                }
            }
        }
    }

    // Records a new picture of the visible paths drawn up to the given playback offset.
    public Rect play1(EntityRecordFile mEntityRecordFile, long offset) {
        Rect acReadyRedraw = new Rect();
        EntityRecordGroup curGroup = group.group;
        long refTime;
        // With a recording, refTime is the group offset of the player's position: record start
        // 12,000, offset 500 and group start 10,000 give 2,500. Without one, the offset is taken
        // as already relative to the group.
        if (mEntityRecordFile != null) {
            refTime = mEntityRecordFile.starttimestamp + offset - curGroup.startTimestamp;
        } else {
            refTime = offset;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        int i;
        // Strokes are drawn in list order, and the loop stops at the first stroke not fully
        // written by refTime, so later strokes are left out.
        for (i = 0; i < visiblePaths.size(); i++) {
            RectF bounds = new RectF();
            EntityWritePath path = visiblePaths.get(i);
            // Time of the stroke's last dot relative to the group start; a stroke whose last dot
            // comes before refTime is drawn whole.
            long curPathTime = path.dots.get(path.dots.size() - 1).timestamp - curGroup.startTimestamp;
            paint.setColor(Color.parseColor(path.lineColor));
            paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(path.lineWidth));
            // fullPath is rebuilt for the current page and view sizes on every call before it is
            // drawn or measured.
            path.buildBezierPath(pageWidth, pageHeight, width, height);
            if (curPathTime < refTime) {
                canvas.drawPath(path.fullPath, paint);
                path.fullPath.computeBounds(bounds, true);
                bounds.round(acReadyRedraw);
                continue;
            } else if (true) {
                // The SRC transfer mode stays on the shared paint for the rest of this loop and is
                // cleared once the loop ends.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                // If PathTime() returns 2,000 for a stroke of 100 dots, msPerPt is 20. A refTime
                // 1,000 ms after the first dot then gives quit 50 and fQuit 0.5, so with 40
                // contours the loop copies the first 20.
                float msPerPt = path.PathTime() / path.dots.size();

                long lastPenUpInterval = refTime - (path.dots.get(0).timestamp - curGroup.startTimestamp);
                if (lastPenUpInterval > 0) {
                    // quit counts the dots elapsed, and fQuit turns that into the share of
                    // contours to copy; each getSegment call copies one whole contour.
                    int quit = (int) (lastPenUpInterval / msPerPt);
                    double fQuit = quit * 1.0 / path.dots.size();
                    PathMeasure pathMeasure = new PathMeasure();
                    pathMeasure.setPath(path.fullPath, false);
                    int count = 0;
                    while (pathMeasure.nextContour()) {
                        count++;
                    }
                    pathMeasure.setPath(path.fullPath, false);
                    Path dst = new Path();
                    for (int j = 0; j < count * fQuit; j++) {
                        Path seg = new Path();
                        pathMeasure.getSegment(0, pathMeasure.getLength(), seg, true);
                        dst.addPath(seg);
                        if (!pathMeasure.nextContour()) {
                            break;
                        }
                    }
                    // When quit reaches the dot count, the stroke counts as finished and the loop
                    // moves on; otherwise the partial path is the last thing drawn.
                    if (quit >= path.dots.size()) {
                        canvas.drawPath(path.fullPath, paint);
                        path.fullPath.computeBounds(bounds, true);
                        bounds.round(acReadyRedraw);
                        continue;
                    } else {
                        canvas.drawPath(dst, paint);
                        dst.computeBounds(bounds, true);
                        break;
                    }
                }
            }
            // Reached when the stroke has not started by refTime, so nothing of it is drawn.
            break;
        }
        paint.setXfermode(null);
        picture.endRecording();
        pic = picture;
        // Index where the loop stopped, or visiblePaths.size() when every stroke was drawn whole.
        drawnCount = i;

        // The whole view rect is returned whatever was drawn, so callers redraw everything.
        return new Rect(0, 0, width, height);
    }

    /**
     * Draws every stroke onto the caller's canvas, shaded by how it relates to the group and to
     * offsetGroup. Each path needs at least one dot.
     */
    public void renderBk(Canvas canvas) {
        if (paths == null) {
            return;
        }
        EntityRecordGroup curGroup = null;
        if (group != null) {
            curGroup = group.group;
        }
        for (int i = 0; i < paths.size(); i++) {
            EntityWritePath path = paths.get(i);
            // setColor also sets alpha from the parsed colour, so the setAlpha calls below must
            // come after it; strokes cut partway keep the colour's own alpha.
            paint.setColor(Color.parseColor(path.lineColor));
            paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(path.lineWidth));
            // Strokes not strictly inside the group's span, or all strokes when there is no group,
            // are drawn whole: opaque when recordId is non-zero, otherwise at alpha 25.
            if (curGroup == null || path.dots.get(0).timestamp <= curGroup.startTimestamp || path.dots.get(path.dots.size() - 1).timestamp >= curGroup.endTimestamp) {
                if (path.recordId != 0)
                    paint.setAlpha(255);
                else
                    paint.setAlpha(25);
                canvas.drawPath(path.fullPath, paint);
                continue;
            }
            long curPathTime = path.dots.get(path.dots.size() - 1).timestamp - curGroup.startTimestamp;

            // Example: group start 10,000, offsetGroup 3,000 and a stroke from 12,500 to 13,500
            // give curPathTime 3,500 and passTime 500, so only the first part of the stroke is
            // drawn.
            if (curPathTime >= offsetGroup) {
                float msPerPt = path.PathTime() / path.dots.size();

                long curTime = path.dots.get(0).timestamp - curGroup.startTimestamp;
                long passTime = offsetGroup - curTime;

                if (passTime > 0) {
                    // Draw only the part of the stroke written before offsetGroup.
                    int quit = (int) (passTime / msPerPt);
                    double fQuit = quit * 1.0 / path.dots.size();
                    PathMeasure pathMeasure = new PathMeasure();
                    pathMeasure.setPath(path.fullPath, false);
                    int count = 0;
                    while (pathMeasure.nextContour()) {
                        count++;
                    }
                    pathMeasure.setPath(path.fullPath, false);
                    Path dst = new Path();
                    // Same contour-fraction cut as in play1.
                    for (int j = 0; j < count * fQuit; j++) {
                        Path seg = new Path();
                        pathMeasure.getSegment(0, pathMeasure.getLength(), seg, true);
                        dst.addPath(seg);
                        if (!pathMeasure.nextContour()) {
                            break;
                        }
                    }
                    if (quit >= path.dots.size()) {
                        canvas.drawPath(path.fullPath, paint);
                        continue;
                    } else {
                        canvas.drawPath(dst, paint);
                        continue;
                    }
                } else {
                    // Stroke not yet started at offsetGroup: drawn whole at alpha 63.
                    paint.setAlpha(63);
                    canvas.drawPath(path.fullPath, paint);
                    continue;
                }
            } else {
                // Stroke finished before offsetGroup: drawn opaque.
                paint.setAlpha(255);
                canvas.drawPath(path.fullPath, paint);
                continue;
            }
        }
    }

    /**
     * Requires setRecordingData to have created the adapter; msec is the position within the
     * loaded file.
     */
    public void seekToPlay(int msec) {
        mPlayerAdapter.seekTo(msec);
        mPlayerAdapter.play();
    }

    public void setRecordOffset(long offset) {
    }

    /**
     * Resets drawing to the given group offset. It clears the bitmap and pic, rebuilds
     * visiblePaths and records every stroke into pic: opaque if inside the group and finished
     * before the offset, otherwise at alpha 25.
     */
    public void _setRecordingOffset(RecordGroupAndAllRecords group, long offset) {
        offsetGroup = offset;
        drawnCount = cursor = 0;
        if (pic != null) {
            pic.beginRecording(this.width, this.height);
            pic.endRecording();
        }
        if (pic == null) {
            pic = new Picture();
        }
        // pictureCanvas holds the recording canvas, which is valid only until endRecording at the
        // end of this method.
        Canvas canvas = pictureCanvas = pic.beginRecording(width, height);
        EntityRecordGroup curGroup = null;
        // A null argument leaves the stored group unchanged, but curGroup stays null, so no stroke
        // is added to visiblePaths and all strokes are dimmed.
        if (group != null) {
            this.group = group;
            curGroup = group.group;
        }
        if (drawingCanvas != null)
            drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        visiblePaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            EntityWritePath path = paths.get(i);
            paint.setColor(Color.parseColor(path.lineColor));
            paint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(path.lineWidth));
            if (curGroup != null && path.dots.get(0).timestamp > curGroup.startTimestamp && path.dots.get(path.dots.size() - 1).timestamp < curGroup.endTimestamp) {
                visiblePaths.add(path);
                // E.g. with group start 10,000 and offset 3,000, a stroke ending at 12,800 is
                // opaque and one ending at 13,200 is dimmed.
                if (path.dots.get(path.dots.size() - 1).timestamp < curGroup.startTimestamp + offset)
                    paint.setAlpha(255);
                else
                    paint.setAlpha(25);
            } else {
                paint.setAlpha(25);
            }
            canvas.drawPath(path.fullPath, paint);
        }
        pic.endRecording();
    }

    /**
     * Play/pause toggle driven by playRecordStatus; milSec is a group offset, and -1 means resume
     * where playback stopped.
     */
    public void group_play_pause(long milSec) {
        // When resuming, a given position triggers a seek. Otherwise the player restarts only if
        // it was not released, while in stroke replay the still-running ticker picks up again once
        // the status is PLAYING.
        if (playRecordStatus == PlayRecordStaus.PAUSED) {
            if (milSec > -1) {
                recordingSeekTo(milSec);
            } else if (mPlayerAdapter != null && playerState.get() != -1) {
                mPlayerAdapter.play();
            }
            playRecordStatus = PlayRecordStaus.PLAYING;
        } else if  (playRecordStatus == PlayRecordStaus.PLAYING){
            if (mPlayerAdapter != null && mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.pause();
            }
            playRecordStatus = PlayRecordStaus.PAUSED;
        } else {
            // From PLAYEND, playback starts again at milSec.
            playRecordStatus = PlayRecordStaus.PLAYING;
            recordingSeekTo(milSec);
        }
    }

    /**
     * Pauses only from PLAYING; PAUSED and PLAYEND are left as they are.
     */
    public void group_pause() {
        if (playRecordStatus == PlayRecordStaus.PLAYING) {
            if (mPlayerAdapter != null && mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.pause();
            }
            playRecordStatus = PlayRecordStaus.PAUSED;
        }
    }

    /**
     * Stops both modes, the stroke ticker and the player. The adapter reference is kept after
     * release, and playerState becomes -1.
     */
    public void group_stop() {
        if  (countDownTimer != null)
            countDownTimer.cancel();
        if (mPlayerAdapter != null) {
            mPlayerAdapter.pause();
            mPlayerAdapter.reset();
            mPlayerAdapter.release();
            playerState.set(-1);
        }
    }

    /**
     * drawingCanvas is set only by setFrameData, which also creates pic and picBk, so both exist
     * inside the check below.
     */
    public void group_release() {
        if (mPlayerAdapter != null) {
            mPlayerAdapter.reset();
            mPlayerAdapter.release();
            playerState.set(-1);
        }
        if (drawingCanvas != null) {
            drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            pic.beginRecording(width, height);
            pic.endRecording();
            picBk.beginRecording(width, height);
            picBk.endRecording();
        }
    }

    /**
     * Seeks the group playback to the given offset: plays the recording that covers it, or
     * otherwise steps through the pen strokes frame by frame until the next recording starts.
     *
     * @param milSec offset from the group start in milliseconds
     */
    public void recordingSeekTo(long milSec) {
        EntityRecordFile record = null;
        long offset = 0;
        // Finds the first record covering the position, start inclusive and end exclusive: group
        // start 10,000, milSec 5,000 and a record starting at 14,000 that lasts 3,000 give
        // absolute time 15,000 and a file offset of 1,000.
        for (int i = 0; i < group.records.size(); i++) {
            if (milSec + group.group.startTimestamp >= group.records.get(i).starttimestamp && milSec + group.group.startTimestamp < group.records.get(i).starttimestamp + group.records.get(i).duration) {
                record = group.records.get(i);
                offset = milSec + group.group.startTimestamp - record.starttimestamp;
                break;
            }
        }

        // Stopping first ends any earlier audio or ticker before either mode starts.
        group_stop();
        if (record == null) {
            ArrayList<Long> offsets = new ArrayList<>();
            long milSec1 = -1;
            // The next recording is the first, in list order, that starts strictly after the
            // position; stroke frames run up to it, or to the group end if there is none.
            for (int i = 0; i < group.records.size(); i++) {
                if (group.records.get(i).starttimestamp > milSec + group.group.startTimestamp) {
                    milSec1 = group.records.get(i).starttimestamp;
                    break;
                }
            }

            long stopTime = milSec1 != -1 ? milSec1 : group.group.endTimestamp;
            for (int i = 0; i < paths.size(); i++) {
                EntityWritePath path = paths.get(i);
                long startTime = path.dots.get(0).timestamp;
                long endTime = path.dots.get(path.dots.size() - 1).timestamp;
                // Stroke replay is stepped in frames of frameIntervalMs, e.g. a stroke lasting
                // 500 ms gives round(15.15) = 15 frames. Offsets are appended in the order of
                // paths, so they ascend only if paths are in time order.
                int frameCount = Math.round((endTime - startTime) / (float) frameIntervalMs);
                // Only strokes that start after the position and end before stopTime get frames; a
                // stroke already under way at milSec gets none.
                if (startTime > milSec + group.group.startTimestamp && endTime < stopTime) {
                    for (int w = 1; w <= frameCount; w++) {
                        // Each frame offset is relative to the group start, e.g. w = 3 adds 99 ms
                        // after the stroke start.
                        offsets.add(startTime - group.group.startTimestamp + w * frameIntervalMs);
                    }
                }
            }
            // With no strokes, a single offset at the next recording makes the first tick find
            // that recording and seek to it; with neither strokes nor a next recording, the first
            // tick ends the replay.
            if (offsets.size() == 0 && milSec1 != -1) {
                offsets.add(milSec1 - group.group.startTimestamp);
            }
            playIndex = 0;
            seekOffsets = offsets;
            mIncrementTimerTask = new TimerTask() {
                @Override
                public void run() {

                }
            };
            startTicker();
        } else {
            // Audio mode: a new player is created for the record and started at the offset inside
            // the file, truncated to int.
            setRecordingData(record);
            seekToPlay((int)offset);
        }
        // Both modes then rebuild visiblePaths and the base picture for the new position.
        _setRecordingOffset(group, milSec);
    }

    public void onPlay() {
        mPlayerAdapter.play();
    }

    public void play() {
    }

    /**
     * Toggles only the audio player; playRecordStatus and the stroke ticker are not changed.
     */
    public void playpause() {
        if (mPlayerAdapter != null) {
            if (mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.pause();
            } else {
                mPlayerAdapter.play();
            }
        }
    }

    public LiveData<Integer> getAmplitudeLive() {
        return amplitudeLive;
    }

    public LiveData<Long> getSliderOffsetLive() {
        return sliderOffsetLive;
    }

    public LiveData<Rect> getFrameUpdateLive() {
        return frameUpdateLive;
    }

    /**
     * Returns 0 until a player exists.
     */
    public int getDuration() {
        return mPlayerAdapter != null ? mPlayerAdapter.getDuration() : 0;
    }

    public Picture getPic() {
        return pic;
    }

    public Picture getPicbk() {
        return picBk;
    }

    public Bitmap getDrawing() {
        return drawing;
    }

    public EntityRecordFile getRecordingData() {
        return recording;
    }

    /**
     * Sets the status directly, with no effect on the player or the ticker.
     */
    public void setGroupPlayStatus(int status) {
        playRecordStatus = status;
    }

    /**
     * Source-only annotation whose constants are the values stored in playRecordStatus.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayRecordStaus {
        int PAUSED = 1;
        int PLAYEND = 2;
        int PLAYING = 0;
    }

    public class PlaybackListener extends PlaybackInfoListener {

        @Override
        public void onDurationChanged(int duration) {
        }

        @Override
        public void onPositionChanged(int position) {
            offsetCurPlay = position;
            // Converts the file position to a group offset: record start 12,000, position 1,500
            // and group start 10,000 give offsetGroup 3,500. sliderOffsetLive is not posted here.
            offsetGroup = getRecordingData().starttimestamp + offsetCurPlay - group.group.startTimestamp;
            secondsElapsed.set(position);
        }

        @Override
        public void onStateChanged(int state) {
            playerState.set(state);
            String stateToString = PlaybackInfoListener.convertStateToString(state);
            onLogUpdated(String.format("onStateChanged(%s)", stateToString));
        }

        @Override
        public void onPlaybackCompleted() {
        }

        @Override
        public void onLogUpdated(String message) {
        }
    }
}

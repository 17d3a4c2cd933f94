/*
 * Event that reports the state of a share operation: a status code, a progress value, the target
 * component, the kind of file produced and the output path or paths with some text. Every field is
 * public and mutable, and nothing here ties them together.
 */
package com.cyvolin.afpendemointernal.busevt;

import android.content.ComponentName;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class EvtShareBook {
    public int status;

    /**
     * Status codes are checked only by lint at compile time, since the retention is SOURCE; the
     * status field itself carries no annotation, so any int can be stored in it.
     */
    @IntDef(flag=true,value={
            EvtShareBookStatus.REPORT_PROGRESS,
            EvtShareBookStatus.COMPLETED,
            EvtShareBookStatus.ERROR,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EvtShareBookStatus {
        int REPORT_PROGRESS = 1;
        int COMPLETED = 2;
        int ERROR = 3;
    }


    public int progress;
    public ComponentName mComponentName;

    public int shareType;

    /**
     * Share kinds run from 1 to 8; as with the status codes they exist only as compile-time int
     * constants, and shareType is an unannotated int.
     */
    @IntDef(flag = true, value = {
            ShareType.IMAGE,
            ShareType.PDF,
            ShareType.ZIP_IMAGES,
            ShareType.VIDEO_MP4,
            ShareType.VIDEO_GIF,
            ShareType.VIDEO_MP4_WITH_RECORD,
            ShareType.AUDIO_RECORD,
            ShareType.MS_WORD,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
        int IMAGE = 1;
        int PDF = 2;
        int ZIP_IMAGES = 3;
        int VIDEO_MP4 = 4;
        int VIDEO_GIF = 5;
        int VIDEO_MP4_WITH_RECORD = 6;
        int AUDIO_RECORD = 7;
        int MS_WORD = 8;
    }

    /**
     * fullPath holds a single output and fullPaths holds several; the class does not enforce which
     * one is filled for a given share type.
     */
    public String fullPath;
    public List<String> fullPaths;
    public String infotxt;
}

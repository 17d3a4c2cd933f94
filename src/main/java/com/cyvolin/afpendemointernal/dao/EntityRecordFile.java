/*
 * Room entity for one recorded file, either audio or screen, belonging to a record group, with its
 * path, index, duration, completion flag, page position and a JSON string of intervals. Deleting
 * the parent group also deletes its files.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.annotation.IntDef;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CASCADE removes this row when its EntityRecordGroup is deleted, and groupId must match an
 * existing group Id on insert.
 */
@Entity(tableName = EntityRecordFile.TABLE_RecordFile, indices = {@Index(value = "Id")}, foreignKeys =
@ForeignKey(entity = EntityRecordGroup.class,
        parentColumns = "Id",
        childColumns = "groupId",
        onDelete = ForeignKey.CASCADE))
public class EntityRecordFile {
    public final static String TABLE_RecordFile = "recordfile";

    @PrimaryKey(autoGenerate = true)
    public long Id;
    public long starttimestamp;
    public long groupId;
    public String name;
    public String path;

    public int index;

    // Holds one of the EntityRecordFileType values, but the field is a plain int without the
    // annotation, so lint does not check it.
    public int type;

    // Declared as byte constants but compared against the int type column; both values fit without
    // loss.
    public final static byte EntityRecordFileTypeAudio = 1;
    public final static byte EntityRecordFileTypeScreen = 2;
    @IntDef(flag = true, value = {
            EntityRecordFileTypeAudio,
            EntityRecordFileTypeScreen,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntityRecordFileType {
    }

    public float duration;
    public boolean bRecordDone;
    // Stored as text, since Room keeps this entity's columns as primitives and strings with no
    // converter in this class.
    public String jsonIntervals;

    public int page;
    public int subpage;

    // Plain nested pair of longs s and e; it is not a Room entity and gets no table of its own.
    public static class RecordingInterval {
        public RecordingInterval(long s,long e){
            this.s = s;
            this.e = e;
        }
        public long s;
        public long e;
    }
}

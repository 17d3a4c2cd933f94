/*
 * Room result type that pairs one record group with all record files whose groupId equals the
 * group's Id, and reports how long the group lasted.
 */
package com.cyvolin.afpendemointernal.dao.recordgroup;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.cyvolin.afpendemointernal.dao.EntityRecordFile;

import java.util.List;

public class RecordGroupAndAllRecords {
    @Embedded
    public EntityRecordGroup group;

    @Relation(
            parentColumn = "Id",
            entityColumn = "groupId"
    )
    public List<EntityRecordFile> records;

    /**
     * End minus start in the timestamps' own unit, for example 4500 - 1000 = 3500.
     */
    public long getDurationMS() {
        return group.endTimestamp- group.startTimestamp;
    }
}

/*
 * Room entity for a join table that links pages to tags. Each row pairs one EntityPageInfo Id with
 * one EntityPageTag Id. The unique index forbids storing the same pair twice, and the cascading
 * foreign keys remove a row when either of its parent rows is deleted.
 */
package com.cyvolin.afpendemointernal.dao.mappagetag;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;

@Entity(tableName = EntityMapPageTag.TABLE_MAPPAGETAG
        , indices = {@Index(value = {"pageRawId", "tagRawId"}, unique = true)}
        , foreignKeys = {
        @ForeignKey(entity = EntityPageInfo.class,
                parentColumns = "Id",
                childColumns = "pageRawId",
                onDelete = ForeignKey.CASCADE),
        @ForeignKey(entity = EntityPageTag.class,
                parentColumns = "Id",
                childColumns = "tagRawId",
                onDelete = ForeignKey.CASCADE)
}
)
public class EntityMapPageTag {
    public static final String TABLE_MAPPAGETAG = "mappagetag";

    // Leave Id as 0 on new rows; the insert statement turns 0 into NULL so SQLite assigns the next
    // id.
    @PrimaryKey(autoGenerate = true)
    public long Id;
    public long pageRawId;
    public long tagRawId;

}

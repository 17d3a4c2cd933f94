/*
 * Maps one row of the recordgroup table: a named span between two timestamps that belongs to one
 * page-info row through pageRawId. The cascading foreign key removes a page's groups when that
 * page row is deleted. The index on pageRawId backs the per-page lookups.
 */
package com.cyvolin.afpendemointernal.dao.recordgroup;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.cyvolin.afpendemointernal.dao.PageInfo.EntityPageInfo;

@Entity(tableName =EntityRecordGroup.TABLE_RECORDGROUP, foreignKeys =
        {

                @ForeignKey(entity = EntityPageInfo.class, parentColumns = "Id", childColumns = "pageRawId", onDelete = ForeignKey.CASCADE)
        }
        , indices = {@Index("pageRawId")})
public class EntityRecordGroup {

    public static final String TABLE_RECORDGROUP = "recordgroup";

    @PrimaryKey(autoGenerate = true)
    public long Id;         // set by room. auto_increment


    public long pageRawId;

    public long startTimestamp;
    public long endTimestamp;
    public String name;

}

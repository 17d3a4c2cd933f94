/*
 * Room entity storing page tags with a timestamp; tag values are kept unique.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index makes a second row with the same tag a constraint conflict, and a null tag is
 * not checked against other nulls.
 */
@Entity(tableName = EntityPageTag.TABLE_PAGETAG, indices = {@Index(value = {"tag"}, unique = true)})
public class EntityPageTag {
    public final static String TABLE_PAGETAG = "pagetag";

    @PrimaryKey(autoGenerate = true)
    public long Id;
    public long timestamp;
    public String tag;
}

/*
 * Room entity for one pen dot stored in the dot table, with position, type, page, timestamp and
 * pr; each dot belongs to a write path through wId.
 */
package com.cyvolin.afpendemointernal.dao;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The foreign key requires each wId to match an existing EntityWritePath Id when inserted; the
 * composite index serves lookups by wId, such as findByWIds.
 */
@Entity(tableName = EntityDot.TABLE_DOT, indices = {@Index(value = {"wId","Id"})}, foreignKeys =
@ForeignKey(entity = EntityWritePath.class,
        parentColumns = "Id",
        childColumns = "wId"))
public class EntityDot {
    public final static String TABLE_DOT = "dot";

    // Leaving Id at 0 makes SQLite assign the next row id on insert.
    @PrimaryKey(autoGenerate = true)
    public long Id;
    public long wId;
    public int X;
    public int Y;
    public int type;
    public int page;
    public long timestamp;
    public int pr;
}

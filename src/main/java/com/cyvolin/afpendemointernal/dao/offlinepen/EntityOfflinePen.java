/*
 * Room entity mapped to the offlinepen table: one row per text Identifier, holding two integer
 * offsets, onlineOffset and lastSyncOffset.
 */
package com.cyvolin.afpendemointernal.dao.offlinepen;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = EntityOfflinePen.TABLE_OFFLINE_PEN)
public class EntityOfflinePen {

    static final public String TABLE_OFFLINE_PEN = "offlinepen";

    @PrimaryKey
    @NonNull
    public String Identifier;

    public int onlineOffset;
    public int lastSyncOffset;

}

/*
 * Room entity for the offlinesection table: a span from startOffset to endOffset tagged with an
 * Identifier, an int colour and a width level.
 */
package com.cyvolin.afpendemointernal.dao.offlinesection;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = EntityOfflineSection.TABLE_OFFLINE_SECTION)
public class EntityOfflineSection {

    static final public String TABLE_OFFLINE_SECTION = "offlinesection";

    @PrimaryKey (autoGenerate = true)
    public long Id;

    public String Identifier;
    public int startOffset;
    public int endOffset;
    public int hexColor;
    public int widthLevel ;

}

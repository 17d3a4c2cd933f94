package com.cyvolin.afpendemointernal.dao.PageInfo;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;

/**
 * A page-tag mapping row with the tag it names.
 */
public class MapPageTagWithTag {
    @Embedded
    public EntityMapPageTag map;

    @Relation(parentColumn = "tagRawId", entityColumn = "Id")
    public EntityPageTag tag;
}

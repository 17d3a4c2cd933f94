package com.cyvolin.afpendemointernal.dao.PageInfo;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroup;

import java.util.List;

/**
 * A page row with its record groups, its book (bs holds the one row whose Id is bookId) and its
 * tag mappings.
 */
public class PageInfoWithRecord {
    @Embedded
    public EntityPageInfo info;

    @Relation(parentColumn = "Id", entityColumn = "pageRawId")
    public List<EntityRecordGroup> recordgroups;

    @Relation(parentColumn = "bookId", entityColumn = "Id")
    public List<EntityBook> bs;

    @Relation(parentColumn = "Id", entityColumn = "pageRawId", entity = EntityMapPageTag.class)
    public List<MapPageTagWithTag> maptags;
}

package com.cyvolin.afpendemointernal.dao.Book;

import androidx.room.Embedded;

/**
 * A book row as the screens and the pen service read it.
 */
public class NoteBook {
    @Embedded
    public EntityBook info;
}

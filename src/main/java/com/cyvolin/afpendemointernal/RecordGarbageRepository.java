package com.cyvolin.afpendemointernal;

import android.app.Application;

import com.cyvolin.afpendemointernal.dao.EntityRecordFile;
import com.cyvolin.afpendemointernal.dao.RecordFileRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.io.File;

/**
 * Recordings of deleted pages: their files go when the page goes; the rows go with the page's rows.
 */
public class RecordGarbageRepository {
    final RecordFileRepository recordFileRepository;

    public RecordGarbageRepository(Application application) {
        recordFileRepository = new RecordFileRepository(application);
    }

    /**
     * Deletes the recording files of the page and sub page of the book with this spec id.
     */
    public void addGarbage(int page, int subpage, int specid) {
        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(page);
        if (bookInfo == null || bookInfo.specid != specid) {
            return;
        }
        for (EntityRecordFile recordFile : recordFileRepository.findByPageAndSubpage(page, subpage)) {
            if (recordFile.path != null) {
                new File(recordFile.path).delete();
            }
        }
    }
}

package com.cyvolin.afpendemointernal.def.json;

import java.util.List;

/**
 * Book catalogue parsed from a server reply, with lookups by page or by specid. Both lookups scan
 * the list in order, return the first match, and return null when nothing matches.
 */
public class ConnGetBooksRM {
    public List<BookInfo> books;

    public BookInfo getBookInfoByPage(int currentPage) {
        BookInfo selectedInfo = null;
        for (int i=0;i<books.size();++i) {
            BookInfo info = books.get(i);
            // The range is inclusive at both ends, so with 1..96 both page 1 and page 96 match.
            if (info.pagefrom<=currentPage && currentPage<=info.pageto) {
                selectedInfo = info;
                break;
            }
        }
        return selectedInfo;
    }

    public BookInfo getBookInfoBySpecid(int specid) {
        BookInfo selectedInfo = null;
        for (int i=0;i<books.size();++i) {
            BookInfo info = books.get(i);
            if (info.specid==specid) {
                selectedInfo = info;
                break;
            }
        }
        return selectedInfo;
    }

    /**
     * The book with this spec id has count pages fewer.
     */
    public void deletePages(int specid, int count) {
        BookInfo info = getBookInfoBySpecid(specid);
        if (info != null) {
            // Clamped at zero: a total of 10 minus 12 gives 0. Only pagetotal changes, so
            // getBookInfoByPage still matches the full pagefrom..pageto range.
            info.pagetotal = Math.max(0, info.getPageTotal() - count);
        }
    }

    public void removeBook(int specid) {
        // With no matching specid the lookup returns null, and List.remove(null) then removes no
        // book.
        books.remove(getBookInfoBySpecid(specid));
    }
}

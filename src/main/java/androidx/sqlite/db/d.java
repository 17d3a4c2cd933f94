/*
 * Two static helpers that take a SupportSQLiteDatabase: a always throws
 * UnsupportedOperationException and b always returns false, whatever arguments they are given.
 */
package androidx.sqlite.db;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class d
{
    public static void a(SupportSQLiteDatabase db, @NonNull String sql,
            @SuppressLint("ArrayReturn") @Nullable Object[] bindArgs)
    {
        throw new UnsupportedOperationException();
    }

    public static boolean b(SupportSQLiteDatabase db)
    {
        return false;
    }
}

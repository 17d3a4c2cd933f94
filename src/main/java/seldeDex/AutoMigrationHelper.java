/*
 * onPostMigrate takes a migration spec and a database and does nothing with either.
 */
package seldeDex;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AutoMigrationHelper
{
    public static void onPostMigrate(AutoMigrationSpec spec, @NonNull SupportSQLiteDatabase db) {}
}

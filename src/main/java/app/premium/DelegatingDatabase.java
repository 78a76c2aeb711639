/*
 * Wraps another SupportSQLiteOpenHelper held in a public field and passes the name, delegate
 * access and write-ahead logging setting through to it. Readable access goes through the writable
 * getter. Neither that getter nor close reaches the delegate. BindArgs is a query built from a SQL
 * string and a list of arguments, which it binds onto a program by type.
 */
package app.premium;

import java.util.ArrayList;
import java.util.Objects;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;

public final class DelegatingDatabase implements SupportSQLiteOpenHelper, DelegatingHelper {
    /**
     * getDatabaseName and setWriteAheadLoggingEnabled dereference this with no null check, so it
     * must be set first; getDelegate returns it as is, null included.
     */
    public SupportSQLiteOpenHelper delegate;
    public DelegatingDatabase.ConnectionWrapper database;

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
       Objects.requireNonNull(this.database);
       // always ends in a NullPointerException
       throw null;
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        // Readable and writable access share one path, so any change to getWritableDatabase
        // applies to both.
        return getWritableDatabase();
    }

    @Override
    public void close() {
        // always ends in a NullPointerException
        throw null;
    }

    @Override
    public String getDatabaseName() {
        return this.delegate.getDatabaseName();
    }

    @Override
    public SupportSQLiteOpenHelper getDelegate() {
        return this.delegate;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.delegate.setWriteAheadLoggingEnabled(enabled);
    }

    public static class BindArgs implements SupportSQLiteQuery {
        /**
         * May be null, which counts as zero arguments; list order gives parameter order.
         */
        public ArrayList<Object> bindArgs;
        public String sql;

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public int getArgCount() {
            // Example: a list of three arguments gives 3, and a null list gives 0.
            return bindArgs == null ? 0 : bindArgs.size();
        }

        /**
         * Binds each argument at its 1-based index. Only null, Long, Double, String and byte[]
         * are bound, as in the statement path; other types leave their parameter as it was.
         */
        @Override
        public void bindTo(SupportSQLiteProgram program) {
            // The null check sits in the loop condition, so a null list binds nothing rather than
            // throwing.
            for (int i = 0; bindArgs != null && i < bindArgs.size(); i++) {
                Object arg = bindArgs.get(i);
                int index = i + 1;
                // A null element binds SQL NULL explicitly, unlike an unsupported type.
                if (arg == null) {
                    program.bindNull(index);
                } else if (arg instanceof Long) {
                    program.bindLong(index, (Long) arg);
                } else if (arg instanceof Double) {
                    program.bindDouble(index, (Double) arg);
                } else if (arg instanceof String) {
                    program.bindString(index, (String) arg);
                } else if (arg instanceof byte[]) {
                    program.bindBlob(index, (byte[]) arg);
                }
            }
        }
    }

    /**
     * Holds no state; getWritableDatabase only checks that the database field refers to one.
     */
    public static final class ConnectionWrapper {
    }
}

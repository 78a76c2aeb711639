package app.premium;

import java.util.ArrayList;
import java.util.Objects;

import database.DatabaseHelper;
import database.SqlConnection;
import database.SqlQuery;

/**
 * Name, delegate and the write-ahead-logging setting forward straight to delegate, so delegate
 * must be set before they are called.
 */
public final class DelegatingDatabase implements DatabaseHelper, DelegatingHelper {
    public DatabaseHelper delegate;
    public DelegatingDatabase.ConnectionWrapper database;

    @Override
    public SqlConnection getDatabase() {
       Objects.requireNonNull(this.database);
       // always ends in a NullPointerException
       throw null;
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
    public DatabaseHelper getDelegate() {
        return this.delegate;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.delegate.setWriteAheadLoggingEnabled(enabled);
    }

    /**
     * Holds SQL text and its bind arguments. Both fields are public and start as null.
     */
    public static class BindArgs implements SqlQuery {
        public ArrayList<Object> bindArgs;
        public String sql;
    }

    /**
     * Declares no members of its own.
     */
    public static final class ConnectionWrapper implements SqlConnection {
    }
}

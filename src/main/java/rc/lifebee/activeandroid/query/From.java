/*
 * Collects a WHERE clause with its bound values and, for a Select, GROUP BY, ORDER BY and LIMIT,
 * then turns them into one SQL statement on the model's table. Each setter returns this, so calls
 * chain. execute or executeSingle ends the chain: it prepares the table through Cache, builds the
 * SQL, and then either runs the delete or reads rows. For a read, query binds the collected values
 * itself through a cursor factory and turns each row into a model with TableInfo.fromCursor.
 */
package rc.lifebee.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rc.lifebee.activeandroid.Cache;
import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.TableInfo;

/**
 * The body of a Select or Delete on one model's table. Several where() calls are joined with AND;
 * values are bound to the ? placeholders.
 */
public final class From {

    /**
     * Set once by the package-private constructor, so callers get a From through Select.from;
     * delete chooses between DELETE and SELECT in buildSql and in both execute methods.
     */
    private final Class<? extends Model> type;
    private final boolean delete;
    private final boolean distinct;
    /**
     * where and arguments grow together: each where() call appends one clause and its converted
     * values in the same order, so the nth ? in the text matches the nth entry.
     */
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete, boolean distinct) {
        this.type = type;
        this.delete = delete;
        this.distinct = distinct;
    }

    public From where(String clause, Object... args) {
        // Each clause is wrapped in parentheses before joining, so where("a = ? OR b =
        // ?").where("c = ?") gives (a = ? OR b = ?) AND (c = ?), and the OR stays inside its own
        // clause.
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                // Values are converted when they are added, not when the query runs; for example
                // where("done = ?", true) stores 1L.
                arguments.add(toSqlValue(arg));
            }
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    /** Rows of a Select as models; for a Delete, removes the rows and returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = Cache.prepareTable(type);
        SQLiteDatabase db = Cache.openDatabase();
        if (delete) {
            // A delete passes the converted objects straight to execSQL; groupBy, orderBy and
            // limit are left out of a DELETE statement by buildSql.
            db.execSQL(buildSql(info, null), arguments.toArray());
            return new ArrayList<>();
        }
        return query(db, info, limit);
    }

    /** The first row of a Select, or null; for a Delete, removes the rows and returns null. */
    public <T extends Model> T executeSingle() {
        TableInfo info = Cache.prepareTable(type);
        SQLiteDatabase db = Cache.openDatabase();
        if (delete) {
            db.execSQL(buildSql(info, null), arguments.toArray());
            return null;
        }
        // A limit set by the caller wins; otherwise LIMIT 1 stops SQLite from reading more rows
        // than the one returned.
        List<T> rows = query(db, info, limit != null ? limit : "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(SQLiteDatabase db, TableInfo info, String rowLimit) {
        final String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object a = arguments.get(i);
            args[i] = a == null ? null : a.toString();
        }
        List<T> result = new ArrayList<>();
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
                    String editTable, SQLiteQuery sqlQuery) {
                // Binding happens here because rawQueryWithFactory gets null selection arguments;
                // positions are 1-based, null and byte[] keep their own SQL types, and everything
                // else, numbers included, is bound as its text.
                for (int i = 0; i < args.length; i++) {
                    Object a = arguments.get(i);
                    if (a == null) {
                        sqlQuery.bindNull(i + 1);
                    } else if (a instanceof byte[]) {
                        sqlQuery.bindBlob(i + 1, (byte[]) a);
                    } else {
                        sqlQuery.bindString(i + 1, args[i]);
                    }
                }
                return new SQLiteCursor(driver, editTable, sqlQuery);
            }
        };
        Cursor cursor = db.rawQueryWithFactory(factory, buildSql(info, rowLimit), null, null);
        try {
            while (cursor.moveToNext()) {
                result.add(info.<T>fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private String buildSql(TableInfo info, String rowLimit) {
        StringBuilder sql = new StringBuilder();
        if (delete) {
            sql.append("DELETE");
        } else {
            sql.append(distinct ? "SELECT DISTINCT *" : "SELECT *");
        }
        // The table name is double-quoted, so a name that is also an SQL keyword still parses.
        sql.append(" FROM \"").append(info.getTableName()).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (!delete) {
            if (groupBy != null) {
                sql.append(" GROUP BY ").append(groupBy);
            }
            if (orderBy != null) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (rowLimit != null) {
                sql.append(" LIMIT ").append(rowLimit);
            }
        }
        return sql.toString();
    }

    /**
     * Maps a Java value to what SQLite stores: Boolean to 1 or 0, a Model to its id, a Date to
     * epoch milliseconds and an Enum to its constant name; numbers, byte arrays and null pass
     * through, and anything else becomes its toString.
     */
    private static Object toSqlValue(Object arg) {
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1L : 0L;
        }
        if (arg instanceof Model) {
            return ((Model) arg).getId();
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        if (arg instanceof Number || arg == null || arg instanceof byte[]) {
            return arg;
        }
        return arg.toString();
    }
}

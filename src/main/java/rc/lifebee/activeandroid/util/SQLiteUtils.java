package rc.lifebee.activeandroid.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rc.lifebee.activeandroid.Cache;

/**
 * Raw SQL on the ORM's database.
 */
public final class SQLiteUtils {

    private static final Pattern DELETE_ALL =
            Pattern.compile("^\\s*DELETE\\s+FROM\\s+[\"`]?([A-Za-z_][A-Za-z0-9_]*)[\"`]?\\s*;?\\s*$",
                    Pattern.CASE_INSENSITIVE);

    private SQLiteUtils() {
    }

    /**
     * Runs one statement without arguments. Tables are created when their model is first used, so
     * a "DELETE FROM table" on a table that does not exist yet has no rows to remove and does
     * nothing.
     */
    public static void execSql(String sql) {
        SQLiteDatabase db = Cache.openDatabase();
        Matcher m = DELETE_ALL.matcher(sql);
        if (m.matches() && !tableExists(db, m.group(1))) {
            return;
        }
        db.execSQL(sql);
    }

    static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND lower(name) = ?",
                new String[]{table.toLowerCase(Locale.ROOT)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}

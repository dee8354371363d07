package rc.lifebee.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rc.lifebee.activeandroid.util.Log;

/**
 * Static state of the ORM: the application context, the open database and what is known about the
 * model classes and their tables. Tables are created the first time their model is used.
 */
public final class Cache {

    static final String DATABASE_NAME = "lifebee.db";
    private static final String TAG = "ActiveAndroid";

    private static volatile Context sContext;
    private static volatile SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, TableInfo> sTableInfos = new ConcurrentHashMap<>();
    /** Lower-case names of the tables whose columns match their models in the open database. */
    private static final Set<String> sReadyTables = ConcurrentHashMap.newKeySet();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sTableInfos.clear();
        sReadyTables.clear();
        sContext = app;
        sHelper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of their model.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Missing columns are added on first use of a model.
            }
        };
    }

    public static Context getContext() {
        return sContext;
    }

    /** The writable database; ActiveAndroid.initialize must have run. */
    public static SQLiteDatabase openDatabase() {
        SQLiteOpenHelper helper = sHelper;
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /** Reflection data of a model class (cached). */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTableInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTableInfos.put(type, info);
        }
        return info;
    }

    /**
     * Makes sure the model's table exists with all of the model's columns: creates it, or adds the
     * columns another model naming the same table did not have. Returns the table info.
     */
    public static TableInfo prepareTable(Class<? extends Model> type) {
        TableInfo info = getTableInfo(type);
        String key = info.getTableName().toLowerCase(Locale.ROOT) + "/" + type.getName();
        if (sReadyTables.contains(key)) {
            return info;
        }
        SQLiteDatabase db = openDatabase();
        db.execSQL(info.createTableSql());
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + info.getTableName() + "\")", null);
        try {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        for (TableInfo.ColumnInfo column : info.getColumns()) {
            if (!existing.contains(column.name.toLowerCase(Locale.ROOT))) {
                try {
                    db.execSQL("ALTER TABLE \"" + info.getTableName() + "\" ADD COLUMN " + column.definition());
                } catch (SQLiteException e) {
                    // Another thread may have added the same column meanwhile.
                    Log.e(TAG, "Could not add column " + column.name + " to " + info.getTableName(), e);
                }
            }
        }
        // Inside a transaction the table may still be rolled back, so check again next time.
        if (!db.inTransaction()) {
            sReadyTables.add(key);
        }
        return info;
    }
}

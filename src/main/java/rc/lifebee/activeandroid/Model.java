package rc.lifebee.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class of the stored models: a row of the table named by the subclass's @Table, with one
 * column per @Column field and the key column "Id".
 */
public abstract class Model {

    /** Row id; null until the model is saved. Transient so Gson neither writes nor reads it. */
    private transient Long rowId;

    public Model() {
    }

    public final Long getId() {
        return rowId;
    }

    final void setRowId(Long id) {
        this.rowId = id;
    }

    /**
     * Inserts the row (the first time, setting the id) or updates it. Returns the id, or -1 when
     * the insert failed.
     */
    public final Long save() {
        TableInfo info = Cache.prepareTable(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = info.toValues(this);
        if (rowId != null) {
            int updated = db.update("\"" + info.getTableName() + "\"", values,
                    TableInfo.ID_COLUMN + " = ?", new String[]{rowId.toString()});
            if (updated > 0) {
                return rowId;
            }
            // The row was deleted meanwhile: store it again under the same id.
            values.put(TableInfo.ID_COLUMN, rowId);
        }
        long id = db.insert("\"" + info.getTableName() + "\"", null, values);
        if (id != -1) {
            rowId = id;
        }
        return id;
    }

    /** Removes the row of this model; the object keeps its values. */
    public final void delete() {
        if (rowId == null) {
            return;
        }
        TableInfo info = Cache.prepareTable(getClass());
        Cache.openDatabase().delete("\"" + info.getTableName() + "\"",
                TableInfo.ID_COLUMN + " = ?", new String[]{rowId.toString()});
    }
}

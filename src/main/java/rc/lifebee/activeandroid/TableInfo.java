/*
 * Builds a table description for a model class by reflection and converts between model objects
 * and rows. The constructor walks the class and its superclasses up to Model, turning each
 * annotated field into a ColumnInfo whose Kind comes from the field type. createTableSql and
 * definition turn those columns into SQL, toValues writes an object's fields into ContentValues,
 * and fromCursor builds a new object from a cursor row. All three conversions switch on the same
 * Kind, so a type added to kindOf needs a case in each, and types fitting no simple kind are
 * stored as Gson JSON text.
 */
package rc.lifebee.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;
import rc.lifebee.activeandroid.util.Log;

/**
 * What reflection tells about one model class: its table name and its @Column fields (inherited
 * ones included), and how each field is written to and read from a row.
 */
public final class TableInfo {

    /** Name of the primary key column every table has. */
    public static final String ID_COLUMN = "Id";
    private static final String TAG = "ActiveAndroid";
    /**
     * One Gson instance serves both directions of the JSON kind.
     */
    private static final Gson GSON = new Gson();

    enum Kind { STRING, INT, LONG, SHORT, BOOLEAN, DOUBLE, FLOAT, BYTES, DATE, ENUM, JSON }

    static final class ColumnInfo {
        final Field field;
        final String name;
        final Kind kind;

        ColumnInfo(Field field, String name, Kind kind) {
            this.field = field;
            this.name = name;
            this.kind = kind;
        }

        /**
         * Maps kinds to SQLite types: booleans and dates are stored as integers, and enums and
         * JSON fall through to TEXT; a Date field named born becomes "born" INTEGER.
         */
        String definition() {
            String type;
            switch (kind) {
                case INT:
                case LONG:
                case SHORT:
                case BOOLEAN:
                case DATE:
                    type = "INTEGER";
                    break;
                case DOUBLE:
                case FLOAT:
                    type = "REAL";
                    break;
                case BYTES:
                    type = "BLOB";
                    break;
                default:
                    type = "TEXT";
            }
            return "\"" + name + "\" " + type;
        }
    }

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<ColumnInfo> columns;

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        // The table name is found before the columns so clash messages can name the table.
        this.tableName = findTableName(type);
        List<ColumnInfo> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // The key column's name is reserved, so an annotated field called Id, in any case, is
        // never mapped.
        seen.add(ID_COLUMN.toLowerCase(Locale.ROOT));
        // Subclass fields are met first, so on a name clash the superclass column is the one
        // dropped; the walk stops at Model, which maps no columns.
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name().isEmpty() ? field.getName() : column.name();
                // Compared in lower case because SQLite column names ignore case, so Name and name
                // clash.
                if (!seen.add(name.toLowerCase(Locale.ROOT))) {
                    // The key column, or a column a subclass field already maps.
                    Log.e(TAG, tableName + ": column " + name + " of " + c.getSimpleName()
                            + " clashes with another column and is not stored");
                    continue;
                }
                // Opened once here so private fields can be read in toValues and written in
                // fromCursor.
                field.setAccessible(true);
                list.add(new ColumnInfo(field, name, kindOf(field.getType())));
            }
        }
        this.columns = Collections.unmodifiableList(list);
    }

    private static String findTableName(Class<?> type) {
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            Table table = c.getAnnotation(Table.class);
            if (table != null) {
                // An empty name gives the simple name of the annotated class, not of the subclass:
                // if B extends A and only A has a bare @Table, B's table is A.
                return table.name().isEmpty() ? c.getSimpleName() : table.name();
            }
        }
        return type.getSimpleName();
    }

    private static Kind kindOf(Class<?> t) {
        // The checks compare exact classes, so a field declared as a CharSequence subtype other
        // than String falls through to JSON; only Date accepts subclasses.
        if (t == String.class || t == CharSequence.class) return Kind.STRING;
        if (t == int.class || t == Integer.class) return Kind.INT;
        if (t == long.class || t == Long.class) return Kind.LONG;
        if (t == short.class || t == Short.class) return Kind.SHORT;
        if (t == boolean.class || t == Boolean.class) return Kind.BOOLEAN;
        if (t == double.class || t == Double.class) return Kind.DOUBLE;
        if (t == float.class || t == Float.class) return Kind.FLOAT;
        if (t == byte[].class) return Kind.BYTES;
        if (Date.class.isAssignableFrom(t)) return Kind.DATE;
        if (t.isEnum()) return Kind.ENUM;
        // Lists and other objects are kept as their JSON text.
        return Kind.JSON;
    }

    public String getTableName() {
        return tableName;
    }

    List<ColumnInfo> getColumns() {
        return columns;
    }

    String createTableSql() {
        // IF NOT EXISTS leaves an existing table and its columns as they are; Cache.prepareTable
        // adds the missing ones.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                .append("\" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : columns) {
            sb.append(", ").append(column.definition());
        }
        return sb.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : columns) {
            Object v;
            try {
                // Primitive fields come back boxed, which is what the casts below expect.
                v = column.field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String n = column.name;
            // A null field is written as SQL NULL; primitive fields are never null here.
            if (v == null) {
                values.putNull(n);
                continue;
            }
            switch (column.kind) {
                case STRING: values.put(n, v.toString()); break;
                case INT: values.put(n, (Integer) v); break;
                case LONG: values.put(n, (Long) v); break;
                case SHORT: values.put(n, (Short) v); break;
                case BOOLEAN: values.put(n, ((Boolean) v) ? 1 : 0); break;
                case DOUBLE: values.put(n, (Double) v); break;
                case FLOAT: values.put(n, (Float) v); break;
                case BYTES: values.put(n, (byte[]) v); break;
                // Stored as milliseconds since the epoch, read back as new Date(long).
                case DATE: values.put(n, ((Date) v).getTime()); break;
                // Stored by constant name, so a renamed constant reads back as null through
                // enumValue.
                case ENUM: values.put(n, ((Enum<?>) v).name()); break;
                // The generic type keeps element types, so a List<String> field is written as a
                // JSON array of strings.
                default: values.put(n, GSON.toJson(v, column.field.getGenericType()));
            }
        }
        return values;
    }

    /** A new model filled from the cursor's current row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        T model;
        try {
            // A no-argument constructor is required, but it may be private.
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
        int idIndex = cursor.getColumnIndex(ID_COLUMN);
        // Without a non-null Id in the cursor, rowId stays null, so a later save inserts a new
        // row.
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.setRowId(cursor.getLong(idIndex));
        }
        for (ColumnInfo column : columns) {
            int i = cursor.getColumnIndex(column.name);
            // Columns missing from the query leave the field at the value the constructor gave it.
            if (i < 0) {
                continue;
            }
            Class<?> t = column.field.getType();
            if (cursor.isNull(i)) {
                // NULL is skipped for primitive fields, which keep their default, since setting
                // null on them would throw.
                if (!t.isPrimitive()) {
                    set(model, column, null);
                }
                continue;
            }
            Object v;
            switch (column.kind) {
                case STRING: v = cursor.getString(i); break;
                case INT: v = cursor.getInt(i); break;
                case LONG: v = cursor.getLong(i); break;
                case SHORT: v = cursor.getShort(i); break;
                // Any non-zero value reads as true, matching the 1 and 0 written by toValues.
                case BOOLEAN: v = cursor.getInt(i) != 0; break;
                case DOUBLE: v = cursor.getDouble(i); break;
                case FLOAT: v = cursor.getFloat(i); break;
                case BYTES: v = cursor.getBlob(i); break;
                case DATE: v = new Date(cursor.getLong(i)); break;
                case ENUM: v = enumValue(t, cursor.getString(i)); break;
                default: v = GSON.fromJson(cursor.getString(i), column.field.getGenericType());
            }
            set(model, column, v);
        }
        return model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> t, String name) {
        try {
            // An unknown name gives null instead of throwing, so the field is cleared.
            return Enum.valueOf((Class<? extends Enum>) t, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void set(Model model, ColumnInfo column, Object value) {
        try {
            column.field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

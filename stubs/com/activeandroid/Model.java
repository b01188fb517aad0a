// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: a row of the table
// that the subclass's @Table names, with its @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    /** Inserts the row, or updates it when it was saved or loaded before. */
    public final void save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columnsOf(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    // Any other field type is stored as its toString text here; ActiveAndroid
                    // saves a Model field as that row's id and converts other types through its
                    // type serializers.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow("\"" + table + "\"", null, values);
        } else {
            ActiveAndroid.getDatabase().update("\"" + table + "\"", values, "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** Builds a model of the given class from the cursor's current row. */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            // Each call builds a new instance, whereas ActiveAndroid returns its cached object for
            // an id it has already loaded.
            T model = type.newInstance();
            ((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : ActiveAndroid.columnsOf(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) field.set(model, null);
                } else if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(index));
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

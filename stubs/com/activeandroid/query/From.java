// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: the table part of a
// SELECT or DELETE, with an optional where clause (values bound as parameters) and order.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            args[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    /** Runs the query: the matching rows of a SELECT, or an empty list once a DELETE is done. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        // A DELETE gives an empty list here, whereas ActiveAndroid's execute returns null for a
        // query that is not a SELECT.
        return (List<T>) run(null);
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = run("1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    private List<? extends Model> run(String limit) {
        String table = "\"" + ActiveAndroid.tableOf(type) + "\"";
        List<Model> rows = new ArrayList<>();
        if (delete) {
            ActiveAndroid.getDatabase().delete(table, where, args);
            return rows;
        }
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(Model.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}

// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: starts a DELETE of a model's rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}

// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: starts a SELECT of a model's rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}

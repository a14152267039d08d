// Working replacement for ActiveAndroid (no registry serves it): start of a DELETE query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, true);
    }
}

// Working replacement for ActiveAndroid (no registry serves it): marks a model field stored as a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Supported field types: String (TEXT), int, long and boolean (INTEGER, booleans as 0/1).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; in ActiveAndroid an empty name means the field's name.
     */
    String name();
}

/*
 * A static method that accepts any value, including null, and does nothing.
 */
package com.ixdenor.analytics.mobile.inm.a.a;

import android.support.annotation.Nullable;

public final class a {
    public static void a(@Nullable final Object ignored) {
    }
}

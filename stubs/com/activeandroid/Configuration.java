// Working replacement for ActiveAndroid (no registry serves it): the list of model classes to create tables for.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {
    final Context context;
    final List<Class<? extends Model>> models = new ArrayList<>();

    private Configuration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static final class Builder {
        private final Configuration mConfig;

        public Builder(Context context) {
            mConfig = new Configuration(context);
        }

        public Builder addModelClass(Class<? extends Model> type) {
            mConfig.models.add(type);
            return this;
        }

        public Configuration create() {
            return mConfig;
        }
    }
}

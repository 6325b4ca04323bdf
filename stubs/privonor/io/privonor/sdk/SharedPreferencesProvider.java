// Stand-in for the Privonor play-time offerwall SDK's SharedPreferencesProvider (the SDK is served by no registry):
// the SDK's own preferences file, the one PreferencesProvider opens.
package io.privonor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.privonor.sdk.internal.PreferencesProvider;

final class SharedPreferencesProvider {

    private SharedPreferencesProvider() {
    }

    static String getString(Context context, String key, String defaultValue) {
        return PreferencesProvider.sharedPreferences(context).getString(key, defaultValue);
    }

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferencesProvider.sharedPreferences(context).getBoolean(key, defaultValue);
    }

    static Editor edit() {
        return new Editor();
    }

    /**
     * Reads the given keys in one go; a key that is absent stays out of the result.
     */
    static PreferenceValues getPreferences(Context context, PreferenceSpec... specs) {
        SharedPreferences preferences = PreferencesProvider.sharedPreferences(context);
        Map<String, Object> values = new HashMap<>();
        for (PreferenceSpec spec : specs) {
            if (!preferences.contains(spec.key)) {
                continue;
            }
            if ("int".equals(spec.type)) {
                values.put(spec.key, preferences.getInt(spec.key, 0));
            } else if ("boolean".equals(spec.type)) {
                values.put(spec.key, preferences.getBoolean(spec.key, false));
            }
        }
        return new PreferenceValues(values);
    }

    static final class PreferenceSpec {
        final String key;
        final String type;

        PreferenceSpec(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    static final class PreferenceValues {
        private final Map<String, Object> values;

        private PreferenceValues(Map<String, Object> values) {
            this.values = values;
        }

        boolean getBoolean(String key, boolean defaultValue) {
            Object value = values.get(key);
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }

        int getInt(String key, int defaultValue) {
            Object value = values.get(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }
    }

    /**
     * Collects values and writes them in one apply; a null value removes its key.
     */
    static final class Editor {
        private final Map<String, Object> values = new LinkedHashMap<>();

        Editor put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        void save(Context context) {
            SharedPreferences.Editor editor = PreferencesProvider.sharedPreferences(context).edit();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) value);
                } else if (value == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), value.toString());
                }
            }
            editor.apply();
        }
    }
}

// Stand-in for FastSave (com.appizona.yehiahd.fastsave), which no registry here serves: a small
// working replacement over SharedPreferences with the members the app calls.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {
    private static FastSave instance;
    private final SharedPreferences preferences;

    private FastSave(Context context) {
        preferences = context.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context.getApplicationContext());
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(context) was not called");
        }
        return instance;
    }

    public boolean isKeyExists(String key) {
        return preferences.contains(key);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}

// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase.remoteconfig),
// which no registry here serves. The values the remote service would hold come from a setting on
// this machine: getString(key) gives the Java system property "remoteconfig.<key>", else the
// environment variable "REMOTECONFIG_<KEY in upper case>", else "". So a run sets
// remoteconfig.main_domain and remoteconfig.api_key (or REMOTECONFIG_MAIN_DOMAIN and
// REMOTECONFIG_API_KEY) to point the app at the railway service stand-in.
// fetch always succeeds; its completion is posted to the main looper, never called back inside.
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new FetchTask();
    }

    public boolean activateFetched() {
        return true;
    }

    public String getString(String key) {
        String value = System.getProperty("remoteconfig." + key);
        if (value == null) {
            value = System.getenv("REMOTECONFIG_" + key.toUpperCase(Locale.ROOT));
        }
        return value == null ? "" : value;
    }

    private static final class FetchTask extends Task<Void> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public Task<Void> addOnCompleteListener(Activity activity, OnCompleteListener<Void> listener) {
            mainHandler.post(() -> listener.onComplete(this));
            return this;
        }
    }
}

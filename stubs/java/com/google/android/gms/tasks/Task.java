// Stand-in for Google Play services' Task (com.google.android.gms.tasks), which no registry here
// serves: what the Firebase Remote Config stand-in's fetch returns.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}

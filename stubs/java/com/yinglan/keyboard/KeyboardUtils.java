// Stand-in for KeyboardUtils (com.yinglan.keyboard), which no registry here serves: a small working
// replacement over InputMethodManager. setUp(activity) makes a touch on any view of the activity's
// content that is not a text field hide the soft keyboard; hide(activity) hides it at once.
package com.yinglan.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void setUp(Activity activity) {
        setUp(activity, activity.findViewById(android.R.id.content));
    }

    private static void setUp(Activity activity, View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            // Returning false leaves the touch to the view, so its clicks still work.
            view.setOnTouchListener((v, event) -> {
                hide(activity);
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setUp(activity, group.getChildAt(i));
            }
        }
    }

    public static void hide(Activity activity) {
        View focused = activity.getCurrentFocus();
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Hides the soft keyboard of the window that holds the given view; a null view or a missing input
 * service makes the call do nothing.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper. UtilsKeyboard offers the same.
 */
public class InputUtils {

    public static void hideInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Adds no behavior of its own; constructing one only passes the activity on to LoadingDialog.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Activity;

/**
 * Bottom popup holding a caller's view: show(View) and dismiss(), as LoadingDialog.show(View).
 */
public class PopupDialog extends LoadingDialog {

    public PopupDialog(Activity activity) {
        super(activity);
    }
}

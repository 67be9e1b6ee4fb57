/*
 * Owns one LoadingDialog made in the constructor and forwards both calls to it, so repeated
 * questions reuse the same dialog.
 */
package com.welvavan.framework.base.widget.dialog;

import android.content.Context;

/**
 * OK / Cancel question box, shown through a LoadingDialog.
 */
public class DialogManager {

    public interface OkCancelDialogListener extends LoadingDialog.DialogCallback {
    }

    private LoadingDialog dialog;

    public DialogManager(Context context) {
        dialog = new LoadingDialog(context);
    }

    public void showOkCancelDialog(String message, boolean cancelable, OkCancelDialogListener listener) {
        // Null texts and colour 0 select the box's defaults, and the Cancel button is shown.
        dialog.showOkCancelDialog(null, message, null, 0, null, 0, cancelable, listener);
    }

    public void dismissDialog() {
        dialog.dismissDialog();
    }
}

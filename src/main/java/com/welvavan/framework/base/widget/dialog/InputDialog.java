/*
 * Wraps a caller-supplied view in a dialog that spans the full width, hugs the bottom of the
 * screen at wrap-content height, and uses the framework's input style and dialog animation.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvavan.framework.FrameworkResources;

public class InputDialog extends Dialog {
    private View inputView;

    public InputDialog(Context context, View inputView) {
        super(context, FrameworkResources.Style.Dialog_Input);

        this.inputView = inputView;
        setContentView(this.inputView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width plus bottom gravity makes the input view span the screen edge to edge along
        // the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setWindowAnimations(FrameworkResources.Style.DialogAnimation);
    }
}

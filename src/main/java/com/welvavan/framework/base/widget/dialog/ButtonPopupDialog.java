/*
 * A full-screen-style dialog anchored to the window bottom, showing an optional message, a
 * vertical stack of action buttons separated by dividers, and an optional cancel button. Each
 * action button and the cancel button run their own callback, when there is one, and then dismiss
 * the dialog. Everything is built in the constructor, and addButton and addDivider append to the
 * same container in call order.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.framework.FrameworkResources;

import java.util.List;

public class ButtonPopupDialog extends Dialog implements View.OnClickListener {
    /**
     * Button ids are this base plus the container's child count at insertion time, and dividers
     * also count as children. Without a message the first button gets base+0 and the second
     * base+2; with a message they get base+1 and base+3.
     */
    private static final int BUTTON_ID_BASE = 135798642;
    private ViewGroup rootLayout;
    private View contentView;

    private ViewGroup moreContainer;
    private TextView messageView;
    private TextView cancelButton;

    public ButtonPopupDialog(Context context, String msg, List<DialogButton> buttons,
            final DialogButton cancelAction) {
        super(context, FrameworkResources.Style.Dialog_Fullscreen);

        rootLayout = (ViewGroup) View.inflate(getContext(), FrameworkResources.LayoutRes.layout_common_popup_dialog, null);
        moreContainer = (ViewGroup) rootLayout.findViewById(FrameworkResources.IdRes.ll_more);
        messageView = (TextView) rootLayout.findViewById(FrameworkResources.IdRes.tv_message);
        cancelButton = (TextView) rootLayout.findViewById(FrameworkResources.IdRes.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel callback is optional, and the dialog is dismissed either way.
                if (cancelAction != null && cancelAction.clickListener != null) {
                    cancelAction.clickListener.onClick();
                }

                dismiss();
            }
        });
        setContentView(rootLayout);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrap-content height with bottom gravity makes the dialog a sheet that rises only as tall
        // as its content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setWindowAnimations(FrameworkResources.Style.DialogAnimation);

        // The message and the button container are only shown when at least one button exists;
        // with no buttons a message is ignored.
        if (buttons != null && buttons.size() > 0) {
            if (msg != null && !msg.isEmpty()) {
                setMessage(msg);
            }
            moreContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < buttons.size(); ++i) {
                // Dividers go between buttons, and before the first button only if a message sits
                // above it.
                if (i == 0) {
                    if (msg != null && !msg.isEmpty()) {
                        addDivider();
                    }
                } else {
                    addDivider();
                }

                addButton(buttons.get(i));
            }
        }

        // The cancel button stays in its layout default state unless the cancel text is non-empty.
        if (cancelAction != null && cancelAction.text != null && !cancelAction.text.isEmpty()) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelAction.text);
        }
    }

    public ButtonPopupDialog(Context context, String msg, List<DialogButton> buttons, String cancelText) {

        // Convenience form: the cancel button gets text but no callback, so tapping it only
        // dismisses.
        this(context, msg, buttons, new DialogButton(cancelText, null));
    }

    @Override
    public void onClick(View v) {

    }

    public ButtonPopupDialog setMessage(String msg) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }

    public void addButton(final DialogButton dialogButton) {
        // The button's look comes from the DialogButton's layoutRes, whose root must be a
        // TextView.
        TextView buttonView = (TextView) LayoutInflater.from(getContext()).inflate(dialogButton.layoutRes, moreContainer, false);
        buttonView.setText(dialogButton.text);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogButton.clickListener != null) {
                    dialogButton.clickListener.onClick();
                }
                dismiss();
            }
        });
        buttonView.setId(BUTTON_ID_BASE + moreContainer.getChildCount());
        moreContainer.addView(buttonView, moreContainer.getChildCount());
    }

    public void addDivider() {
        View divider = LayoutInflater.from(getContext()).inflate(FrameworkResources.LayoutRes.layout_common_popup_dialog_divider, moreContainer, false);
        divider.setVisibility(View.VISIBLE);
        moreContainer.addView(divider, moreContainer.getChildCount());
    }
}

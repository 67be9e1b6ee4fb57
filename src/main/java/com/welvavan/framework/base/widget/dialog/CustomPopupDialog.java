/*
 * A centered alert dialog with an optional message and a list of buttons, each preceded by a
 * divider. Buttons with a callback run it and then dismiss; buttons without one become
 * non-clickable, left-aligned, indented rows in a fixed color. The gray type only changes the text
 * color.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.framework.FrameworkResources;

import java.util.List;

public class CustomPopupDialog extends AlertDialog implements View.OnClickListener {
    private ViewGroup rootLayout;
    private View contentView;
    private TextView titleText;
    private ViewGroup moreContainer;
    private TextView messageView;

    public CustomPopupDialog(Context context, String msg, List<DialogButton> buttons) {
        super(context);

        // The dialog is shown before its window content is set, so the setContentView on the
        // window below comes after the dialog's own creation step.
        show();
        rootLayout = (ViewGroup) View.inflate(getContext(), FrameworkResources.LayoutRes.layout_custom_popup_dialog, null);
        moreContainer = (ViewGroup) rootLayout.findViewById(FrameworkResources.IdRes.ll_more);
        messageView = (TextView) rootLayout.findViewById(FrameworkResources.IdRes.tv_message);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setContentView(rootLayout);

        // As in the bottom-sheet dialog, a message is only shown when there is at least one
        // button.
        if (buttons != null && buttons.size() > 0) {
            if (msg != null && !msg.isEmpty()) {
                setMessage(msg);
            }
            moreContainer.setVisibility(View.VISIBLE);
            for (DialogButton button : buttons) {
                // Unlike ButtonPopupDialog, a divider precedes every button, including the first.
                addDivider();
                addButton(button);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public CustomPopupDialog setMessage(String msg) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }

    public void addButton(final DialogButton dialogButton) {
        TextView buttonView = (TextView) LayoutInflater.from(getContext()).inflate(dialogButton.layoutRes, moreContainer, false);
        buttonView.setText(dialogButton.text);
        // The gray color state list is set first, so for a button with no callback the fixed color
        // set further down replaces it.
        if (dialogButton.type == DialogButton.TYPE_GRAY) {
            Resources res = getContext().getResources();
            buttonView.setTextColor(res.getColorStateList(FrameworkResources.ColorRes.color_gray_black));
        }

        if (dialogButton.clickListener != null) {
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogButton.clickListener.onClick();
                    dismiss();
                }
            });
        } else {
            // With no callback, the button gets no click listener and becomes a text row: fixed
            // color, left gravity, and two ideographic spaces (U+3000) as an indent before its
            // text.
            Resources res = getContext().getResources();
            buttonView.setTextColor(res.getColor(FrameworkResources.ColorRes.common_color_1));
            buttonView.setGravity(Gravity.LEFT);
            buttonView.setText("\u3000\u3000" + dialogButton.text);
        }
        moreContainer.addView(buttonView, moreContainer.getChildCount());
    }

    public void addDivider() {
        View divider = LayoutInflater.from(getContext()).inflate(FrameworkResources.LayoutRes.layout_common_popup_dialog_divider, moreContainer, false);
        divider.setVisibility(View.VISIBLE);
        moreContainer.addView(divider, moreContainer.getChildCount());
    }
}

/*
 * A centered alert dialog whose body comes from a caller-supplied layout, with optional buttons
 * appended beneath it, each preceded by a divider. The caller's ContentInitializer receives the
 * inflated body to fill in its views before the window content is set. Button handling matches
 * CustomPopupDialog: callbacks run and then dismiss, and buttons without a callback become
 * indented, non-clickable rows.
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

public class CustomTitlePopupDialog extends AlertDialog implements View.OnClickListener {
    private ViewGroup rootLayout;
    private View contentView;
    private TextView titleText;
    private ViewGroup moreContainer;

    public CustomTitlePopupDialog(Context context, int layout, ContentInitializer contentInitializer, List<DialogButton> buttons) {
        super(context);

        // Shown first so the setContentView on the window below comes after the dialog's own
        // creation step.
        show();
        // Inflated with no parent, so the layout's root layout params are not applied before it is
        // added to the container.
        View contentView = LayoutInflater.from(context).inflate(layout, null, false);
        rootLayout = (ViewGroup) View.inflate(getContext(), FrameworkResources.LayoutRes.layout_custom_title_popup_dialog, null);
        moreContainer = (ViewGroup) rootLayout.findViewById(FrameworkResources.IdRes.ll_more);
        // The custom body becomes the container's first child, and dividers and buttons are
        // appended after it.
        moreContainer.addView(contentView);
        // contentInitializer is called without a null check, so callers must always pass one.
        contentInitializer.initView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setContentView(rootLayout);

        if (buttons != null && buttons.size() > 0) {
            moreContainer.setVisibility(View.VISIBLE);
            for (DialogButton button : buttons) {
                addDivider();
                addButton(button);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public CustomTitlePopupDialog setTitle(String title) {
        return this;
    }

    public void addButton(final DialogButton dialogButton) {
        TextView buttonView = (TextView) LayoutInflater.from(getContext()).inflate(dialogButton.layoutRes, moreContainer, false);
        buttonView.setText(dialogButton.text);
        // As in CustomPopupDialog, a button without a callback has its gray color replaced by the
        // fixed row color set below.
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

    /**
     * Callback that fills in the inflated custom body before the dialog content is attached to the
     * window.
     */
    public interface ContentInitializer {
        public void initView(View contentView);
    }
}

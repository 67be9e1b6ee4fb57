/*
 * Describes one dialog button by its label, optional click callback, visual type and layout
 * resource; the popup dialogs read these public fields when they inflate and wire each button.
 */
package com.welvavan.framework.base.widget.dialog;

import com.welvavan.framework.FrameworkResources;

public class DialogButton {
    public static final int TYPE_NORMAL = 0;
    /**
     * Only CustomPopupDialog and CustomTitlePopupDialog read this, to pick the gray text color;
     * ButtonPopupDialog ignores it.
     */
    public static final int TYPE_GRAY = 1;
    public String text;
    public ButtonClickListener clickListener;
    public int type;
    /**
     * Each constructor sets the shared default button layout; because the field is public, a
     * caller can swap it before the button is added.
     */
    public int layoutRes;

    public DialogButton(String text, ButtonClickListener clickListener) {
        this(text, TYPE_NORMAL, clickListener);
    }

    /**
     * @param type TYPE_NORMAL or TYPE_GRAY
     */
    public DialogButton(String text, int type, ButtonClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
        this.type = type;
        this.layoutRes = FrameworkResources.LayoutRes.layout_common_popup_dialog_button;
    }

    public interface ButtonClickListener {
        public void onClick();
    }
}

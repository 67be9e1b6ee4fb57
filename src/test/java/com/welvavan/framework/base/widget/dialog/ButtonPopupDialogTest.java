/*
 * Shows a ButtonPopupDialog in a Robolectric activity and checks the views it fills, found through
 * FrameworkResources ids. It then checks that tapping a button runs its listener and closes the
 * dialog.
 */
package com.welvavan.framework.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.framework.FrameworkResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonPopupDialogTest {

    @Test
    public void showsMessageAndButtonsFromPinnedResources() {
        // setup runs the activity through resume, so it can host a shown dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = new boolean[1];
        DialogButton ok = new DialogButton("确定", new DialogButton.ButtonClickListener() {
            @Override
            public void onClick() {
                clicked[0] = true;
            }
        });
        // The second button has no listener; the last argument labels the separate cancel button.
        ButtonPopupDialog dialog = new ButtonPopupDialog(activity, "删除？", Arrays.asList(ok, new DialogButton("稍后", null)), "取消");
        dialog.show();

        TextView message = (TextView) dialog.findViewById(FrameworkResources.IdRes.tv_message);
        assertEquals("删除？", message.getText().toString());
        ViewGroup more = (ViewGroup) dialog.findViewById(FrameworkResources.IdRes.ll_more);
        // message, divider, button, divider, button
        assertEquals(5, more.getChildCount());
        TextView cancel = (TextView) dialog.findViewById(FrameworkResources.IdRes.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("取消", cancel.getText().toString());

        // Child 2 is the first button after the message and its divider, that is the one holding
        // the listener.
        more.getChildAt(2).performClick();
        assertTrue(clicked[0]);
        // A button tap dismisses the dialog as well as calling its listener.
        assertFalse(dialog.isShowing());
    }
}
